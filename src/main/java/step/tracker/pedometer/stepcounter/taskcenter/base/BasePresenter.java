/*
 * Base presenter that holds the view and context given by attach until detach clears both;
 * subclasses reach them through getView, getContext and isViewAttached.
 */
package step.tracker.pedometer.stepcounter.taskcenter.base;

import android.content.Context;

public class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {


    private Context context;

    protected V view;


    /**
     * 绑定
     *
     * @param view
     */
    @Override
    public void attach(V view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * 获取view
     *
     * @return
     */
    protected V getView() {
        return view;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * 是否已经绑定了view
     *
     * @return
     */
    protected boolean isViewAttached() {
        // Checks only the view, so a callback that arrives after detach can test this before it
        // calls the view.
        return view != null;
    }


    @Override
    public void detach(boolean isMvpDetach) {
        if (context != null) {
            context = null;
        }
        view = null;
    }

}
