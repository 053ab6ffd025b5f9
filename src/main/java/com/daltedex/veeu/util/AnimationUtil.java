/*
 * Small view animations for loading and expand/collapse icons: an endless spin that stopRotateView
 * cancels, half turns to and from 180 degrees, and a spin-and-grow animator returned unstarted.
 */
package com.daltedex.veeu.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/** Loading-icon animations. */
public class AnimationUtil {

    public static void rotateView(View view) {
        if (view == null) {
            return;
        }
        // Pivots at half the view's own width and height, so it spins about its center; each turn
        // takes 800 ms, repeats forever and keeps a constant speed.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    public static void stopRotateView(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    public static void rotateHalfCircle(View view) {
        // Animates to the absolute angle 180, so repeated calls stay at 180 rather than adding
        // half turns; rotateReverseHalfCircle returns to 0.
        view.animate().rotation(180f).setDuration(200).start();
    }

    public static void rotateReverseHalfCircle(View view) {
        view.animate().rotation(0f).setDuration(200).start();
    }

    /** One turn while the view grows in; the caller starts it. */
    public static ObjectAnimator rotateAndScaleView(View view) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0f, 360f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 1f)).setDuration(600);
    }
}
