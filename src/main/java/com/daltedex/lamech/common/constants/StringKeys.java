/*
 * Keys under which LamechMemory caches the version name (CommonUtils) and the operator code
 * (NetworkUtils).
 */
package com.daltedex.lamech.common.constants;

public class StringKeys {
    public static final String versionNameKey = "version_name";
    public static final String mncCacheKey = "mnc_cache";
}
