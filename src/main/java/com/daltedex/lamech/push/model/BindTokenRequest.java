/*
 * The request body for binding a push channel's token. It combines the four values the caller
 * passes with the token, user id, package name and version code that the platform reports at
 * construction, and Gson writes each field under its SerializedName key.
 */
package com.daltedex.lamech.push.model;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.platform.IPlatform;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Binds a push channel's token to this app's user and device.
 */
public class BindTokenRequest {
    @SerializedName("channel") private String channel;
    @SerializedName("push_token") private String pushToken;
    @SerializedName("extra") private String extra;
    @SerializedName("trigger") private String trigger;
    @SerializedName("token") private String token;
    @SerializedName("user_id") private String userId;
    @SerializedName("package_name") private String packageName;
    @SerializedName("version_code") private String versionCode;

    public BindTokenRequest(String channel, String pushToken, String extra, String trigger) {
        IPlatform platform = Lamech.getPlatform();
        this.channel = channel;
        this.pushToken = pushToken;
        this.extra = extra;
        this.trigger = trigger;
        this.token = platform.getToken();
        this.userId = platform.getUserId();
        this.packageName = platform.getPackageName();
        this.versionCode = platform.getVersionCode();
    }

    /**
     * The fields listed here are exactly what equals and hashCode compare. A field added to the
     * class but not to this array is ignored by both.
     */
    private Object[] values() {
        return new Object[]{channel, pushToken, extra, trigger, token, userId, packageName, versionCode};
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares element by element and handles nulls. Two requests for the same
        // channel and token are therefore unequal if the platform's user id changed between their
        // constructions.
        return o instanceof BindTokenRequest && Arrays.equals(values(), ((BindTokenRequest) o).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }
}
