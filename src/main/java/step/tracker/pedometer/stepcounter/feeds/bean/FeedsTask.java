package step.tracker.pedometer.stepcounter.feeds.bean;

import java.io.Serializable;

/**
 * One reward task. extra_point stays a raw JSON string, so callers must parse it themselves to
 * read its count and point.
 */
public class FeedsTask implements Serializable {

    /**
     * task_type : daily_lookcontent
     * display_name : Daily لیٹر اوپن
     * category : Articles
     * description : اپنے Daily Articles ہر روز کھولیں اور پڑھیں۔
     * task_name : DailyArticlesOpen
     * reward_point : 800
     * reward_point_double : 800
     * completed_count : 0
     * upper_limit_count : 0
     * extra_point : {"count":3,"point":1500}
     * recurrence : daily
     */


    public String task_type;
    public String display_name;
    public String category;
    public String description;
    public String task_name;
    public int reward_point;
    public float reward_point_double;
    public int completed_count;
    public int upper_limit_count;
    public String extra_point;
    public String recurrence;
    /**
     * Not listed in the sample payload above, so it keeps 0 when the server omits it.
     */
    public float base_point;
}
