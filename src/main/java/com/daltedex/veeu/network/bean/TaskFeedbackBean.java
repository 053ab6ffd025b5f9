/*
 * Reply to a task commit: the updated point totals and the task as it now stands.
 */
package com.daltedex.veeu.network.bean;

/** Server JSON bean (Gson maps the snake_case fields). */
public class TaskFeedbackBean {
    private Point point;
    /**
     * Typed as the base class, so with createGson's Gson it holds the subclass that the task's
     * type and name select.
     */
    private BaseTaskBean task;

    public Point getPoint() {
        return point;
    }

    public BaseTaskBean getTask() {
        return task;
    }

    /**
     * Current, today's and cumulative points; this type is also used by CheckinTaskFeedbackBean.
     */
    public static class Point {
        /**
         * Zero when the key is missing, as for every int field Gson leaves unset.
         */
        private int current_point;
        private int today_revenue_point;
        private int cumulative_point;

        public int getCurrent_point() {
            return current_point;
        }

        public int getToday_revenue_point() {
            return today_revenue_point;
        }

        public int getCumulative_point() {
            return cumulative_point;
        }

    }

}
