/*
 * Shows a bottom popup where the user rates a video from one to five stars. It stores the rating
 * per doc id and reports show, click-to-show, rate and close events to the tracker. All state is
 * static: show() returns early while the previous window is still showing. Otherwise it rebuilds
 * the shared star array, submit button and score. Star clicks go through renderStar(), which
 * updates those views and the score that the submit handler later reads.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.database.RateVideoUtil;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.DeviceUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.ToastUtil;
import com.daltedex.veeu.util.glide.GlideCircleTransform;

public class RatingPopupWindow {
    /**
     * Reassigned on every show, so the submit handler dismisses whichever window is current.
     */
    private static PopupWindow dialog;
    private static ImageView[] stars;
    private static TextView submitBtn;
    /**
     * Holds 0 until a star is tapped; after a tap it holds 1 to 5.
     */
    private static int mRatingScore;
    public static final String TYPE_MANUAL = "manual";
    public static final String TYPE_AUTO = "auto";
    private static final String TAG = "VeeuRatingPopupWindow";

    public static void show(Context context, View view, VeeuVideoItem item, String type) {
        TLog.i(TAG, "Show RatingPopupWindow; item = [%s], type = [%s]", item, type);
        if (dialog != null && dialog.isShowing()) {
            TLog.e("nick", "duplicate showing");
            return;
        }

        // Manual requests are refused only when a positive rating is already stored. A doc whose
        // window was shown but never rated (stored as 0) can still be opened by hand.
        if (type.equals(TYPE_MANUAL) && RateVideoUtil.getRating(item.getPostBean().getDoc_id()) > 0) { // manual
            ToastUtil.show(context,
                    context.getResources().getText(R.string.rating_duplicate).toString());
            return;
        }

        // Any non-manual type stops here if the doc has any record, including the 0-score record
        // written just below. Example: an auto show for doc A stores (A, now, 0), so the next auto
        // show for A returns here.
        if (!type.equals(TYPE_MANUAL) && RateVideoUtil.containsKey(item.getPostBean().getDoc_id())) {
            TLog.e("nick", "dialog has shown before");
            return;
        }

        // Records the showing before the window exists, which is what the duplicate check above
        // relies on.
        RateVideoUtil.setKey(item.getPostBean().getDoc_id(), System.currentTimeMillis(), 0);
        if (TYPE_AUTO.equals(type)) {
            VeeuApplicationTracker.getIns().showVideoRatingWindow(DocDataProvider.getDocData(item),
                    context.getClass().getName(), System.currentTimeMillis());
        }

        if (TYPE_MANUAL.equals(type)) {
            VeeuApplicationTracker.getIns().clickToShowVideoRatingWindow(DocDataProvider.getDocData(item),
                    context.getClass().getName(), System.currentTimeMillis());
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_rating_video, null, false);

        // The final true makes the window focusable. Together with outside touch and a background
        // drawable, this lets a touch outside the window dismiss it.
        dialog = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dialog.setOutsideTouchable(true);
        dialog.setTouchable(true);
        dialog.setBackgroundDrawable(new BitmapDrawable());
        dialog.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // Runs on every dismissal, including the one after submit, so a submit logs both a rate
        // event and a close event.
        dialog.setOnDismissListener(() -> VeeuApplicationTracker.getIns().closeVideoRatingWindow(
                DocDataProvider.getDocData(item), context.getClass().getName(), System.currentTimeMillis()));
        dialog.showAtLocation(view, Gravity.BOTTOM, 0, DeviceUtil.getVirtualBarHeight(context));
        // Set on each showing, for automatic and manual windows alike.
        SPUtils.getIns().putBoolean("HAS_SHOWN_RATING_DIALOG", true);

        // Index i holds star i+1; each click passes its index to renderStar.
        stars = new ImageView[5];
        stars[0] = contentView.findViewById(R.id.star1);
        stars[0].setOnClickListener((v) -> {
            renderStar(0);
        });
        stars[1] = contentView.findViewById(R.id.star2);
        stars[1].setOnClickListener((v) -> {
            renderStar(1);
        });
        stars[2] = contentView.findViewById(R.id.star3);
        stars[2].setOnClickListener((v) -> {
            renderStar(2);
        });
        stars[3] = contentView.findViewById(R.id.star4);
        stars[3].setOnClickListener((v) -> {
            renderStar(3);
        });
        stars[4] = contentView.findViewById(R.id.star5);
        stars[4].setOnClickListener((v) -> {
            renderStar(4);
        });
        submitBtn = contentView.findViewById(R.id.submit_btn);
        mRatingScore = 0;
        // If no star was tapped, this submits whatever mRatingScore holds, which is reset to 0 for
        // each window.
        submitBtn.setOnClickListener((v) -> {
            ToastUtil.show(context,
                    context.getResources().getText(R.string.rating_submit_done).toString());
            EventLog.VideoRatingData data = new EventLog.VideoRatingData();
            // Sends the score at tap time; tapping a lower star before submitting lowers it.
            data.score = mRatingScore;
            VeeuApplicationTracker.getIns().rateVideo(data, DocDataProvider.getDocData(item),
                    context.getClass().getName(), System.currentTimeMillis());
            // Overwrites the 0-score record. A positive score makes later manual requests for this
            // doc show the duplicate toast.
            RateVideoUtil.setKey(item.getPostBean().getDoc_id(), System.currentTimeMillis(), mRatingScore);
            dialog.dismiss();
        });

        ImageView authorLogo = contentView.findViewById(R.id.rating_author_logo);
        // Loads the publisher picture into the logo with a circular crop, showing the default user
        // icon while it loads.
        Glide.with(BiuSdk.getContext())
                .load(item.getPostBean().getPublisher_profile_picture_url())
                .placeholder(R.drawable.veeu_default_user_icon)
                .crossFade()
                .bitmapTransform(new GlideCircleTransform(BiuSdk.getContext()))
                .into(authorLogo);
    }

    /**
     * Fills stars 0 to index and clears the rest. Example: index 2 gives score 3, with stars one
     * to three filled and four and five empty. The submit button switches to its active look on
     * the first tap and keeps it.
     */
    private static void renderStar(int index) {
        mRatingScore = index + 1;
        for (int i = 0; i < 5; i++) {
            if (i <= index) {
                stars[i].setImageResource(R.drawable.veeu_rating_video_selected);
            } else {
                stars[i].setImageResource(R.drawable.veeu_rating_video);
            }
        }
        submitBtn.setBackgroundResource(R.drawable.veeu_dialog_btn_bg2);
        submitBtn.setTextColor(Color.WHITE);
    }
}
