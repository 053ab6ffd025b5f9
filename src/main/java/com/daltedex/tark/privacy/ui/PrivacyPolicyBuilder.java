/*
 * Holds the options for one privacy dialog, set through chained setters. PrivacyDialogUtils reads
 * the package-private fields directly. The listener and title may stay null; the dialog checks the
 * listener for null before calling it.
 */
package com.daltedex.tark.privacy.ui;

import android.content.Context;

import com.daltedex.tark.privacy.PrivacyPolicyInterface;

/**
 * What the privacy dialog shows and whom it tells; source names the dialog in the usage records.
 */
public class PrivacyPolicyBuilder {
    final Context context;
    final String source;
    PrivacyPolicyInterface.OnPrivacyGuideListener guideListener;
    String title;

    public PrivacyPolicyBuilder(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    public PrivacyPolicyBuilder setGuideListener(PrivacyPolicyInterface.OnPrivacyGuideListener listener) {
        this.guideListener = listener;
        return this;
    }

    public PrivacyPolicyBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
}
