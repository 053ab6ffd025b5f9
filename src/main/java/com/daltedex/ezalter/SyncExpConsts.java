/*
 * Groups the two status enums of experiment sync: what the client sends about an experiment and
 * what it reads back.
 */
package com.daltedex.ezalter;

class SyncExpConsts {

    /**
     * What the client tells the server about an experiment.
     */
    enum RequestStatus {
        JOIN,
        ABANDON
    }

    /**
     * What the server answers; a status the client does not know reads as UNKNOWN.
     */
    enum ResultStatus {
        ACK,
        REJECT,
        UNKNOWN
    }
}
