/*
 * Handles a tap on a quiz feed row by finding the row's item in the adapter data and reading the
 * post's title and link. It then asks the holder to open the reveal web screen and reports a
 * click-to-read event to the tracker. Only the holder is stored, so each tap reads the holder's
 * current position and adapter.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;

class QuizItemClickListener implements View.OnClickListener {

    final Veeu1QuizTextHolder quizHolder;

    QuizItemClickListener(Veeu1QuizTextHolder quizHolder) {
        this.quizHolder = quizHolder;
    }

    @Override
    public void onClick(View view) {
        // The data index is one less than the layout position, so a tap on layout row 3 reads data
        // item 2.
        int position = quizHolder.getLayoutPosition() - 1;


        FeedsBaseItem feedsBaseItem = ((FeedsListAdapter) quizHolder.getAdapter()).getData().get(position);
        if (null == feedsBaseItem) {
            return;
        }

        VeeuPicTextItem item = (VeeuPicTextItem) feedsBaseItem;

        VeeuPostBean postBean = item.getPostBean();
        if (null == postBean) {
            return;
        }

        String title = postBean.getTitle();
        String url = postBean.getContent_url();
        String fromTag = item.getFrom();
        // A missing title or link ends the tap here, so nothing is opened and nothing is tracked.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return;
        }

        // Any exception while finding the activity or starting the screen is dropped, and the
        // click is still tracked below.
        try {
            final Activity activity = ContextUtil.getActivityFromView(quizHolder.itemView);
            quizHolder.startRevealWebAct(activity, url, title, fromTag);
        } catch (Exception e) {
            ;
        }

        EventLog.DocData docData = DocDataProvider.getDocData(item);
        String reason = ContextUtil.getActivityFromView(quizHolder.itemView).getClass().getName();
        String contentTypeCustom = item.getPostBean().getContent_type();
        VeeuApplicationTracker.getIns().clickToReadArticle(docData, reason, System.currentTimeMillis());
    }
}
