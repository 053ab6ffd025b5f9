/*
 * Builder-style game dialog with an ad view made visible on construction, plus optional image,
 * title, prize, content, split, confirm and cancel parts. The constructor inflates the layout,
 * binds views, and applies defaults and click handlers. Each setter fills one part, makes it
 * visible and returns this for chaining. Clicks on close, confirm and cancel go to the matching
 * listener held by BaseDialog, if one is set.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.bbase.material.view.RoundBBaseHadesView;
import step.tracker.pedometer.stepcounter.ui.dialog.BaseDialog;
import step.tracker.pedometer.stepcounter.ui.dialog.DialogInterface;
import step.tracker.pedometer.stepcounter.ui.dialog.NotProguard;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;

public class StepGameAdDialog extends BaseDialog<StepGameAdDialog> {
    private ImageView topAwardImage;
    private ImageView closeButton;
    private ImageView cupImage;
    private TextView titleText;
    private LinearLayout prizeLayout;
    private TextView prizeText;
    private TextView contentText;
    private RoundBBaseHadesView adView;
    private TextView confirmButton;
    private LinearLayout splitLayout;
    private TextView splitText;
    private TextView cancelButton;


    @NotProguard
    public StepGameAdDialog(Context context) {
        // Public entry point, which fixes the theme to CustomDialog.
        this(context, R.style.CustomDialog);
    }

    private StepGameAdDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_step_game_ad);

        // Views must be bound before setupDefaults and bindClicks, which use confirmButton,
        // closeButton and cancelButton. In the reverse order those calls would reach null fields.
        bindViews();
        setupDefaults();
        bindClicks();
        showAdView();
    }

    private void bindViews() {
        topAwardImage = findViewById(R.id.iv_step_game_dialog_top_award);
        closeButton = this.findViewById(R.id.iv_step_game_dialog_close);
        cupImage = this.findViewById(R.id.iv_step_game_dialog_cup);
        titleText = this.findViewById(R.id.tv_step_game_dialog_title);
        prizeLayout = this.findViewById(R.id.ll_step_game_dialog_prize);
        prizeText = this.findViewById(R.id.tv_step_game_dialog_prize);
        contentText = this.findViewById(R.id.tv_step_game_dialog_content);
        adView = this.findViewById(R.id.rbhv_step_game_ad_dialog);
        confirmButton = this.findViewById(R.id.tv_step_game_dialog_confirm);
        splitLayout = this.findViewById(R.id.ll_step_game_dialog_split);
        splitText = this.findViewById(R.id.tv_step_game_split);
        cancelButton = this.findViewById(R.id.tv_step_game_dialog_cancel);
    }

    private void setupDefaults() {
        // 10F / 12 is about 0.833. Written as int division it would be 0.
        setWidthRatio(10F / 12);
        // The confirm button's top margin starts at 11 dp, and setSplitText raises it to 15 dp.
        setConfirmMargin(11);
        // Touches outside the dialog do not cancel it, while the cancelable flag stays on.
        setCanceledOutsideChain(false);
        setCancelableChain(true);
    }

    private void bindClicks() {
        closeButton.setOnClickListener(this::onCloseClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onCloseClick(View view) {
        // Each click handler does nothing while its listener is unset, so a button has no effect
        // until a listener is supplied.
        if (null != closeListener) {
            closeListener.onClose(this);
        }
    }

    private void onConfirmClick(View view) {
        if (null != confirmListener) {
            confirmListener.onConfirm(this);
        }
    }

    private void onCancelClick(View view) {
        if (null != cancelListener) {
            cancelListener.onCancel(this);
        }
    }

    private void showAdView() {
        // Guards against a layout without the ad view, in which case nothing is shown.
        if (null == adView) return;
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * The close button becomes visible only once a close listener is set.
     */
    public StepGameAdDialog setCloseListener2(DialogInterface.CloseListener<StepGameAdDialog> listener) {
        closeButton.setVisibility(View.VISIBLE);
        return (StepGameAdDialog) super.setCloseListener(listener);
    }

    /**
     * Overriding the base setter routes every setCloseListener call through setCloseListener2, so
     * the close button appears however the listener is set.
     */
    @Override
    public StepGameAdDialog setCloseListener(DialogInterface.CloseListener closeListener) {
        return setCloseListener2(closeListener);
    }

    /**
     * showChain and showDialog both end in the base showDialog. showDialog only narrows the return
     * type for chaining.
     */
    public BaseDialog showChain() {
        return showDialog();
    }

    public StepGameAdDialog showDialog() {
        return super.showDialog();
    }

    public StepGameAdDialog setTopAwardImage(@DrawableRes int imgSrc) {
        Glide.with(context)
                .load(imgSrc)
                .into(topAwardImage);
        topAwardImage.setVisibility(View.VISIBLE);
        // The top image pushes the title down 35 dp, while setCupImage uses 20 dp. Whichever of
        // the two is called last sets the margin.
        setTitleMargin(35);
        return this;
    }

    public StepGameAdDialog setCupImage(@DrawableRes int imgSrc) {
        Glide.with(context)
                .load(imgSrc)
                .into(cupImage);
        cupImage.setVisibility(View.VISIBLE);
        setTitleMargin(20);
        return this;
    }

    public StepGameAdDialog setTitleText(@StringRes int content) {
        titleText.setText(content);
        titleText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Takes a plain String and reveals the enclosing prizeLayout rather than the text view itself.
     */
    public StepGameAdDialog setPrize(String content) {
        prizeText.setText(content);
        prizeLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public StepGameAdDialog setContent(@StringRes int content) {
        contentText.setText(content);
        contentText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Shows the split row and widens the gap above the confirm button from the default 11 dp to 15
     * dp.
     */
    public StepGameAdDialog setSplitText(String content) {
        splitText.setText(content);
        splitLayout.setVisibility(View.VISIBLE);
        setConfirmMargin(15);
        return this;

    }

    public StepGameAdDialog setConfirmText(@StringRes int content) {
        confirmButton.setText(content);
        confirmButton.setVisibility(View.VISIBLE);
        return this;
    }

    public StepGameAdDialog setCancelText(@StringRes int content) {
        cancelButton.setText(content);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The title's layout params must be MarginLayoutParams, or this cast throws. The dp value is
     * converted with ScreenUtil.dpToPx before being set.
     */
    private void setTitleMargin(int dp) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.dpToPx(context, dp);
        titleText.setLayoutParams(layoutParams);
    }

    /**
     * Applies the same margin pattern to the confirm button.
     */
    private void setConfirmMargin(int dp) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) confirmButton.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.dpToPx(context, dp);
        confirmButton.setLayoutParams(layoutParams);
    }

    public void release() {}
}
