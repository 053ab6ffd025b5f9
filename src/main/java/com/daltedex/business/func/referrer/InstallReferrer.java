/*
 * Reads the Play install referrer once and reports it as a usage event. fetchInstallReferrer
 * builds a client on the application context and starts an asynchronous connection. When setup
 * returns OK, the listener pulls the referrer details and, if the referrer string is non-empty,
 * records it under one event path with its click and install-begin timestamps in seconds.
 * Exceptions while starting the connection or reading the details are printed and swallowed, so
 * the caller gets neither a result nor an error back.
 */
package com.daltedex.business.func.referrer;

import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.Map;

public class InstallReferrer {
    public static void fetchInstallReferrer() {
        // The client is final so the anonymous listener can call back into it, both to read the
        // details and to end the connection.
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(bbase.getApplication()).build();
        try {
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    bbase.logDebug("InstallReferrer", "onInstallReferrerSetupFinished: " + responseCode);
                    // Any other response code is only logged by the line above and produces no
                    // event.
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        // Connection established.
                        try {
                            ReferrerDetails details = client.getInstallReferrer();
                            if (details != null) {
                                String referer = details.getInstallReferrer();
                                long clickTime = details.getReferrerClickTimestampSeconds();
                                long installTime = details.getInstallBeginTimestampSeconds();
                                // A null or empty referrer string produces no event, even though
                                // the timestamps were read.
                                if (!TextUtils.isEmpty(referer)) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("install_referrer", referer);
                                    params.put("referrer_click_timestamp_seconds", clickTime);
                                    params.put("install_begin_timestamp_seconds", installTime);
                                    bbase.getUsage().recordEventWithParams("/COMMERCIAL/INSTALL/REFERRER/", params);
                                    client.endConnection();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // This is only logged; no reconnect is attempted here.
                    bbase.logError("InstallReferrer", "onInstallReferrerServiceDisconnected: ");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
