/*
 * Holds the preference key under which the recording snapshot JSON is stored.
 */
package com.daltedex.coolocationlib.service.cache;

public class LocSPConst {

    public static final String RECORD_LAST_KEY = "COO_GPS_RECORD_LAST";
}
