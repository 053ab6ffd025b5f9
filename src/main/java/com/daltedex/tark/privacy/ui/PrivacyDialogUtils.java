/*
 * Builds a privacy dialog that cannot be cancelled and shows it at once. It has accept, cancel and
 * policy-link buttons. Every button first records a usage event through the PrivacyPolicyHelper
 * singleton, then calls the builder's listener if one is set. Showing the dialog is recorded as an
 * event too. Each event key combines the fixed page prefix, the builder's source and the button's
 * target.
 */
package com.daltedex.tark.privacy.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.daltedex.business.R;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the privacy guide: accepting keeps the user's choice in PrivacyPolicyHelper; each answer is
 * recorded and handed to the builder's listener.
 */
public class PrivacyDialogUtils {
    /**
     * Usage type under which every event of this dialog is recorded.
     */
    private static final String USAGE_TYPE = "usage_gdpr";
    private static final String PAGE = "/GDPR_DATA/";

    public static Dialog showPrivacyDialog(final android.content.Context context, final PrivacyPolicyBuilder builder) {
        final PrivacyPolicyHelper helper = PrivacyPolicyHelper.getInstance(context);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setMessage(R.string.tark_privacy_guide_message)
                .setCancelable(false)
                .setPositiveButton(R.string.tark_privacy_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The choice is stored before the event is recorded and before the
                        // listener runs.
                        helper.accept();
                        record(helper, builder, "BTN_ACCEPT");
                        if (builder.guideListener != null) {
                            builder.guideListener.onAccept();
                        }
                    }
                })
                .setNegativeButton(R.string.tark_privacy_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Cancel only records and notifies; the helper's stored choice is left as
                        // it was.
                        record(helper, builder, "BTN_CANCEL");
                        if (builder.guideListener != null) {
                            builder.guideListener.onCancel();
                        }
                    }
                })
                .setNeutralButton(R.string.tark_privacy_policy_link, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Like the other buttons, this one also closes the dialog after its click
                        // handler runs.
                        record(helper, builder, "PRIVACY_POLICY_LINK");
                        helper.openPrivacyPolicy();
                        if (builder.guideListener != null) {
                            builder.guideListener.onClickLink();
                        }
                    }
                })
                .create();
        dialog.show();
        // Recorded after show(), so a DIALOG event exists only if showing succeeded.
        record(helper, builder, "DIALOG");
        // Returned so the caller can dismiss the dialog itself.
        return dialog;
    }

    private static void record(PrivacyPolicyHelper helper, PrivacyPolicyBuilder builder, String target) {
        Map<String, Object> values = new HashMap<>();
        values.put("source", builder.source);
        // For source "settings" and target "BTN_ACCEPT" the key is
        // "/GDPR_DATA/settings/BTN_ACCEPT"; a null source becomes the text "null" in the key.
        helper.recordUsage(USAGE_TYPE, PAGE + builder.source + "/" + target, values);
    }
}
