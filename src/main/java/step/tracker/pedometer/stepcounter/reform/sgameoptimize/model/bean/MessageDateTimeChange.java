/*
 * Two constants that tell a listener whether the date or the time changed.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean;

public enum MessageDateTimeChange {
    NEW_DATE_CHANGE,
    NEW_TIME_CHANGE
}
