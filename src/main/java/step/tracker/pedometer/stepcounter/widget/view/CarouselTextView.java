/*
 * Cycles through a list of tips, sliding the shown line upward out of view while the next one
 * rises from below. Two stacked TextViews swap roles on each cycle. The one given the next tip
 * runs outAnimation, and the other runs inAnimation. When outAnimation ends, tryAdvance starts the
 * next swap. setTipList starts the loop, and tipIndex both picks the tip and decides which view
 * gets it.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 实现自动切换文字的 TextView
 */
public class CarouselTextView extends FrameLayout {

    private static final int STAY_DURATION = 3000;
    private static final int ANIM_DURATION = 1000;
    private static final String TEXT_COLOR = "#ccffffff";
    private static final int TEXT_SIZE = 13;

    private List<String> tipList;
    private int tipIndex = 0;
    private TextView firstTextView;
    private TextView secondTextView;

    private Animation inAnimation;
    private Animation outAnimation;

    private long lastSwitchTime;

    public CarouselTextView(Context context) {
        super(context);
        initViews();
        initAnimations();
    }

    public CarouselTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initAnimations();
    }

    public CarouselTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initAnimations();
    }

    private void initViews() {
        firstTextView = createTextView();
        secondTextView = createTextView();

        firstTextView.setEllipsize(TextUtils.TruncateAt.END);
        secondTextView.setEllipsize(TextUtils.TruncateAt.END);
        // These calls run after createTextView's setLines(2), so each view ends up single-line.
        firstTextView.setSingleLine();
        secondTextView.setSingleLine();
        // The second view is added first, so the first view is drawn on top at the start.
        addView(secondTextView);
        addView(firstTextView);
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        textView.setCompoundDrawablePadding(10);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setTextColor(Color.parseColor(TEXT_COLOR));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        return textView;
    }

    private void initAnimations() {
        // inAnimation moves a view from its place up by its own height; outAnimation brings a view
        // from one height below up to its place.
        inAnimation = createAnimation(0f, -1f);
        outAnimation = createAnimation(1f, 0f);

        // Only outAnimation has a listener, so each cycle advances exactly once.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tryAdvance();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private Animation createAnimation(float from, float to) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from,
                Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(ANIM_DURATION);
        // Each text stays for 3000 ms before sliding for 1000 ms, so one cycle lasts 4000 ms.
        animation.setStartOffset(STAY_DURATION);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    private void tryAdvance() {
        // An end callback that arrives within 1000 ms of the last switch is ignored; the regular
        // 4000 ms cycle always passes this check.
        if (System.currentTimeMillis() - lastSwitchTime < ANIM_DURATION) {
            return;
        }
        lastSwitchTime = System.currentTimeMillis();
        swapTexts();
    }

    private void swapTexts() {
        // Each swap uses up one tip, so the parity alternates. After setTipList, tipIndex is 1,
        // which sends the second view in with tip 1 while the first shows tip 0.
        if (tipIndex % 2 == 0) {
            setTipText(firstTextView);
            secondTextView.startAnimation(inAnimation);
            firstTextView.startAnimation(outAnimation);
            bringChildToFront(secondTextView);
        } else {
            setTipText(secondTextView);
            firstTextView.startAnimation(inAnimation);
            secondTextView.startAnimation(outAnimation);
            bringChildToFront(firstTextView);
        }
    }

    private void setTipText(TextView tipTextView) {
        // With a null or empty list no tip is used up, so tipIndex and the texts stay the same
        // while the animations keep running.
        String tip = getNextTip();
        if (!TextUtils.isEmpty(tip)) {
            tipTextView.setText(tip);
        }
    }

    private String getNextTip() {
        if (isListEmpty(tipList)) {
            return null;
        }
        // The post-increment wraps through the list: with 3 tips, index 3 returns tip 0 again.
        return tipList.get((tipIndex++) % tipList.size());
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Resets to the start, shows tip 0 at once and queues tip 1 for the first slide.
     */
    public void setTipList(List<String> stringList) {
        tipList = stringList;
        tipIndex = 0;
        setTipText(firstTextView);
        swapTexts();
    }
}
