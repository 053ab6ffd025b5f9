/*
 * Request body for the topic-subscribe call, describing this install: token, Firebase project id,
 * app version, time zone, platform, country code and package name. createSubscribeRequestBody
 * fills every field from the current device and app at call time. The annotated fields carry
 * snake_case names, such as fb_token and sub_on_client, for serialization.
 */
package com.daltedex.business.func.firebase.push.model;

import android.os.Build;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.FirebaseInfoUtils;
import com.daltedex.business.utils.TimeUtils;
import com.daltedex.business.utils.Utility;
import com.daltedex.business.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscribeRequestBody implements Serializable {
    /**
     * The factory sets this from Build.MANUFACTURER, so it holds the device maker.
     */
    private String platform;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("fb_token")
    private String firebaseToken;
    private String mcc;
    @SerializedName("firebase_id")
    private String firebaseId;
    @SerializedName("sub_on_client")
    private int subOnClient = 1;
    @SerializedName("package_name")
    private String packageName;

    /**
     * Parameter order differs from field order, with the token and id first and platform fifth, so
     * positional callers must follow this list.
     */
    public SubscribeRequestBody(String firebaseToken, String firebaseId, String appVersion, String timeZone, String platform, String mcc, String packageName) {
        this.firebaseToken = firebaseToken;
        this.firebaseId = firebaseId;
        this.appVersion = appVersion;
        this.timeZone = timeZone;
        this.platform = platform;
        this.mcc = mcc;
        this.packageName = packageName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public int getSubOnClient() {
        return subOnClient;
    }

    public void setSubOnClient(int subOnClient) {
        this.subOnClient = subOnClient;
    }

    public boolean isSubOnClient() {
        return this.subOnClient == 1;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "SubscribeRequestBody{" +
                "platform='" + platform + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", firebaseToken='" + firebaseToken + '\'' +
                ", mcc='" + mcc + '\'' +
                ", firebaseId='" + firebaseId + '\'' +
                ", subOnClient='" + subOnClient + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    /**
     * Reads each value when called, so a body built before a token refresh keeps the old token.
     * Values are passed through as returned, with no null checks.
     */
    public static SubscribeRequestBody createSubscribeRequestBody() {
        return new SubscribeRequestBody(
                FirebaseInfoUtils.getToken(),
                FirebaseInfoUtils.getProjectId(),
                String.valueOf(Utils.getVersionCode(bbase.getApplication())),
                TimeUtils.getGmtOffsetString(),
                Build.MANUFACTURER,
                Utility.getMobileCountryCode(bbase.getApplication()),
                bbase.getApplication().getPackageName()
        );
    }

}
