/*
 * Reads Android system properties by reflection on the android.os.SystemProperties class, which
 * the public SDK does not expose.
 */
package com.daltedex.business.func.permissionguide;

import java.lang.reflect.Method;

/**
 * Reads the ROM's system properties that tell the vendor and version apart.
 */
public class DeviceUtils {
    /** The property's value, or empty when it is unset or can't be read. */
    public static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // The method is static, so invoke gets null as its receiver; "" is the default for an
            // unset key.
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            // A reflection failure also gives "", so callers can't tell an unset property from an
            // unreadable one.
            return "";
        }
    }
}
