/*
 * Title bar made from an inflated layout that holds a left image button, a title text and a right
 * text button. Its setters forward text, click listeners and visibility to those child views. Each
 * constructor inflates the layout and looks up the children before anything else can touch them.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.R;

public class CTitleView extends FrameLayout {
    private ImageView leftBtn;
    private TextView rightBtn;
    private TextView titleView;

    public CTitleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This three-argument constructor, also reached from the two-argument one, reads the title
     * attribute; the one-argument one never does.
     */
    public CTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        if (attrs != null) {
            // Reads the title from the SMTitleView styleable.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SMTitleView);
            String title = typedArray.getString(R.styleable.SMTitleView_smtv_title);
            // A missing or empty title attribute leaves the text that the inflated layout already
            // has.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            // Returns the TypedArray to the system; it must not be read after this.
            typedArray.recycle();
        }

    }

    /**
     * The setters use these fields, so this must run in every constructor before any of them is
     * called.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_common_title, this);
        leftBtn = (ImageView) findViewById(R.id.iv_title_left);
        rightBtn = (TextView) findViewById(R.id.tv_title_right);
        titleView = (TextView) findViewById(R.id.tv_title_content);
    }

    /**
     * Takes a string resource ID; the String overload below sets literal text.
     */
    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void hideLeftBtn() {
        // GONE removes the button's space from the layout, unlike INVISIBLE.
        leftBtn.setVisibility(GONE);
    }

    public void setLeftBtnClickListener(OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtnText(int resId) {
        rightBtn.setText(resId);
    }

    public void setRightBtnText(String text) {
        rightBtn.setText(text);
    }

    public void setRightBtnClickListener(OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }
}
