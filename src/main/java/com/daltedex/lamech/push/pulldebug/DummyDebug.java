/*
 * No-op IDebug that reports itself disabled and returns a new empty event array rather than null.
 */
package com.daltedex.lamech.push.pulldebug;

import com.daltedex.lamech.push.model.LamechEvent;

public class DummyDebug implements IDebug {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public LamechEvent[] getEvents() {
        return new LamechEvent[0];
    }
}
