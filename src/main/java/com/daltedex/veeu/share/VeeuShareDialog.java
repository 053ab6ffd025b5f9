/*
 * The constructor does the whole setup in a fixed order: no-title feature, layout, the seven
 * button bindings, window placement at the bottom and full width, then show. The caller only
 * supplies the activity and a listener with one method per button.
 */
package com.daltedex.veeu.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.daltedex.veeu.sdk.R;

/**
 * The share sheet: one button a platform; a tap tells the listener and closes the sheet. It shows
 * itself when made.
 */
public class VeeuShareDialog extends Dialog {

    public interface IShareButtonClickListener {
        void onFacebookClicked();

        void onTwitterClicked();

        void onLineClicked();

        void onWhatsAppClicked();

        void onCopyLinkClicked();

        void onSmsClicked();

        void onEmailClicked();
    }

    /** isPause: the video was paused for the sheet; urlOnly: a plain link is shared, not a post. */
    public VeeuShareDialog(Activity activity, boolean isPause, final IShareButtonClickListener listener, boolean urlOnly) {
        super(activity);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.veeu_share_dialog);
        // Each binding looks up its button in the layout just set, so a layout that lacks one of
        // these ids fails here.
        bind(R.id.share_facebook, listener::onFacebookClicked);
        bind(R.id.share_twitter, listener::onTwitterClicked);
        bind(R.id.share_line, listener::onLineClicked);
        bind(R.id.share_whatsapp, listener::onWhatsAppClicked);
        bind(R.id.share_copy_link, listener::onCopyLinkClicked);
        bind(R.id.share_sms, listener::onSmsClicked);
        bind(R.id.share_email, listener::onEmailClicked);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Skipped for a finishing activity, whose window can no longer host a dialog; the caller
        // then holds a sheet that is not shown.
        if (!activity.isFinishing()) {
            show();
        }
    }

    private void bind(int id, final Runnable action) {
        View button = findViewById(id);
        button.setOnClickListener(v -> {
            // The listener runs before the sheet closes, so it still sees the dialog showing.
            action.run();
            dismiss();
        });
    }
}
