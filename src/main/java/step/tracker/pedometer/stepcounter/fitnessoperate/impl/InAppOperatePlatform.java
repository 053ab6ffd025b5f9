package step.tracker.pedometer.stepcounter.fitnessoperate.impl;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.lannera.operate.sdk.IPlatform;

/**
 * Platform identity for the operate SDK: the name is the user's token, and the code is the bbase
 * channel code.
 */
public class InAppOperatePlatform implements IPlatform {
    @Override
    public String getPlatformName() {
        // Returns the token, not a display name, so whatever consumes it receives the user's
        // token.
        return TokenProvider.getToken(bbase.getApplication());
    }

    @Override
    public String getPlatformCode() {
        return bbase.channelCode();
    }
}
