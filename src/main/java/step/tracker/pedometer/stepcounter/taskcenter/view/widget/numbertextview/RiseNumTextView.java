/*
 * Animates its text from a start number to a target with a ValueAnimator. Integers are shown with
 * thousands separators and floats with two decimals, each wrapped in prefix and suffix. setTarget*
 * stops any running count, uses the previous target as the new start, and animates only when the
 * two differ by more than 2; otherwise it writes the target at once. A state flag blocks a second
 * start while running, and the last animation frame clears it and fires the end listener.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget.numbertextview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.DecimalFormat;

import step.tracker.pedometer.stepcounter.taskcenter.utils.StringUtil;

/**
 * @desc: 带有动画的数字TextView
 */
public class RiseNumTextView extends AppCompatTextView implements IRiseNumberView {
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    /**
     * Upper bounds for 1 to 10 decimal digits; the last entry is Integer.MAX_VALUE, so the scan in
     * countDigits always stops within the array.
     */
    static final int[] DIGIT_LIMITS = new int[]{9, 99, 999, 9999, 99999, 999999,
            9999999, 99999999, 999999999, Integer.MAX_VALUE};

    private int state = 0;
    private float targetNumber = 0f;
    private float fromNumber = 0;
    private String prefix = "";
    private String suffix = "";
    private DecimalFormat decimalFormat;
    /**
     * Animation length in milliseconds.
     */
    private long duration = 1500;
    private ValueAnimator floatAnimator;
    private ValueAnimator intAnimator;
    /**
     * 1 int  2 float*/
    private int valueType = 2;

    /**
     * 结束监听器
     * */
    private EndListener endListener = null;

    public RiseNumTextView(Context context){
        super(context);
    }

    public RiseNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    @SuppressLint("SetTextI18n")
    private void startFloatAnimation(){
        floatAnimator = ValueAnimator.ofFloat(fromNumber, targetNumber);
        floatAnimator.setDuration(duration);
        floatAnimator.addUpdateListener(animation -> onFloatUpdate(animation));
        floatAnimator.start();
    }

    private void onFloatUpdate(ValueAnimator animator) {
        // The animated value is a Float. It is parsed from its string form before formatting, so
        // 3.5 becomes "3.50".
        float val = Float.parseFloat(animator.getAnimatedValue().toString());
        String str = decimalFormat.format(val);
        setText(prefix + str + suffix);
        // The frame at fraction 1 ends the run, setting idle and calling onEnd; a cancelled run
        // does not reach this.
        if (animator.getAnimatedFraction() >= 1){
            state = STATE_IDLE;
            if (endListener!=null)
                endListener.onEnd();
        }
    }

    private void startIntAnimation() {
        // Both ends are truncated toward zero, so a start of 2.9 counts from 2.
        intAnimator = ValueAnimator.ofInt(((int) fromNumber), ((int) targetNumber));
        intAnimator.setDuration(duration);
        intAnimator.addUpdateListener(animation -> onIntUpdate(animation));
        intAnimator.start();
    }

    private void onIntUpdate(ValueAnimator animator) {
        String str = StringUtil.addThousandSeparators(animator.getAnimatedValue().toString(), false);
        setText(prefix + str + suffix);
        if (animator.getAnimatedFraction() >= 1){
            state = STATE_IDLE;
            if (endListener!=null)
                endListener.onEnd();
        }
    }

    /**
     * Returns the number of decimal digits by finding the first limit not below num. For 12345 the
     * scan passes 9, 99, 999 and 9999, stops at 99999 (index 4) and returns 5; zero and negatives
     * return 1.
     */
    static int countDigits(int num) {
        int lev = 0;
        while (num > DIGIT_LIMITS[lev]) ++lev;
        return lev + 1;
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        // The decimal format exists only after inflation from a layout, so the float paths rely on
        // the view having been inflated.
        decimalFormat = new DecimalFormat("##0.00");
    }

    @Override
    public void start() {
        // A start while a count is running is ignored; setTarget* stops the running count first so
        // that its own start goes through.
        if (!isRunning()){
            state = STATE_RUNNING;
            if (valueType == 1) {
                startIntAnimation();
            } else {
                startFloatAnimation();
            }
        }
    }

    @Override
    public void setTargetInt(int target){
        stopAnimation();
        // The old target becomes the new start. After setFromNumber(0) and setTargetInt(500) the
        // count runs from 0 to 500, and a later setTargetInt(800) runs from 500 to 800.
        fromNumber = targetNumber;
        targetNumber = target;
        valueType = 1;
        // A step of at most 2, such as 99 to 100, is written directly with comma grouping and
        // without prefix or suffix, and no end callback fires.
        if (Math.abs(targetNumber - fromNumber)<=2){
            setText(StringUtil.formatIntWithCommas(target));
            return;
        }
        start();
    }

    @Override
    public void setTargetFloat(float target){
        stopAnimation();
        fromNumber = targetNumber;
        targetNumber = target;
        valueType = 2;
        // The direct write uses the two-decimal format with prefix and suffix.
        if (Math.abs(targetNumber - fromNumber)<=2){
            String s = decimalFormat.format(target);
            setText(prefix + s + suffix);
            return;
        }
        start();
    }

    /**
     * Cancelling jumps the text to the current target, so an interrupted count shows its end
     * value, and the end listener is not called. Idle is set first, so the flag is cleared even
     * when the matching animator is missing.
     */
    public void stopAnimation(){
        if (isRunning()){
            state = STATE_IDLE;
            if (valueType == 1 && intAnimator != null) {
                intAnimator.cancel();
                // The target is a float, so its string form, such as "500.0", is what receives the
                // separators.
                String end = StringUtil.addThousandSeparators("" + targetNumber, false);
                setText(prefix + end + suffix);
            } else if (valueType == 2 && floatAnimator != null){
                floatAnimator.cancel();
                String end = decimalFormat.format(targetNumber);
                setText(prefix + end + suffix);
            }
        }
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setFromNumber(float from) {
        // Both fields take the value because setTarget* reads targetNumber as its start.
        targetNumber = from;
        fromNumber = targetNumber;
    }

    @Override
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public void setOnEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    public interface EndListener{
        void onEnd();
    }
}
