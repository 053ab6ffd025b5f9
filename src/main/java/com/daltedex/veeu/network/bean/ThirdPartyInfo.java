/*
 * Request body naming the outside account type and its token used to sign in.
 */
package com.daltedex.veeu.network.bean;

/** Body of POST me: the third-party account the user signed in with. */
public class ThirdPartyInfo {
    /**
     * Kept as sent and readable back through the getters below.
     */
    private String thirdparty_type;
    private String thirdparty_token;

    public ThirdPartyInfo(String thirdparty_type, String thirdparty_token) {
        this.thirdparty_type = thirdparty_type;
        this.thirdparty_token = thirdparty_token;
    }

    public String getThirdparty_type() {
        return thirdparty_type;
    }

    public String getThirdparty_token() {
        return thirdparty_token;
    }
}
