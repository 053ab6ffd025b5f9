/*
 * A RelativeLayout that inflates a shared loading layout into itself and keeps references to its
 * container, progress bar and text view. Setters restyle the container background or change the
 * text. It claims every touch event, so content behind it cannot be touched while it is shown.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.R;

/**
 * Touch events are never passed on, so views placed under this one do not receive them.
 */
public class SMLoadingView extends RelativeLayout {

    private View innerContainer;
    private ProgressBar progressBar;
    private TextView contentText;

    public SMLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public SMLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SMLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors chain to this one, so every construction path inflates the
        // layout before any setter can run.
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Passing this as the root attaches the inflated views as children, so the findViewById
        // calls below must come after this line.
        inflate(getContext(), R.layout.view_common_loading, this);

        innerContainer = findViewById(R.id.ll_common_loading_container);
        progressBar = findViewById(R.id.pb_common_loading);
        contentText = findViewById(R.id.tv_commong_loading_content);
    }

    /**
     * 加载框背景颜色
     */
    public void setInnerContainerBackgroundColor(int bgColor) {
        innerContainer.setBackgroundColor(bgColor);
    }

    /**
     * 加载框背景
     */
    public void setInnerContainerBackground(Drawable drawable) {
        innerContainer.setBackground(drawable);
    }

    /**
     * 加载框背景资源
     */
    public void setInnerContainerBackgroundResource(int bgResId) {
        innerContainer.setBackgroundResource(bgResId);
    }

    /**
     * 进度条的文本
     */
    public void setLoadingText(String text) {
        contentText.setText(text);
    }

    /**
     * Returns true without calling super, so each event counts as handled and is never sent to
     * child views or to siblings underneath in the parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }
}
