/*
 * PrivacyPolicyHelper calls exactly one getter, chosen by server region; unmatched regions use
 * getOther.
 */
package com.daltedex.tark.privacy;

/**
 * One link (privacy policy or user agreement) in its regional variants.
 */
public interface IRegionURL {
    String getCN();

    String getUS();

    String getEEA();

    String getOther();
}
