/*
 * Waits on two independent events, each of which sets its own flag and calls proceed. One is the
 * launch navigation, where success, failure and fallback are treated alike; the other is the
 * consent answer. Whichever arrives second moves the app on. proceed picks the next screen from
 * the guide flag and the record extra, passes the intent to the notification handler and finishes
 * the launcher. The consent wrapper is told of onStart and onDestroy so it can follow the
 * launcher's lifecycle.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.os.Bundle;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseLaunchActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.func.lamech.BBaseLamechHandler;
import com.daltedex.privacywrapper.GdprWrapper;

import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.user_introduce.GuideActivity;
import step.tracker.pedometer.stepcounter.utils.AdvertiseHelper;

/**
 * The launcher: after the launch wait and the privacy consent (asked where the region needs it) it
 * opens the first-run guide until the guide has been finished once, then the main screen. A step
 * record handed in (from a notification) goes on to the screen opened; a tapped push's action is
 * run over it.
 */
public class WelcomeActivity extends BBaseLaunchActivity {

    /**
     * Set by any of the three navigate callbacks; proceed needs it together with consentDone.
     */
    private boolean launchDone;
    private boolean consentDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GdprWrapper.Companion.getInstance(this).tryShowingGdpr(this, this, new GdprWrapper.OnDefaultGdprListener() {
            @Override
            public void onGdprProcessed(int status) {
                // Any status counts as done, because the status value is not used here.
                consentDone = true;
                proceed();
            }

            /** The policy opens over the launcher; back from it, onStart has the consent asked again. */
            @Override
            public void onClickLink() {
            }

            /** Without the consent the app does not go on. */
            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /** Back from the background the wrapper reads the consent state again and answers anew. */
    @Override
    protected void onStart() {
        super.onStart();
        GdprWrapper.Companion.getInstance(this).onLaunchStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GdprWrapper.Companion.getInstance(this).onLaunchDestory();
    }

    /** The launch loads the enter material that MainActivity shows after the guide. */
    @Override
    public boolean shouldLoadMaterial() {
        return AdvertiseHelper.Companion.shouldShowAds();
    }

    @Override
    public AccountConfig.MaterialBean getSplashMaterial() {
        return bbase.getAccountConfig().getMaterial().getEnter();
    }

    @Override
    public void onNavigateSuccess() {
        launchDone = true;
        proceed();
    }

    @Override
    public void onNavigateFailure() {
        launchDone = true;
        proceed();
    }

    @Override
    public void onNavigateFallback() {
        launchDone = true;
        proceed();
    }

    /** Goes on once both the launch wait and the consent are through. */
    private void proceed() {
        // The isFinishing check means a call that arrives after finish, whether after cancel or
        // from a repeated callback, opens nothing.
        if (!launchDone || !consentDone || isFinishing()) {
            return;
        }
        StepsRecordBean record = null;
        // A missing or differently typed extra leaves record null.
        if (getIntent() != null && getIntent().getSerializableExtra("bean_steps_record") instanceof StepsRecordBean) {
            record = (StepsRecordBean) getIntent().getSerializableExtra("bean_steps_record");
        }
        // Until the flag is set, the guide opens and the record goes along with it. For example, a
        // first launch from a notification goes to the guide, not to the main screen.
        if (!STSettings.getInstance().getBoolean("new_user_page_has_shown", false)) {
            GuideActivity.Companion.start(this, record);
        } else if (record != null) {
            STNavigator.startMainWithRecord(this, record);
        } else {
            STNavigator.startMainAutoStart(this);
        }
        // This runs on every path, after the next screen is started and before the launcher
        // finishes.
        BBaseLamechHandler.handleNotificationIntent(this, getIntent());
        finish();
    }
}
