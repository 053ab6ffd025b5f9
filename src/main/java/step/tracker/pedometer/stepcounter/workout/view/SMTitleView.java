/*
 * Title bar widget: a FrameLayout that inflates a layout holding a fake status bar strip, a
 * background root view, a title, a left icon and a right action slot that shows either text or an
 * image. The three-argument constructor first finds the children and then, when XML attributes are
 * present, applies them in a fixed order. White mode goes first, so the explicit title color,
 * background and left icon read afterwards override the colors and drawables it sets. The right
 * slot's visibility follows rightButtonStyle, which the text and drawable setters switch on their
 * own. Clicks on either right view pass through ClickAspect before reaching the listener stored by
 * setRightBtnClickListener.
 */
package step.tracker.pedometer.stepcounter.workout.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.R;

public class SMTitleView extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private ImageView leftButtonView;
    private TextView rightTextView;
    private ImageView rightImageView;
    private View rootView;
    private View fakeStatusBar;
    /**
     * Current mode of the right slot. It stays null until a style is applied, and it also becomes
     * null when XML gives an integer that fromValue cannot match.
     */
    private ActionButtonStyle rightButtonStyle;
    /**
     * Shared by both right views. While it is null, taps on them do nothing.
     */
    private OnClickListener rightButtonClickListener;

    public SMTitleView(@NonNull Context context) {
        this(context, null);
    }

    public SMTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SMTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before attribute parsing, because every setter used below writes to the child
        // views found here.
        initViews();

        // Without attributes, as for views created in code, the layout's defaults stay and
        // rightButtonStyle remains null, so the right views keep the layout's visibility until a
        // right-button setter runs.
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SHTitleView);

            // Defaults to true when the attribute is absent. It sets the title color, right-text
            // color, left icon and background, which is why it runs before the attributes that can
            // override each of them.
            boolean whiteMode = typedArray.getBoolean(4, true);
            setIsWhiteMode(whiteMode);

            String title = typedArray.getString(12);
            if(!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            // A size of 0 means "not set" and keeps the layout's size. The value is applied in
            // pixels.
            int titleSize = typedArray.getDimensionPixelSize(14, 0);
            if(titleSize > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }

            // A color of 0 counts as unset, so a fully transparent title color cannot be requested
            // through this attribute.
            int titleColor = typedArray.getColor(13, 0);
            if(titleColor != 0) {
                titleView.setTextColor(titleColor);
            }

            if(rootView != null) {
                // A background drawable wins over a background color. The color is read only when
                // no drawable is given, and 0 again means unset.
                Drawable rootViewBackground = typedArray.getDrawable(3);
                if(rootViewBackground != null) {
                    setInnerBgDrawable(rootViewBackground);
                }else {
                    int backgroundColor = typedArray.getColor(2, 0);
                    if(backgroundColor != 0) {
                        setInnerBgColor(backgroundColor);
                    }
                }

                // Defaults to 1, fully opaque, and is applied whenever the root view exists.
                float alpha =  typedArray.getFloat(1, 1);
                rootView.setAlpha(alpha);
            }

            int contentHeight = typedArray.getDimensionPixelSize(0, 0);
            if(contentHeight > 0) {
                setContentHeight(contentHeight);
            }

            // The strip is hidden unless the attribute is true, and GONE also removes its space
            // from the layout.
            boolean fakeStatusBarVisible = typedArray.getBoolean(10, false);
            setFakeStatusBarVisibility(fakeStatusBarVisible);

            // Falls back to the transparent color resource, so a shown strip has no visible fill
            // unless a color is given.
            int statusBarShadowColor = typedArray.getColor(11, ContextCompat.getColor(getContext(), R.color.transparent));
            setStatusBarShadowColor(statusBarShadowColor);

            Drawable leftBtnDrawable = typedArray.getDrawable(5);
            if(leftBtnDrawable != null) {
                leftButtonView.setImageDrawable(leftBtnDrawable);
            }

            // A missing attribute gives NONE. An integer with no matching constant gives null,
            // which updateRightButtonStyle handles by hiding both right views.
            int actionButtonStyle = typedArray.getInteger(7, ActionButtonStyle.DEFAULT.value());
            ActionButtonStyle style = ActionButtonStyle.fromValue(actionButtonStyle);
            updateRightButtonStyle(style);

            // Unlike setRightBtnDrawable, this does not switch the style, so the image stays
            // hidden unless the style is IMAGE.
            Drawable rightBtnDrawable = typedArray.getDrawable(6);
            if(rightBtnDrawable != null) {
                rightImageView.setImageDrawable(rightBtnDrawable);
            }

            // Applied in pixels, like the title size above.
            int rightBtnSize = typedArray.getDimensionPixelSize(9, 0);
            if(rightBtnSize > 0) {
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightBtnSize);
            }

            // Also leaves the style unchanged, so the text shows only when the style is TEXT.
            String rightBtnText = typedArray.getString(8);
            if(!TextUtils.isEmpty(rightBtnText)) {
                rightTextView.setText(rightBtnText);
            }
            typedArray.recycle();

        }
    }

    private void initViews() {
        // Inflates with this view as the parent, so the layout's root becomes a child of this
        // FrameLayout.
        View.inflate(getContext(), R.layout.view_hifit_common_titile, this);

        fakeStatusBar = findViewById(R.id.sm_common_title_fake_status_bar);
        rootView = findViewById(R.id.sm_common_title_rootView);
        titleView = (TextView) findViewById(R.id.sm_common_title_tv_title);
        leftButtonView = (ImageView) findViewById(R.id.sm_common_title_left_iv);
        rightTextView = (TextView) findViewById(R.id.sm_common_title_right_tv);
        // Both right views report to this view's onClick. The user's listener is kept in a field,
        // so it can be replaced without touching the views.
        rightTextView.setOnClickListener(this);
        rightImageView = (ImageView) findViewById(R.id.sm_common_title_right_iv);
        rightImageView.setOnClickListener(this);
    }

    /**
     * Shows at most one right view: TEXT shows the text, IMAGE shows the image, and NONE or null
     * hides both.
     */
    private void updateRightButtonStyle(ActionButtonStyle style) {
        rightButtonStyle = style;
        if(rightButtonStyle == ActionButtonStyle.TEXT) {
            rightTextView.setVisibility(VISIBLE);
            rightImageView.setVisibility(GONE);
        }else if(rightButtonStyle == ActionButtonStyle.IMAGE) {
            rightTextView.setVisibility(GONE);
            rightImageView.setVisibility(VISIBLE);
        }else {
            rightTextView.setVisibility(GONE);
            rightImageView.setVisibility(GONE);
        }
    }

    public void setIsWhiteMode(boolean isWhiteMode) {
        setIsWhiteMode(isWhiteMode, true);
    }

    /**
     * True gives the sm_default_dark_status_bar_text color, the sm_toolbar_back icon and a white
     * background. False gives white text, the white back icon and the
     * bg_sm_default_color_title_view drawable. When updateBackground is false, only the text
     * colors and the icon change.
     */
    public void setIsWhiteMode(boolean isWhiteMode, boolean updateBackground) {
        titleView.setTextColor(ContextCompat.getColor(getContext(), isWhiteMode ? R.color.sm_default_dark_status_bar_text : R.color.white));
        rightTextView.setTextColor(ContextCompat.getColor(getContext(), isWhiteMode ? R.color.sm_default_dark_status_bar_text : R.color.white));
        leftButtonView.setImageDrawable(ContextCompat.getDrawable(getContext(), isWhiteMode ? R.drawable.sm_toolbar_back : R.drawable.sm_toolbar_back_white));
        if(updateBackground) {
            if(isWhiteMode) {
                setInnerBgColor(ContextCompat.getColor(getContext(), R.color.white));
            }else {
                setInnerBgDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_sm_default_color_title_view));
            }
        }

    }

    @Deprecated
    public void setIsWhiteModeForNewView(boolean isWhiteMode) {
        // Leaves the current background in place.
        setIsWhiteMode(isWhiteMode, false);
    }

    public void setInnerBgColor(@ColorInt int color) {
        rootView.setBackgroundColor(color);
    }

    public void setInnerBgDrawable(Drawable drawable) {
        rootView.setBackground(drawable);
    }

    public void setInnerBgAlpa(float alpha) {
        // View alpha also applies to anything drawn inside the root view, not only to its
        // background.
        rootView.setAlpha(alpha);
    }

    public void setFakeStatusBarVisibility(boolean visible) {
        fakeStatusBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStatusBarShadowColor(@ColorInt int statusBarShadowColor) {
        fakeStatusBar.setBackgroundColor(statusBarShadowColor);
    }

    /**
     * Non-positive heights are ignored. The content view's existing layout params are changed in
     * place, so that view must already have params.
     */
    public void setContentHeight(int contentHeight) {
        if(contentHeight > 0) {
            View content = findViewById(R.id.sm_common_title_content);
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            layoutParams.height = contentHeight;
            content.setLayoutParams(layoutParams);
        }
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Uses TextView's default unit, scaled pixels, unlike the pixel size read from XML.
     * Non-positive values are ignored.
     */
    public void setTitleTextSize(float textSize) {
        if(textSize > 0) {
            titleView.setTextSize(textSize);
        }
    }

    public void setLeftBtnDrawable(@DrawableRes int image) {
        setLeftBtnDrawable(ContextCompat.getDrawable(getContext(), image));
    }

    public void setLeftBtnDrawable(Drawable image) {
        leftButtonView.setImageDrawable(image);
    }

    public void setLeftBtnClickListener(OnClickListener listener) {
        leftButtonView.setOnClickListener(listener);
    }


    public void setRightBtnStyle(ActionButtonStyle style) {
        updateRightButtonStyle(style);
    }

    public void setRightBtnText(@StringRes int resId) {
        // Switching to TEXT first ensures the text is visible and the image view is hidden.
        if(rightButtonStyle != ActionButtonStyle.TEXT) {
            updateRightButtonStyle(ActionButtonStyle.TEXT);
        }
        rightTextView.setText(resId);
    }

    public void setRightBtnText(String str) {
        if(rightButtonStyle != ActionButtonStyle.TEXT) {
            updateRightButtonStyle(ActionButtonStyle.TEXT);
        }
        rightTextView.setText(str);
    }

    /**
     * Also in scaled pixels, and non-positive values are ignored.
     */
    public void setRightBtnTextSize(float textSize) {
        if(textSize > 0) {
            rightTextView.setTextSize(textSize);
        }
    }

    public void setRightBtnDrawable(@DrawableRes int drawableId) {
        setRightBtnDrawable(ContextCompat.getDrawable(getContext(), drawableId));
    }

    public void setRightBtnDrawable(Drawable drawable) {
        // Switches to IMAGE and hides the text view, even when the drawable is null.
        if(rightButtonStyle != ActionButtonStyle.IMAGE) {
            updateRightButtonStyle(ActionButtonStyle.IMAGE);
        }
        rightImageView.setImageDrawable(drawable);
    }

    public void setRightBtnClickListener(OnClickListener listener) {
        rightButtonClickListener = listener;
    }

    /**
     * The integer codes are the values read from XML in the constructor. DEFAULT is the style a
     * missing attribute maps to.
     */
    public enum ActionButtonStyle {
        NONE(0),
        TEXT(1),
        IMAGE(2);

        private int mValue;

        ActionButtonStyle(int value) {
            mValue = value;
        }

        int value() {
            return mValue;
        }

        static final ActionButtonStyle DEFAULT = NONE;

        /**
         * Scans the three constants and returns null for any other integer, for example 5.
         */
        public static ActionButtonStyle fromValue(int value) {
            for(ActionButtonStyle style: ActionButtonStyle.values()) {
                if(style.value() == value) {
                    return style;
                }
            }
            return null;
        }
    }

    /*
    Click
     */

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    /**
     * Builds, once when the class loads, the static join point for onClick that every click's
     * JoinPoint refers to.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SMTitleView.java", SMTitleView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.workout.view.SMTitleView", "android.view.View", "v", "", "void"), 329);
    }

    /**
     * Runs inside the click aspect. Only the two right views forward to the user listener, and
     * only when one is set; the left icon's listener is attached directly and never reaches this
     * method.
     */
    final static void handleClick(SMTitleView sMTitleView, View view, JoinPoint joinPoint) {
        if((view == sMTitleView.rightTextView || view == sMTitleView.rightImageView) && sMTitleView.rightButtonClickListener != null) {
            sMTitleView.rightButtonClickListener.onClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        // Packs this view, the clicked view and a JoinPoint into a closure for
        // ClickAspect.aroundViewClick. handleClick runs when the aspect runs that closure.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect aspectOf = ClickAspect.getInstance();
        Object[] objArr = new Object[]{this, view, makeJP};
        aspectOf.aroundViewClick(new SMTitleViewClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }
}
