/*
 * Plain data holder for one touch point of a trace, with public fields set directly and no logic;
 * measurements are held as strings, while action and keyword stay ints.
 */
package com.daltedex.business.anticheat;

/**
 * One touch point of a trace as it is uploaded; the accumulated values are the changes within the
 * event's batched samples, in thousandths.
 */
class MotionEventInfo {
    public String touch_group_id;
    public int action;
    public String x;
    public String y;
    public String ts;
    public String pressure;
    public String touch_major;
    public String touch_minor;
    public String accumulated_touch_major_distance;
    public String accumulated_touch_minor_distance;
    public String accumulated_pressure;
    /** 1 when the point came from a real touch screen. */
    public int keyword;
}
