/*
 * Holds the server's verdict for one experiment in a sync response: its name, result status and
 * error message.
 */
package com.daltedex.ezalter;

class SyncExpResultDetail {
    private static final String TAG = "SyncExpResultDetail";

    public String expName;
    public SyncExpConsts.ResultStatus resultStatus;
    public String errorMessage;

    @Override
    public String toString() {
        return "SyncExpResultDetail{" +
                "expName='" + expName + '\'' +
                ", resultStatus=" + resultStatus +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
