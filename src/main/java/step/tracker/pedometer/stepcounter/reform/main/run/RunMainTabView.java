/*
 * Two-tab header switching between walk and run: tapping a tab makes its label fully white and
 * shows its indicator, dims the other label and hides its indicator, then tells the registered
 * listener and logs the choice. When the listener is absent or cleared, only the visuals and
 * logging change. No tab is selected in code at start; the initial look comes from the layout.
 */
package step.tracker.pedometer.stepcounter.reform.main.run;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.reform.running.GPSRunDataRecordHelper;

public class RunMainTabView extends LinearLayout {

    /**
     * Callback for tab taps; the matching method fires on every tap, even when the tapped tab was
     * already selected.
     */
    public interface RunMainTabViewLisenner {
        void onWalkSelected();

        void onRunSelected();
    }

    private RelativeLayout walkTab;
    private RelativeLayout runTab;
    private TextView walkText, runText;
    private View walkIndicator, runIndicator;
    private RunMainTabViewLisenner listener;

    public void setListener(RunMainTabViewLisenner runMainTabViewLisenner) {
        listener = runMainTabViewLisenner;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Inflates nothing, so the tab views stay null and no click listeners are set.
     */
    public RunMainTabView(@NonNull Context context) {
        super(context);
    }

    public RunMainTabView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_main_tab, this);
        initViews();
        initClickListeners();
    }

    private void initViews() {
        walkTab = findViewById(R.id.rv_tab_walk);
        runTab = findViewById(R.id.rv_tab_run);
        walkText = findViewById(R.id.tv_main_tab_walk);
        runText = findViewById(R.id.tv_main_tab_run);
        walkIndicator = findViewById(R.id.view_main_tab_walk);
        runIndicator = findViewById(R.id.view_main_tab_run);
    }

    private void initClickListeners() {
        walkTab.setOnClickListener(v -> onWalkTabClick(v));
        runTab.setOnClickListener(v -> onRunTabClick(v));

    }

    private void onWalkTabClick(View v) {
        walkText.setTextColor(Color.parseColor("#FFFFFF"));
        walkIndicator.setVisibility(View.VISIBLE);
        // #50FFFFFF is white with alpha 0x50, about 31% opacity, marking the unselected tab.
        runText.setTextColor(Color.parseColor("#50FFFFFF"));
        runIndicator.setVisibility(View.GONE);
        // The listener runs before the analytics event is recorded.
        if (listener != null) {
            listener.onWalkSelected();
        }

        GPSRunDataRecordHelper.reportMainTab("walk");
    }

    private void onRunTabClick(View v) {
        runText.setTextColor(Color.parseColor("#FFFFFF"));
        runIndicator.setVisibility(View.VISIBLE);
        walkText.setTextColor(Color.parseColor("#50FFFFFF"));
        walkIndicator.setVisibility(View.GONE);
        if (listener != null) {
            listener.onRunSelected();
        }

        GPSRunDataRecordHelper.reportMainTab("run");
    }

}
