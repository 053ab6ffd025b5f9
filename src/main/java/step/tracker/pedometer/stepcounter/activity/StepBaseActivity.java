package step.tracker.pedometer.stepcounter.activity;

import android.os.Bundle;

import com.daltedex.business.base.BBaseActivity;

/**
 * Base of the app's main screens; keeps the lifecycle state it is in, which crash reports show.
 */
public abstract class StepBaseActivity extends BBaseActivity {
    private String state = "initialized";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        state = "created";
        super.onCreate(savedInstanceState);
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
