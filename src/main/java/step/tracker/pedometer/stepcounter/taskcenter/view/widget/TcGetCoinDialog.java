/*
 * Shows a reward popup whose icon, title, prize text and confirm label are filled in by chained
 * setters, each of which also makes its view visible. The constructor inflates the layout, looks
 * up the views, sizes the window, creates a ScreenAdsHelper for the task-center popup slot and
 * attaches listeners, in that order because the listeners need the looked-up confirm view. Showing
 * the popup reports a "show" event. Cancelling it or tapping confirm shows a popup ad and reports
 * "click", unless setAdsSuppressed(true) was called. releaseAds frees the helper's ad resources.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import step.tracker.pedometer.stepcounter.bbase.helper.ScreenAdsHelper;
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial;
import step.tracker.pedometer.stepcounter.taskcenter.R;
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper;
import step.tracker.pedometer.stepcounter.ui.dialog.BaseDialog;
import step.tracker.pedometer.stepcounter.ui.dialog.NotProguard;

public class TcGetCoinDialog extends BaseDialog<TcGetCoinDialog> {

    private ImageView topAwardIcon;
    private TextView titleText;
    private LinearLayout prizeLayout;
    private TextView prizeText;
    private TextView confirmText;

    private ScreenAdsHelper adsHelper;
    private boolean adsSuppressed = false;

    /**
     * Routes the base show through showWithStat, so a show made through showDialog is always
     * reported.
     */
    @Override
    public TcGetCoinDialog showDialog() {
        return showWithStat();
    }

    private TcGetCoinDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_tc_get_coin);
        bindViews();
        setupWindow();
        initAds();
        bindListeners();
    }

    public void setAdsSuppressed(boolean suppressed) {
        this.adsSuppressed = suppressed;
    }

    @NotProguard
    public TcGetCoinDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public TcGetCoinDialog showWithStat() {
        TaskCenterDataRecordHelper.reportCoinEarnPopup("screen", "show");
        // The returned dialog is the self reference stored through setSelf, not this.
        return (TcGetCoinDialog) super.showDialog();
    }

    public void releaseAds() {
        if (adsHelper != null) {
            adsHelper.destroyAdResources();
        }
    }

    private void initAds() {
        if (adsHelper == null) {
            adsHelper = new ScreenAdsHelper(FnMaterial.AD_TASKCENTER_POPUP, true);
        }
    }

    private void bindViews() {
        topAwardIcon = findViewById(R.id.iv_step_game_dialog_top_award);
        titleText = findViewById(R.id.tv_step_game_dialog_title);
        prizeLayout = findViewById(R.id.ll_step_game_dialog_prize);
        prizeText = findViewById(R.id.tv_step_game_dialog_prize);
        confirmText = findViewById(R.id.tv_step_game_dialog_confirm);
    }

    private void setupWindow() {
        // The width is the display width times this ratio, truncated: on a 1080 px wide display
        // that is 899 px. Touching outside does not close the popup, but the back key does, and
        // that goes through onCancel.
        setWidthRatio(0.8333333134651184);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void bindListeners() {
        setOnCancelListener(dialogInterface -> onCancel((DialogInterface) dialogInterface));
        confirmText.setOnClickListener(view -> onConfirmClick(view));
    }

    private void onCancel(DialogInterface dialogInterface) {
        showCloseAds();
    }

    /**
     * The confirm listener runs before the ad is shown, and the dialog itself is not dismissed
     * here.
     */
    private void onConfirmClick(View view) {
        if (confirmListener != null) {
            confirmListener.onConfirm(this);
        }
        showCloseAds();
    }

    private void showCloseAds() {
        // The "click" event is reported only when an ad is requested, so a suppressed popup
        // records nothing on close.
        if (!adsSuppressed && adsHelper != null) {
            adsHelper.showPopUpAds();
            TaskCenterDataRecordHelper.reportCoinEarnPopup("screen", "click");
        }
    }

    public TcGetCoinDialog setTopAwardIcon(@DrawableRes int iconRes) {
        // Glide loads the drawable into the icon using the context kept by BaseDialog.
        Glide.with(context).load(iconRes).into(topAwardIcon);
        topAwardIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public TcGetCoinDialog setTitleResource(@StringRes int titleRes) {
        titleText.setText(titleRes);
        titleText.setVisibility(View.VISIBLE);
        return this;
    }

    public TcGetCoinDialog setPrizeText(String text) {
        prizeText.setText(text);
        prizeLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public TcGetCoinDialog setConfirmResource(@StringRes int confirmRes) {
        this.confirmText.setText(confirmRes);
        this.confirmText.setVisibility(View.VISIBLE);
        return this;
    }
}
