/*
 * Tracks lifecycle flags (view created, attached, user-visible, resumed) for subclass fragments
 * and offers shared loading-dialog and toast helpers. onVisibleToUser is a subclass hook fired
 * from onViewCreated when the visibility hint was already set, and from setUserVisibleHint when
 * the view already exists, so it only runs while a root view is present. The root view consumes
 * every touch it receives. The loading dialog is created lazily, reused across calls and dropped
 * in onDestroy.
 */
package step.tracker.pedometer.stepcounter.workout.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.workout.view.SMLoadingDialog;

public class BaseFragment extends BBaseFragment {
    
    private static final String TAG = "BaseFragment";
    
    private View rootView;
    
    private boolean viewCreated;
    private boolean attached;
    private boolean userVisible;
    
    private SMLoadingDialog loadingDialog;

    private boolean resumed;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        rootView = view;
        
        // Returning true consumes every touch that reaches the root view, so touches not handled
        // by child views do not fall through to views behind this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        
        viewCreated = true;
        
        if (isUserVisible()) {
            onVisibleToUser();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        
        // Clearing the flag stops setUserVisibleHint from calling onVisibleToUser while no view
        // exists.
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        
        userVisible = isVisibleToUser;

        // Fires on each true hint while the view exists, so subclasses may receive onVisibleToUser
        // more than once.
        if (isVisibleToUser && isViewCreated()) {
            onVisibleToUser();
        }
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

    @Override
    public void onResume() {
        super.onResume();
        // True only between onResume and onPause; read through isFragmentResumed.
        resumed = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Empty by default; override to refresh the UI once the fragment is both visible and has a
     * view.
     */
    protected void onVisibleToUser() {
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

    /**
     * Determine fragment can do some ui operation.
     */
    protected boolean isFragmentReady() {
        // Also requires the view to exist, which isAdded alone does not ensure.
        return getActivity() != null && !getActivity().isFinishing() && isAdded()
                && viewCreated;
    }
    
    protected void showLoading() {
        showLoadingDialog(false);
    }

    protected void showLoadingDialog(boolean cancelable) {
        // Created once with the current activity and reused. Cancelable is reapplied on every
        // show, so showLoading after showLoadingDialog(true) makes the dialog non-cancelable
        // again.
        if (loadingDialog == null) {
            loadingDialog = new SMLoadingDialog(getActivity());
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }
    
    protected void hideLoading() {
        // Does nothing when no dialog has been created yet.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }
    
    protected void showToast(String message) {
        Toast.makeText(bbase.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int messageId) {
        Toast.makeText(bbase.getApplication(), messageId, Toast.LENGTH_SHORT).show();
    }

    protected void showToastRes(@StringRes int resid) {
        Toast.makeText(bbase.getApplication(), resid, Toast.LENGTH_SHORT).show();
    }

    protected void showToastMessage(String message) {
        Toast.makeText(bbase.getApplication(), message, Toast.LENGTH_SHORT).show();
    }
    
    protected void showNetworkError() {
        // Uses the activity as context, unlike the other toasts, which use bbase.getApplication().
        Toast.makeText(getActivity(), R.string.network_error_try_later,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing before dropping the reference, so a later
        // showLoadingDialog builds a new one.
        hideLoading();
        loadingDialog = null;
    }

    protected boolean isFragmentResumed(){
        return resumed;
    }

    /**
     * Returns false, meaning not handled, unless a subclass overrides it.
     */
    public boolean onResultReceived(int requestCode, int resultCode, Intent data) {
        return false;
    }
    
}
