/*
 * Holds the key under which CommonUtils caches the app version code in LamechMemory.
 */
package com.daltedex.lamech.common.constants;

public class IntKeys {
    public static final String versionCodeKey = "version_code";
}
