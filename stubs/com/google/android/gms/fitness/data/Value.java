/*
 * Stand-in for Google Fit's Value (see com.google.android.gms.fitness.Fitness): one field's int value.
 */
package com.google.android.gms.fitness.data;

public final class Value {

    private Integer value;

    Value() {
    }

    public void setInt(int value) {
        this.value = value;
    }

    /** The value; a field never set holds none, as in the real API. */
    public int asInt() {
        if (value == null) {
            throw new IllegalStateException("Value is not set");
        }
        return value;
    }
}
