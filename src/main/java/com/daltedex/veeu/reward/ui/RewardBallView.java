/*
 * Image view that draws a reward ball. It draws a faint outer ring, a progress arc running
 * clockwise from the top, reward text beneath the image, and an optional multiplier label above
 * it. setMultiplier picks the drawable and the label, and setProgress redraws the arc. The three
 * ring getters reconfigure one shared Paint, and the two text getters share another. Each paint
 * must therefore be used right after its getter returns it.
 */
package com.daltedex.veeu.reward.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.daltedex.veeu.sdk.R;

public class RewardBallView extends AppCompatImageView {

    /**
     * Alpha for the reward text, from 0 to 255; every constructor starts it at 255.
     */
    private int rewardTextAlpha;
    private Paint circlePaint;
    //Outer ring width.
    private float outRingWidth;
    private static final int DEFAULT_OUT_RING_WIDTH = 12;
    //Default start angle.
    private float START_ANGLE;
    //The width of the progress bar
    private float progressRingWidth;
    private static final int DEFAULT_PROGRESS_WIDTH = 12;
    //The current progress of the progress bar.
    private float progress;
    //The span angle of the progress bar.
    private static final float ANGLE_SPAN = 360f;
    /**
     * Built on the first draw and kept, so a later change in size or ring width does not move the
     * arc.
     */
    private RectF progressRingRect;
    private Paint textPaint;
    private float textSize;
    private float textStrokeWidth;
    private Rect textRect;
    private String reward;

    private Rect vipTimesRect;

    private float vipTimesTextSize;

    private String vipTimes;
    

    public RewardBallView(Context context) {
        super(context);
        rewardTextAlpha = 255;
        init(getContext());

    }

    public RewardBallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rewardTextAlpha = 255;
        init(getContext());

    }

    public RewardBallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rewardTextAlpha = 255;
        init(getContext());
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    /**
     * No invalidate here; the new width shows on the next draw.
     */
    public void setOutRingWidth(float outRingWidth) {
        this.outRingWidth = outRingWidth;
    }

    public void setProgressRingWidth(float progressRingWidth) {
        this.progressRingWidth = progressRingWidth;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setVipTimes(String vipTimes) {
        this.vipTimes = vipTimes;
        invalidate();
    }

    public void setRewardTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setVipTimesTextSize(float vipTimesTextSize) {
        this.vipTimesTextSize = vipTimesTextSize;
    }

    public void setRewardTextAlpha(int rewardTextAlpha) {
        this.rewardTextAlpha = rewardTextAlpha;
        invalidate();
    }

    private void init(Context context) {
        circlePaint = new Paint();
        // init runs from the constructors while both widths are still 0, so the 12-pixel defaults
        // always apply at first.
        if (outRingWidth == 0) {
            outRingWidth = DEFAULT_OUT_RING_WIDTH;
        }
        if (progressRingWidth == 0) {
            progressRingWidth = DEFAULT_PROGRESS_WIDTH;
        }
        START_ANGLE = -90.0f;
        progress = 0f;
        textSize = 25f;
        textStrokeWidth = 20f;
        // An empty multiplier selects the star frame and clears the label.
        setMultiplier("");
    }

    public void setMultiplier(String multiplier) {
        // A multiplier that is empty or contains "1.0" counts as a plain reward. "1.0" gives the
        // star frame and no label, while "2.5" gives the bomb frame and the label "x2.5".
        boolean pureReward = TextUtils.isEmpty(multiplier) || multiplier.contains("1.0");
        int imageResource = !pureReward ? R.drawable.reward_bomb_frame_00 : R.drawable.reward_bomb_frame_star_00;

        String vipTimes = pureReward ? "" : "x" + multiplier;

        setImageResource(imageResource);

        setVipTimes(vipTimes);
    }

    private Paint getOutRingPaint() {
        if (circlePaint == null) {
            circlePaint = new Paint();
        }
        circlePaint.setColor(Color.parseColor("#33FFC300"));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(outRingWidth);
        circlePaint.setAntiAlias(true);
        return circlePaint;
    }

    private Paint getInnerRingPaint() {
        if (circlePaint == null) {
            circlePaint = new Paint();
        }
        circlePaint.setColor(Color.parseColor("#ccbdbd93"));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        return circlePaint;
    }

    private Paint getProgressRingPaint() {
        if (circlePaint == null) {
            circlePaint = new Paint();
        }
        circlePaint.setColor(Color.parseColor("#FFC300"));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(progressRingWidth);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        return circlePaint;
    }

    private Paint getRewardTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
        }
        textPaint.setColor(Color.parseColor("#FFC300"));
        textPaint.setStrokeWidth(textStrokeWidth);
        textPaint.setTextSize(textSize);
        textPaint.setAlpha(rewardTextAlpha);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }

    /**
     * setColor also resets alpha to opaque, so the label ignores the reward text's alpha even
     * though it shares the same Paint.
     */
    private Paint getVipTimesTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
        }
        textPaint.setColor(Color.parseColor("#FF9500"));
        textPaint.setStrokeWidth(textStrokeWidth);
        textPaint.setTextSize(vipTimesTextSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre's y equals its x, so the ball assumes a square view. A width of 200 puts the
        // centre at (100,100).
        final float centerX = getMeasuredWidth() / 2;
        final float centerY = centerX;

        // The radius is pulled in by half the stroke, so the ring stays inside the bounds. With
        // width 200 and stroke 12, the radius is 94 and the stroke spans 88 to 100 from the
        // centre.
        final float circleRadius = getMeasuredWidth() / 2 - outRingWidth / 2;
        canvas.drawCircle(centerX, centerY, circleRadius, getOutRingPaint());

        // With the numbers above this is 6, giving an arc rectangle of (6,6,194,194).
        float halfRingSize = centerX - circleRadius;

        if (progressRingRect == null) {
            progressRingRect = new RectF(halfRingSize, halfRingSize, centerX + circleRadius,
                    centerY + circleRadius);
        }
        // A progress of 0.25 sweeps 90 degrees, from the top to three o'clock.
        canvas.drawArc(progressRingRect, START_ANGLE, progress * ANGLE_SPAN, false,
                getProgressRingPaint());

        if (!TextUtils.isEmpty(reward)) {
            Paint textPaint = getRewardTextPaint();

            if (textRect == null) {
                textRect = new Rect();
                textPaint.getTextBounds(reward, 0, reward.length(), textRect);
            }
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Centres the font's top-to-bottom box vertically. With top -30, bottom 8 and height
            // 200, the baseline is (200-8-30)/2+30 = 111, so the text spans 81 to 119 around 100.
            int baseline = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 -
                    fontMetricsInt.top;
            canvas.drawText(reward, getMeasuredWidth() / 2, baseline, textPaint);
        }

        // Drawing the image here layers it over the rings and reward text but under the multiplier
        // label.
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(vipTimes)) {
            Paint textPaint = getVipTimesTextPaint();
            if (vipTimesRect == null) {
                vipTimesRect = new Rect();
                textPaint.getTextBounds(vipTimes, 0, vipTimes.length(), vipTimesRect);
            }
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            int baseline = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 -
                    fontMetricsInt.top;
            canvas.drawText(vipTimes, getMeasuredWidth() / 2, baseline, textPaint);
        }
    }
}
