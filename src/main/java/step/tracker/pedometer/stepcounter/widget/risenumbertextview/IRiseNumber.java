/*
 * Calls that set up a number view's value, timing, surrounding text and end callback, and then
 * start it.
 */
package step.tracker.pedometer.stepcounter.widget.risenumbertextview;

public interface IRiseNumber {
    void setIntNumber(int number);

    void setFloatNumber(float number);

    void setDuration(long duration);

    void setFromNumber(float fromNumber);

    void setPrefix(String prefix);

    void setSuffix(String suffix);

    void setOnEndListener(RiseNumberTextView.EndListener callback);

    void start();
}
