/*
 * Request body for committing a task: locale, time zone, task name, an extra string and an
 * optional position.
 */
package com.daltedex.veeu.network.bean;

/** Body of a task commit (POST incentive/tasks). */
public class TaskCommitInfo {
    private String locale;
    private String timezone;
    private String task_name;
    private String extra;
    /**
     * Boxed so null is possible; null fields are left out of the body by Gson's default.
     */
    private Float latitude;
    private Float longitude;

    public TaskCommitInfo(String locale, String timezone, String task_name, String extra, Float latitude, Float longitude) {
        this.locale = locale;
        this.timezone = timezone;
        this.task_name = task_name;
        this.extra = extra;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
