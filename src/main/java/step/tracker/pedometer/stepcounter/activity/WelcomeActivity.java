package step.tracker.pedometer.stepcounter.activity;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseLaunchActivity;
import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.user_introduce.GuideActivity;
import step.tracker.pedometer.stepcounter.utils.AdvertiseHelper;

/**
 * The launcher: after the launch wait it opens the first-run guide until the guide has been
 * finished once, then the main screen. A step record handed in (from a notification) goes on to
 * the screen opened.
 */
public class WelcomeActivity extends BBaseLaunchActivity {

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
        proceed();
    }

    @Override
    public void onNavigateFailure() {
        proceed();
    }

    @Override
    public void onNavigateFallback() {
        proceed();
    }

    private void proceed() {
        if (isFinishing()) {
            return;
        }
        StepsRecordBean record = null;
        if (getIntent() != null && getIntent().getSerializableExtra("bean_steps_record") instanceof StepsRecordBean) {
            record = (StepsRecordBean) getIntent().getSerializableExtra("bean_steps_record");
        }
        if (!STSettings.getInstance().getBoolean("new_user_page_has_shown", false)) {
            GuideActivity.Companion.start(this, record);
        } else if (record != null) {
            STNavigator.startMainWithRecord(this, record);
        } else {
            STNavigator.startMainAutoStart(this);
        }
        finish();
    }
}
