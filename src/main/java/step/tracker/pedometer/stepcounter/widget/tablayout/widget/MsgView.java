/*
 * Styles a TextView as a badge by giving it a GradientDrawable background, built in the
 * constructor. setStrokeWidth later adds a ring to that same drawable.
 */
package step.tracker.pedometer.stepcounter.widget.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An unread-count badge: white text on a red rounded background, with an optional white ring.
 */
public class MsgView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(Color.parseColor("#FFF84236"));
        // A radius far above any badge height rounds the ends fully, so short text gives a circle
        // and longer text a pill.
        background.setCornerRadius(1000);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setStrokeWidth(int width) {
        background.setStroke(width, Color.WHITE);
    }
}
