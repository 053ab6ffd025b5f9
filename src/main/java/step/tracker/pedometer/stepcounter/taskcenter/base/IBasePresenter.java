/*
 * Presenter contract: attach binds a view and a context, and detach releases them.
 */
package step.tracker.pedometer.stepcounter.taskcenter.base;

import android.content.Context;

public interface IBasePresenter<V extends IBaseView> {

    void attach(V view, Context context);

    void detach(boolean mvpDetach);
}
