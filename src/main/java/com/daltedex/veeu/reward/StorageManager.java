/*
 * Key-value contract for reward data; StorageManagerImpl backs it with the SDK's preferences.
 */
package com.daltedex.veeu.reward;

/** Day-scoped reward storage: values read back as the type of the default given. */
public interface StorageManager {
    void put(String key, Object value);

    Object get(String key, Object defaultValue);

    void remove(String key);
}
