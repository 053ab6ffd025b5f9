/*
 * Describes one experiment in a sync request: its name, attribute and requested status.
 */
package com.daltedex.ezalter;

class SyncExpRequestDetail {
    private static final String TAG = "SyncExpRequestDetail";

    String expName;
    ExpAttribute expAttribute;
    SyncExpConsts.RequestStatus requestStatus;
    /**
     * The constructor leaves this unset, so it stays 0 until a caller assigns it directly.
     */
    long joinTimestamp;

    SyncExpRequestDetail(String expName, ExpAttribute expAttribute, SyncExpConsts.RequestStatus requestStatus) {
        this.expName = expName;
        this.expAttribute = expAttribute;
        this.requestStatus = requestStatus;
    }

    @Override
    public String toString() {
        return "SyncExpRequestDetail{" +
                "expName='" + expName + '\'' +
                ", expAttribute=" + expAttribute +
                ", requestStatus=" + requestStatus +
                ", joinTimestamp=" + joinTimestamp +
                '}';
    }
}
