/*
 * Declares the callback a privacy guide uses to report the user's answer.
 */
package com.daltedex.tark.privacy;

public interface PrivacyPolicyInterface {
    interface OnPrivacyGuideListener {
        void onAccept();

        void onCancel();

        void onClickLink();
    }
}
