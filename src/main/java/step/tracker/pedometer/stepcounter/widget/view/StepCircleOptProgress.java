/*
 * Draws a circular step-progress ring and animates it toward a target. onLayout derives the
 * centre, ring radius, arc bounds and a rotated sweep gradient from the view size. onDraw paints,
 * back to front, a full track circle, a solid overlay arc, the gradient progress arc and, once the
 * goal is reached, a centre circle. setProgress turns step counts into angles measured from
 * lastProgress and runs the overlay animation, then the gradient sweep. A sweep that reaches the
 * goal notifies the listener, shrinks the centre circle in, then runs a glow-in and glow-out
 * colour chain. The fields completed, dotVisible and glowStarted carry state between calls so
 * completion effects run once.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class StepCircleOptProgress extends View {
    // 中心点绘制位置
    private float centerX = 0, centerY = 0;
    // 进度圆圈半径
    private float ringRadius = 0;
    // 最外层圆圈的半径
    private float outerRadius = 0;
    /**
     * arcPaint is shared by all three arcs, and onDraw resets its shader and colour before each
     * one. glowPaint is STROKE style, so the centre "dot" is drawn as a ring of strokeWidth at
     * dotRadius, not a filled disc.
     */
    private Paint arcPaint, glowPaint;

    // 中心点小点半径
    private float dotRadius = 0;
    // 线条宽度
    private float strokeWidth = dpToPx(4);
    // 绘制的最大角度
    private float maxSweep = 360;
    //绘制的开始角度
    private float progressStartAngle = -90;
    //完成多少角度
    private float progressSweep = 0;
    /**
     * Android arc angles run clockwise from 3 o'clock, so -90 starts the overlay arc at 12
     * o'clock; the gradient rotation is also based on this value.
     */
    private float baseStartAngle = -90;
    // 底层纯色圆弧的角度
    private float overlaySweep = 0;
    // 绘制的圆弧的位置
    private RectF ringBounds = new RectF();
    /**
     * Stays null until onLayout sees a non-zero radius; until then the progress arc draws in plain
     * increaseColor.
     */
    private Shader sweepShader;
    // 背景圈圈颜色
    private int trackColor = Color.parseColor("#66ffffff");
    // 增长颜色
    private int increaseColor = Color.parseColor("#df0bda");
    // 颜色结束时
    private int endGlowColor = Color.parseColor("#a5fff9");
    // 梯度变换颜色
    private int gradientStartColor = Color.parseColor("#f539b6");
    private int gradientEndColor = Color.parseColor("#7837ff");
    /**
     * Shadow colour of the glow; glow-in stops updating it at 65% progress, and glow-out starts
     * from the value it was left at.
     */
    private int glowColor = increaseColor;
    // 上一次的进度
    private int lastProgress = 0;
    // 动画时间
    private int progressAnimDuration = 1000;
    // 中心点发光半径
    private int glowRadius = dpToPx(14);
    // 是否完成
    private boolean completed = false;
    // 小点是否显示
    private boolean dotVisible = false;
    // 是否已经开始发光
    private boolean glowStarted = false;

    public StepCircleOptProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    public StepCircleOptProgress(Context context) {
        this(context, null);
    }

    public StepCircleOptProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stroke width is read here, so changing strokeWidth later would not reach either paint.
     */
    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(trackColor);
        glowPaint = new Paint();
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setAntiAlias(true);
        glowPaint.setStrokeWidth(strokeWidth);
        glowPaint.setColor(increaseColor);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 初始化
        int width = getWidth();
        int height = getHeight();
        //画布的中心点
        centerX = 1f * width / 2f;
        centerY = 1f * height / 2f;
        // Integer division happens before the /2f. For width 900 and height 600: 7*900/9 = 700,
        // and since 600 < 700 the radius is 459/2 = 229.5. For height 800: 19*900/36 = 475, giving
        // 237.5.
        if (height < 7 * width / 9) {
            ringRadius = (51 * width / 100) / 2f;
        } else {
            ringRadius = (19 * width / 36) / 2f;
        }
        // Starting radius for the centre circle's shrink animation. The bounds below are inset by
        // half the stroke so the stroke stays inside ringRadius.
        outerRadius = ringRadius + dpToPx(50);
        //绘制的圆弧的位置
        ringBounds.set(
                centerX - ringRadius + strokeWidth / 2,
                centerY - ringRadius + strokeWidth / 2,
                centerX + ringRadius - strokeWidth / 2,
                centerY + ringRadius - strokeWidth / 2);
        // Before the view has a size the radius is 0, and overlapAngle would divide by it, so
        // shader creation is skipped.
        if (ringRadius == 0) {
            return;
        }
        // Equals 2*strokeWidth/(π*ringRadius) radians. With a 12px stroke and a 229.5 radius this
        // is about 0.0333 rad, or 1.91°, so rotate is about -91.91°.
        float overlapAngle = (float) (2 * (strokeWidth / Math.PI) / ringRadius);//弧度，下面转换为角度
        // rotate the gradient back so that its start lies behind the round cap of the arc
        float rotate = (float) (baseStartAngle - Math.toDegrees(overlapAngle));
        // SweepGradient spans the full circle from 3 o'clock. Rotating it by rotate moves its
        // colour seam just before the arc start, under the round cap.
        sweepShader = new SweepGradient(centerX, centerY, new int[]{gradientStartColor, gradientEndColor}, new float[]{0f, 1f});
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate, centerX, centerY);
        sweepShader.setLocalMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //不使用着色器
        arcPaint.setShader(null);
        //用户绘制最简单的无进度性的底圈
        arcPaint.setColor(trackColor);
        canvas.drawArc(ringBounds, 0, 360, false, arcPaint);
        arcPaint.setShader(null);
        arcPaint.setColor(increaseColor);
        //未开始绘制之前需要显示的值
        canvas.drawArc(ringBounds, baseStartAngle, overlaySweep, false, arcPaint);
        // 梯度渐变
        arcPaint.setShader(sweepShader);
        // Drawn over the overlay arc, so the solid colour shows only where overlaySweep runs ahead
        // of progressSweep, as in the overlay phase of an animation.
        canvas.drawArc(ringBounds, progressStartAngle, progressSweep, false, arcPaint);
        if (dotVisible) {
            canvas.drawCircle(centerX, centerY, dotRadius, glowPaint);
        }
    }

    /**
     * 刷新进度
     *
     * @param totalTargetStep 总目标值
     * @param currentStep     目前的步数
     */
    public void updateProgress(int totalTargetStep, int currentStep) {
        // Clamps at the goal. For target 8000, 2000 steps gives 90° and 9000 steps gives 360°.
        if (currentStep >= totalTargetStep) {
            completed = true;
            currentStep = totalTargetStep;
        } else {
            completed = false;
        }
        progressSweep = (1f * currentStep / totalTargetStep) * maxSweep;
        lastProgress = currentStep;
        // Jumps straight to the final circle size and the glow, skipping the shrink animation;
        // redraws come from the glow animator's updates.
        if (completed) {
            dotVisible = true;
            //关闭硬件加速
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            glowPaint.setColor(increaseColor);

            //点的半径大小
            dotRadius = ringRadius - strokeWidth / 2f;

            animateGlowIn();
            glowStarted = true;
        } else {
            //更新整个View,触发onDraw
            invalidate();
        }
    }

    /**
     * If the goal was already marked complete and is still met, the call returns early with
     * lastProgress unchanged. Falling back below the goal restores the hardware layer and hides
     * the centre circle.
     */
    public void setProgress(int totalTargetStep, int currentStep, int increaseStep, boolean withOverlay) {
        if (currentStep >= totalTargetStep) {
            if (completed) {
                // 已经完成
                return;
            } else {
                // 首次完成
                completed = true;
                currentStep = totalTargetStep;
            }
        } else {
            if (completed) {
                // 开启硬件加速
                setLayerType(LAYER_TYPE_HARDWARE, null);
            }
            dotVisible = false;
            completed = false;
        }
        // Example: target 10000, lastProgress 2500, currentStep 5000 gives an animation from 90°
        // to 180°.
        float fromAngle = (1f * lastProgress / totalTargetStep) * maxSweep;
        float toAngle = (1f * currentStep / totalTargetStep) * maxSweep;
        // Without an overlay there is no animation, so the completion listener and centre circle
        // effects do not run even when the goal is reached.
        if (withOverlay) {
            if (increaseStep > 0) {
                animateOverlaySweep(fromAngle, toAngle, completed);
            } else {
                animateSweep(fromAngle, toAngle, completed);
            }
        } else {
            // 不需要动画
            progressSweep = toAngle;
            invalidate();
        }
        // Updated at once, before any animation ends, so the next call animates from this value.
        lastProgress = currentStep;
    }

    public void setProgress(int totalTargetStep, int currentStep, int increaseStep) {
        setProgress(totalTargetStep, currentStep, increaseStep, true);
    }

    /**
     * 进度条动画
     */
    private synchronized void animateSweep(float fromAngle, float toAngle, boolean completed) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromAngle, toAngle);
        valueAnimator.setDuration(progressAnimDuration);
        valueAnimator.setTarget(progressSweep);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressSweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // Uses the completed argument captured when the animation was built, not the current
        // field.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (completed) {
                    if (progressListener != null) {
                        progressListener.onProgressComplete();
                    }
                    animateDotAppear();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Animates the solid overlay first, then starts the gradient sweep over the same angles, so a
     * call takes twice progressAnimDuration. overlaySweep is not reset afterwards and stays under
     * the gradient arc.
     */
    private synchronized void animateOverlaySweep(float fromAngle, float toAngle, boolean completed) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromAngle, toAngle);
        valueAnimator.setDuration(progressAnimDuration);
        valueAnimator.setTarget(overlaySweep);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                overlaySweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateSweep(fromAngle, toAngle, completed);
            }
        });
        valueAnimator.start();
    }

    /**
     * 完成时，中心圆圈从外圈收缩到进度圈并逐渐显现
     */
    private synchronized void animateDotAppear() {
        // Prevents a second shrink when completion is reached again while the circle is still
        // shown.
        if (dotVisible) {
            // 已显示，直接return
            return;
        }
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        dotVisible = true;
        glowPaint.setColor(increaseColor);
        // 初始时 中心点无阴影
        glowPaint.setShadowLayer(0f, 0f, 0f, increaseColor);

        // Shrinks from outerRadius to the ring's inner edge while alpha rises with the animated
        // fraction from 0 to 255.
        final ValueAnimator dotAnimator = ValueAnimator.ofFloat(outerRadius, ringRadius - strokeWidth / 2f);
        dotAnimator.setDuration(800);
        dotAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dotRadius = (float) animation.getAnimatedValue();
                float dotProgress = animation.getAnimatedFraction();

                // 收缩的过程中，圆圈的透明度逐渐增高
                glowPaint.setAlpha((int) (255 * dotProgress));
                invalidate();
                //动画播放了95%时 执行闪光的动画
                if (dotProgress > 0.95 && !glowStarted) {
                    animateGlowIn();
                    glowStarted = true;
                }
            }
        });
        dotAnimator.start();
    }

    private void animateGlowIn() {
        // The local glowColor below hides the field, so the fill always follows the full colour
        // range while the field freezes.
        ValueAnimator glowAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), increaseColor, endGlowColor);
        glowAnimator.setDuration(600);
        glowAnimator.setInterpolator(new DecelerateInterpolator());
        glowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float glowProgress = animation.getAnimatedFraction();
                int glowColor = (int) animation.getAnimatedValue();
                if (glowProgress < 0.65) {
                    StepCircleOptProgress.this.glowColor = glowColor;
                }
                float glowBlur = glowProgress;
                // Blur is glowRadius*max(0.4, fraction); with glowRadius 42px it grows from 16.8px
                // to 42px.
                if (glowProgress < 0.4) {
                    glowBlur = 0.4f;
                }
                glowPaint.setColor(glowColor);
                glowPaint.setShadowLayer(glowRadius * glowBlur, 0f, 0f, StepCircleOptProgress.this.glowColor);
                invalidate();
            }
        });
        glowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateGlowOut();
            }
        });
        glowAnimator.start();
    }

    /**
     * Only the shadow changes here; the fill stays at the last glow-in colour. Blur is
     * glowRadius*(1 - min(fraction, 0.4)), so 42px shrinks to 25.2px and holds.
     */
    private void animateGlowOut() {
        int lastGlowColor = glowColor;
        ValueAnimator shadowAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), lastGlowColor, increaseColor);
        shadowAnimator.setDuration(600);
        shadowAnimator.setInterpolator(new AccelerateInterpolator());
        shadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float shadowProgress = animation.getAnimatedFraction();
                glowColor = (int) animation.getAnimatedValue();
                float shadowBlur = shadowProgress;
                if (shadowProgress > 0.4) {
                    shadowBlur = 0.4f;
                }
                glowPaint.setShadowLayer(glowRadius * (1f - shadowBlur), 0f, 0f, glowColor);
                invalidate();
            }
        });
        shadowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the flag lets a later completion start the glow again.
                glowStarted = false;
            }
        });
        shadowAnimator.start();
    }

    //dp转换成px 四舍五入
    private int dpToPx(float dp) {
        // Field initializers call this after View's constructor has stored the context, so
        // getContext() is available. At density 3, 4dp gives 12.5, truncated to 12.
        float densityScale = getContext().getResources().getDisplayMetrics().density;
        return (int) (densityScale * dp + (dp >= 0 ? 0.5f : -0.5f));
    }

    /**
     * Read when each animation is built, so it affects only animations started afterwards.
     */
    public void setProgressAnimDuration(int progressAnimDuration) {
        this.progressAnimDuration = progressAnimDuration;
    }

    public int getIncreaseColor() {
        return increaseColor;
    }

    /**
     * Invoked only at the end of a sweep animation that reaches the goal, not from updateProgress
     * or non-animated setProgress.
     */
    public interface OnProgressListener {
        void onProgressComplete();
    }

    private OnProgressListener progressListener;

    public void setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
