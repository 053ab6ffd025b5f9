package com.daltedex.business.func.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/****
 * define the contract for  rate us dialog
 * before show dialog ,you can config the dialog.
 */
public interface RateManger {
    /**
     * Passed to onRateSelected: STYLE_DEFAULT after the rate button, STYLE_ALTERNATE after the
     * later button.
     */
    int STYLE_DEFAULT = 0;
    int STYLE_ALTERNATE = 1;

    /***
     * set the title of the dialog from a string resource.
     * @param resId
     */
    void setTitleRes(@StringRes int resId);

    /***
     * set the title of the dialog,
     * @param title
     */

    void setTitle(String title);

    /***
     * set the title color for the title.
     * @param resId
     */
    void setTitleColor(@ColorRes int resId);

    /***
     * set the text size for the title.
     * @param size
     */
    void setTitleTextSize(float size);

    /***
     * set the description of the dialog from a string resource.
     * @param resId
     */
    void setDescriptionRes(@StringRes int resId);

    /***
     * set the description of the dialog.
     * @param description
     */
    void setDescription(String description);

    /***
     * set the text color for description String.
     * @param resId
     */
    void setDescriptionColor(@ColorRes int resId);

    /***
     * set the text size for the description string.
     * @param size
     */
    void setDescriptionTextSize(float size);

    /***
     * set the resource id for stars image. the normal representing the init status if you want customize the image,
     * you can config the image.
     * @param normalRes
     * @param highlight
     */
    void setStarImages(@DrawableRes int normalRes, @DrawableRes int highlight);

    /**
     * config the rate image
     *
     * @param imageRes
     */
    void setImageRes(@DrawableRes int imageRes);

    /**
     * The argument is substituted into the rate_feature_dlg_title format string, replacing any
     * earlier title.
     */
    void setFormattedTitle(String appName);

    /**
     * config the finger image.
     *
     * @param imageRes
     */
    void setFingerImageRes(@DrawableRes int imageRes);

    /**
     * config the color of the rate button
     *
     * @param color
     */
    void setButtonColor(@ColorInt int color);

    /**
     * rate dialog  mode
     * * if true the dialog  will  appear as  fivestar mode ;
     * others the dialog  will appear as normal mode  .(Rate(To Play Store) and Feedback(To User fed backEmail)).
     *
     * @param mode
     */
    void setStarMode(boolean mode);

    /**
     * Passed on to the email chooser through its setSubject call.
     */
    void setEmailSubject(String subject);

    /**
     * Passed on to the email chooser through its setExtraInfo call.
     */
    void setEmailBody(String body);

    /**
     * Passed on to the email chooser through its setVersion call.
     */
    void setEmailTitle(String title);

    /**
     * Applied only in star mode, and only when it is not -1.
     */
    void setLaterButtonBackgroundRes(@DrawableRes int rate);

    /***
     * set the listener for rate button
     * @param listener
     */
    void setOnRateClickListener(onRateClickListener listener);

    /****
     * set the listener for star clicked .
     * @param listener
     */
    void setOnStarClickListener(OnStarClickListener listener);

    /***
     * set the listener when user cancel the dialog.
     * @param listener
     */
    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    /**
     * Has no effect in the implementation; the configuration lives in static fields and persists
     * between dialogs.
     */
    void reset();
    /***
     * show the dialog that you configed.
     * @param context
     * @param emailAddress
     */
    void show(Context context, String emailAddress);

    /***
     * show the dialog that you configed with the cancel listener.
     * @param context
     * @param emailAddress
     * @param listener
     */
    void showWithCancelListener(Context context, String emailAddress, DialogInterface.OnCancelListener listener);

    /**
     * Has no effect in the implementation; the dialog closes through its own buttons or by being
     * cancelled.
     */
    void dismiss();

    /**
     * Has no effect in the implementation.
     */
    void clear();

    interface onRateClickListener {
        /**
         * style is STYLE_DEFAULT or STYLE_ALTERNATE.
         */
        void onRateSelected(int style);
    }

    interface OnStarClickListener {
        /**
         * starRating runs from 1 to 5; a click on star index i reports i + 1, and the rate button
         * reports 5.
         */
        void onStarSelected(int starRating);
    }
}
