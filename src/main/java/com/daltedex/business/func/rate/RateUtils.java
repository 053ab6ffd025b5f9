/*
 * Setters in RateMangerImpl write the static fields below; showDialog reads them to pick the star
 * or feature layout, fill in text and images, attach listeners, position the window and show it.
 * In star mode an OnShowListener starts staggered fade-ins of the highlight stars. When the last
 * fade-in ends, the fifth star's rate button starts to pulse and the finger hint starts to bob.
 * The click classes RateUtils$1, $5 and $6 call back into dismissDialog, openStorePage and
 * sendFeedbackEmail and read the listener fields, so all state is shared by every dialog.
 */
package com.daltedex.business.func.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.EmailChooser;
import com.daltedex.business.utils.OtherUtils;

/***
 * Builds and shows the rate dialog from the configured parameters.
 */
public class RateUtils {

    private static final int UNSET_VALUE = -1234;
    public static int imageRes;
    static int reservedInt = 0;
    static int unsetCode = -1234;
    static int unsetCodeAlt = -1234;
    /**
     * Text settings: null or empty text, a size of 0 and a color id of 0 all keep the layout's
     * values.
     */
    static String titleText;
    static float titleTextSize;
    static int titleColor;
    static String descriptionText;
    static float descriptionTextSize;
    static int descriptionColor;
    /**
     * -1 keeps the layout's drawable for the star images, the finger image and the later button
     * background.
     */
    static int starNormalRes = -1;
    static int starHighlightRes = -1;

    static int fingerImageRes = -1;
    /**
     * A color value; -1 keeps the color of the rate_star_circle drawable.
     */
    static int buttonColor = -1;
    static int laterButtonBackgroundRes = -1;
    /**
     * Defaults to the star layout unless setStarMode(false) has been called.
     */
    static boolean starMode = true;

    /**
     * Overwritten by each showDialog call and read when the later button is clicked.
     */
    static String emailAddress;
    static String emailSubject;
    static String emailBody;
    static String emailTitle;
    /**
     * The listeners may be null; every caller checks before use.
     */
    static RateManger.onRateClickListener rateClickListener;

    static DialogInterface.OnCancelListener cancelListener;
    static RateManger.OnStarClickListener starClickListener;

    private static final int STAR_COUNT = 5;
    /**
     * Star i fades in over 300 ms starting at i*300 ms, so star 4 starts at 1200 ms and ends at
     * 1500 ms.
     */
    private static final int STAGGER_DELAY_MS = 300;
    /**
     * Length of one pulse or bob cycle; the second half starts 500 ms after the first.
     */
    private static final int LOOP_DURATION_MS = 500;

    public static void showDialog(final Context context, final String emailAddress) {
        RateUtils.emailAddress = emailAddress;
        final Dialog dialog = new Dialog(context, R.style.RateDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView;
        LinearLayout starsLayout = null;
        // The feature layout is always inflated first and is replaced in star mode.
        dialogView = inflater.inflate(R.layout.rate_us_feature_dlg, null);
        if (isStarMode()) {
            dialogView = inflater.inflate(R.layout.rate_us_star_dlg, null);
            dialogView.findViewById(R.id.title);
            ImageView fingerImage = (ImageView) dialogView.findViewById(R.id.guiding_rate_star_finger);
            applyImageResource(fingerImage, fingerImageRes);
            Button laterButton = (Button) dialogView.findViewById(R.id.guiding_rate_later_btn);
            // -1 leaves the layout's background.
            if (laterButtonBackgroundRes != -1)
                laterButton.setBackgroundResource(laterButtonBackgroundRes);

            starsLayout = (LinearLayout) dialogView.findViewById(R.id.guiding_rate_stars_panel);
            // Each star gets its own inflated layout, added at index i so child index equals star
            // index; getChildAt(4) and startStarAnimations rely on this.
            for (int i = 0; i < STAR_COUNT; i++) {
                View starLayout = LayoutInflater.from(context).inflate(R.layout.guiding_star_layout, null);
                applyStarImages(starLayout);
                starsLayout.addView(starLayout, i);
                // All five listeners share this one finger container.
                LinearLayout fingerLayout = (LinearLayout) dialogView.findViewById(R.id.rate_star_finger);
                starLayout.setOnClickListener(new RateUtils$1(i, fingerLayout, starsLayout, laterButton));
            }
        }

        // No null check here, so both layouts must contain guiding_rate_dlg_title; the description
        // is optional.
        TextView title = (TextView) dialogView.findViewById(R.id.guiding_rate_dlg_title);
        applyText(title, titleText);
        applyTextSize(title, titleTextSize);
        applyTextColor(title, titleColor);

        TextView description = (TextView) dialogView.findViewById(R.id.guiding_rate_dlg_description);
        if (description != null) {
            applyText(description, descriptionText);
            applyTextSize(description, descriptionTextSize);
            applyTextColor(description, descriptionColor);
        }
        // Assign button handlers
        final View button;
        if (starsLayout != null) {
            // In star mode the rate button sits inside the fifth star's layout, which requires
            // STAR_COUNT of at least 5.
            button = starsLayout.getChildAt(4).findViewById(R.id.guiding_rate_btn);
        } else {
            button = dialogView.findViewById(R.id.guiding_rate_btn);
        }
        final View laterButton = dialogView.findViewById(R.id.guiding_rate_later_btn);

        if (laterButton != null) {
            laterButton.setOnClickListener(createLaterListener(dialog, context));
        }
        if (button != null) {
            button.setOnClickListener(createRateListener(dialog, context));
        }

        dialog.setContentView(dialogView);
        // A null cancelListener leaves the dialog's default cancel behavior.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        // Touching outside does not dismiss; cancelling by other means still reaches
        // cancelListener.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Star mode anchors the window at the top and pushes it down by the offset; feature mode
        // keeps its gravity and raises it. With an offset of 40 px and y 0, y becomes 40 or -40.
        if (isStarMode()) {
            wlp.gravity = Gravity.TOP;
            wlp.y = wlp.y + context.getResources().getDimensionPixelSize(R.dimen.guiding_rate_dlg_height_offset);
        } else {
            wlp.y = wlp.y - context.getResources().getDimensionPixelSize(R.dimen.guiding_rate_dlg_height_offset);
        }

        window.setAttributes(wlp);

        final View dialogViewFinal = dialogView;
        final LinearLayout starsLayoutFinal = starsLayout;
        // Animations start only once the dialog is on screen; starsLayoutFinal is null in feature
        // mode, but startStarAnimations returns early then.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                startStarAnimations(context, dialogViewFinal, starsLayoutFinal);

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Fires on every dismissal: after the rate or later buttons and after cancel.
                bbase.getUsage().recordEvent("/B/RATE_CLOSE");
            }
        });

        // If show throws, the exception is swallowed and RATE_SHOW is not recorded.
        try {
            dialog.show();
            bbase.getUsage().recordEvent("/B/RATE_SHOW");
        } catch (Exception e) {
            // Showing can fail; the dialog is then skipped.
        }
    }

    private static void startStarAnimations(final Context context, final View dialogView, final LinearLayout starsLayoutFinal) {
        if (isStarMode()) {
            final AnimationController animationController = new AnimationController();
            for (int i = 0; i < STAR_COUNT; i++) {
                // rate_star_h is each star's highlight image, faded in over the normal one.
                final View highlightStar = starsLayoutFinal.getChildAt(i).findViewById(R.id.rate_star_h);
                // With i = 2 the fade starts at 600 ms and ends at 900 ms; fadeIn passes
                // giveUpIfAnimating as true, so it never skips.
                Animation fadeIn = animationController.fadeIn(highlightStar, STAGGER_DELAY_MS, i * STAGGER_DELAY_MS);
                if (STAR_COUNT - 1 == i) {
                    // This replaces the listener that showWithAnimation set, so for the last star
                    // the controller's end-of-animation visibility restore and tag clearing do not
                    // run.
                    fadeIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(final Animation animation1) {
                            View button = starsLayoutFinal.getChildAt(4).findViewById(R.id.guiding_rate_btn);
                            // The rate_star_circle drawable is recolored only when a button color
                            // was configured.
                            if (buttonColor != -1) {
                                GradientDrawable gradientDraw = (GradientDrawable) button.getResources().getDrawable(R.drawable.rate_star_circle);
                                gradientDraw.setColor(buttonColor);
                                button.setBackgroundDrawable(gradientDraw);
                            }
                            // Both loops repeat without end; the fade-out starts 500 ms after the
                            // fade-in.
                            animationController.fadeIn(button, LOOP_DURATION_MS, 0).setRepeatCount(Animation.INFINITE);
                            animationController.fadeOut(button, LOOP_DURATION_MS, LOOP_DURATION_MS).setRepeatCount(Animation.INFINITE);

                            final View fingerImage = dialogView.findViewById(R.id.rate_star_finger);
                            // Stretches the finger container horizontally to the stars panel's
                            // bounds while keeping its top and bottom.
                            fingerImage.layout(dialogView.findViewById(R.id.guiding_rate_stars_panel).getLeft(), fingerImage.getTop(),
                                    dialogView.findViewById(R.id.guiding_rate_stars_panel).getRight(), fingerImage.getBottom());
                            // The up move goes from 0 to minus the offset, and the down move
                            // returns from there to 0.
                            final TranslateAnimation upAnimation = new TranslateAnimation(0, 0, 0, -context.getResources().getDimensionPixelOffset(R.dimen.rate_us_dlg_finger_delta_y));
                            final TranslateAnimation downAnimation = new TranslateAnimation(0, 0, -context.getResources().getDimensionPixelOffset(R.dimen.rate_us_dlg_finger_delta_y), 0);
                            upAnimation.setRepeatCount(Animation.INFINITE);
                            downAnimation.setRepeatCount(Animation.INFINITE);
                            // The down move is delayed by one cycle so it follows the up move.
                            animationController.hideWithAnimation(fingerImage, upAnimation, LOOP_DURATION_MS, 0);
                            animationController.showWithAnimation(fingerImage, downAnimation, LOOP_DURATION_MS, LOOP_DURATION_MS);


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        }
    }


    /**
     * Read both when building the dialog and at click time.
     */
    static boolean isStarMode() {
        return starMode;
    }

    /**
     * Creates an OnClickListener for the rate button
     *
     * @param dialog The dialog to dismiss upon the button being clicked
     */
    private static View.OnClickListener createRateListener(final Dialog dialog, final Context context) {
        return new RateUtils$5(context, dialog);
    }

    /**
     * Creates an OnClickListener for the later button
     *
     * @param dialog The dialog to dismiss upon the button being clicked
     */
    private static View.OnClickListener createLaterListener(final Dialog dialog, final Context context) {
        return new RateUtils$6(context, dialog);
    }

    /**
     * Dismisses the dialog
     *
     * @param dialog Dialog to dismiss
     */
    static void dismissDialog(Dialog dialog) {
        // The isShowing check makes repeated calls harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    static void sendFeedbackEmail(Context context) {
        // Uses the address stored by the most recent showDialog call.
        EmailChooser emailDlg = new EmailChooser(context, emailAddress);
        // Title, subject and body map to the version, subject and extra-info fields in that order.
        emailDlg.setVersion(emailTitle);
        emailDlg.setSubject(emailSubject);
        emailDlg.setExtraInfo(emailBody);
        emailDlg.showChooser();
    }

    /**
     * Opens the product's page on the Play Store
     *
     * @param context
     */
    public static void openStorePage(Context context) {
        // The listing opened is for the package of the given context.
        OtherUtils.openStoreListing(context, context.getPackageName());
    }

    private static void applyTextSize(TextView view, float textSize) {
        // 0 means unset, so a size of exactly 0 cannot be requested.
        if (textSize != 0) {
            view.setTextSize(textSize);
        }
    }

    private static void applyText(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    private static void applyTextColor(TextView view, @ColorRes int textColor) {
        // A nonzero resource id is resolved to a color against the view's own context.
        if (textColor != 0) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), textColor));
        }
    }

    public static void applyImageResource(ImageView imageView, int resId) {
        // -1 means unset and keeps the layout's image.
        if (resId != -1) {
            imageView.setImageResource(resId);
        }
    }


    /**
     * root is one star layout; both images are set in the same way for every star.
     */
    private static void applyStarImages(View root) {
        applyImageResource((ImageView) root.findViewById(R.id.rate_star_normal), starNormalRes);
        applyImageResource((ImageView) root.findViewById(R.id.rate_star_h), starHighlightRes);
    }
}
