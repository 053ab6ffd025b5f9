package com.daltedex.business.func.gdpr;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;
import com.daltedex.tark.privacy.PrivacyPolicyInterface;
import com.daltedex.tark.privacy.ui.PrivacyDialogUtils;
import com.daltedex.tark.privacy.ui.PrivacyPolicyBuilder;
import com.daltedex.tark.privacy.util.DevMode;

public class GDPRManagerImpl implements GDPRManager {
    private static GDPRManagerImpl instance;
    private static final Object lock = new Object();

    /**
     * Double-checked creation of the singleton under lock; registration with bbase happens on
     * every call, even when the instance already exists.
     */
    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GDPRManagerImpl();
                }
            }
        }
        bbase.Ext.setGDPRManager(instance);
    }

    private GDPRManagerImpl() {
    }

    @Override
    public void initPrivacyPolicy() {
        // The debug flag is set before the helper is created, so the helper sees the right mode
        // from the start.
        DevMode.enabled = bbase.isDebug();
        PrivacyPolicyHelper.init(bbase.context(), new PrivacyPolicyAssistImpl());

    }

    @Override
    public boolean shouldShowGuide() {
        return PrivacyPolicyHelper.getInstance(bbase.context()).shouldShowGuide();
    }

    @Override
    public boolean isUserAgreed() {
        return PrivacyPolicyHelper.getInstance(bbase.context()).isAccepted();
    }

    @Override
    public void showPrivacyGuide(Context context, @Nullable PrivacyPolicyInterface.OnPrivacyGuideListener listener) {
        // The dialog is shown only when the helper reports that the guide is still needed;
        // otherwise this call does nothing and the listener is never called.
        if (!shouldShowGuide()) {
            return;
        }
        // The guide title is a format string filled with the configured app name.
        String title = String.format(context.getResources().getString(R.string.usage_guide_title), bbase.config().getAppName());
        PrivacyPolicyBuilder builder = new PrivacyPolicyBuilder(context, "PRIVACY_POLICY_DIALOG");
        builder.setGuideListener(listener);
        builder.setTitle(title);
        PrivacyDialogUtils.showPrivacyDialog(context, builder);
    }

    @Override
    public void showPrivacyPolicy(Context context) {
        PrivacyPolicyHelper.getInstance(context).openPrivacyPolicy();
    }

    @Override
    public boolean isGuideCompleted() {
        return PrivacyPolicyHelper.getInstance(bbase.context()).isGuideCompleted();
    }

    @Override
    public CustomGDPRLayoutAssist createLayoutAssist(@NonNull String source) {
        // The built-in dialog reports with source "PRIVACY_POLICY_DIALOG", so a client assist
        // using that same name is prefixed to "CUSTOM_PRIVACY_POLICY_DIALOG" to keep the two sets
        // of events apart.
        if ("PRIVACY_POLICY_DIALOG".equals(source)) {
            source = "CUSTOM_" + source;
        }
        return new CustomGDPRLayoutAssist(bbase.context(), source);
    }

}
