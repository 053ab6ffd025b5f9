/*
 * Stand-in for Google Fit's DataType (see com.google.android.gms.fitness.Fitness): the step types, each
 * with its name and the scope that grants reading it.
 */
package com.google.android.gms.fitness.data;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta");
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE = new DataType("com.google.step_count.cumulative");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The scope that grants reading this type (the activity scope for steps). */
    public String scope() {
        return "https://www.googleapis.com/auth/fitness.activity.read";
    }

    @Override
    public String toString() {
        return name;
    }
}
