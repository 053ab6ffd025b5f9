/*
 * The task bean chosen for a watch_video task type; its extra part carries complete_seconds.
 */
package com.daltedex.veeu.network.bean;

/** Server JSON bean (Gson maps the snake_case fields). */
public class WatchVideoTaskBean extends BaseTaskBean {
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public static class Extra {
        /**
         * A long read from JSON; zero when the key is missing, and null extra means no Extra at
         * all.
         */
        private long complete_seconds;

        public long getComplete_seconds() {
            return complete_seconds;
        }

    }

}
