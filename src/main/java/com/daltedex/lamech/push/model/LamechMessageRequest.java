/*
 * The request body for a pull. It captures the platform's token, user id, package name, channel
 * and version code, plus the current locale, at the moment of construction.
 */
package com.daltedex.lamech.push.model;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.platform.IPlatform;
import com.daltedex.lamech.common.utils.CommonUtils;
import com.google.gson.annotations.SerializedName;

/**
 * A pull of the events meant for this device, made from the platform's current values.
 */
public class LamechMessageRequest {
    @SerializedName("token") private String token;
    @SerializedName("user_id") private String userId;
    @SerializedName("package_name") private String packageName;
    @SerializedName("channel") private String channel;
    @SerializedName("version_code") private String versionCode;
    @SerializedName("locale") private String locale;

    /**
     * Values are read only once here, so a request built before a login or a locale change carries
     * the old values. Build a new request for each pull.
     */
    public LamechMessageRequest() {
        IPlatform platform = Lamech.getPlatform();
        token = platform.getToken();
        userId = platform.getUserId();
        packageName = platform.getPackageName();
        channel = platform.getChannel();
        versionCode = platform.getVersionCode();
        locale = CommonUtils.getLocale();
    }
}
