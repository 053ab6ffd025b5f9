/*
 * A process-wide singleton keeps the accepted and guide flags in a private preferences file. It
 * reads the region from ServerLocator on every call, so region-dependent answers follow the server
 * region at that moment. Choices are stored first and then passed to the assist registered by
 * init; without init, forwarding does nothing and the link and name getters return null. Both the
 * guide and the data gate depend on the region: only EEA users must accept.
 */
package com.daltedex.tark.privacy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.tark.privacy.util.DevMode;
import com.daltedex.tark.serverlocating.Constants;
import com.daltedex.tark.serverlocating.ServerLocator;

import java.util.Map;

/**
 * The user's privacy policy state (kept in preferences), the region's links, and the choices
 * handed on to the host through its assist.
 */
public class PrivacyPolicyHelper {
    private static final String TAG = "PrivacyPolicy";
    private static final String PREFS_NAME = "privacy_policy";
    private static final String KEY_ACCEPTED = "accepted";
    private static final String KEY_GUIDE_COMPLETED = "guide_completed";
    private static final String KEY_PERSONALIZED_MATERIAL = "personalized_material";
    private static final String KEY_PERSONALIZED_USAGE = "personalized_usage";

    public static final String REGION_EEA = "EEA";
    public static final String REGION_CN = "CN";
    public static final String REGION_US = "US";
    public static final String REGION_OTHER = "OTHER";

    private static PrivacyPolicyHelper instance;

    private final Context context;
    private IPrivacyPolicyAssist assist;

    private PrivacyPolicyHelper(Context context) {
        // Only the application context is kept, so an activity passed in is not held by the
        // singleton.
        this.context = context.getApplicationContext();
    }

    public static synchronized PrivacyPolicyHelper getInstance(Context context) {
        if (instance == null) {
            // The first caller's context wins, and later contexts are ignored.
            instance = new PrivacyPolicyHelper(context);
        }
        return instance;
    }

    public static void init(Context context, IPrivacyPolicyAssist assist) {
        // Calling init again replaces the assist; getInstance may run before init, which leaves
        // the assist null.
        getInstance(context).assist = assist;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** EEA, CN, US or OTHER, from the server region. */
    public String getCountryRegions() {
        // detectRegion is called afresh each time, and no result is cached here.
        int region = ServerLocator.detectRegion(true);
        if (DevMode.enabled) {
            Log.d(TAG, "server region " + region);
        }
        switch (region) {
            case Constants.REGION_EU:
                return REGION_EEA;
            case Constants.REGION_CHINA:
                return REGION_CN;
            case Constants.REGION_USA:
                return REGION_US;
            default:
                return REGION_OTHER;
        }
    }

    /** Whether the privacy guide applies to this user. */
    public boolean isSupported() {
        return REGION_EEA.equals(getCountryRegions());
    }

    public boolean isAccepted() {
        return prefs().getBoolean(KEY_ACCEPTED, false);
    }

    public boolean isGuideCompleted() {
        return prefs().getBoolean(KEY_GUIDE_COMPLETED, false);
    }

    public boolean shouldShowGuide() {
        // True only for EEA users who have not yet accepted; outside the EEA the guide never
        // shows.
        return isSupported() && !isAccepted();
    }

    public boolean isSendDataAllowed() {
        // Always true outside the EEA, and true in the EEA only after acceptance. Example: a US
        // user who never accepted gives true, while an EEA user who never accepted gives false.
        return !isSupported() || isAccepted();
    }

    public void setAccepted(boolean accepted) {
        // Unlike accept, this leaves the guide-completed flag and the personalization choices
        // untouched.
        prefs().edit().putBoolean(KEY_ACCEPTED, accepted).apply();
    }

    public void setPersonalizedMaterialAllowed(boolean allowed) {
        prefs().edit().putBoolean(KEY_PERSONALIZED_MATERIAL, allowed).apply();
        // The preference is written even when no assist is set yet.
        if (assist != null) {
            assist.allowPersonalizedMaterial(allowed);
        }
    }

    public void setPersonalizedUsageAllowed(boolean allowed) {
        prefs().edit().putBoolean(KEY_PERSONALIZED_USAGE, allowed).apply();
        if (assist != null) {
            assist.allowPersonalizedUsage(allowed);
        }
    }

    /** The user accepted in the guide. */
    public void accept() {
        // Stores the accepted and guide flags before telling the assist, so a callback that reads
        // them sees the new state; each step is a separate apply.
        setAccepted(true);
        prefs().edit().putBoolean(KEY_GUIDE_COMPLETED, true).apply();
        setPersonalizedMaterialAllowed(true);
        setPersonalizedUsageAllowed(true);
    }

    public void recordUsage(String type, String path, Map<String, Object> values) {
        if (assist != null) {
            assist.recordUsage(type, path, values);
        }
    }

    public String getAppName() {
        return assist == null ? null : assist.getAppName();
    }

    public String getPrivacyPolicyUrl() {
        return assist == null ? null : regionUrl(assist.getPrivacyPolicyURL());
    }

    public String getUserAgreementUrl() {
        return assist == null ? null : regionUrl(assist.getUserAgreementURL());
    }

    private String regionUrl(IRegionURL url) {
        if (url == null) {
            return null;
        }
        // Recomputed here, so the link follows the same mapping as getCountryRegions: EEA, CN and
        // US pick their own getter, and anything else uses getOther.
        String region = getCountryRegions();
        if (REGION_EEA.equals(region)) {
            return url.getEEA();
        } else if (REGION_CN.equals(region)) {
            return url.getCN();
        } else if (REGION_US.equals(region)) {
            return url.getUS();
        }
        return url.getOther();
    }

    public void openPrivacyPolicy() {
        openUrl(getPrivacyPolicyUrl());
    }

    public void openUserAgreement() {
        openUrl(getUserAgreementUrl());
    }

    private void openUrl(String url) {
        // Covers both null (no assist or no link) and an empty link, so nothing is started.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the stored application context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the link, the stack trace is printed and the call returns
            // quietly.
            e.printStackTrace();
        }
    }
}
