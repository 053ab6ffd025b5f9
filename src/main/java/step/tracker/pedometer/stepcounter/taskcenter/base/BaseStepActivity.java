/*
 * Abstract activity that wires a presenter to itself as the view and supplies the shared toast and
 * loading behaviour. onCreate sets the layout, creates and attaches the presenter, then runs the
 * subclass hooks initView, initBundle and initData in that order. onDestroy detaches the presenter
 * and dismisses the loading dialog.
 */
package step.tracker.pedometer.stepcounter.taskcenter.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;

public abstract class BaseStepActivity<T extends BasePresenter> extends BBaseActivity implements IBaseView {

    protected T presenter;

    protected LayoutInflater inflater;

    protected BaseLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(this);

        // The layout is set before initView, so subclasses can look up their views there.
        setContentView(getLayoutId());
        presenter = createPresenter();
        if (presenter != null) {
            // The activity serves as both view and context, and it is attached before the hooks
            // run so they can call the presenter.
            presenter.attach(this, this);
        }

        initView();
        initBundle(savedInstanceState);
        initData();
    }


    public void closeActivity() {
        finish();
    }

    @Override
    public void showToast(String msg, boolean isLongDuration) {

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (isLongDuration) {
            // Toasts use the application context, so they do not hold this activity.
            Toast.makeText(bbase.getApplication().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(bbase.getApplication().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示进度拦
     */
    @Override
    public void showLoading(String message) {

        if (loadingDialog == null) {
            loadingDialog = new BaseLoadingDialog(this);
        }

        // Skips showing while the activity is finishing or the dialog is already up, so repeated
        // calls leave a single dialog.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.showLoading(message);
        }
    }

    /**
     * 隐藏进度拦
     */
    @Override
    public void hideLoading() {
        if (loadingDialog == null) {
            // A missing dialog is created before hiding, so a null field never throws; a newly
            // created dialog is not showing, so the hide does nothing.
            loadingDialog = new BaseLoadingDialog(this);
        }
        loadingDialog.hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.detach(false);
        }

        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            loadingDialog = null;
        }
    }

    protected abstract void initBundle(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract T createPresenter();

    protected abstract void initView();

    protected abstract void initData();
}
