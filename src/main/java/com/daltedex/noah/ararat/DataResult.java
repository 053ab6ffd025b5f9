package com.daltedex.noah.ararat;

import java.util.ArrayList;

/**
 * Collects response parts for one named entry; subclasses decide when those parts form a complete,
 * valid result.
 */
public abstract class DataResult {
    final protected String name;
    final protected ArrayList<String> values;

    public DataResult(String name) {
        this.name = name;
        values = new ArrayList<String>();
    }

    /*
     * Clear cache data
     */
    final void clearValues() {
        values.clear();
    }

    /*
     * Append raw data to intact data
     */
    final protected void addValue(String value) {
        values.add(value);
    }

    protected abstract boolean isValid();

    protected abstract boolean isComplete();

    /*
     * Merge each part of result to a complete one.
     */
    protected abstract String getResult();

    /*
     * Get default value for the result.
     */
    protected abstract String getDefault();

    /*
     * Load value from database
     */
    public String loadValue() {
        String value = AraratDatabase.getInstance().getValue(name);
        if (value == null) {
            value = getDefault();
        }

        return value;
    }
}
