package com.daltedex.business.config;

/**
 * Shared defaults for settings.
 */
public class SettingConst {
    /**
     * Marks a setting whose default is not taken from a resource.
     */
    public static int NO_RESOURCE = -1;
    public static String DEFAULT_STRING = "";
}
