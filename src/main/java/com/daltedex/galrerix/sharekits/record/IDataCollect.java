package com.daltedex.galrerix.sharekits.record;

import java.util.Map;

/**
 * Sink for usage statistics; each call records one named value.
 */
public interface IDataCollect {

    /**
     * Record a string value under the given name.
     */
    void recordString(String name, String value);

    /**
     * Record an int value under the given name.
     */
    void recordInt(String name, int value);


    /**
     * Record the map information
     * @param name category name
     * @param map key-value pairs
     */
    void recordMap(String name, Map map);

    /**
     * Record a boolean value under the given name.
     */
    void recordBoolean(String name, boolean value);
}
