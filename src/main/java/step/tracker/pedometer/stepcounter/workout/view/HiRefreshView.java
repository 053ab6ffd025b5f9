/*
 * A FrameLayout that inflates view_hi_refresh, forwards clicks on its btn_refresh_net button to a
 * listener set from outside, and takes every touch that reaches it.
 */
package step.tracker.pedometer.stepcounter.workout.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import step.tracker.pedometer.stepcounter.R;

public class HiRefreshView extends FrameLayout implements View.OnClickListener {
    private View refreshButton;
    private View.OnClickListener onClickListener;

    public HiRefreshView(@NonNull Context context) {
        this(context, null);
    }

    public HiRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiRefreshView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_hi_refresh, this);
        refreshButton = findViewById(R.id.btn_refresh_net);
        refreshButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are forwarded only when a listener is set.
        if (v == refreshButton && onClickListener != null) {
            onClickListener.onClick(refreshButton);
        }
    }

    public void setOnBtnRefreshClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Always consuming the touch keeps it from passing to views underneath the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
