/*
 * Reads the nested path task.extra.vip to get a VIP level and multiplier.
 */
package com.daltedex.veeu.network.bean;

/** Server JSON bean (Gson maps the snake_case fields). */
public class TaskRewardBallBean {
    /**
     * Every step of task, extra and vip is null when its key is missing, so callers check each one
     * before going down.
     */
    private Task task;

    public Task getTask() {
        return task;
    }

    public static class Task {
        private Extra extra;

        public Extra getExtra() {
            return extra;
        }

    }

    public static class Extra {
        private Vip vip;

        public Vip getVip() {
            return vip;
        }

    }

    public static class Vip {
        private int vip_level;
        /**
         * Zero when the key is missing.
         */
        private int multiplier;

        public int getVip_level() {
            return vip_level;
        }

        public int getMultiplier() {
            return multiplier;
        }

    }

}
