/*
 * Serializable response with a message, error code, timestamp and the step_operation payload that
 * wraps the activity list.
 */
package step.tracker.pedometer.stepcounter.operatingactivities.bean;

import java.io.Serializable;

/**
 * 运营活动
 */

public class OperatingActivities implements Serializable {

    public String msg;
    public OperatingActivitiesData step_operation;
    public int error_code;
    public double timestamp;
}
