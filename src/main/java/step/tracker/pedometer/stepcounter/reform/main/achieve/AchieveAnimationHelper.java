/*
 * setAchieveData stores the achievement and calls start. start shows a translucent, full-screen,
 * non-cancellable Dialog holding a new AchieveAnimView and starts its animation. The view's
 * onDismiss is the only place pending is cleared; it then closes the dialog and tells the
 * listener. stop only closes the dialog, so a later start builds a fresh view and plays the same
 * achievement again. dialog and animView are set together in start and cleared together in
 * closeDialog.
 */
package step.tracker.pedometer.stepcounter.reform.main.achieve;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;

/**
 * Plays a newly reached achievement over the screen it is started from: the AchieveAnimView in a
 * full-screen dialog. An achievement handed in stays pending (isRunning) until its animation is
 * dismissed; start plays a pending one again, for example when the user comes back to Home.
 */
public class AchieveAnimationHelper implements IAchieveAnim {

    /**
     * Told when an achievement's animation has been dismissed.
     */
    public interface AchieveAnimationListener {
        void onAnimationEnd();
    }

    private final Context context;
    private AchieveAnimationListener listener;
    private AchievementResBean pending;
    private Dialog dialog;
    private AchieveAnimView animView;

    public AchieveAnimationHelper(Context context) {
        this.context = context;
    }

    @Override
    public void setAchieveData(AchievementResBean resBean) {
        pending = resBean;
        start();
    }

    @Override
    public void setAnimationListener(AchieveAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // With nothing pending, or a dialog already showing, it does nothing, so repeated start
        // calls never stack dialogs.
        if (pending == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        // A Dialog needs a live Activity window, so with any other context or a finishing activity
        // start returns quietly and the achievement stays pending.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        animView = new AchieveAnimView(context);
        animView.setAchieveData(pending);
        animView.setOutDelegate(new AchieveAnimView.AchieveAnimDelegate() {
            @Override
            public boolean shouldSkipAnim() {
                return false;
            }

            @Override
            public void onConfirmClick() {
            }

            @Override
            public void onDismiss() {
                // Cleared before the listener runs, so isRunning already reports false inside
                // onAnimationEnd.
                pending = null;
                closeDialog();
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Back cannot dismiss it; it closes only through the view's own dismiss or through stop.
        dialog.setCancelable(false);
        dialog.setContentView(animView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        animView.startAnim();
    }

    /**
     * Takes the animation off the screen; the achievement stays pending.
     */
    @Override
    public void stop() {
        if (animView != null) {
            animView.stopAnim();
        }
        closeDialog();
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Reset even when the dialog was not showing, so start's guard afterwards finds no dialog.
        dialog = null;
        animView = null;
    }

    @Override
    public boolean isRunning() {
        return pending != null;
    }
}
