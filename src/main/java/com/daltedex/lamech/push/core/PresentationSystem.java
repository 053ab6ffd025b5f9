/*
 * Holds one INativeClient whose schema check passes exactly when LamechClientHelper.parseEventData
 * returns a non-null result for the event.
 */
package com.daltedex.lamech.push.core;

import com.daltedex.lamech.push.client.LamechClientHelper;
import com.daltedex.lamech.push.model.LamechEvent;

/**
 * Joins the push core to the app side: its native client checks an event's data against the data
 * types the app registered, recording a block for new arrivals that fail.
 */
public class PresentationSystem {
    private static final PresentationSystem INSTANCE = new PresentationSystem();

    private final INativeClient nativeClient = new INativeClient() {
        @Override
        public boolean checkSchema(LamechEvent event, boolean fromNewArrival) {
            // fromNewArrival is passed on unchanged; any recording of a block happens inside
            // parseEventData.
            return LamechClientHelper.parseEventData(event, fromNewArrival) != null;
        }
    };

    public static PresentationSystem getInstance() {
        return INSTANCE;
    }

    public INativeClient getNativeClient() {
        return nativeClient;
    }
}
