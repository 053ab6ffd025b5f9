/*
 * Shows task rules in a full-screen popup that slides from the bottom and holds a title, a WebView
 * page and a bottom button. While it is shown, the host activity's window is dimmed to half alpha,
 * and the dismiss listener restores full alpha, so every way of dismissing undims the activity.
 * Showing with the show type and tapping the bottom button each report an event. Each event is
 * flagged by whether today's date equals the date stored under TASK_CENTER_TODAY_GET_COINS.
 * releaseWebView destroys the WebView and nulls the field that showRules loads into.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget;

import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.taskcenter.R;
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler;
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper;
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils;

public class CommonRulesPopWindow extends PopupWindow {

    /**
     * Of these two values, only RULE_TYPE_SHOW changes behaviour in showRules, where it triggers
     * the "show" report.
     */
    public static final int RULE_TYPE_SHOW = 1001;
    public static final int RULE_TYPE_DISMISS =1002;

    private TextView topTextView;
    private TextView bottomTextView;
    private WebView webView;

    private View rootView;

    private AppCompatActivity activity;

    /**
     * The order matters. initView creates rootView, setupPopupWindow installs it as the content,
     * and bindClickListener needs the bottom text view found inside it.
     */
    public CommonRulesPopWindow(@NonNull AppCompatActivity activity) {
        this.activity = activity;
        initView(activity);
        setupPopupWindow();
        bindClickListener();
    }

    private void initView(AppCompatActivity activity) {
        // Checks the field the constructor has just set, not the parameter. If the field is null,
        // nothing is inflated.
        if (this.activity == null) {
            return;
        }
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_task_rules, null);
        webView = (WebView) rootView.findViewById(R.id.webview_task_rules);
        bottomTextView = (TextView) rootView.findViewById(R.id.tv_task_rule_bottom);
        topTextView = (TextView) rootView.findViewById(R.id.tv_task_rule_top);
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            webSettings.setSupportZoom(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(false);
            // App cache, the default cache mode and DOM storage let rules pages reuse cached
            // resources and use local storage, while all zoom controls stay off.
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
        }
    }

    public void showRules(String title, String url, int ruleType) {
        if (!TextUtils.isEmpty(title)) {
            // An empty title or URL leaves the previous text or page in place, so the same popup
            // can be shown again without reloading.
            topTextView.setText(title);
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.requestFocus();
        }
        if (ruleType == RULE_TYPE_SHOW) {
            // True when the stored date string equals today's date from TimeZoneUtils. A missing
            // key defaults to "" and so gives false.
            boolean isCoinGetToday = TextUtils.equals(TimeZoneUtils.getTodayDate(), BaseSPHandler.getInstance().getStringOrDefault("TASK_CENTER_TODAY_GET_COINS", ""));
            TaskCenterDataRecordHelper.reportRule(isCoinGetToday, "show");
        }

    }

    private void setupPopupWindow() {
        setContentView(rootView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.pop_anim_bottom_style);
        // Runs on every dismissal, whether from the back key, an outside touch or the bottom
        // button.
        setOnDismissListener(() -> restoreWindowAlpha());
    }

    /**
     * 还原窗口透明度
     */
    private void restoreWindowAlpha() {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    private void bindClickListener() {
        if (bottomTextView == null) {
            return;
        }
        bottomTextView.setOnClickListener(v -> onBottomClick(v));
    }


    /**
     * 点击底部按钮：上报点击并关闭弹窗
     */
    private void onBottomClick(View v) {
        boolean isCoinGetToday = TextUtils.equals(TimeZoneUtils.getTodayDate(), BaseSPHandler.getInstance().getStringOrDefault("TASK_CENTER_TODAY_GET_COINS", ""));
        TaskCenterDataRecordHelper.reportRule(isCoinGetToday, "click");
        // dismiss fires the listener set in setupPopupWindow, which restores the activity's alpha.
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The popup is shown first, and only then is the activity window's alpha lowered to 0.5 to
        // dim the content behind it.
        super.showAtLocation(parent, gravity, x, y);
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
    }

    public void releaseWebView() {
        // Dismissing first lets the dismiss listener restore the activity's alpha before the
        // WebView is torn down.
        if (isShowing()) {
            dismiss();
        }
        if (webView != null) {
            webView.stopLoading();
            // Loading stops, the view is hidden and its children are removed before destroy. The
            // field is then nulled, so a second call skips this block.
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

    }


}
