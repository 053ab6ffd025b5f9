/*
 * A debug screen that builds its layout in code: a single FrameLayout holding a newly created
 * exit-progress fragment, opened from any context through start.
 */
package step.tracker.pedometer.stepcounter.reform.debug.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import step.tracker.pedometer.stepcounter.fragment.ExitProgressFragment;

/**
 * Debug page showing one fragment on its own: the exit screen's fragment, which no other screen
 * hosts.
 */
public class SingleFragmentActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SingleFragmentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction needs a container id; adding one to android.R.id.content gives
        // an id different from the window's own content frame.
        container.setId(android.R.id.content + 1);
        setContentView(container);
        // After recreation the fragment manager restores the fragment by itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), ExitProgressFragment.Companion.newInstance())
                    .commit();
        }
    }
}
