/*
 * Holds one process-wide boolean flag, false at start, in an AtomicBoolean so any thread can read
 * or set it.
 */
package com.daltedex.billing;

import java.util.concurrent.atomic.AtomicBoolean;

public class BiConst {
    private static AtomicBoolean flag = new AtomicBoolean(false);

    public static boolean isFlag() {
        return flag.get();
    }

    public static void setFlag(boolean bFlag) {
        flag.set(bFlag);
    }
}
