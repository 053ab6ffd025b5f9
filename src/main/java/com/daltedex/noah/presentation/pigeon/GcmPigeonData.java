/*
 * Builds push data from a GCM extras Bundle. Service id, message id, version and content are read
 * from a nested push_feedback Bundle, and the trigger is read from the top level. Each field is
 * set only when its key is present, so absent keys leave the PigeonData defaults of null or 0.
 */
package com.daltedex.noah.presentation.pigeon;

import android.os.Bundle;

public class GcmPigeonData extends PigeonData {

    public static final String TYPE = "GCM";

    private static final String KEY_CONTENT = "content";

    public GcmPigeonData(Bundle extras) {
        super(TYPE);
        if (extras.containsKey(KEY_PUSH_FEEDBACK)) {
            Bundle feedback = extras.getBundle(KEY_PUSH_FEEDBACK);
            if (feedback.containsKey(KEY_SERVICE_ID)) {
                serviceId = feedback.getString(KEY_SERVICE_ID);
            }

            if (feedback.containsKey(KEY_MESSAGE_ID)) {
                messageId = feedback.getString(KEY_MESSAGE_ID);
            }

            if (feedback.containsKey(KEY_VERSION)) {
                version = feedback.getInt(KEY_VERSION);
            }

            if (feedback.containsKey(KEY_CONTENT)) {
                content = feedback.getString(KEY_CONTENT);
            }
        }

        if (extras.containsKey(KEY_PUSH_MESSAGE_TRIGGER)) {
            trigger = extras.getString(KEY_PUSH_MESSAGE_TRIGGER);
        }
    }
}
