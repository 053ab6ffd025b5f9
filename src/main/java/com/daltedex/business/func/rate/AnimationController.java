package com.daltedex.business.func.rate;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.daltedex.business.R;

public class AnimationController {
    /**
     * Keys for per-view tags: one holds the "animating" flag, the other the visibility to apply
     * when an animation ends.
     */
    private static final int animationControllerViewKey = R.id.key_animation_controller_view,
            visibleControllerViewKey = R.id.key_visible_controller_view;
    /**
     * Boxed once so the same Boolean instance is stored as the animating tag.
     */
    private static final Boolean trueValue = true;

    /**
     * Interpolator type used when hiding a view.
     */
    public final int accelerateType = 1,
            /**
             * Interpolator type used when showing a view.
             */
    decelerateType = 2,
            /**
             * No interpolator is set for this type.
             */
    noneType = -1,
    linearType = 0, accelerateTypeAlt = 1,
            decelerateTypeAlt = 2, accelerateDecelerateType = 3, bounceType = 4, overshootType = 5,
    anticipateType = 6, anticipateOvershootType = 7;

    /**
     * @param interpolatorType For values of :
     *                         <ul>
     *                         <li>noneType: no interpolator is set on the {@code animation}</li>
     *                         <li>others: the matching interpolator is set on the {@code animation}</li>
     *                         </ul>
     *                         The duration and offset are applied in both cases.
     */
    private void applyAnimationSettings(Animation animation, int interpolatorType, long duration,
                                        long startOffset) {
        // Only the seven listed type values set an interpolator; noneType and any other value
        // leave the animation's current one.
        switch (interpolatorType) {
            case linearType:
                animation.setInterpolator(new LinearInterpolator());
                break;
            // accelerateType and decelerateType equal the Alt constants (1 and 2), so hiding
            // accelerates and showing decelerates by factor 2.
            case accelerateTypeAlt:
                animation.setInterpolator(new AccelerateInterpolator(2));
                break;
            case decelerateTypeAlt:
                animation.setInterpolator(new DecelerateInterpolator(2));
                break;
            case accelerateDecelerateType:
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case bounceType:
                animation.setInterpolator(new BounceInterpolator());
                break;
            case overshootType:
                animation.setInterpolator(new OvershootInterpolator());
                break;
            case anticipateType:
                animation.setInterpolator(new AnticipateInterpolator());
                break;
            case anticipateOvershootType:
                animation.setInterpolator(new AnticipateOvershootInterpolator());
                break;
        }
        // Duration and offset are applied whatever the interpolator type, even when no case
        // matches.
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
    }

    /**
     * Show view with animation
     *
     * @param view              View object you wan to see
     * @param animation         Animation starting from view invisible state to visible state
     * @param duration          Animation period
     * @param startOffset       Animation delay
     * @param giveUpIfAnimating When false, nothing happens while the target is still marked as
     *                          animating.
     * @see #showWithAnimation(View, Animation, long, long)
     */
    public void showWithAnimation(View view, Animation animation, long duration, long startOffset, boolean giveUpIfAnimating) {
        // A true result means the view is already animating and this call is dropped; the
        // visibility tag has still been overwritten.
        if (markState(view, View.VISIBLE, giveUpIfAnimating)) {
            return;
        }
        // Clearing first stops any running animation so the new listener's end callback is the one
        // that restores visibility.
        view.clearAnimation();
        applyAnimationSettings(animation, decelerateType, duration, startOffset);
        animation.setAnimationListener(new AnimationListener(view));
        view.startAnimation(animation);
    }

    /**
     * Show view with animation
     *
     * @param view        View object you wan to see
     * @param animation   Animation starting from view invisible state to visible state
     * @param duration    Animation period
     * @param startOffset Animation delay
     * @see #showWithAnimation(View, Animation, long, long, boolean)
     */
    public void showWithAnimation(View view, Animation animation, long duration, long startOffset) {
        // Passes true, which skips the animating check, so repeated calls always restart the
        // animation.
        showWithAnimation(view, animation, duration, startOffset, true);
    }

    /**
     * Hide view with animation.
     *
     * @param view              View object you wan to hide
     * @param animation         Animation starting from view visible state to invisible state
     * @param duration          Animation period
     * @param startOffset       Animation delay
     * @param giveUpIfAnimating When false, nothing happens while the target is still marked as
     *                          animating.
     * @see #hideWithAnimation(View, Animation, long, long)
     */
    private void hideWithAnimation(View view, Animation animation, long duration,
                                   long startOffset, boolean giveUpIfAnimating) {
        // Records GONE as the final visibility; it is applied only when the animation ends.
        if (markState(view, View.GONE, giveUpIfAnimating)) {
            return;
        }
        view.clearAnimation();
        applyAnimationSettings(animation, accelerateType, duration, startOffset);
        animation.setAnimationListener(new AnimationListener(view));
        view.startAnimation(animation);
    }

    /**
     * @see #hideWithAnimation(View, Animation, long, long, boolean)
     */
    public void hideWithAnimation(View view, Animation animation, long duration, long startOffset) {
        // Passes true, so hiding never gives up because of an earlier animation still running.
        hideWithAnimation(view, animation, duration, startOffset, true);
    }

    /**
     * Applies the visibility stored by markState; tags of another type or values outside VISIBLE,
     * INVISIBLE and GONE are ignored.
     */
    private void restoreVisibility(View target) {
        Object tag = target.getTag(visibleControllerViewKey);
        if (tag != null && tag instanceof Integer) {
            final int visible = (int) tag;
            if (visible == View.VISIBLE || visible == View.INVISIBLE || visible == View.GONE) {
                target.setVisibility(visible);
            }
        }
    }

    /**
     * Make view visible immediately without animation.
     *
     * @see #hideWithAnimation(View, Animation, long, long)
     */
    public void makeVisible(View target) {
        // Does not update the stored visibility tag, so a running animation's end can still
        // override this.
        target.setVisibility(View.VISIBLE);
    }

    /**
     * Make view invisible immediately without animation.
     *
     * @see #makeVisible(View)
     */
    public void makeInvisible(View target) {
        target.setVisibility(View.INVISIBLE);
    }

    /**
     * Fade in view.
     * @see #fadeOut(View, long, long)
     */
    public Animation fadeIn(View target, long duration, long startOffset) {
        // Alpha 0 to 1; the view stays VISIBLE after the end because showWithAnimation stored
        // VISIBLE.
        Animation animation = new AlphaAnimation(0f, 1f);
        showWithAnimation(target, animation, duration, startOffset);
        return animation;
    }

    /**
     * Fade out view.
     * @see #fadeIn(View, long, long)
     */
    public Animation fadeOut(View target, long duration, long startOffset) {
        // Alpha 1 to 0; the view becomes GONE only when the animation ends.
        Animation animation = new AlphaAnimation(1f, 0f);
        hideWithAnimation(target, animation, duration, startOffset);
        return animation;
    }

    /**
     * Mark the target view using tags.
     *
     * @param targetView        View object you wan to mark with animated flag and visible flag.
     * @param visible           The visibility state want to set.
     * @param giveUpIfAnimating When false, the animated flag is checked.
     * @return Whether the animation operation has conflict. For example : the target view is
     * animated and it is forbidden to start a new animation.
     */
    private boolean markState(View targetView, int visible, boolean giveUpIfAnimating) {
        // Mark the target view with visible flag
        targetView.setTag(visibleControllerViewKey, visible);
        // When true, the animating flag is neither read nor set, so this always reports no
        // conflict.
        if (giveUpIfAnimating) {
            return false;
        }
        // Check the target view is animating or not, mark target view as "animating",
        // if target view is not animating.
        Object animatedTag = targetView.getTag(animationControllerViewKey);
        // A stored true means a conflict; a stored false means no conflict and the flag is left
        // false rather than set.
        if (animatedTag != null && animatedTag instanceof Boolean) {
            return (boolean) animatedTag;
        }
        targetView.setTag(animationControllerViewKey, trueValue);
        return false;
    }

    /**
     * Ends each animation by applying the stored visibility and clearing the animating flag.
     */
    private class AnimationListener implements Animation.AnimationListener {
        private View target;

        public AnimationListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // With an infinite repeat count this end callback never fires, so the visibility is
            // never applied.
            restoreVisibility(target);
            target.setTag(animationControllerViewKey, null);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
