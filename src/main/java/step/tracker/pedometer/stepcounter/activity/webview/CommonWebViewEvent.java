/*
 * Plain data holder for an event's name, id and integer value.
 */
package step.tracker.pedometer.stepcounter.activity.webview;

public class CommonWebViewEvent {
    public static final int TYPE_DEFAULT = 1;

    public String eventName;
    public int eventId;
    public int eventValue;
}
