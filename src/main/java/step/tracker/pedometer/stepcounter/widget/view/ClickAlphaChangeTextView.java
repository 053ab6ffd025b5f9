/*
 * Text view that dims to half opacity while pressed and returns to full opacity on release or
 * cancel. Every event then goes on to the normal handling, so clicks still work.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ClickAlphaChangeTextView extends AppCompatTextView {
    public ClickAlphaChangeTextView(Context context) {
        super(context);
    }

    public ClickAlphaChangeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickAlphaChangeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The opacity changes whether or not the view is enabled or clickable.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
                setAlpha(1f);
                break;
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
            // ACTION_CANCEL falls through to default, which only breaks, so opacity is restored as
            // on release.
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
