/*
 * States of one experiment, each with its stored string; the join and abandon states each come in
 * a form the server has confirmed and one it has not.
 */
package com.daltedex.ezalter;

/**
 * Where an experiment stands for this user; stateStr is the form kept in the database.
 */
enum ExpState {
    NONE("none"),
    PREFETCH("prefetch"),
    JOIN_NOT_SYNCED("join_not_synced"),
    JOIN_AND_SYNCED("join_and_synced"),
    ABANDON_NOT_SYNCED("abandon_not_synced"),
    ABANDON_AND_SYNCED("abandon_and_synced");

    final String stateStr;

    ExpState(String stateStr) {
        this.stateStr = stateStr;
    }

    /**
     * An unknown string gives NONE.
     */
    static ExpState findExpState(String stateStr) {
        // Linear scan of six values; a null argument matches no constant, since equals on each
        // constant's string returns false, so it also yields NONE.
        for (ExpState state : values()) {
            if (state.stateStr.equals(stateStr)) {
                return state;
            }
        }
        return NONE;
    }
}
