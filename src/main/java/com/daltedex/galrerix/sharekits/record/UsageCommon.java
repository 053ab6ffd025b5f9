package com.daltedex.galrerix.sharekits.record;

/**
 * Names used as record keys for IDataCollect.
 */
public class UsageCommon {

    /**
     * Record the status for Facebook share.
     */
    public static final String FACEBOOK_SHARE_STATUS = "Facebook_Share_Status";

    /**
     * Record the status for Facebook login.
     */
    public static final String FACEBOOK_LOGIN_STATUS = "Facebook_Login_Status";

}
