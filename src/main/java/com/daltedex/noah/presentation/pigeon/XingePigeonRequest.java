/*
 * Fills a token upload request for the Xinge platform, using the Xinge token and access id. It
 * then records in the history manager whether the Xinge token counts as uploaded.
 */
package com.daltedex.noah.presentation.pigeon;

import com.daltedex.presentation.service.PresentationSystem;

public class XingePigeonRequest extends PigeonRequest {

    private static final String DEFAULT_URL = "https://ws2.push.example";

    public XingePigeonRequest(String type) {
        thirdPartyToken = PresentationSystem.getInstance().getHistoryManager()
                .getThirdPartyToken(XingePigeonData.TYPE);
        authToken = PresentationSystem.getInstance().getHistoryManager().getAuthToken();
        this.type = type;
        accessId = PresentationSystem.getInstance().getXingeAccessId();
        platform = XingePigeonData.TYPE;
        // A null domain name falls back to DEFAULT_URL, and buildUrl applies its own default if
        // baseUrl is empty.
        if (PresentationSystem.getDomainName() != null) {
            baseUrl = PresentationSystem.getDomainName();
        } else {
            baseUrl = DEFAULT_URL;
        }
    }

    @Override
    protected void onResult(Boolean result) {
        super.onResult(result);
        // An unbind records the token as not uploaded whatever the server answered, while any
        // other type records the actual result.
        if (TYPE_UNBIND == type) {
            PresentationSystem.getInstance().getHistoryManager().setTokenUploaded(XingePigeonData.TYPE, false);
        } else {
            PresentationSystem.getInstance().getHistoryManager().setTokenUploaded(XingePigeonData.TYPE, result);
        }
    }
}
