package step.tracker.pedometer.stepcounter.feeds.bean;

import java.io.Serializable;

/**
 * Holds a task and the point balance parsed from one feeds response; both fields are public and
 * stay null when the payload omits them.
 */
public class FeedsData implements Serializable {


    /**
     * task : {"task_type":"daily_lookcontent","display_name":"Daily لیٹر اوپن","category":"Articles","description":"اپنے Daily Articles ہر روز کھولیں اور پڑھیں۔","task_name":"DailyArticlesOpen","reward_point":800,"reward_point_double":800,"completed_count":0,"upper_limit_count":0,"extra_point":"{\"count\":3,\"point\":1500}","recurrence":"daily"}
     * point : {"user_id":"4","today_revenue_point":0,"cumulative_point":1500,"current_point":1500,"vip_level":11,"last_update_time":""}
     */

    public FeedsTask task;
    public FeedsPoint point;
}
