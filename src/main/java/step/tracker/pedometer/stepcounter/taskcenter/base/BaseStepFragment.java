/*
 * Abstract fragment counterpart of the base activity. The presenter is created and attached in
 * onAttach, the layout from getLayoutId is inflated in onCreateView, and onViewCreated runs
 * bindViews, initView and initData in that order. onDestroy detaches the presenter and dismisses
 * the loading dialog. The toast and loading methods mirror the activity's, with added guards for a
 * missing host activity.
 */
package step.tracker.pedometer.stepcounter.taskcenter.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;

public abstract class BaseStepFragment<T extends BasePresenter> extends BBaseFragment implements IBaseView {

    protected T presenter;

    protected LayoutInflater inflater;

    protected BaseLoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        inflater = LayoutInflater.from(context);

        presenter = createPresenter();
        if (presenter != null) {
            // The host activity is passed as the context; it is available here because the super
            // onAttach call has already run.
            presenter.attach(this,getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        initView();

        initData();
    }

    @Override
    public void onDetach() {
        // Only delegates; presenter cleanup happens in onDestroy, not here.
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.detach(false);
        }

        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            loadingDialog = null;
        }
    }

    @Override
    public void showToast(String msg, boolean isLongDuration) {

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (isLongDuration) {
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

        // No dialog is made without a host activity, because the dialog is built from it.
        if (getActivity() == null) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new BaseLoadingDialog(getActivity());
        }

        // isHidden keeps the dialog from appearing for a fragment hidden by its manager; a dialog
        // that is already showing is left alone.
        if (!isHidden() && !loadingDialog.isShowing()) {
            loadingDialog.showLoading(message);
        }
    }

    /**
     * 隐藏进度拦
     */
    @Override
    public void hideLoading() {

        if (getActivity() == null) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new BaseLoadingDialog(getActivity());
        }
        loadingDialog.hideLoading();
    }

    protected abstract void bindViews(View rootView);

    protected abstract int getLayoutId();

    /**
     * 创建presenter
     *
     * @return
     */
    public abstract T createPresenter();


    protected abstract void initView();

    protected abstract void initData();

}
