/*
 * A FrameLayout that inflates item_action_desc_title into itself and shows one action name, set
 * through setTitle.
 */
package step.tracker.pedometer.stepcounter.workout.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.R;

public class ActionTitleView extends FrameLayout {

    TextView titleTextView;
    public ActionTitleView(@NonNull Context context) {
        this(context, null);
    }

    public ActionTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so the layout is inflated once per instance.
     */
    public ActionTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.item_action_desc_title, this);
        titleTextView = (TextView) findViewById(R.id.tv_action_name);
    }

    /**
     * Relies on titleTextView having been found in init.
     */
    public void setTitle(String title){
        titleTextView.setText(title);
    }
}
