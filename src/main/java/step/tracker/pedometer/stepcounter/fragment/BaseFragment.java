/*
 * Base fragment that records lifecycle flags for view creation, attachment and user visibility,
 * and keeps the root view between onViewCreated and onDestroyView. It also owns one lazily built
 * loading dialog. By default the root view consumes every touch, so taps on this fragment do not
 * reach views beneath it; subclasses can turn this off through shouldInterceptTouch.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.widget.dialog.LoadingDialog;

public class BaseFragment extends BBaseFragment {
    private View rootView;
    private boolean viewCreated;
    private boolean attached;
    private boolean userVisible;

    private LoadingDialog loadingDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;     // Initialize root view.

        if (shouldInterceptTouch()) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning true consumes the event, including touches on empty parts of the
                    // root view.
                    return true;
                }
            });
        }

        viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        rootView = null;
        // Cleared here rather than in onDetach, so a fragment whose view is destroyed while it is
        // still attached reports no view.
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    protected View getRootView() {
        return rootView;
    }

    protected boolean isViewCreated() {
        return viewCreated;
    }

    protected boolean isAttached() {
        return attached;
    }

    protected boolean isUserVisible() {
        return userVisible;
    }

    protected void showLoading() {
        showLoadingDialog(false);
    }

    protected void showLoadingDialog(boolean cancelable) {
        // One dialog is reused for the fragment's life. It is built on the first call with the
        // activity current at that time, and each call then sets its cancelable flag again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        loadingDialog.setCancelable(cancelable);

        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(bbase.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int id) {
        Toast.makeText(bbase.getApplication(), id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open dialog and drops it, so a later showLoading builds a new one.
        hideLoading();
        loadingDialog = null;
    }

    /**
     * Returns false, meaning the result was not handled; subclasses override this to handle a
     * request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // Should intercept touch event.
    protected boolean shouldInterceptTouch() {
        return true;
    }
}
