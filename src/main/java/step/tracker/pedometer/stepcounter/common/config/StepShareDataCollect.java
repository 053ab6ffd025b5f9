/*
 * Implements the share kit's IDataCollect by passing each typed record straight to the usage
 * recorder. Strings and ints go as event values, maps as event parameters and booleans as flags.
 */
package step.tracker.pedometer.stepcounter.common.config;

import com.daltedex.business.bbase;
import com.daltedex.galrerix.sharekits.record.IDataCollect;

import java.util.Map;

/**
 * Hands the share kit's statistics to the app's usage recorder.
 */
public class StepShareDataCollect implements IDataCollect {

    @Override
    public void recordString(String name, String value) {
        bbase.getUsage().recordEventValue(name, value);
    }

    @Override
    public void recordInt(String name, int value) {
        bbase.getUsage().recordEventValue(name, value);
    }

    @Override
    public void recordMap(String name, Map map) {
        // The Map is passed on exactly as received.
        bbase.getUsage().recordEventWithParams(name, map);
    }

    @Override
    public void recordBoolean(String name, boolean value) {
        bbase.getUsage().recordEventFlag(name, value);
    }
}
