/*
 * Abstract list screen for step-game items. It creates and attaches a presenter, shows toasts and
 * a lazily built loading dialog for that presenter, and tears both down on destroy. Subclasses
 * supply the presenter, the layout and the data loading through abstract hooks, which onCreate
 * calls in a fixed order.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.activity.BaseListActivity;
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem;
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseLoadingDialog;
import step.tracker.pedometer.stepcounter.taskcenter.base.BasePresenter;
import step.tracker.pedometer.stepcounter.taskcenter.base.IBaseView;

public abstract class StepGameListActivity<F extends BasePresenter> extends BaseListActivity<StepGameItem> implements IBaseView {

    protected BaseLoadingDialog loadingDialog;
    protected F presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before initData runs, so initData can already call into it. A
        // null presenter is tolerated here and on destroy.
        presenter = createPresenter();
        if (presenter != null) presenter.attach(this, this);
        // showNextPageError runs before initData, and hideEmptyView runs last, so the empty view
        // is hidden after data setup.
        showNextPageError();
        initData(savedInstanceState);
        hideEmptyView();
    }

    public void closePage() {
        finish();
    }

    protected abstract F createPresenter();

    protected abstract void showNextPageError();

    protected abstract void hideEmptyView();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected abstract int getLayoutId();

    @Override
    public void showToast(String message, boolean isLongTime) {
        // Null or empty messages are dropped silently. The toast is built on the application
        // context rather than on this activity.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isLongTime) {
            Toast.makeText(bbase.getApplication().getApplicationContext(), message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(bbase.getApplication().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading(String tips) {
        if (loadingDialog == null)
            loadingDialog = new BaseLoadingDialog(this);
        // Nothing is shown while the activity is finishing. A second call while the dialog is
        // visible leaves the current tips unchanged.
        if (!isFinishing() && !loadingDialog.isShowing())
            loadingDialog.showLoading(tips);
    }

    @Override
    public void hideLoading() {
        // Calling hideLoading before any showLoading builds a dialog just to hide it, so the call
        // never reaches a null dialog.
        if (loadingDialog == null)
            loadingDialog = new BaseLoadingDialog(this);
        loadingDialog.hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detach(false) releases the presenter. The dialog is hidden and the reference cleared, so
        // the activity no longer holds it after destroy.
        if (presenter != null) presenter.detach(false);
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            loadingDialog = null;
        }
    }
}
