/*
 * Builds and shows a fixed-layout dialog with an optional top icon, title, message,
 * positive/negative button pair, single button and close icon. Builder setters record choices in a
 * Params object. show() creates a fresh dialog and shows it, then parseParams copies each Params
 * value onto the inflated views and attaches one click listener per button. Those listeners keep
 * the Builder and read its Params when tapped, so text and visibility are fixed at show time but
 * callbacks can still change.
 */
package com.daltedex.veeu.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.TLog;

public class DalteDexVeeuDialog extends Dialog {
    public static final String TAG = "DalteDexVeeuDialog";

    private TextView mTopIconView;
    private TextView mTitleView;
    private TextView mMessageView;
    private RelativeLayout mNepoRtlRot;
    private LinearLayout mSingleLlRoot;
    private TextView mSingleButton;
    private TextView mPositiveButton;
    private TextView mNegativeButton;
    private TextView mCloseIcon;

    private View mRootView;
    private Window mWindow;

    /**
     * Inflates the layout with no parent and makes it the window content, so the window attributes
     * below size it. The transparent background replaces the default dialog frame with the
     * layout's own drawing.
     */
    public DalteDexVeeuDialog(@NonNull Context context) {
        super(context);
        mRootView = LayoutInflater.from(context).inflate(R.layout.veeu_intl_widget_dialog, null);
        mWindow = getWindow();
        mWindow.setContentView(mRootView);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int disWidth = dm.widthPixels;
        int disHeight = dm.heightPixels;

        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Width is 80% of the screen width, truncated: on a 1080-pixel-wide display it is 864
        // pixels; the height follows the content.
        params.width = (int)(disWidth * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mWindow.setAttributes(params);

        // The views must be found here, before Builder.parseParams, which uses every one of these
        // fields directly.
        initView();
    }

    /**
     * Each cast assumes the layout declares that id with the matching view type.
     */
    private void initView() {
        mTopIconView = (TextView)mRootView.findViewById(R.id.daltedex_veeu_dialog_top_icon);
        mTitleView = (TextView)mRootView.findViewById(R.id.daltedex_veeu_dialog_title);
        mMessageView = (TextView)mRootView.findViewById(R.id.daltedex_veeu_dialog_message);
        mNepoRtlRot = (RelativeLayout)mRootView.findViewById(R.id.daltedex_veeu_dialog_nepo_rtl_root);
        mSingleLlRoot = (LinearLayout)mRootView.findViewById(R.id.daltedex_veeu_dialog_single_ll_root);
        mSingleButton = (TextView)mRootView.findViewById(R.id.daltedex_veeu_dialog_single_button);
        mPositiveButton = (TextView)mRootView.findViewById(R.id.daltedex_veeu_dialog_positive_button);
        mNegativeButton = (TextView)mRootView.findViewById(R.id.daltedex_veeu_dialog_negative_button);
        mCloseIcon = (TextView)mRootView.findViewById(R.id.daltedex_veeu_dialog_close_icon);
    }

    /**
     * Holds every setting the Builder collects. The defaults show the top icon, title, message,
     * button pair and close icon, hide the single button, and allow cancelling by back key and by
     * touch outside. The button listeners and mEnableCloseButton are package-visible because the
     * separate click listener classes read them at tap time.
     */
    public static class Params {
        private CharSequence mTitle;
        /**
         * A drawable resource id; 0 means none, and parseParams then leaves the icon's layout
         * background as it is.
         */
        private int          mTopIcon;
        private CharSequence mMessage;
        private CharSequence mPositiveButtonText;
        private CharSequence mNegativeButtonText;
        private CharSequence mSingleButtonText;

        DialogInterface.OnClickListener mPositiveButtonListener;
        DialogInterface.OnClickListener mNegativeButtonListener;
        DialogInterface.OnClickListener mSingleButtonListener;
        DialogInterface.OnClickListener mCloseButtonListener;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private boolean mEnableTopIcon = true;
        private boolean mEnableTitle = true;
        private boolean mEnableMessage = true;
        private boolean mEnableNepo = true;
        boolean mEnableCloseButton = true;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;

        private boolean mEnableSingleBtn = false;
        private Drawable mSingleButtonBg = null;

    }
    /**
     * Hides the view when the text is null or empty and shows it otherwise, so it overrides the
     * VISIBLE that parseParams sets first. For example, with enableTitle(true) but no setTitle
     * call, the title still ends up GONE.
     */
    private static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * A null view is ignored; a null drawable clears the background.
     */
    private static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
    /**
     * Uses the resource as the TextView's background, not as its text or a compound drawable, and
     * forces the view visible.
     */
    private static void setImage(TextView textView, int drawable) {
        if (textView != null) {
            textView.setBackgroundResource(drawable);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each show() replaces mDalteDexDialog, so cancelWidget only reaches the most recently shown
     * dialog.
     */
    public static class Builder {
        /**
         * Shared by reference with every click listener made in parseParams, so setter calls after
         * show() change what those listeners do.
         */
        final Params params;
        private Context mContext;
        private DalteDexVeeuDialog mDalteDexDialog;
        /**
         * Same as passing false for both hasFraud and theme; every constructor ends at the
         * three-argument form.
         */
        public Builder(@NonNull Context context) {
            this(context, false);
        }
        public Builder(@NonNull Context context, boolean hasFraud) {
            this(context, hasFraud, false);
        }
        public Builder(@NonNull Context context, boolean hasFraud, boolean theme) {
            mContext = context;
            params = new Params();
        }

        /**
         * Returns the live Params rather than a copy, so changes made through it affect later
         * shows and taps.
         */
        public Params getParams() {
            return params;
        }

        /**
         * Does nothing before the first show() or once that dialog has stopped showing.
         */
        public void cancelWidget() {
            if (mDalteDexDialog != null && mDalteDexDialog.isShowing()) {
                mDalteDexDialog.cancel();
            }
        }

        public Builder setTitle(@Nullable CharSequence title) {
            params.mTitle = title;
            return this;
        }
        public Builder setTopIcon(@Nullable int topIcon) {
            params.mTopIcon= topIcon;
            return this;
        }
        public Builder setMessage(@Nullable CharSequence subTitle) {
            params.mMessage= subTitle;
            return this;
        }
        /**
         * Has an effect only together with enableSingleBtn(true), because the single-button row is
         * hidden by default.
         */
        public Builder setSingleButton(CharSequence singleButtonText, @Nullable DialogInterface.OnClickListener singleButtonListener) {
            params.mSingleButtonText = singleButtonText;
            params.mSingleButtonListener = singleButtonListener;
            return this;
        }
        public Builder setSingleButtonBg(Drawable bg) {
            params.mSingleButtonBg = bg;
            return this;
        }
        /**
         * Text and listener apply only while enableNepo is true, which is the default; empty text
         * hides the button.
         */
        public Builder setPositiveButton(CharSequence positiveButtonText, @Nullable DialogInterface.OnClickListener positiveButtonListener) {
            params.mPositiveButtonText = positiveButtonText;
            params.mPositiveButtonListener = positiveButtonListener;
            return this;
        }
        public Builder setNegativeButton(CharSequence negativeButtonText, @Nullable DialogInterface.OnClickListener negativeButtonListener) {
            params.mNegativeButtonText = negativeButtonText;
            params.mNegativeButtonListener = negativeButtonListener;
            return this;
        }
        /**
         * The callback fires only while enableCloseButton is true, which is checked both at show
         * time and when the icon is tapped.
         */
        public Builder setOnCloseButtonListener(@Nullable DialogInterface.OnClickListener closeButtonListener) {
            params.mCloseButtonListener = closeButtonListener;
            return this;
        }
        public Builder setOnDismissListener(@Nullable DialogInterface.OnDismissListener onDismissListener) {
            params.mOnDismissListener = onDismissListener;
            return this;
        }
        public Builder setCancelable(boolean cancelable) {
            params.mCancelable = cancelable;
            return this;
        }
        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            params.mCanceledOnTouchOutside = cancelable;
            return this;
        }
        public Builder enableCloseButton(boolean enable) {
            params.mEnableCloseButton = enable;
            return this;
        }
        public Builder enableTopIcon(boolean enable) {
            params.mEnableTopIcon = enable;
            return this;
        }
        public Builder enableTitle(boolean enable) {
            params.mEnableTitle = enable;
            return this;
        }
        public Builder enableMessage(boolean enable) {
            params.mEnableMessage = enable;
            return this;
        }
        public Builder enableNepo(boolean enable) {
            params.mEnableNepo = enable;
            return this;
        }
        public Builder enableSingleBtn(boolean enable) {
            params.mEnableSingleBtn = enable;
            return this;
        }

        /**
         * Runs once per show(), after the dialog is on screen, and maps each Params section to a
         * visibility and content. A section whose enable flag is false is set GONE, and its other
         * settings are skipped.
         */
        private void parseParams(DalteDexVeeuDialog dialog) {
            if (params.mEnableTopIcon) {
                dialog.mTopIconView.setVisibility(View.VISIBLE);
                // With no icon id, the view stays visible with whatever background the layout
                // gives it.
                if (params.mTopIcon != 0) {
                    DalteDexVeeuDialog.setImage(dialog.mTopIconView, params.mTopIcon);
                }
            } else {
                dialog.mTopIconView.setVisibility(View.GONE);
            }

            if (params.mEnableTitle) {
                dialog.mTitleView.setVisibility(View.VISIBLE);
                DalteDexVeeuDialog.setText(dialog.mTitleView, params.mTitle);
            } else {
                dialog.mTitleView.setVisibility(View.GONE);
            }

            if (params.mEnableMessage) {
                dialog.mMessageView.setVisibility(View.VISIBLE);
                DalteDexVeeuDialog.setText(dialog.mMessageView, params.mMessage);
            } else {
                dialog.mMessageView.setVisibility(View.GONE);
            }

            if (params.mEnableNepo) {
                dialog.mNepoRtlRot.setVisibility(View.VISIBLE);
                DalteDexVeeuDialog.setText(dialog.mPositiveButton, params.mPositiveButtonText);
                // Listeners are attached even when the text is empty; in that case setText has
                // already made the button GONE, so it receives no taps.
                dialog.mPositiveButton.setOnClickListener(new PositiveButtonClickListener(this, dialog));

                DalteDexVeeuDialog.setText(dialog.mNegativeButton, params.mNegativeButtonText);
                dialog.mNegativeButton.setOnClickListener(new NegativeButtonClickListener(this, dialog));
            } else {
                dialog.mNepoRtlRot.setVisibility(View.GONE);
            }

            // The button pair and the single button are independent, so with both flags true both
            // rows are shown.
            if (params.mEnableSingleBtn) {
                dialog.mSingleLlRoot.setVisibility(View.VISIBLE);
                DalteDexVeeuDialog.setText(dialog.mSingleButton, params.mSingleButtonText);
                if (params.mSingleButtonBg != null) {
                    DalteDexVeeuDialog.setBackground(dialog.mSingleButton, params.mSingleButtonBg);
                }
                dialog.mSingleButton.setOnClickListener(new SingleButtonClickListener(this, dialog));
            } else {
                dialog.mSingleLlRoot.setVisibility(View.GONE);
            }

            if (params.mEnableCloseButton) {
                dialog.mCloseIcon.setVisibility(View.VISIBLE);
                dialog.mCloseIcon.setOnClickListener(new CloseButtonClickListener(this, dialog));
            } else {
                dialog.mCloseIcon.setVisibility(View.GONE);
            }

            if (params.mOnDismissListener != null) {
                dialog.setOnDismissListener(params.mOnDismissListener);
            }

            dialog.setCancelable(params.mCancelable);
            dialog.setCanceledOnTouchOutside(params.mCanceledOnTouchOutside);
        }

        /**
         * Each call inflates a new view tree and creates new listeners, shows the dialog, and then
         * fills it in through parseParams before returning it.
         */
        public DalteDexVeeuDialog show() {
            try {
                mDalteDexDialog = new DalteDexVeeuDialog(mContext);
                mDalteDexDialog.show();
            } catch (Exception e) {
                // A failure while creating or showing the dialog is logged with the exception
                // message and is not rethrown.
                TLog.e(TAG, "dialog show failed because %s", e.getMessage());
            }
            parseParams(mDalteDexDialog);
            return mDalteDexDialog;
        }

    }
}
