/*
 * A list of tasks under a "tasks" key.
 */
package com.daltedex.veeu.network.bean;

import java.util.ArrayList;
import java.util.List;

/** Server JSON bean (Gson maps the snake_case fields). */
public class TaskListBean {
    /**
     * Each element goes through TaskBeanDeserializer when parsed with createGson, so callers can
     * cast by kind; null if the key is missing.
     */
    private ArrayList<BaseTaskBean> tasks;

    public ArrayList<BaseTaskBean> getTasks() {
        return tasks;
    }

}
