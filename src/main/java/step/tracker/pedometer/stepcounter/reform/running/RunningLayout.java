/*
 * Builds the running-screen controls in code. It holds centred stop, play, unlock and pause
 * buttons, which overlap, plus a lock ring at the right edge. The running state shows pause and
 * the lock ring. The paused state slides play and stop apart. The locked state shows only the
 * unlock button. The states guard each other through visibility: pausing is refused while unlock
 * is showing, and locking is refused while play is showing. Stop and unlock act only after a full
 * CircleProgressButton sweep, and the pause, resume and stop transitions are reported to a
 * RunningListener.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.reform.running.utils.RunningLockUtils;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;

public class RunningLayout  extends RelativeLayout {

    CircleProgressButton stopButton;
    ImageView  playButton;
    ImageView  lockRing;
    ImageView  pauseButton;
    private CircleProgressButton unlockButton;
    RunningListener listener;

    /**
     * The default of 200 is replaced in initViews by 60 dp in pixels before any animation can run.
     */
    int translationDistance = 200;

    public RunningLayout(Context context) {
        super(context);
        initViews(context);
    }

    public RunningLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RunningLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Slides play to +translationDistance and stop to -translationDistance. At density 2, that is
     * 60 dp = 120 px each way. With animate false the duration is 0, but the end listener still
     * runs, so onPause is always reported. Buttons stay disabled until then.
     */
    public void animateToPausedState(boolean animate) {
        if (unlockButton.getVisibility() == VISIBLE) {
            return;
        }
        pauseButton.setEnabled(false);
        playButton.setEnabled(false);

        pauseButton.setVisibility(INVISIBLE);
        playButton.setVisibility(VISIBLE);
        // The stop ring is cleared before it is shown, so a sweep left over from an earlier hold
        // does not show.
        stopButton.resetSweep();
        stopButton.setVisibility(VISIBLE);
        lockRing.setVisibility(INVISIBLE);

        ObjectAnimator aniPlay_X = new ObjectAnimator();
        aniPlay_X = ObjectAnimator.ofFloat(playButton, "translationX", 0, translationDistance);

        ObjectAnimator aniPlay_Y = new ObjectAnimator();
        aniPlay_Y = ObjectAnimator.ofFloat(playButton, "translationY", 0, 0);

        ObjectAnimator aniStop_X = new ObjectAnimator();
        aniStop_X = ObjectAnimator.ofFloat(stopButton, "translationX", 0, -translationDistance);

        ObjectAnimator aniStop_Y = new ObjectAnimator();
        aniStop_Y = ObjectAnimator.ofFloat(stopButton, "translationY", 0, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pauseButton.setEnabled(true);
                playButton.setEnabled(true);
                // Drops the anonymous listener once the animation has ended.
                animation.removeAllListeners();
                if (listener != null) {
                    listener.onPause();
                }
            }
        });
        animatorSet.playTogether(aniPlay_X, aniPlay_Y, aniStop_X, aniStop_Y);
        if (animate)
            animatorSet.setDuration(400);
        else
            animatorSet.setDuration(0);
        animatorSet.start();
    }

    public void setRunningListener(RunningListener listener) {
        this.listener = listener;
    }

    /**
     * Later children draw on top, so pause, added last, lies over the other centred buttons.
     * Invisible buttons take no touches, so visibility alone decides which button gets the tap.
     */
    private void initViews(Context context) {
        translationDistance = ScreenUtil.dpToPx(context, 60);

        // Stop button
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScreenUtil.dpToPx(context, 82),
                ScreenUtil.dpToPx(context, 82));
        // All centred buttons overlap, and only visibility decides which one shows.
        params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        stopButton = new CircleProgressButton(context);
        stopButton.setLayoutParams(params);
        stopButton.setBackgroundResource(R.drawable.bg_resume_run_red);
        stopButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        stopButton.setImageResource(R.drawable.btn_train_stop);
        stopButton.setVisibility(INVISIBLE);
        addView(stopButton);

        // Play button
        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(
                ScreenUtil.dpToPx(context, 82),
                ScreenUtil.dpToPx(context, 82));
        playParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        playButton = new ImageView(context);
        playButton.setLayoutParams(playParams);
        playButton.setImageResource(R.drawable.btn_train_play);
        playButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        playButton.setBackgroundResource(R.drawable.bg_resume_run_blue);
        playButton.setVisibility(INVISIBLE);
        addView(playButton);

        // Lock ring
        RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(
                ScreenUtil.dpToPx(context, 48),
                ScreenUtil.dpToPx(context, 48));
        // With ALIGN_PARENT_RIGHT, this margin keeps the ring 35 dp in from the right edge, level
        // with the buttons through CENTER_VERTICAL.
        lockParams.rightMargin = ScreenUtil.dpToPx(context, 35);
        lockRing = new ImageView(context);
        lockParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lockParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        lockRing.setLayoutParams(lockParams);
        lockRing.setScaleType(ImageView.ScaleType.FIT_XY);
        lockRing.setImageResource(R.drawable.btn_train_lock_ring);
        addView(lockRing);

        // Unlock Button
        RelativeLayout.LayoutParams UnLockParams = new RelativeLayout.LayoutParams(
                ScreenUtil.dpToPx(context, 82),
                ScreenUtil.dpToPx(context, 82));
        UnLockParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        unlockButton = new CircleProgressButton(context);
        unlockButton.setLayoutParams(UnLockParams);
        unlockButton.setBackgroundResource(R.drawable.bg_resume_run_blue);
        unlockButton.setVisibility(INVISIBLE);
        unlockButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        unlockButton.setImageResource(R.drawable.btn_train_lock);
        addView(unlockButton);

        // Pause button
        RelativeLayout.LayoutParams pauseButtonParams = new RelativeLayout.LayoutParams(
                ScreenUtil.dpToPx(context, 82),
                ScreenUtil.dpToPx(context, 82));
        pauseButtonParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        pauseButton = new ImageView(context);
        pauseButton.setImageResource(R.drawable.btn_train_pause);
        pauseButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        pauseButton.setLayoutParams(pauseButtonParams);
        pauseButton.setBackgroundResource(R.drawable.bg_resume_run_blue);

        // Pause and the lock ring start visible, so the layout opens in the running state.
        addView(pauseButton);

        // Once the unlock ring sweeps fully, the layout returns to the running state, clears the
        // lock flag and reports "unlock".
        unlockButton.setCircleProcessListener(new CircleProgressButton.CircleProcessListener() {
            @Override
            public void onSweepFinished() {
                lockRing.setVisibility(View.VISIBLE);
                unlockButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);

                RunningLockUtils.setUiLocked(false);

                GPSRunDataRecordHelper.reportRunningPageBtnClick("unlock");
            }

            @Override
            public void onTouchDown() {

            }

            @Override
            public void onTouchUp() {

            }

            @Override
            public void onReverseFinished() {

            }
        });

        //Click on lock Ring
        lockRing.setOnClickListener(new RunningLayout$3(this));
        playButton.setOnClickListener(new RunningLayout$4(this));

        pauseButton.setOnClickListener(this::onPauseClicked);

        // The sweep is reset and onStop called only when a listener is set. Without one, the
        // finished sweep stays on the stop button.
        stopButton.setCircleProcessListener(new CircleProgressButton.CircleProcessListener() {
            @Override
            public void onSweepFinished() {
                if (listener != null) {
                    stopButton.resetSweep();
                    listener.onStop();
                }
            }

            @Override
            public void onTouchDown() {

            }

            @Override
            public void onTouchUp() {

            }

            @Override
            public void onReverseFinished() {

            }
        });
    }

    private void onPauseClicked(View v) {
        animateToPausedState(true);
    }

    /**
     * Refused while paused. unlockButton is reset so that its ring starts empty each time the
     * layout locks.
     */
    public void showLockedState(){
        if (playButton.getVisibility() == View.VISIBLE) {
            return;
        }
        lockRing.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
        unlockButton.setVisibility(View.VISIBLE);
        unlockButton.resetSweep();
    }
}
