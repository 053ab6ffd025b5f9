/*
 * Supplies the operate SDK's network base URL by passing through whatever
 * SMHttpHelper.getBaseUrl() returns.
 */
package step.tracker.pedometer.stepcounter.fitnessoperate.impl;

import com.lannera.operate.sdk.INetwork;

import step.tracker.pedometer.stepcounter.workout.util.SMHttpHelper;

public class InAppOperateNetwork implements INetwork {
    @Override
    public String getBaseUrl() {
        return SMHttpHelper.getBaseUrl();
    }
}
