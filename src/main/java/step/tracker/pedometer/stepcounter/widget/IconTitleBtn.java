/*
 * A text view set up to act as a button: its content is centred and it is clickable and focusable.
 * The icon and title come from the layout's text attributes.
 */
package step.tracker.pedometer.stepcounter.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A button of an icon and a title, as the sign-in buttons are: the title is the view's text and
 * the icon its start drawable (android:text, android:drawableStart in the layout).
 */
public class IconTitleBtn extends AppCompatTextView {

    public IconTitleBtn(Context context) {
        this(context, null);
    }

    public IconTitleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
    }
}
