package com.daltedex.lamech.common.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This class stands for Memory.
 * It holds internal storage of lamech sdk.
 * It used the concept of method "put" and method "get" for user operation.
 * It means that you can use LamechMemory like Map, but exactly it's not type safe.
 */
public class LamechMemory {
    /**
     * Each value type has its own map, so the same key can hold different values in different
     * stores.
     */
    private ConcurrentHashMap<String, String> stringStore;
    private ConcurrentHashMap<String, Integer> intStore;
    private ConcurrentHashMap<String, Long> longStore;
    private ConcurrentHashMap<String, Object> objectStore;

    public static final int VALUE_ONE = 1;
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_MINUS_ONE = -1;

    /**
     * ConcurrentHashMap rejects null keys and values, so the put methods throw on null, and
     * getString returning null always means absent.
     */
    private LamechMemory() {
        stringStore = new ConcurrentHashMap<>();
        intStore = new ConcurrentHashMap<>();
        longStore = new ConcurrentHashMap<>();
        objectStore = new ConcurrentHashMap<>();
    }

    // Initialization on demand holder idiom
    private static class SingletonHolder {
        /**
         * Built lazily and thread-safely when getInstance first loads the holder class.
         */
        private static LamechMemory instance = new LamechMemory();
    }

    public static LamechMemory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Just like using the method put in HashTable, this is put in LamechMemory package.
     * When it's put, it will override the old value.
     */

    public void putString(String key, String value) {
        stringStore.put(key, value);
    }

    public String getString(String key) {
        return stringStore.get(key);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        String value = stringStore.get(key);

        return value == null ? defaultValue : value;
    }

    public void putInt(String key, int value) {
        intStore.put(key, value);
    }

    /**
     * Unboxed to int; the default is returned only when the key is absent.
     */
    public int getIntOrDefault(String key, int defaultValue) {
        Integer value = intStore.get(key);

        return value == null ? defaultValue : value;
    }

    public void putLong(String key, long value) {
        longStore.put(key, value);
    }

    public long getLongOrDefault(String key, long defaultValue) {
        Long value = longStore.get(key);
        return value == null ? defaultValue : value;
    }

    public void putObject(String key, Object value) {
        objectStore.put(key, value);
    }

    public Object getObject(String key) {
        return objectStore.get(key);
    }

    public void removeString(String key) {
        stringStore.remove(key);
    }

    public void removeObject(String key) {
        objectStore.remove(key);
    }

    public void removeInt(String key) { intStore.remove(key); }

    public void removeLong(String key) { longStore.remove(key); }
}
