/* Stand-in for MPAndroidChart's YAxis (not served): a fixed range when set, else the data's own range. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private Float axisMax;
    private Float axisMin;

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    /** The top of the axis: the value set, else dataMax. */
    public float getAxisMaximum(float dataMax) {
        // When no maximum is set, this gives dataMax with no padding, while MPAndroidChart adds
        // 10% space by default.
        return axisMax != null ? axisMax : dataMax;
    }

    /** The bottom of the axis: the value set, else dataMin. */
    public float getAxisMinimum(float dataMin) {
        return axisMin != null ? axisMin : dataMin;
    }
}
