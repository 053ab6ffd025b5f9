/*
 * Builds circular reveal and hide animations for Lollipop and later. VisibleBuilder reveals or
 * hides one view around a point. FullActivityBuilder covers the window with an image that grows
 * from a point, then shrinks it away a second later, around an activity transition. Static
 * settings supply default durations, a default image resource, and fallback deploy listeners that
 * receive each Animator before it starts. On older releases no animation runs: the end state is
 * applied and the end listener called at once. Callers get a builder from show, hide or
 * fullActivity, chain setters, then call start.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CircularAnim {

    /**
     * Used whenever setDurations has not been called.
     */
    public static final long DEFAULT_DURATION = 618;
    public static final int DEFAULT_VALUE = 0;

    /**
     * These stay null until setDurations; the getters below then fall back to the defaults.
     */
    private static Long revealDuration;
    private static Long hideDuration;
    private static Integer defaultColor;

    /**
     * Fallbacks used only when a builder was not given its own listener.
     */
    private static OnAnimatorDeployListener showDeployListener;
    private static OnAnimatorDeployListener hideDeployListener;
    private static OnAnimatorDeployListener fullDeployListener;
    private static OnAnimatorDeployListener fullHideDeployListener;

    private static long getRevealDuration() {
        if (revealDuration != null) {
            return revealDuration;
        }
        return DEFAULT_DURATION;
    }

    private static long getHideDuration() {
        if (hideDuration != null) {
            return hideDuration;
        }
        return DEFAULT_DURATION;
    }

    private static int getDefaultColor() {
        if (defaultColor != null) {
            return defaultColor;
        }
        // This is a color resource id, which FullActivityBuilder passes to setImageResource.
        return android.R.color.white;
    }

    public static CircularAnim.VisibleBuilder show(View view) {
        return new CircularAnim.VisibleBuilder(view, true);
    }

    public static CircularAnim.VisibleBuilder hide(View view) {
        return new CircularAnim.VisibleBuilder(view, false);
    }

    public static CircularAnim.FullActivityBuilder fullActivity(Activity activity, View view) {
        return new CircularAnim.FullActivityBuilder(activity, view);
    }

    /**
     * Changes static state, so it affects every builder created afterwards; defaultColorRes is a
     * resource id, not a color value.
     */
    public static void setDurations(long revealDurationGlobal, long hideDurationGlobal, int defaultColorRes) {
        revealDuration = revealDurationGlobal;
        hideDuration = hideDurationGlobal;
        defaultColor = defaultColorRes;
    }

    public static void setDeployListeners(OnAnimatorDeployListener showDeployListener,
                                          OnAnimatorDeployListener hideDeployListener,
                                          OnAnimatorDeployListener fullDeployListener,
                                          OnAnimatorDeployListener fullHideDeployListener) {
        CircularAnim.showDeployListener = showDeployListener;
        CircularAnim.hideDeployListener = hideDeployListener;
        CircularAnim.fullDeployListener = fullDeployListener;
        CircularAnim.fullHideDeployListener = fullHideDeployListener;
    }

    public static class VisibleBuilder {

        private View anchorView;
        private Point center;
        private View view;
        private long duration;
        private Float startRadius;
        private Float endRadius;
        private boolean visible;
        private OnAnimatorDeployListener deployListener;

        private OnAnimationEndListener endListener;

        /**
         * A reveal starts from radius 0 and a hide ends at 0. The other radius stays null until
         * start computes it. Both directions take their duration from getRevealDuration.
         */
        public VisibleBuilder(View anchorView, boolean visible) {
            this.duration = getRevealDuration();
            this.anchorView = anchorView;
            this.visible = visible;
            if (visible) {
                this.startRadius = 0f;
            } else {
                this.endRadius = 0f;
            }
        }

        public VisibleBuilder setCenterView(View view) {
            this.view = view;
            return this;
        }

        public VisibleBuilder setCenter(Point center) {
            this.center = center;
            return this;
        }

        public VisibleBuilder setStartRadius(float startRadius) {
            this.startRadius = startRadius;
            return this;
        }

        public VisibleBuilder setEndRadius(float endRadius) {
            this.endRadius = endRadius;
            return this;
        }

        public VisibleBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public VisibleBuilder setListener(OnAnimatorDeployListener deployListener) {
            this.deployListener = deployListener;
            return this;
        }

        public void start() {
            start(null);
        }

        /**
         * API 版本限制
         *
         * @param endListener 动画结束监听器
         */
        @SuppressLint("NewApi")
        public void start(OnAnimationEndListener endListener) {
            this.endListener = endListener;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                onAnimationFinished();
            } else {
                // The centre is chosen in this order: an explicit setCenter point, else the centre
                // view's midpoint clamped into the anchor's bounds, else the anchor's middle. An
                // anchor at window (0,100) sized 400x300 with a view centred at (450,120) clamps
                // to (400,120), which becomes (400,20) relative to the anchor.
                if (center == null) {
                    if (view != null) {
                        // by view position
                        int[] viewPos = new int[2];
                        view.getLocationInWindow(viewPos);
                        int viewX = viewPos[0] + view.getWidth() / 2;
                        int viewY = viewPos[1] + view.getHeight() / 2;
                        // position of the animated view
                        int[] viewGroupPos = new int[2];
                        anchorView.getLocationInWindow(viewGroupPos);
                        int viewGroupX = viewGroupPos[0];
                        int viewGroupY = viewGroupPos[1];
                        // clamp the center into the animated view
                        int midX = Math.min(Math.max(viewGroupX, viewX),
                                viewGroupX + anchorView.getWidth());
                        int midY = Math.min(Math.max(viewGroupY, viewY),
                                viewGroupY + anchorView.getHeight());
                        // relative to the animated view
                        center = new Point(midX - viewGroupX, midY - viewGroupY);
                    } else {
                        // by mid point
                        int centerX = anchorView.getWidth() / 2;
                        int centerY = anchorView.getHeight() / 2;
                        center = new Point(centerX, centerY);
                    }
                }
                // Distance from the centre to the farthest corner. For a 400x300 anchor with
                // centre (100,50), the maxima are 300 and 250, and sqrt(152500) = 390 plus 1 gives
                // 391, enough to cover the whole view.
                int maxXDiameter = Math.max(center.x, anchorView.getWidth() - center.x);
                int maxYDiameter = Math.max(center.y, anchorView.getHeight() - center.y);
                int radius = (int) Math.sqrt(
                        maxXDiameter * maxXDiameter + maxYDiameter * maxYDiameter) + 1;
                // Only the radius still null is filled, so radii set explicitly through the
                // setters are kept.
                if (visible && endRadius == null) {
                    endRadius = radius + 0f;
                } else if (!visible && startRadius == null) {
                    startRadius = radius + 0f;
                }
                Animator mAnimator = ViewAnimationUtils.createCircularReveal(anchorView,
                        center.x, center.y, startRadius, endRadius);
                // Making the anchor visible first lets a hide animate from a shown state.
                anchorView.setVisibility(View.VISIBLE);
                mAnimator.setDuration(duration);
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        onAnimationFinished();
                    }
                });

                // A listener set on this builder wins; otherwise the static fallback for this
                // direction is stored and used.
                if (deployListener == null) {
                    deployListener = visible ? showDeployListener : hideDeployListener;
                }

                if (deployListener != null) {
                    deployListener.onDeploy(mAnimator);
                }

                mAnimator.start();
            }
        }

        /**
         * A hide ends with INVISIBLE, so the view keeps its layout space.
         */
        private void onAnimationFinished() {
            if (visible) {
                anchorView.setVisibility(View.VISIBLE);
            } else {
                anchorView.setVisibility(View.INVISIBLE);
            }

            if (endListener != null) {
                endListener.onAnimationEnd();
            }
        }
    }

    /**
     * The centre here is in window coordinates, because the overlay is added to the window's decor
     * view.
     */
    public static class FullActivityBuilder {

        private Activity activity;
        private Point center;
        private Long duration;
        private float startRadius = 0;
        /**
         * Read when the builder is created, so a later setDurations call does not change this
         * builder's image.
         */
        private int imageRes = CircularAnim.getDefaultColor();
        private Drawable background;
        private int enterAnim = android.R.anim.fade_in;
        private int exitAnim = android.R.anim.fade_out;
        private OnAnimatorDeployListener showListener;
        private OnAnimatorDeployListener hideListener;
        private OnAnimationEndListener endListener;

        public FullActivityBuilder(Activity activity, Point pxCenter) {
            this.activity = activity;
            this.center = pxCenter;
        }

        public FullActivityBuilder(Activity activity, View centerView) {
            this.activity = activity;
            int[] viewPos = new int[2];
            centerView.getLocationInWindow(viewPos);
            int viewX = viewPos[0] + centerView.getWidth() / 2;
            int viewY = viewPos[1] + centerView.getHeight() / 2;
            this.center = new Point(viewX, viewY);
        }

        public FullActivityBuilder setStartRadius(float startRadius) {
            this.startRadius = startRadius;
            return this;
        }

        public FullActivityBuilder setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public FullActivityBuilder setBackground(Drawable drawable) {
            this.background = drawable;
            return this;
        }

        public FullActivityBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public FullActivityBuilder setTransition(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        public FullActivityBuilder setShowListener(
                OnAnimatorDeployListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public FullActivityBuilder setHideListener(
                OnAnimatorDeployListener hideListener) {
            this.hideListener = hideListener;
            return this;
        }

        @SuppressLint("NewApi")
        public void start(OnAnimationEndListener endListener) {
            this.endListener = endListener;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                notifyAnimationEnd();
            } else {
                // A full-window overlay shows the background drawable if one was set, otherwise
                // imageRes.
                final ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (background != null) {
                    imageView.setImageDrawable(background);
                } else {
                    imageView.setImageResource(imageRes);
                }

                final ViewGroup decorView = (ViewGroup) activity.getWindow()
                        .getDecorView();
                int decorWidth = decorView.getWidth();
                int decorHeight = decorView.getHeight();
                decorView.addView(imageView, decorWidth, decorHeight);

                // Radius that reaches the farthest decor corner from the centre.
                int maxXDiameter = Math.max(center.x, decorWidth - center.x);
                int maxYDiameter = Math.max(center.y, decorHeight - center.y);
                final int maxRadius = (int) Math.sqrt(
                        maxXDiameter * maxXDiameter + maxYDiameter * maxYDiameter) + 1;

                Animator animator = ViewAnimationUtils.createCircularReveal(imageView,
                        center.x, center.y, startRadius, maxRadius);

                // 根据屏幕对角线经过的时长决定动画效果
                int diagonalDiameter = (int) Math.sqrt(decorWidth * decorWidth + decorHeight
                        * decorHeight) + 1;
                // Without an explicit duration, the hide duration is scaled by sqrt(maxRadius /
                // diagonal). On a 1080x1920 window centred at (540,960), maxRadius is 1102 and the
                // diagonal 2203, giving 618 * 0.707 = 437 ms.
                if (duration == null) {
                    duration = (long) (getHideDuration() * Math.sqrt(maxRadius * 1.0 / diagonalDiameter));
                }
                final long waveDuration = duration;
                // The reveal gets 90% of the duration; the later shrink uses the full duration.
                animator.setDuration((long) (waveDuration * 0.9));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        notifyAnimationEnd();
                        // The end listener runs first, then overridePendingTransition applies
                        // enterAnim and exitAnim to any startActivity or finish call the listener
                        // just made.
                        activity.overridePendingTransition(enterAnim, exitAnim);

                        // After one second the overlay shrinks from maxRadius back to startRadius.
                        // This step is skipped if the activity is finishing, and the overlay is
                        // removed from its parent when the shrink ends.
                        int delay = 1000;
                        decorView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (activity.isFinishing()) {
                                    return;
                                }

                                Animator animator = ViewAnimationUtils
                                        .createCircularReveal(imageView,
                                                center.x, center.y, maxRadius,
                                                startRadius);
                                animator.setDuration(waveDuration);
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(
                                            Animator animation) {
                                        super.onAnimationEnd(animation);

                                        if (!activity.isFinishing() && imageView.getParent() != null) {
                                            ((ViewGroup) imageView.getParent()).removeView(imageView);
                                        }
                                    }

                                });

                                // The same fallback rule as for the show listener, applied to the
                                // shrink animator.
                                if (hideListener == null) {
                                    hideListener = fullHideDeployListener;
                                }

                                if (hideListener != null) {
                                    hideListener.onDeploy(animator);
                                }

                                animator.start();
                            }
                        }, delay);
                    }
                });

                if (showListener == null) {
                    showListener = fullDeployListener;
                }

                if (showListener != null) {
                    showListener.onDeploy(animator);
                }

                animator.start();
            }
        }

        private void notifyAnimationEnd() {
            endListener.onAnimationEnd();
        }
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public interface OnAnimatorDeployListener {
        void onDeploy(Animator animator);
    }

}
