/*
 * Maps the server region that ServerLocator detects onto Region values. Both unknown and global
 * map to US, and EU, AP and China map to their own values.
 */
package com.daltedex.business.utils;

import android.util.SparseArray;

import com.daltedex.lamech.common.Region;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

public class RegionHelper {
    /**
     * Each code is read from ServerRegion once, when the class loads, and used as a SparseArray
     * key.
     */
    private final static int UNKNOWN_REGION = ServerRegion.UNKNOWN.getRegion();
    private final static int GLOBAL_REGION = ServerRegion.GLOBAL.getRegion();
    private final static int CHINA_REGION = ServerRegion.CHINA.getRegion();
    private final static int EU_REGION = ServerRegion.EU.getRegion();
    private final static int AP_REGION = ServerRegion.AP.getRegion();

    public static class Lamech {
        private static SparseArray<Region> regionMap;

        static {
            regionMap = new SparseArray<>();
            regionMap.put(UNKNOWN_REGION, Region.US);
            regionMap.put(GLOBAL_REGION, Region.US);
            regionMap.put(EU_REGION, Region.EU);
            regionMap.put(AP_REGION, Region.AP);
            regionMap.put(CHINA_REGION, Region.CHINA);
        }

        public static Region getRegion() {
            // A detected code that is not one of the five keys makes get return null.
            return regionMap.get(ServerLocator.detectRegion(true));
        }

        public static Region getTestRegion() {
            // Returns TEST whatever region is detected.
            return Region.TEST;
        }
    }
}
