/*
 * Stand-in for Google Fit's DataSet (see com.google.android.gms.fitness.Fitness): data points of one
 * type. create takes the type itself (the real one takes its data source).
 */
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {

    private final DataType dataType;
    private final List<DataPoint> dataPoints = new ArrayList<>();

    private DataSet(DataType dataType) {
        this.dataType = dataType;
    }

    public static DataSet create(DataType dataType) {
        return new DataSet(dataType);
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataPoint createDataPoint() {
        return new DataPoint(dataType);
    }

    /**
     * Adds without checks, while Google Fit's add throws when the point's data source differs from
     * the set's.
     */
    public void add(DataPoint dataPoint) {
        dataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(dataPoints);
    }
}
