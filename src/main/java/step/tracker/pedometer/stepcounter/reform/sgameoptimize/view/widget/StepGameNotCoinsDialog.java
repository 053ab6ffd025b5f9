/*
 * Builds the not-enough-coins dialog from its layout and routes the close and confirm buttons to
 * closeListener and confirmListener, which come from BaseDialog and may be null. setIconRes sets
 * an icon and makes it visible.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.ui.dialog.BaseDialog;

/**
 * Tells the user the coins do not cover a competition's cost. Close and confirm only call their
 * listeners; the dialog does not dismiss itself.
 */
public class StepGameNotCoinsDialog extends BaseDialog<StepGameNotCoinsDialog> {
    private final ImageView iconImage;

    /**
     * Public, taking only a Context, as DialogFactory creates it by reflection.
     */
    public StepGameNotCoinsDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.compfit_dialog_step_game_not_coins);
        iconImage = findViewById(R.id.compfit_not_coins_icon);
        findViewById(R.id.compfit_not_coins_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.compfit_not_coins_confirm).setOnClickListener(this::onConfirmClick);
        // Touches outside the dialog never cancel it, but the back key still does; both setters
        // return the dialog.
        setCanceledOutsideChain(false);
        setCancelableChain(true);
    }

    private void onCloseClick(View view) {
        if (null != closeListener) {
            closeListener.onClose(this);
        }
    }

    private void onConfirmClick(View view) {
        if (null != confirmListener) {
            confirmListener.onConfirm(this);
        }
    }

    /**
     * Returns this, so the call chains with BaseDialog's other setters when the dialog is built.
     */
    public StepGameNotCoinsDialog setIconRes(@DrawableRes int iconRes) {
        iconImage.setImageResource(iconRes);
        iconImage.setVisibility(View.VISIBLE);
        return this;
    }
}
