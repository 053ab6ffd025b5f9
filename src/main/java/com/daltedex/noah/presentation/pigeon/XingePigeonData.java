/*
 * Parses a Xinge push payload given as JSON text. When push_feedback is present, its value is read
 * as a string and parsed again for the service id, message id and version, and content keeps the
 * whole original payload. push_message_trigger becomes the trigger. A JSONException is logged and
 * keeps whatever fields were already set, so a missing feedback key can leave the message partly
 * filled.
 */
package com.daltedex.noah.presentation.pigeon;

import android.util.Log;

import com.daltedex.presentation.service.PresentationSystem;

import org.json.JSONException;
import org.json.JSONObject;

public class XingePigeonData extends PigeonData {

    public static final String TYPE = "XINGE";

    public XingePigeonData(String content) {
        super(TYPE);
        try {
            if (PresentationSystem.DEBUG) Log.i("jdoe", content);
            JSONObject object = new JSONObject(content);
            if (object.has(KEY_PUSH_FEEDBACK)) {
                JSONObject feedback = new JSONObject(object.getString(KEY_PUSH_FEEDBACK));
                serviceId = feedback.getString(KEY_SERVICE_ID);
                messageId = feedback.getString(KEY_MESSAGE_ID);
                version = feedback.getInt(KEY_VERSION);
                this.content = content;
            }

            if (object.has(KEY_PUSH_MESSAGE_TRIGGER)) {
                trigger = object.getString(KEY_PUSH_MESSAGE_TRIGGER);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
