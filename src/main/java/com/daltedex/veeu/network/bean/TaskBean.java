/*
 * The default task bean, whose extra part lists daily check-in sub-tasks as CheckinDailyBean
 * items.
 */
package com.daltedex.veeu.network.bean;

import java.util.List;

/** Server JSON bean (Gson maps the snake_case fields). */
public class TaskBean extends BaseTaskBean {
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public static class Extra {
        /**
         * Null when the JSON has no sub_tasks array.
         */
        private List<CheckinDailyBean> sub_tasks;

        public List<CheckinDailyBean> getSub_tasks() {
            return sub_tasks;
        }

    }

}
