/*
 * Runs the feeds sign-in screen while FeedsLoginManager does the work. The activity passes itself
 * as the manager's LoginCallback, and the manager drives the progress view and the result.
 * Activity results are forwarded so the Google or Facebook SDK can finish its flow. Success comes
 * in two steps: onLoginSuccess sets RESULT_OK, and the screen closes only in onDataSetSuccess.
 */
package com.daltedex.veeu.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.sdk.R;

/**
 * The feeds' sign-in page: Google or Facebook. A successful login ends it with RESULT_OK and the
 * login broadcast.
 */
public class ThirdPartyLoginActivity extends VeeuActivity implements FeedsLoginManager.LoginCallback {
    /**
     * Request code for the Google flow; onActivityResult uses it to tell Google results apart.
     */
    private static final int TRIGGER_GOOGLE = 1001;
    private View mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veeu_third_party_login);
        // The SDKs are set up before any login button can be pressed.
        FeedsLoginManager.getInstance().initThirdPartySDK();
        mProgress = findViewById(R.id.login_progress);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_login_google).setOnClickListener(v ->
                FeedsLoginManager.getInstance().loginWithGoogle(this, TRIGGER_GOOGLE));
        findViewById(R.id.btn_login_facebook).setOnClickListener(v ->
                FeedsLoginManager.getInstance().loginWithFacebook(this, 0, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code goes to the Facebook callback manager, and only if it exists.
        if (requestCode == TRIGGER_GOOGLE) {
            FeedsLoginManager.getInstance().onGoogleActivityResult(this, requestCode, data);
        } else if (FeedsLoginManager.getInstance().getFBCallbackManager() != null) {
            FeedsLoginManager.getInstance().getFBCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoginSuccess(HostUserInfo hostUserInfo, int trigger) {
        // The result is set, but the screen stays open until the account data is set.
        setResult(RESULT_OK);
    }

    @Override
    public void onDataSetSuccess() {
        // The broadcast goes out before the screen closes.
        VeeuIntentMaker.loginBroadcast();
        finish();
    }

    @Override
    public void onLoginFailed(int loginType) {
        // The screen stays open so the user can try again.
        Toast.makeText(this, R.string.veeu_login_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startAnimation() {
        // mProgress is set in onCreate before any login can start.
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopAnimation() {
        mProgress.setVisibility(View.GONE);
    }
}
