package step.tracker.pedometer.stepcounter.data.dao.http.bean;

/**
 * The user's clock-ins (POST clock_in/get and clock_in/new): how many, and whether today's is done.
 */
public class ClockInCountBean extends CommonBean {
    /** clock_in_today when the user has clocked in today. */
    public static final String CLOCK_IN_TODAY = "1";

    public int count;
    public String clock_in_today;
}
