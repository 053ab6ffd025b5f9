/*
 * A text tab whose colour follows its selected state. Selecting through setSelected both records
 * the state and recolours the label, so callers switch tabs with that one call.
 */
package step.tracker.pedometer.stepcounter.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * One tab of a bottom tab bar: a centred label, dark when selected and grey otherwise.
 */
public class TabBarItemView extends AppCompatTextView {
    private static final int COLOR_SELECTED = Color.parseColor("#212121");
    private static final int COLOR_NORMAL = Color.parseColor("#9E9E9E");

    public TabBarItemView(Context context) {
        this(context, null);
    }

    public TabBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts grey; the label turns dark only through setSelected(true).
        setGravity(Gravity.CENTER);
        setTextColor(COLOR_NORMAL);
    }

    public void setLabelText(String label) {
        setText(label);
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call keeps isSelected and any state-list drawables in step with the colour set
        // below.
        super.setSelected(selected);
        setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
