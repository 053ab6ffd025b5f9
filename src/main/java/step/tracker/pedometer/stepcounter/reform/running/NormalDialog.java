/*
 * Builds an alert-style dialog through chained calls. create applies the NotWiningDialog theme,
 * and the themed constructor inflates dialog_normal_layout and binds the title, message and three
 * button views. Each setter changes one view and returns this, so calls can be chained and
 * finished with showDialog. Button setters make their button visible and attach one of the
 * NormalDialog$1, $2 or $3 listeners, which dismiss the dialog and report the matching
 * DialogInterface button constant.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.R;

public class NormalDialog extends Dialog {

    private TextView positiveButton, negativeButton, neutralButton;
    private TextView title, message;

    /**
     * Leaves every view field null; only the themed constructor binds them, so the setters need a
     * dialog built that way.
     */
    private NormalDialog(Context context) {
        super(context);
    }

    private NormalDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_normal_layout);
        // The title view is looked up through a different R class from the other views.
        title = (TextView) findViewById(com.cynoza.R.id.title);
        message = (TextView) findViewById(R.id.msg);
        positiveButton = (TextView) findViewById(R.id.positive);
        negativeButton = (TextView) findViewById(R.id.negative);
        neutralButton = (TextView) findViewById(R.id.neutral);
    }

    public NormalDialog setTitle(String text) {
        title.setText(text);
        return this;
    }
    /**
     * TextView.setTextSize(float) reads the size in scaled pixels (sp).
     */
    public NormalDialog setTitleSize(float size) {
        title.setTextSize(size);
        return this;
    }

    public NormalDialog hideTitle() {
        // GONE removes the title from layout so it takes no space, unlike INVISIBLE.
        title.setVisibility(View.GONE);
        return this;
    }
    public NormalDialog hideMessage() {
        message.setVisibility(View.GONE);
        return this;
    }

    public NormalDialog setMessage(String text) {
        message.setText(text);
        return this;
    }
    public NormalDialog setMessageSize(float size) {
        message.setTextSize(size);
        return this;
    }
    /**
     * Takes a resolved ARGB color value, not a color resource id.
     */
    public NormalDialog setMessageColor(int color) {
        message.setTextColor(color);
        return this;
    }

    public NormalDialog setTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }

    public NormalDialog setNegativeColor(int color) {
        negativeButton.setTextColor(color);
        return this;
    }
    public NormalDialog setNegativeSize(float size) {
        negativeButton.setTextSize(size);
        return this;
    }

    /**
     * Shows the button and replaces any earlier click listener; a null listener is allowed, and a
     * click then only dismisses the dialog.
     */
    public NormalDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(new NormalDialog$1(this, listener));
        return this;
    }

    public NormalDialog setNeutralColor(int color) {
        neutralButton.setTextColor(color);
        return this;
    }

    /**
     * Neutral clicks report DialogInterface.BUTTON_NEUTRAL (-3) to the listener.
     */
    public NormalDialog setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        neutralButton.setText(text);
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setOnClickListener(new NormalDialog$2(this, listener));
        return this;
    }


    public NormalDialog setPositiveColor(int color) {
        positiveButton.setTextColor(color);
        return this;
    }
    public NormalDialog setPositiveSize(float size) {
        positiveButton.setTextSize(size);
        return this;
    }

    /**
     * Positive clicks report DialogInterface.BUTTON_POSITIVE (-1) to the listener.
     */
    public NormalDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(new NormalDialog$3(this, listener));
        return this;
    }

    /**
     * Wraps Dialog.show, which returns void, so showing can end a chain.
     */
    public NormalDialog showDialog() {
        super.show();
        return this;
    }

    /**
     * The only public way to get an instance, and so the only path that binds the views.
     */
    public static NormalDialog create(Context context) {
        return new NormalDialog(context, R.style.NotWiningDialog);
    }

}
