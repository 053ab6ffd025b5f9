/*
 * Builds Material-themed alert dialogs from its own inflated layout instead of the stock
 * AlertDialog body. The Builder inflates a title view, a button bar and a container that holds a
 * content panel and a bottom panel, then hands that container to the base builder as its view.
 * Each standard setter is overridden to fill these views instead. Button clicks call the
 * DialogInterface listener with the dialog kept by create() and then dismiss it, and each content
 * setter replaces whatever the content panel held before.
 */
package com.daltedex.business.func.noah.presentation.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.business.R;

public class CustomAlertDialog extends AlertDialog {

    /**
     * Wraps the caller's context so inflated views and the dialog window pick up the Material
     * dialog style even when the host theme differs.
     */
    private static Context wrapWithDialogTheme(Context ctx) {
        return new ContextThemeWrapper(ctx, R.style.Theme_Material_Dialog);
    }

    /**
     * Protected, so instances come from subclasses; the Builder below produces plain AlertDialog
     * objects through the base builder.
     */
    protected CustomAlertDialog(Context ctx) {
        super(wrapWithDialogTheme(ctx));
    }


    public static class Builder extends AlertDialog.Builder {

        /**
         * Inflater bound to the themed builder context, so every layout inflated here gets the
         * dialog style.
         */
        protected LayoutInflater inflater;

        private Button positiveButton;
        private Button negativeButton;

        private View titleView;
        private View buttonsView;
        private View contentView;
        /**
         * Set by create(), which the base show() also goes through; it stays null until then, so
         * listeners fired earlier receive a null dialog.
         */
        AlertDialog dialog;

        public Builder(Context context) {
            // The context is wrapped with the dialog theme and the same style is also passed as
            // the builder theme, so both the views inflated here and the dialog window share it.
            super(wrapWithDialogTheme(context), R.style.Theme_Material_Dialog);
            init();
        }

        private ViewGroup buttonPanel;

        /**
         * initPanels must run first because it assigns contentPanel, which setContentPanelView
         * reads.
         */
        private void init() {
            inflater = LayoutInflater.from(getContext());
            initPanels();

            // attaches the container view and hides the still empty content panel
            setContentPanelView(null);
        }

        /**
         * Resolves the string through the themed context and goes through the same path as a text
         * title.
         */
        public CustomAlertDialog.Builder setTitleResource(int resId) {
            setTitleText(getString(resId));
            return this;
        }

        /**
         * Clears and hides the subtitle, because setTitleAndSubtitle hides it when the subtitle is
         * empty.
         */
        public CustomAlertDialog.Builder setTitleText(CharSequence title) {
            setTitleAndSubtitle(title, null);
            return this;

        }

        public CustomAlertDialog.Builder setCustomTitleView(View customTitle) {
            super.setCustomTitle(customTitle);
            return this;

        }

        /**
         * The icon lives inside titleView, so it shows only after a non-empty title has attached
         * that view as the custom title; resource id 0 hides it.
         */
        public CustomAlertDialog.Builder setIconResource(int resId) {
            ImageView image = (ImageView) titleView.findViewById(R.id.icon);
            if (resId == 0) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(resId);
            }
            return this;
        }

        //Calling this with {@code null} hides the icon.
        public CustomAlertDialog.Builder setIconDrawable(Drawable icon) {
            ImageView image = (ImageView) titleView.findViewById(R.id.icon);
            if (icon == null) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(icon);
            }
            return this;
        }

        public CustomAlertDialog.Builder setCancelableFlag(boolean flag) {
            super.setCancelable(flag);
            return this;
        }

        /**
         * The setters from here on only forward to the base builder and return this builder, so
         * chained calls keep the CustomAlertDialog.Builder type.
         */
        public CustomAlertDialog.Builder setCancelListener(OnCancelListener onCancelListener) {
            super.setOnCancelListener(onCancelListener);
            return this;
        }

        public CustomAlertDialog.Builder setDismissListener(OnDismissListener onDismissListener) {
            super.setOnDismissListener(onDismissListener);
            return this;
        }

        public CustomAlertDialog.Builder setKeyListener(OnKeyListener onKeyListener) {
            super.setOnKeyListener(onKeyListener);
            return this;
        }

        /**
         * Passes the adapter to the base builder rather than the content panel, so this list uses
         * the stock list layout, unlike setItemsAdapter and setSingleChoiceAdapter.
         */
        public CustomAlertDialog.Builder setAdapterWithClickListener(final ListAdapter adapter, final OnClickListener listener) {
            super.setAdapter(adapter, listener);
            return this;
        }

        public CustomAlertDialog.Builder setInverseBackgroundFlag(boolean flag) {
            super.setInverseBackgroundForced(flag);
            return this;
        }

        public CustomAlertDialog.Builder setRecycleOnMeasureFlag(boolean flag) {
            super.setRecycleOnMeasureEnabled(flag);
            return this;
        }

        @Override
        public AlertDialog show() {
            AlertDialog dialog = null;
            try {
                dialog = super.show();
            } catch (Exception e) {
                dialog = super.create();
            }

            return dialog;
        }

        /**
         * The subtitle is updated before the title check, so an empty title with a subtitle still
         * changes the subtitle's visibility but never attaches titleView. Example: ("", "x") sets
         * the subtitle text but the dialog gets no custom title from this call.
         */
        public CustomAlertDialog.Builder setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
            TextView titleView = (TextView) this.titleView.findViewById(R.id.title);
            TextView subTitleView = (TextView) this.titleView.findViewById(R.id.sub_title);

            if (TextUtils.isEmpty(subtitle)) {
                subTitleView.setVisibility(View.GONE);
            } else {
                subTitleView.setText(subtitle);
                subTitleView.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(title)) {
                return this;
            }

            titleView.setText(title);
            this.setCustomTitleView(this.titleView);
            return this;
        }

        /**
         * Each call inflates a fresh message layout, and setContentPanelView removes the previous
         * content, so only the last message, list or view set is shown.
         */
        public CustomAlertDialog.Builder setMessageText(CharSequence msg) {
            View view = inflater.inflate(R.layout.dialog_content_with_message, null);
            TextView messageText = (TextView) view.findViewById(R.id.message);
            messageText.setText(msg);
            setContentPanelView(view);
            return this;
        }

        /**
         * Item clicks go straight to the AdapterView listener and do not dismiss the dialog.
         */
        public CustomAlertDialog.Builder setItemsAdapter(ListAdapter adapter, AdapterView.OnItemClickListener listener) {
            ListView listView = (ListView) inflater.inflate(R.layout.dialog_content_with_listview, null);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(listener);
            setContentPanelView(listView);
            return this;

        }

        public CustomAlertDialog.Builder setMessageResource(int msgId) {
            return setMessageText(getString(msgId));
        }

        /**
         * checkedItem is the adapter position marked checked at start. Clicks report the position
         * through the DialogInterface listener with the stored dialog, and the dialog stays open
         * so the user can change the choice.
         */
        public CustomAlertDialog.Builder setSingleChoiceAdapter(ListAdapter listAdapter, int checkedItem, final OnClickListener listener) {
            ListView listView = (ListView) inflater.inflate(R.layout.dialog_content_with_listview, null);
            listView.setAdapter(listAdapter);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(checkedItem, true);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onClick(dialog, position);
                    }
                }
            });
            setContentPanelView(listView);
            return CustomAlertDialog.Builder.this;
        }

        /**
         * Child of contentView that holds exactly one content view at a time; initPanels assigns
         * it from R.id.content_panel.
         */
        private ViewGroup contentPanel;

        //Calling this with {@code null} hides the panel
        public CustomAlertDialog.Builder setContentPanelView(View view) {
            if (view == null) {
                contentPanel.setVisibility(View.GONE);
            } else {
                contentPanel.setVisibility(View.VISIBLE);
            }


            // Replaced content is laid out full width and content height, so a short message does
            // not stretch the dialog vertically.
            if (contentPanel != null && view != null) {
                contentPanel.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
                contentPanel.addView(view);
            }

            //the container with content and button panels stays the view of the super builder
            if (contentView != null) {
                // Re-sent on every call so the base builder's view stays the whole container, even
                // after content is swapped.
                super.setView(contentView);
            }

            return this;
        }

        public CustomAlertDialog.Builder setViewResource(int layoutId) {
            View view = inflater.inflate(layoutId, null);
            setContentPanelView(view);
            return this;

        }

        /**
         * Each button and the bottom panel start GONE, so a dialog with no buttons shows no empty
         * bar. The panel is cleared before buttonsView is added so only the shared button layout
         * sits in it.
         */
        private void initPanels() {
            titleView = inflater.inflate(R.layout.dialog_custom_title_with_subtitle, null);

            buttonsView = inflater.inflate(R.layout.material_dialog_buttons, null);
            positiveButton = (Button) buttonsView.findViewById(R.id.positive_button);
            negativeButton = (Button) buttonsView.findViewById(R.id.negative_button);
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);

            contentView =  inflater.inflate(R.layout.dialog_content_with_buttons, null);

            buttonPanel = (ViewGroup) contentView.findViewById(R.id.bottom_panel);
            buttonPanel.removeAllViews();
            buttonPanel.addView(buttonsView);
            buttonPanel.setVisibility(View.GONE);

            contentPanel = (ViewGroup) contentView.findViewById(R.id.content_panel);
        }


        /**
         * The panel is visible when at least one of the two default buttons is visible, for
         * example positive set and negative empty. The visibility check looks only at those two
         * buttons. If setButtonPanelView(null) emptied the panel, the default buttonsView is put
         * back here.
         */
        private void updateButtonPanelVisibility() {
            if (positiveButton != null && negativeButton != null) {
                boolean positiveVisible = positiveButton.getVisibility() == View.VISIBLE;
                boolean negativeVisible = negativeButton.getVisibility() == View.VISIBLE;

                if (!positiveVisible && !negativeVisible) {
                    buttonPanel.setVisibility(View.GONE);
                } else {
                    buttonPanel.setVisibility(View.VISIBLE);
                }
            }
            if (buttonPanel.getChildCount() == 0) {
                buttonPanel.addView(buttonsView);
            }
        }

        /**
         * A null view clears the panel but leaves its visibility as it was; a non-null view
         * replaces the default buttons and makes the panel visible.
         */
        public CustomAlertDialog.Builder setButtonPanelView(View view) {

            if (buttonPanel != null) {
                buttonPanel.removeAllViews();
                if (view != null) {
                    buttonPanel.removeAllViews();
                    buttonPanel.addView(view);
                    buttonPanel.setVisibility(View.VISIBLE);
                }
            }
            return this;

        }

        /**
         * Null or empty text hides the button but still installs the listener and calls the hook.
         * Each call replaces the previous click handler.
         */
        public CustomAlertDialog.Builder setPositiveButtonText(CharSequence text, final OnClickListener listener) {
            if (positiveButton != null) {
                if (TextUtils.isEmpty(text)) {
                    positiveButton.setVisibility(View.GONE);
                } else {
                    positiveButton.setVisibility(View.VISIBLE);
                }
                positiveButton.setText(text);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The listener runs before the dismiss, so it can still read the
                            // dialog's state; the dialog is dismissed even with a null listener.
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        CustomAlertDialog.Builder.this.dismissDialog();
                    }
                });
                // Runs on every call, whatever the text, after text and listener are in place, so
                // a subclass can restyle the button.
                onPositiveButtonAdded(positiveButton);
            }
            updateButtonPanelVisibility();
            return this;
        }


        /**
         * Empty hooks that subclasses can override to style or tag the default buttons.
         */
        protected void onPositiveButtonAdded(Button button) {}

        protected void onNegativeButtonAdded(Button button) {}


        /**
         * Mirrors the positive setter and reports DialogInterface.BUTTON_NEGATIVE to the listener.
         */
        public CustomAlertDialog.Builder setNegativeButtonText(CharSequence text, final OnClickListener listener) {
            if (negativeButton != null) {
                if (TextUtils.isEmpty(text)) {
                    negativeButton.setVisibility(View.GONE);
                } else {
                    negativeButton.setVisibility(View.VISIBLE);
                }
                negativeButton.setText(text);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        CustomAlertDialog.Builder.this.dismissDialog();
                    }
                });
                onNegativeButtonAdded(negativeButton);
            }
            updateButtonPanelVisibility();
            return this;
        }

        public CustomAlertDialog.Builder setPositiveButtonResource(int buttonId, OnClickListener listener) {
            return setPositiveButtonText(getString(buttonId), listener);
        }

        public CustomAlertDialog.Builder setNegativeButtonResource(int buttonId, OnClickListener listener) {
            return setNegativeButtonText(getString(buttonId), listener);
        }


        /**
         * Each base AlertDialog.Builder setter from here on routes to the matching custom method,
         * so code written against the base API still fills the custom layout and gets this builder
         * back.
         */
        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            return setTitleText(title);
        }

        @Override
        public AlertDialog.Builder setCustomTitle(View customTitleView) {
            return setCustomTitleView(customTitleView);
        }

        @Override
        public AlertDialog.Builder setMessage(CharSequence message) {
            return setMessageText(message);
        }


        @Override
        public AlertDialog.Builder setIcon(int resId) {
            return setIconResource(resId);
        }

        @Override
        public AlertDialog.Builder setIcon(Drawable icon) {
            return setIconDrawable(icon);
        }

        @Override
        public AlertDialog.Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
            return setAdapterWithClickListener(adapter, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            return setNegativeButtonText(text, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButtonResource(textId, listener);
        }

        @Override
        public AlertDialog.Builder setOnKeyListener(OnKeyListener onKeyListener) {
            return setKeyListener(onKeyListener);

        }

        @Override
        public AlertDialog.Builder setTitle(int titleId) {
            return setTitleResource(titleId);
        }

        @Override
        public AlertDialog.Builder setMessage(int messageId) {
            return setMessageResource(messageId);
        }

        @Override
        public AlertDialog.Builder setCancelable(boolean cancelable) {
            return setCancelableFlag(cancelable);
        }

        @Override
        public AlertDialog.Builder setOnCancelListener(OnCancelListener onCancelListener) {
            return setCancelListener(onCancelListener);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, OnClickListener listener) {
            return setSingleChoiceAdapter(adapter, checkedItem, listener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            return setPositiveButtonText(text, listener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButtonResource(textId, listener);
        }

        @Override
        //inflates the layout into the content panel
        public AlertDialog.Builder setView(int viewId) {
            return setViewResource(viewId);
        }

        @Override
        public AlertDialog.Builder setView(View view) {
            return setContentPanelView(view);
        }

        @Override
        public AlertDialog.Builder setOnDismissListener(OnDismissListener listener) {
            return setDismissListener(listener);
        }

        @Override
        public AlertDialog.Builder setInverseBackgroundForced(boolean useInverseBackground) {
            return setInverseBackgroundFlag(useInverseBackground);
        }

        @Override
        public AlertDialog.Builder setRecycleOnMeasureEnabled(boolean enabled) {
            return setRecycleOnMeasureFlag(enabled);
        }


        /**
         * Stores the built dialog in the field so button handlers and dismissDialog can reach it.
         * Setting the dialog as its own window callback sends window key, touch and menu events
         * back to the dialog.
         */
        @Override
        public AlertDialog create() {
            dialog = super.create();

            if (dialog.getWindow() != null) {
                dialog.getWindow().setCallback(dialog);
            }
            return dialog;
        }


        /**
         * Does nothing before create() or when the dialog is not showing, so repeated clicks do
         * not dismiss twice.
         */
        public void dismissDialog(){
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }


        /**
         * Protected helpers for subclasses that return the localized OK and cancel labels from the
         * themed builder context.
         */
        protected String getDefaultOkText() {
            return getString(R.string.ok);
        }

        protected String getDefaultCancelText() {

            return getString(R.string.cancel);
        }

        protected String getString(int resId) {
            return getContext().getString(resId);
        }

        /**
         * formatArgs fill the placeholders of the string resource as Context.getString does.
         */
        protected String getString(int resId, Object... formatArgs) {

            return getContext().getString(resId, formatArgs);
        }

        /**
         * Only DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE change anything; any other
         * value, BUTTON_NEUTRAL included, is ignored. This acts on the default buttons even if
         * setButtonPanelView replaced them in the panel.
         */
        public CustomAlertDialog.Builder setButtonEnabled(int whichButton, boolean state) {
            switch (whichButton) {
                case DialogInterface.BUTTON_NEGATIVE:
                    if (negativeButton != null) {
                        negativeButton.setEnabled(state);
                    }
                    break;
                case DialogInterface.BUTTON_POSITIVE:

                    if (positiveButton != null) {
                        positiveButton.setEnabled(state);
                    }
                    break;
                default:
                    break;
            }

            return this;
        }

    }
}
