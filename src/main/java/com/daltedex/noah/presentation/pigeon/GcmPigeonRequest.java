/*
 * Fills a token upload request for the GCM platform from the history manager and
 * PresentationSystem. It then records in the history manager whether the GCM token counts as
 * uploaded.
 */
package com.daltedex.noah.presentation.pigeon;

import com.daltedex.presentation.service.PresentationSystem;

public class GcmPigeonRequest extends PigeonRequest {

    private static final String DEFAULT_URL = "https://ws2.push.example";

    public GcmPigeonRequest(String type) {
        thirdPartyToken = PresentationSystem.getInstance().getHistoryManager()
                .getThirdPartyToken(GcmPigeonData.TYPE);
        authToken = PresentationSystem.getInstance().getHistoryManager().getAuthToken();
        this.type = type;
        accessId = PresentationSystem.getInstance().getGcmAccessId();
        platform = GcmPigeonData.TYPE;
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
            PresentationSystem.getInstance().getHistoryManager().setTokenUploaded(GcmPigeonData.TYPE, false);
        } else {
            PresentationSystem.getInstance().getHistoryManager().setTokenUploaded(GcmPigeonData.TYPE, result);
        }
    }
}
