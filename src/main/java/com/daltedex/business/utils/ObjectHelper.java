/*
 * requireNonNull returns obj unchanged, or throws NullPointerException with the given message when
 * obj is null.
 */
package com.daltedex.business.utils;

public class ObjectHelper {
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) throw new NullPointerException(message);
        return obj;
    }
}
