/*
 * A check-in task result: the point totals plus the task, read straight as a TaskBean rather than
 * picked by kind.
 */
package com.daltedex.veeu.network.bean;

/** Server JSON bean (Gson maps the snake_case fields). */
public class CheckinTaskFeedbackBean {
    private TaskFeedbackBean.Point point;
    /**
     * Declared as the concrete TaskBean, so the kind-based choice in TaskBeanDeserializer never
     * applies to this field.
     */
    private TaskBean task;

    public TaskFeedbackBean.Point getPoint() {
        return point;
    }

    public TaskBean getTask() {
        return task;
    }

}
