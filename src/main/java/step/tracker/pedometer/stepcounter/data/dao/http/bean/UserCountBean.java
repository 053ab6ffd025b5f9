package step.tracker.pedometer.stepcounter.data.dao.http.bean;

/**
 * How many people take part in the get-up-early challenge (POST clock_in/user_count).
 */
public class UserCountBean extends CommonBean {
    public int count;
}
