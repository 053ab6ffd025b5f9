/*
 * Ends the resume animation that RunningLayout$4 starts. When the play and stop buttons have slid
 * back together, it switches the layout to the running state. It hides play and stop, shows pause
 * and the lock ring, and re-enables the two buttons that were disabled when the animation began.
 * It then drops its listeners and notifies the RunningListener with onResume.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RunningLayout$4$1 extends AnimatorListenerAdapter {
    final RunningLayout$4 this$1;

    RunningLayout$4$1(RunningLayout$4 runningLayout$4) {
        this.this$1 = runningLayout$4;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.this$1.layout.playButton.setVisibility(View.INVISIBLE);
        this.this$1.layout.stopButton.setVisibility(View.INVISIBLE);
        this.this$1.layout.pauseButton.setVisibility(View.VISIBLE);
        this.this$1.layout.lockRing.setVisibility(View.VISIBLE);
        this.this$1.layout.playButton.setEnabled(true);
        this.this$1.layout.pauseButton.setEnabled(true);
        // Clears the set's listeners so that this object is not kept or called again for the
        // finished animation.
        animator.removeAllListeners();
        if (this.this$1.layout.listener != null) {
            this.this$1.layout.listener.onResume();
        }
    }
}
