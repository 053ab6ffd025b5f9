/*
 * Forwards every operate SDK usage event to the bbase usage recorder, picking the recorder method
 * by value type: a bare key goes to recordEvent, a boolean to recordEventFlag, a Map to
 * recordEventWithParams, and the string and each numeric type to a recordEventValue overload. No
 * value is converted or checked on the way.
 */
package step.tracker.pedometer.stepcounter.fitnessoperate.impl;

import com.daltedex.business.bbase;
import com.lannera.operate.sdk.IUsage;

import java.util.Map;

public class InAppOperateUsage implements IUsage {
    @Override
    public void recordEvent(String eventKey) {
        bbase.getUsage().recordEvent(eventKey);
    }

    @Override
    public void recordEvent(String eventKey, String eventValue) {
        bbase.getUsage().recordEventValue(eventKey, eventValue);
    }

    /**
     * Booleans go to the flag variant instead of being passed as a plain value.
     */
    @Override
    public void recordEvent(String eventKey, boolean eventValue) {
        bbase.getUsage().recordEventFlag(eventKey, eventValue);
    }

    @Override
    public void recordEvent(String eventKey, int eventValue) {
        bbase.getUsage().recordEventValue(eventKey, eventValue);
    }

    @Override
    public void recordEvent(String eventKey, long eventValue) {
        bbase.getUsage().recordEventValue(eventKey, eventValue);
    }

    @Override
    public void recordEvent(String eventKey, float eventValue) {
        bbase.getUsage().recordEventValue(eventKey, eventValue);
    }

    @Override
    public void recordEvent(String eventKey, double eventValue) {
        bbase.getUsage().recordEventValue(eventKey, eventValue);
    }

    /**
     * The raw Map is handed over as-is, so its key and value types are whatever the caller put in.
     */
    @Override
    public void recordEvent(String eventKey, Map eventValue) {
        bbase.getUsage().recordEventWithParams(eventKey, eventValue);
    }
}
