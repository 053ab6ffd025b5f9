/*
 * Common holder for a presenter's view and model references.
 */
package com.daltedex.veeu.base;

/** A presenter holding its view and its model; onDestroy lets the view go. */
public class VeeuBasePresenter<V, M> {
    protected V mView;
    protected M mModel;

    public void onDestroy() {
        // Only the view is cleared; the model reference stays.
        mView = null;
    }
}
