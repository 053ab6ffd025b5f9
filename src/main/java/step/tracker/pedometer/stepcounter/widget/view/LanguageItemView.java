/*
 * Builds a list row in code: a FrameLayout with the name at the start, a radio at the end and a 1
 * px divider on the bottom edge. The row's own click listener reports the bound LocaleInFo and
 * position through callback. For each row the caller sets the bean, the position, the divider and
 * the checked state separately, since nothing here ties them together.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.data.bean.LocaleInFo;
import step.tracker.pedometer.stepcounter.data.dao.callback.STCallback;

/**
 * One row of the language list: the language's name and a radio mark; a tap reports the row.
 * Every row but the last has a divider below it.
 */
public class LanguageItemView extends FrameLayout {
    private final TextView nameText;
    private final RadioButton radio;
    private final View divider;
    private LocaleInFo languageBean;
    private int position;
    private STCallback.Callback2<LocaleInFo, Integer> callback;

    public LanguageItemView(Context context) {
        super(context);
        // 16 dp in pixels, placed above and below the name, which sets the row's height.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameText.setTextColor(Color.BLACK);
        nameText.setPadding(0, pad, 0, pad);
        addView(nameText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        radio = new RadioButton(context);
        // With the radio not clickable, a tap on it falls through to the row. Every tap therefore
        // reaches the row's listener, and the radio only shows state.
        radio.setClickable(false);
        addView(radio, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        setOnClickListener(v -> {
            if (callback != null) {
                // Before setLanguageBean and setPosition are called, this reports null and 0.
                callback.onResult(languageBean, position);
            }
        });
    }

    public void setLanguageBean(LocaleInFo languageBean) {
        this.languageBean = languageBean;
        // languageBean must not be null, since its text is read at once.
        nameText.setText(languageBean.getLanguageText());
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The last row has no divider.
     */
    public void bindPosition(int lastPosition, int position) {
        // Only lastPosition and position decide the divider; the position field is set separately
        // by setPosition. With lastPosition 4, row 4 hides the divider and row 3 shows it.
        divider.setVisibility(position >= lastPosition ? GONE : VISIBLE);
    }

    public void setItemSelected(boolean selected) {
        radio.setChecked(selected);
    }

    public void setCallback(STCallback.Callback2<LocaleInFo, Integer> callback) {
        this.callback = callback;
    }
}
