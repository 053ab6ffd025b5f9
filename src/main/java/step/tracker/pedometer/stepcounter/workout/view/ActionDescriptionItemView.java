/*
 * A FrameLayout that inflates item_action_desc into itself and shows one description string in its
 * tv_action_desc text view.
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

public class ActionDescriptionItemView extends FrameLayout {

    TextView descTextView;

    public ActionDescriptionItemView(@NonNull Context context) {
        // Every constructor ends in the three-argument one, so init runs exactly once.
        this(context, null);
    }

    public ActionDescriptionItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionDescriptionItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.item_action_desc, this);
        descTextView = (TextView) findViewById(R.id.tv_action_desc);
    }

    /**
     * Needs init to have run first, since descTextView is only assigned there.
     */
    public void setDesc(String desc) {
        descTextView.setText(desc);
    }
}
