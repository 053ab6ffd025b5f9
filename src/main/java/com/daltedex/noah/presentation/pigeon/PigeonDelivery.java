/*
 * Handles a parsed push message in two steps. First, any trigger is parsed for fids, which are
 * stored and cause an immediate fid check. Then the message is recorded for feedback and forwarded
 * to the push service, but only when service id, message id and content are all non-empty and
 * PresentationSystem lists that service id.
 */
package com.daltedex.noah.presentation.pigeon;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.history.PresentHistoryManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PigeonDelivery {

    public void deliver(PigeonData data) {
        // The trigger is handled before the field checks, so a silent message that carries only a
        // trigger still adds its fids.
        handleSilentMessage(data.getTrigger());

        if (TextUtils.isEmpty(data.getServiceId()) || TextUtils.isEmpty(data.getMessageId())
                || TextUtils.isEmpty(data.getContent())) {
            return;
        }

        if (!PresentationSystem.getInstance().getServiceIds()
                .contains(data.serviceId)) {
            return;
        }

        // Recording happens before forwarding, so a message is recorded even if onPushMessage
        // throws a RemoteException.
        PresentationSystem.getInstance().getFeedbackManager().recordMessage(data.getServiceId(),
                data.getMessageId(), data.getVersion());

        try {
            PresentationSystem.getInstance().getPushService().onPushMessage(data.getServiceId(),
                    data.getMessageId(), data.getContent());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleSilentMessage(String trigger) {
        PresentHistoryManager manager = PresentationSystem.getInstance().getHistoryManager();
        if (PresentationSystem.DEBUG) Log.i("jdoe", "silent Message: " + trigger);
        if (TextUtils.isEmpty(trigger)) return;

        try {
            JSONObject root = new JSONObject(trigger);
            // Expects JSON such as {"fid":["a","b"]}. Non-string entries are skipped, and a parse
            // error is logged after any fids already added.
            JSONArray array = root.getJSONArray("fid");
            for (int i = 0; i < array.length(); i++) {
                Object value = array.get(i);
                if (value instanceof String) {
                    if (PresentationSystem.DEBUG) Log.i("jdoe", "fid: " + value);
                    manager.addFid((String)value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checks the whole stored set, so fids left over from earlier messages also trigger the
        // check with delay 0.
        if (!manager.getFids().isEmpty()) {
            PresentationSystem.getInstance().scheduleFidCheck(0);
        }
    }
}
