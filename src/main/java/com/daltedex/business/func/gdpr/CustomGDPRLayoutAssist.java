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
        PrivacyPolicyHelper.a(context).a("usage_gdpr", GDPR_PAGE + "/" + target, extra);
    }

    public void reportDialogShown() {
        reportEvent("DIALOG", "shown");
    }

    public void reportUserAgreementClick() {
        reportEvent("USER_AGREEMENT_LINK", "clicked");
        // The click is recorded before the helper's m() is invoked, so the event is logged even if
        // m() opens another screen.
        PrivacyPolicyHelper.a(this.context).m();
    }

    public void reportPrivacyPolicyClick() {
        reportEvent("PRIVACY_POLICY_LINK", "clicked");
        PrivacyPolicyHelper.a(this.context).l();
    }

    public void reportAcceptClick() {
        // d() runs before the event is reported, so the accept click is recorded only after d()
        // returns.
        PrivacyPolicyHelper.a(this.context).d();
        reportEvent("BTN_ACCEPT", "clicked");
    }

    public void reportCancelClick() {
        // A cancel is reported only while c() returns false; when c() is true the click is dropped
        // silently.
        if (!PrivacyPolicyHelper.a(this.context).c()) {
            reportEvent("BTN_CANCEL", "action");
        }
    }

}
