package com.daltedex.business.func.gdpr;

import android.content.Context;

import com.daltedex.tark.privacy.PrivacyPolicyHelper;

import java.util.HashMap;
import java.util.Map;

public class CustomGDPRLayoutAssist {
    private Context context;
    private String source;

    public CustomGDPRLayoutAssist(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    private void reportEvent(String target, String action) {
        String GDPR_PAGE = "/GDPR_DATA/PRIVACY_POLICY_DIALOG";
        Map<String, Object> extra = new HashMap<>();
        extra.put("source", source);
        extra.put("value", action);
        // Every event goes to the "usage_gdpr" type under
        // "/GDPR_DATA/PRIVACY_POLICY_DIALOG/<target>", carrying the caller-chosen source and the
        // action value.
        PrivacyPolicyHelper.getInstance(context).recordUsage("usage_gdpr", GDPR_PAGE + "/" + target, extra);
    }

    public void reportDialogShown() {
        reportEvent("DIALOG", "shown");
    }

    public void reportUserAgreementClick() {
        reportEvent("USER_AGREEMENT_LINK", "clicked");
        // The click is recorded before openUserAgreement() is invoked, so the event is logged even if
        // it opens another screen.
        PrivacyPolicyHelper.getInstance(this.context).openUserAgreement();
    }

    public void reportPrivacyPolicyClick() {
        reportEvent("PRIVACY_POLICY_LINK", "clicked");
        PrivacyPolicyHelper.getInstance(this.context).openPrivacyPolicy();
    }

    public void reportAcceptClick() {
        // accept() runs before the event is reported, so the accept click is recorded only after it
        // returns.
        PrivacyPolicyHelper.getInstance(this.context).accept();
        reportEvent("BTN_ACCEPT", "clicked");
    }

    public void reportCancelClick() {
        // A cancel is reported only while isAccepted() returns false; when it is true the click is dropped
        // silently.
        if (!PrivacyPolicyHelper.getInstance(this.context).isAccepted()) {
            reportEvent("BTN_CANCEL", "action");
        }
    }

}
