/*
 * Gives the operate SDK the bbase application as its context and reports it switched off, since
 * isEnabled always returns false.
 */
package step.tracker.pedometer.stepcounter.fitnessoperate.impl;

import android.content.Context;

import com.daltedex.business.bbase;
import com.lannera.operate.sdk.IInAppOperateSdk;

public class InAppOperateSdk implements IInAppOperateSdk {
    @Override
    public Context getContext() {
        return bbase.getApplication();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
