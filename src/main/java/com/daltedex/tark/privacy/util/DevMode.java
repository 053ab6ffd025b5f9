/*
 * Holds one global switch that any code can read or set; it starts false.
 */
package com.daltedex.tark.privacy.util;

public class DevMode {
    public static boolean enabled;
}
