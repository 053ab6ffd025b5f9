/*
 * Animates the displayed text from the last shown value to a new target with a ValueAnimator. In
 * integer mode the text gets thousands separators, and in float mode it gets two decimals. Both
 * modes add the prefix and suffix. A running/stopped state flag keeps start from launching a
 * second animation. When an animation reaches its end, it clears the flag and calls the end
 * listener. setIntNumber and setFloatNumber first cancel any running animation and jump to its
 * target, then animate onward from there. A change of 2 or less is shown at once without
 * animating.
 */
package step.tracker.pedometer.stepcounter.widget.risenumbertextview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.DecimalFormat;

import step.tracker.pedometer.stepcounter.utils.FontHelper;
import step.tracker.pedometer.stepcounter.utils.StringUtil;

public class RiseNumberTextView extends AppCompatTextView implements IRiseNumber {

    private static final int STATE_STOPPED = 0;
     private static final int STATE_RUNNING = 1;
    private int state = STATE_STOPPED;

    /**
     * Target number in the view
     */
    private float targetNumber = 0;

    /**
     * Initial value of the view
     */
    private float startNumber = 0;

    private String prefix = "";
    private String suffix = "";
    private ValueAnimator intAnimator;
    private ValueAnimator floatAnimator;
    private long duration = 1500;
    /**
     * Holds 1 for integer mode and 2 for float mode, which is the default.
     */
    private int numberType = 2;
    private EndListener endListener = null;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    @SuppressLint("SetTextI18n")
    private void startFloatAnimation() {
        floatAnimator = ValueAnimator.ofFloat(startNumber, targetNumber);
        floatAnimator.setDuration(duration);
        floatAnimator.addUpdateListener(animation -> onFloatUpdate(animation));
        floatAnimator.start();
    }

    private void onFloatUpdate(ValueAnimator animation) {
        // The animated Float is turned into a string and parsed back so that decimalFormat can
        // round it to two places.
        String floatNumber = animation.getAnimatedValue().toString();
        setText(prefix + decimalFormat.format(Float.parseFloat(floatNumber)) + suffix);
        // Only the final frame reaches a fraction of 1, so state resets and the listener fires
        // once per completed run.
        if (animation.getAnimatedFraction() >= 1) {
            state = STATE_STOPPED;
            if (endListener != null)
                endListener.onEnd();
        }
    }

    private void startIntAnimation() {
        // The casts truncate toward zero, so 12.7 to 40.9 animates 12 to 40.
        intAnimator = ValueAnimator.ofInt((int) startNumber, (int) targetNumber);
        intAnimator.setDuration(duration);
        intAnimator.addUpdateListener(animation -> onIntUpdate(animation));
        intAnimator.start();
    }

    private void onIntUpdate(ValueAnimator animation) {
        String intNumberString = animation.getAnimatedValue().toString();
        intNumberString = StringUtil.addThousandsSeparator(intNumberString, false);
        setText(prefix + intNumberString + suffix);
        if (animation.getAnimatedFraction() >= 1) {
            state = STATE_STOPPED;
            if (endListener != null)
                endListener.onEnd();
        }
    }

    /**
     * Holds the largest value with 1 through 10 digits; the last entry stops the scan for any int.
     */
    static final int[] DIGIT_LIMITS = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};

    /**
     * Counts the decimal digits of a non-negative int by finding the first limit it does not
     * exceed. For 1234 it passes 9, 99 and 999, stops at 9999 with a of 3, and returns 4. Zero and
     * negative values return 1.
     */
    static int digitCount(int i) {
        int a = 0;
        while (i > DIGIT_LIMITS[a])
            a++;
        return a + 1;
    }

    private DecimalFormat decimalFormat = new DecimalFormat("##0.00");

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        decimalFormat = new DecimalFormat("##0.00");
    }

    @Override
    public void start() {
        // A start call made while an animation is running is ignored.
        if (!isRunning()) {
            state = STATE_RUNNING;
            if (numberType == 1)
                startIntAnimation();
            else
                startFloatAnimation();
        }
    }

   public void setBebasTextStyle() {
        setTypeface(FontHelper.loadTypeface(getContext(), "fonts/bebas.ttf"));
    }

    /**
     * set integer number
     *
     * @param number the number you want to rise to
     */
    @Override
    public void setIntNumber(int number) {
        cancelAnimation();
        // The new animation starts from the previous target, which cancelAnimation has just put on
        // screen.
        startNumber = targetNumber;
        targetNumber = number;
        numberType = 1;
        // Small steps skip the animation, so 100 to 102 shows 102 at once and no end listener is
        // called.
        if (Math.abs(targetNumber - startNumber) <= 2) {
            setText(prefix + StringUtil.formatIntGrouped(number) + suffix);
            return;
        }
        start();
    }

    /**
     * set float number
     *
     * @param number the number you want to rise to
     */
    @Override
    public void setFloatNumber(float number) {
        cancelAnimation();
        startNumber = targetNumber;
        targetNumber = number;
        numberType = 2;


        if (Math.abs(targetNumber - startNumber) <= 2) {
             setText(prefix + decimalFormat.format(number) + suffix);

            return;
        }
        start();
    }

    /**
     * cancel the running animation and show the target number
     */
    public void cancelAnimation() {
        // This has no effect when stopped. Otherwise it clears the flag before cancelling and
        // writes the final target in the current mode's format.
        if (state == STATE_RUNNING) {
            state = STATE_STOPPED;

            if (numberType == 1 && intAnimator != null) {
                intAnimator.cancel();

                String text = targetNumber + "";
                text = StringUtil.addThousandsSeparator(text, false);

                setText(prefix + text + suffix);

            } else if (numberType == 2 && floatAnimator != null) {
                floatAnimator.cancel();
                setText(prefix + decimalFormat.format(targetNumber) + suffix);
            }
        }
    }

    /**
     * set duration
     *
     * @param duration millis
     */
    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * set initial number
     */
    @Override
    public void setFromNumber(float number) {
        // Setting both values makes the next setIntNumber or setFloatNumber animate from this
        // number.
        targetNumber = number;
        startNumber = targetNumber;
    }

    /**
     * set prefix
     */
    @Override
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * set suffix
     */
    @Override
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * set listener
     */
    @Override
    public void setOnEndListener(EndListener callback) {
        endListener = callback;
    }

    public interface EndListener {
        void onEnd();
    }

}
