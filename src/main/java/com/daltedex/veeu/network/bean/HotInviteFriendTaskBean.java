/*
 * A task bean whose extra part carries one activity string.
 */
package com.daltedex.veeu.network.bean;

/** Server JSON bean (Gson maps the snake_case fields). */
public class HotInviteFriendTaskBean extends BaseTaskBean {
    /**
     * Null when the JSON has no "extra" object.
     */
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public static class Extra {
        private String activity;

        public String getActivity() {
            return activity;
        }

    }

}
