/*
 * Tracks the lifecycle in a string field that every callback updates, and offers material hooks
 * that are all off by default for subclasses to override. On the way down (pause, stop, destroy)
 * the state is set before super. On the way up (start, resume) it is set after super, while
 * onCreate sets it first.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.os.Bundle;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;

/**
 * Base of the app's main screens; keeps the lifecycle state it is in, which crash reports show.
 * A screen may show the enter material when it is created and the exit material (the one
 * getExitMaterial names) when back leaves it; none by default.
 */
public abstract class StepBaseActivity extends BBaseActivity {
    /**
     * Holds one of initialized, created, started, resumed, paused, stopped or destroyed, and is
     * read through getState.
     */
    private String state = "initialized";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        state = "created";
        super.onCreate(savedInstanceState);
        if (shouldShowEnterAds()) {
            bbase.materials().getEnterMaterial().checkAndShow();
        }
    }

    @Override
    public void onBackPressed() {
        AccountConfig.MaterialBean exitMaterial = getExitMaterial();
        // Both a material and the flag are needed. The bean is set on the shared exit material
        // before checkAndShow, so what is shown is this screen's own choice.
        if (exitMaterial != null && shouldShowExitAds()) {
            bbase.materials().getExitMaterial().setMaterialBean(exitMaterial);
            bbase.materials().getExitMaterial().checkAndShow();
        }
        // Back goes on in every case, whether or not a material was shown.
        super.onBackPressed();
    }

    public boolean shouldShowEnterAds() {
        return false;
    }

    protected boolean shouldShowExitAds() {
        return false;
    }

    protected AccountConfig.MaterialBean getExitMaterial() {
        return null;
    }

    /** The tab a screen with tabs keeps for its own page. */
    protected int getTabIndex() {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        state = "started";
    }

    @Override
    protected void onResume() {
        super.onResume();
        state = "resumed";
    }

    @Override
    protected void onPause() {
        state = "paused";
        super.onPause();
    }

    @Override
    protected void onStop() {
        state = "stopped";
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        state = "destroyed";
        super.onDestroy();
    }

    public String getState() {
        return state;
    }
}
