/*
 * Base fragment for screens that need a signed-in user. requireLogin starts LoginActivity for a
 * result with REQUEST_LOGIN when STLoginManager reports no login. It also keeps a lazily created,
 * non-cancelable loading dialog that is shown and hidden on demand, and onLoginCompleted is an
 * empty hook for subclasses.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.daltedex.business.base.BBaseFragment;

import step.tracker.pedometer.stepcounter.activity.LoginActivity;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.widget.dialog.LoadingDialog;

public class LoginBaseFragment extends BBaseFragment {
    /**
     * onActivityResult here only forwards to the superclass, so subclasses must match this code
     * themselves to react to a finished login.
     */
    public static final int REQUEST_LOGIN = 0x3ab;

    private LoadingDialog loadingDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);

        }
        // The isShowing check keeps a second call from showing the same dialog again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            // dismiss keeps the dialog object, so the next showLoadingDialog reuses it with its
            // non-cancelable setting.
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    protected void requireLogin() {
        // Does nothing when the user is already logged in, so no result with REQUEST_LOGIN arrives
        // in that case.
        if (!STLoginManager.getInstance().isLoggedIn()) {
            //have to login
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    public void onLoginCompleted() {
    }
}
