/* Stand-in for MPAndroidChart's XAxis (not served): label spacing and position for the stand-in LineChart. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Only two positions, where MPAndroidChart's XAxisPosition also has BOTH_SIDED, TOP_INSIDE and
     * BOTTOM_INSIDE.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    int spaceBetweenLabels = 4;
    XAxisPosition position = XAxisPosition.TOP;

    /** Labels left out between two drawn ones. */
    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
