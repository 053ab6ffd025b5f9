/*
 * Gson model of the alarm-task query answer: the shared error code and message plus a list of
 * tasks, each with an id, a state number and a string-to-string data map.
 */
package com.daltedex.business.func.firebase.push.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Answer to msg_task/get: the alarm message tasks the server holds for this install.
 */
public class AlarmMessageQueryResult extends BaseResult {
    /**
     * Null when the answer has no "tasks" field, because Gson leaves unmatched fields at their
     * defaults.
     */
    private List<Task> tasks;

    public List<Task> getTasks() {
        return tasks;
    }

    public static class Task {
        @SerializedName("task_id")
        private int taskId;
        /**
         * Matches a QueryState number; reads 0 when the field is absent.
         */
        private int state;
        private Map<String, String> data;

        public int getTaskId() {
            return taskId;
        }

        public int getState() {
            return state;
        }

        public Map<String, String> getData() {
            return data;
        }
    }
}
