/*
 * Declares the GDPR consent operations a client app uses: setting up the privacy policy library,
 * querying guide and consent state, showing the guide or the policy, and creating a helper that
 * reports events from the app's own dialog.
 */
package com.daltedex.business.func.gdpr;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daltedex.tark.privacy.PrivacyPolicyInterface;

public interface GDPRManager {
    void initPrivacyPolicy();

    boolean shouldShowGuide();

    boolean isUserAgreed();

    void showPrivacyGuide(Context context, @Nullable PrivacyPolicyInterface.OnPrivacyGuideListener listener);

    void showPrivacyPolicy(Context context);

    boolean isGuideCompleted();

    // used for client app display their own dialog
    CustomGDPRLayoutAssist createLayoutAssist(@NonNull String source);
}
