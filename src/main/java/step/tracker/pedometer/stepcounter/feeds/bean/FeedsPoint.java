/*
 * Holds a user's point balances, VIP level and last update time as public serializable fields; the
 * int fields stay zero when never set.
 */
package step.tracker.pedometer.stepcounter.feeds.bean;

import java.io.Serializable;

public class FeedsPoint implements Serializable  {

    /**
     * user_id : 4
     * today_revenue_point : 0
     * cumulative_point : 1500
     * current_point : 1500
     * vip_level : 11
     * last_update_time :
     */

    public String user_id;
    public int today_revenue_point;
    public int cumulative_point;
    public int current_point;
    public int vip_level;
    public String last_update_time;
}
