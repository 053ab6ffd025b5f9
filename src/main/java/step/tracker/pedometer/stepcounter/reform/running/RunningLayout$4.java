/*
 * Click listener on the play button, which resumes a paused run. Like the lock-ring listener,
 * onClick builds a join point from the static part and passes a RunningLayout$4$AjcClosure1 to
 * ClickAspect.aroundViewClick; the work happens when the closure runs startRunAnimation. That
 * method reverses the slide from animateToPausedState: over 400 ms, play moves from
 * +translationDistance and stop from -translationDistance back to 0. RunningLayout$4$1 then
 * completes the switch to running.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RunningLayout$4 implements View.OnClickListener {
    final RunningLayout layout;
    private static JoinPoint.StaticPart staticPart = null;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("RunningLayout.java", RunningLayout$4.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.reform.running.RunningLayout$4", "android.view.View", "v", "", "void"), 197);
    }

    RunningLayout$4(RunningLayout runningLayout) {
        this.layout = runningLayout;
    }

    /**
     * Play and pause stay disabled until the end listener turns them back on, so a second tap
     * cannot start an overlapping slide.
     */
    static final void startRunAnimation(RunningLayout$4 this$1, View view, JoinPoint joinPoint) {
        this$1.layout.playButton.setEnabled(false);
        this$1.layout.pauseButton.setEnabled(false);
        ObjectAnimator aniPlay_X = new ObjectAnimator();
        aniPlay_X = ObjectAnimator.ofFloat(this$1.layout.playButton, "translationX", new float[]{(float) this$1.layout.translationDistance, 0.0f});
        ObjectAnimator aniPlay_Y = new ObjectAnimator();
        // The Y animators go from 0 to 0, which keeps both buttons on their row for the whole
        // animation.
        aniPlay_Y = ObjectAnimator.ofFloat(this$1.layout.playButton, "translationY", new float[]{0.0f, 0.0f});
        ObjectAnimator aniStop_X = new ObjectAnimator();
        aniStop_X = ObjectAnimator.ofFloat(this$1.layout.stopButton, "translationX", new float[]{(float) (-this$1.layout.translationDistance), 0.0f});
        ObjectAnimator aniStop_Y = new ObjectAnimator();
        aniStop_Y = ObjectAnimator.ofFloat(this$1.layout.stopButton, "translationY", new float[]{0.0f, 0.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new RunningLayout$4$1(this$1));
        animatorSet.playTogether(new Animator[]{aniPlay_X, aniPlay_Y, aniStop_X, aniStop_Y});
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(staticPart, (Object) this, (Object) this, view);
        ClickAspect aspectOf = ClickAspect.getInstance();
        // The element order must match the indexes that RunningLayout$4$AjcClosure1.run casts.
        Object[] objArr = new Object[]{this, view, linkClosureAndJoinPoint};
        aspectOf.aroundViewClick(new RunningLayout$4$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
    }
}
