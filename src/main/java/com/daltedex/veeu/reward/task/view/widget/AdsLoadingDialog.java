/*
 * Wraps an AdsLoadingView in a transparent alert dialog so the loading and retry UI can cover an
 * activity. startLoading shows the dialog at full-screen size and then restarts the view's
 * spinner, and loadingFailed passes straight to the view. The failure listener is stored on the
 * view: the view fires onClosed and onRetry from its buttons, while this dialog fires onCanceled
 * on the back key.
 */
package com.daltedex.veeu.reward.task.view.widget;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.daltedex.veeu.base.VeeuAlertDialog;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.TLog;

public class AdsLoadingDialog extends VeeuAlertDialog implements IAdsLoading {
    private AdsLoadingView mLoadingView;
    private Activity mContext;

    public AdsLoadingDialog(@NonNull Activity context) {
        super(context);
        mContext = context;
        getWindow().setBackgroundDrawableResource(R.color.biu_transparent);
        mLoadingView = new AdsLoadingView(context);
        setView(mLoadingView);
    }

    public void setOnLoadFailedListener(ILoadingFailedListener listener) {
        mLoadingView.setOnLoadFailedListener(listener);
    }

    @Override
    public void startLoading() {
        // Activity.isDestroyed exists only from API 17, so on older devices neither state is
        // checked. Showing a dialog for a finishing or destroyed activity is skipped with a
        // warning.
        if (Build.VERSION.SDK_INT >= 17 && (mContext.isFinishing() || mContext.isDestroyed())) {
            TLog.w(getClass().getSimpleName(), "activity is Destroyed");
            return;
        }
        if (!isShowing()) {
            // The window is sized to MATCH_PARENT after show(), so the loading view fills the
            // screen rather than the alert dialog's default width.
            show();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
        }
        mLoadingView.startLoading();
    }

    @Override
    public void loadingFailed() {
        mLoadingView.loadingFailed();
    }

    @Override
    public void dismiss() {
        // Calls to dismiss while hidden do nothing, so repeated dismiss calls are harmless.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press reports a cancel first, then closes the dialog whether or not a listener
        // exists.
        if (mLoadingView!=null&&mLoadingView.getOnLoadFailedListener()!=null){
            mLoadingView.getOnLoadFailedListener().onCanceled();
        }
        if (isShowing()){
            super.dismiss();
        }
    }
}
