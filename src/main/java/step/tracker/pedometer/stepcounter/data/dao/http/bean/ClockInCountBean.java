/*
 * The public fields are filled from server keys of the same names.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import java.io.Serializable;

/**
 * The get-up-early challenge of a day: how many clocked in, and whether this user did
 * (clock_in_today is CLOCK_IN_TODAY then).
 */
public class ClockInCountBean implements Serializable {
    public static final String CLOCK_IN_TODAY = "1";

    public int error_code;
    public String msg;
    public int count;
    /**
     * This is compared as a string with CLOCK_IN_TODAY; any other value, including null, means not
     * clocked in.
     */
    public String clock_in_today;
}
