/*
 * Request body carrying the invite code that was entered.
 */
package com.daltedex.veeu.network.bean;

/** Body of POST me/inviter. */
public class InviteInfo {
    private String invite_code;

    public InviteInfo(String invite_code) {
        this.invite_code = invite_code;
    }
}
