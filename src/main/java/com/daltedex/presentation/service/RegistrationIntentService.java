/*
 * Fetches a GCM registration token in the background and registers it with the server through
 * pigeon requests. enqueueRegistration queues an intent under a fixed job id. onHandleWork then
 * reads the sender id from PresentationSystem and asks InstanceID for a token. Unless the history
 * manager already marks the "GCM" token as uploaded, it submits an unbind request, stores the
 * token, and submits a bind request. Any exception is swallowed.
 */
package com.daltedex.presentation.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.daltedex.noah.presentation.pigeon.GcmPigeonRequest;
import com.daltedex.noah.presentation.pigeon.PigeonRegistration;
import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends JobIntentService {

    /**
     * Every enqueue for this service class must use this same id, as JobIntentService requires.
     */
    public static final int JOB_ID = 10111;

    public static void enqueueRegistration(Context context, Intent work) {
        try {
            // The application context is passed rather than the caller's. Exceptions are only
            // printed, so a failed enqueue goes unnoticed by the caller.
            enqueueWork(context.getApplicationContext(), RegistrationIntentService.class, JOB_ID, work);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            // 初始化 InstanceID
            InstanceID instanceID = InstanceID.getInstance(this);
            // With no sender id configured, no token is requested and nothing is sent.
            if (PresentationSystem.getInstance().getGcmSenderId() != null) {
                // 通过 InstanceID 获取 Token
                String token = instanceID.getToken(PresentationSystem.getInstance().getGcmSenderId(), "GCM", null);
                if (PresentationSystem.DEBUG) {
                    Log.i("scyuan", "GCM Registration Token: " + token);
                }
                // Once "GCM" is flagged uploaded, work stops here, so a freshly fetched token is
                // neither saved nor bound.
                if (PresentationSystem.getInstance().getHistoryManager().isTokenUploaded("GCM")) {
                    return;
                }
                // The order is unbind, then save the new token, then bind.
                GcmPigeonRequest galaxyDelete = new GcmPigeonRequest("unbind");
                PigeonRegistration.getInstance().submit(galaxyDelete);
                PresentationSystem.getInstance().getHistoryManager().saveToken("GCM", token);
                GcmPigeonRequest galaxy = new GcmPigeonRequest("bind");
                PigeonRegistration.getInstance().submit(galaxy);
            }

        } catch (Exception e) {
            // Failures from getToken or submit are logged only in debug builds and are never
            // retried.
            if (PresentationSystem.DEBUG) {
                Log.i("scyuan", "Failed to complete token refresh", e);
            }
        }
    }
}
