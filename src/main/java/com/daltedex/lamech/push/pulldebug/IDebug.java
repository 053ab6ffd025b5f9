/*
 * Contract for a debug event source: an enabled flag plus the current events.
 */
package com.daltedex.lamech.push.pulldebug;

import com.daltedex.lamech.push.model.LamechEvent;

public interface IDebug {
    boolean isEnabled();

    LamechEvent[] getEvents();
}
