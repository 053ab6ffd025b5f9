package step.tracker.pedometer.stepcounter.workout.mvpcore;

import android.widget.Toast;

import com.daltedex.business.bbase;

/**
 * Tracks detachment so async callbacks can skip touching a view that is gone.
 */
public abstract class SMBasePresenter implements IBasePresenter {
    private boolean detached;
    @Override
    public void detach() {
        // Once set the flag is never cleared, so a detached presenter stays detached.
        detached = true;
    }

    protected boolean isDetached(){
        return detached;
    }

    protected void showToastText(String msg){
        // Uses the application context from bbase.getApplication(), so toasts do not depend on the view's
        // lifetime.
        Toast.makeText(bbase.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToastRes(int stringRes){
        showToastText(bbase.getApplication().getString(stringRes));
    }
}
