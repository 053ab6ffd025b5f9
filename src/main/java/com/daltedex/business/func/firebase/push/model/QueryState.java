/*
 * Ties each task state to the integer the server uses: pending 0, sent 1, revoked 2.
 */
package com.daltedex.business.func.firebase.push.model;

/**
 * State of an alarm message task on the server, as the msg_task/get request names it.
 */
public enum QueryState {
    PENDING(0), SENT(1), REVOKED(2);

    private final int state;

    QueryState(int state) {
        this.state = state;
    }

    /**
     * Kept apart from ordinal(), so reordering the constants keeps the numbers.
     */
    public int getState() {
        return state;
    }
}
