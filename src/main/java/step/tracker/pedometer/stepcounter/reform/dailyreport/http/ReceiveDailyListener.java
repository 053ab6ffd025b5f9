/*
 * Callback pair reporting whether a daily receive request succeeded or failed.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.http;

public interface ReceiveDailyListener {

    void onReceived();
    void onError();
}
