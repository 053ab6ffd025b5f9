/*
 * Holds one process-wide instance that implements RateManger by copying each configured value into
 * the static fields of RateUtils, which showDialog reads when the dialog is built. install creates
 * the instance and registers it with bbase.Ext. Setters only store values, so they must run before
 * show to shape the next dialog. Because the fields are static, values stay in force for every
 * later dialog until overwritten.
 */
package com.daltedex.business.func.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.daltedex.business.R;
import com.daltedex.business.bbase;

import java.util.Locale;

public class RateMangerImpl implements RateManger {

    private static RateMangerImpl instance;
    public static final Object lock = new Object();

    /**
     * Repeated calls reuse the existing instance but still register it again.
     */
    public static void install() {
        if (instance == null) {
            synchronized (lock) {
                // Checked a second time under the lock so two threads that both passed the outer
                // check create only one instance.
                if (instance == null) {
                    instance = new RateMangerImpl();
                }
            }
        }
        bbase.Ext.setRateManager(instance);
    }


    /***
     * show the dialog that you configed.
     *
     * @param context
     * @param emailAddress
     */
    @Override
    public void show(Context context, String emailAddress) {
        // Stores emailAddress in RateUtils, then builds the dialog from whatever static values are
        // set at this moment.
        RateUtils.showDialog(context, emailAddress);
    }

    @Override
    public void setImageRes(@DrawableRes int imageRes) {
        RateUtils.imageRes = imageRes;
    }

    @Override
    public void setTitle(String title) {
        RateUtils.titleText = title;
    }

    @Override
    public void setFormattedTitle(String appName) {
        // The resource string is formatted with appName in the default locale; this and setTitle
        // both write titleText, so the last call wins.
        String format = bbase.getApplication().getResources().getString(R.string.rate_feature_dlg_title);
        RateUtils.titleText = String.format(Locale.getDefault(), format, appName);
    }

    @Override
    public void setTitleRes(@StringRes int resId) {
        // The string is resolved now, so a later locale change does not update it.
        setTitle(bbase.getApplication().getString(resId));
    }

    @Override
    public void setTitleColor(@ColorRes int resId) {
        // Stores a color resource id, not a color; 0 keeps the layout's color because
        // applyTextColor skips it.
        RateUtils.titleColor = resId;
    }

    @Override
    public void setTitleTextSize(float size) {
        // 0 keeps the layout's text size.
        RateUtils.titleTextSize = size;
    }

    @Override
    public void setDescriptionRes(@StringRes int resId) {
        setDescription(bbase.getApplication().getString(resId));
    }

    @Override
    public void setDescription(String description) {
        // Null or empty keeps the layout's text.
        RateUtils.descriptionText = description;
    }

    @Override
    public void setDescriptionColor(@ColorRes int resId) {
        RateUtils.descriptionColor = resId;
    }

    @Override
    public void setDescriptionTextSize(float size) {
        RateUtils.descriptionTextSize = size;
    }

    @Override
    public void setStarImages(@DrawableRes int normalRes, @DrawableRes int highlight) {
        // -1 for either id keeps the layout's drawable for that image.
        RateUtils.starNormalRes = normalRes;
        RateUtils.starHighlightRes = highlight;
    }

    @Override
    public void setFingerImageRes(@DrawableRes int imageRes) {
        RateUtils.fingerImageRes = imageRes;
    }

    @Override
    public void setButtonColor(@ColorInt int color) {
        // A color value, unlike the resource ids above; -1 is read as unset and keeps the
        // drawable's own color.
        RateUtils.buttonColor = color;
    }

    @Override
    public void setStarMode(boolean mode) {
        // True builds the five-star layout; false builds the feature layout with its rate and
        // later buttons.
        RateUtils.starMode = mode;
    }

    @Override
    public void setEmailSubject(String subject) {
        RateUtils.emailSubject = subject;
    }

    @Override
    public void setEmailBody(String body) {
        RateUtils.emailBody = body;
    }

    @Override
    public void setEmailTitle(String title) {
        RateUtils.emailTitle = title;
    }

    @Override
    public void setLaterButtonBackgroundRes(@DrawableRes int rate) {
        RateUtils.laterButtonBackgroundRes = rate;
    }


    @Override
    public void setOnRateClickListener(onRateClickListener listener) {
        // Receives STYLE_DEFAULT from the rate button and STYLE_ALTERNATE from the later button.
        RateUtils.rateClickListener = listener;
    }

    @Override
    public void setOnStarClickListener(OnStarClickListener listener) {
        // Receives 1 to 4 from star taps and 5 from the rate button in star mode.
        RateUtils.starClickListener = listener;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Read only while showDialog builds the dialog, so a change affects the next dialog, not
        // the open one.
        RateUtils.cancelListener = listener;
    }

    @Override
    public void reset() {
    }

    @Override
    public void showWithCancelListener(Context context, String emailAddress, DialogInterface.OnCancelListener listener) {
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void clear() {
    }
}
