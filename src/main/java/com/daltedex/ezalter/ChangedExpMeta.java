/*
 * Immutable pairing of an experiment's metadata with the kind of change made to it. The nested
 * checked exception carries only a message, for a change the caller did not expect.
 */
package com.daltedex.ezalter;

/**
 * One experiment change to be written to the database.
 */
class ChangedExpMeta {

    enum ChangeType {
        NONE,
        NEW,
        PARAM_CHANGE,
        STATE_CHANGE,
        DELETE
    }

    final ExpMeta expMeta;
    final ChangeType changeType;

    ChangedExpMeta(ExpMeta expMeta, ChangeType changeType) {
        this.expMeta = expMeta;
        this.changeType = changeType;
    }

    static class EzalterUnexpectedChangeException extends Exception {
        EzalterUnexpectedChangeException(String message) {
            super(message);
        }
    }
}
