/*
 * Shows a feed row with a title, an author, a like button with its count, share and more-options
 * buttons, and a row of up to several cover pictures. render sets the liked look from the doc ids
 * stored by PraiseNewsUtil, and onClick sends button taps to the like toggle, to sharing or to the
 * options window. Each of these actions also reports an event to VeeuApplicationTracker, with the
 * activity's class name as the reason.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.storage.database.PraiseNewsUtil;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;

import java.util.List;

public class Veeu3PicTextHolder extends BaseVeeuPicTextHolder implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvLoveNum;
    private ImageView ivLove;
    private ImageView ivShare;
    private ImageView ivMore;
    private LinearLayout llPic3;
    private boolean isLove;
    /**
     * Set by render, so the buttons do nothing until a post has been rendered.
     */
    private VeeuPicTextItem item;

    public Veeu3PicTextHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        tvTitle = (TextView) itemView.findViewById(R.id.tv_pic_3_text_item_title);
        tvAuthor = (TextView) itemView.findViewById(R.id.tv_pic_3_text_author);
        ivLove = (ImageView) itemView.findViewById(R.id.iv_pic_3_love);
        tvLoveNum = (TextView) itemView.findViewById(R.id.tv_pic_3_love_num);
        ivShare = (ImageView) itemView.findViewById(R.id.iv_pic_3_share);
        llPic3 = (LinearLayout) itemView.findViewById(R.id.ll_pic_3);
        ivMore = (ImageView) itemView.findViewById(R.id.iv_more_options);
    }

    @Override
    public void bindClickListener() {
        // The base class binding runs first, then the three buttons send their taps to this
        // holder's onClick.
        super.bindClickListener();
        ivLove.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }

    @Override
    public void render(Context context, FeedsBaseItem baseItem) {
        super.render(context, baseItem);
        this.item = (VeeuPicTextItem) baseItem;
        // The source tag is fixed to the main list for every item this holder renders.
        this.item.setFrom("feeds_mainlist");
        VeeuPostBean postBean = ((VeeuPicTextItem) baseItem).getPostBean();
        if (null == postBean) {
            return;
        }

        tvTitle.setText(postBean.getTitle());
        tvAuthor.setText(postBean.getPublisher_name());
        int loveDrawable;
        // The icon reflects whether the doc id is stored in PraiseNewsUtil as liked.
        if (!PraiseNewsUtil.containsKey(item.getPostBean().getDoc_id())) {
            loveDrawable = ContextUtil.getCustomAttrValue(ivLove.getContext(), R.attr.veeu_feedslist_like_normal_icon);
        } else {
            loveDrawable = ContextUtil.getCustomAttrValue(ivLove.getContext(), R.attr.veeu_feedslist_like_selected_icon);
        }
        ivLove.setImageResource(loveDrawable);
        // An empty doc id always takes the unliked branch. For a liked post whose like_count is
        // 41, the count shown is formatPraiseCount(42).
        if (!TextUtils.isEmpty(item.getPostBean().getDoc_id())
                && PraiseNewsUtil.containsKey(item.getPostBean().getDoc_id())) {
            ivLove.setSelected(true);
            tvLoveNum.setSelected(true);
            String loveNum = PraiseNewsUtil.formatPraiseCount(item.getPostBean().getLike_count() + 1);
            tvLoveNum.setText(loveNum);
            int color = ContextUtil.getCustomAttrValue(tvLoveNum.getContext(), R.attr.veeu_feedslist_like_select);
            tvLoveNum.setTextColor(tvLoveNum.getResources().getColor(color));
        } else {
            ivLove.setSelected(false);
            tvLoveNum.setSelected(false);
            String loveNum = PraiseNewsUtil.formatPraiseCount(item.getPostBean().getLike_count());
            tvLoveNum.setText(loveNum);
            int color = ContextUtil.getCustomAttrValue(tvLoveNum.getContext(), R.attr.veeu_feedslist_like);
            tvLoveNum.setTextColor(tvLoveNum.getResources().getColor(color));
        }
        List<String> picList = postBean.getCover_img_urls();
        // One placeholder colour drawable is built once and shared by every picture in the row.
        int placeHolderColor = ContextUtil.getCustomAttrValue(tvLoveNum.getContext(), R.attr.veeu_feedslist_item_placeholder);
        ColorDrawable colorDrawable = new ColorDrawable(llPic3.getResources().getColor(placeHolderColor));
        // Each child of the picture row is cast to ImageView and takes the URL at the same index.
        // A child with no matching entry in the cover list is given no URL and keeps the
        // placeholder.
        for (int i = 0; i < llPic3.getChildCount(); i++) {
            ImageView ivPic = (ImageView) llPic3.getChildAt(i);

            String picUrl = (null != picList && i < picList.size()) ? picList.get(i) : null;
            Glide.with(context).load(picUrl).placeholder(colorDrawable).dontAnimate().into(ivPic);
        }
        setLongClickListener(postBean);
    }



    @Override
    public void onClick(View v) {
        // Taps before render, or on an item with no post, are ignored.
        if (null == item || null == item.getPostBean()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_pic_3_love) {
            onLoveClick();
        } else if (id == R.id.iv_pic_3_share) {

            share(v);

        } else if (id == R.id.iv_more_options) {
            showMoreOptions(v);
        }

    }


    private void showMoreOptions(View view) {
        if (null == item || null == view) {
            return;
        }

        VeeuPostBean vb = item.getPostBean();

        if (null == vb) {
            return;
        }
        // The options window only receives the doc id of the post.
        showWindow(view, vb.getDoc_id());

    }

    private void onLoveClick() {
        // The current state is read from the count's selected flag, which render and earlier taps
        // keep in step with the icon.
        if (tvLoveNum.isSelected()) {
            ivLove.setSelected(false);
            tvLoveNum.setSelected(false);
            int normalIconAttr = ContextUtil.getCustomAttrValue(ivLove.getContext(), R.attr.veeu_feedslist_like_normal_icon);
            ivLove.setImageDrawable(tvLoveNum.getResources().getDrawable(normalIconAttr));
            // Unliking passes the stored like_count unchanged, so a post with 41 likes goes back
            // to showing 41.
            PraiseNewsUtil.processNewsPraiseEvent(false, item.getPostBean().getDoc_id(), tvLoveNum, item.getPostBean().getLike_count());
            int color = ContextUtil.getCustomAttrValue(tvLoveNum.getContext(), R.attr.veeu_feedslist_like);
            tvLoveNum.setTextColor(tvLoveNum.getResources().getColor(color));

            EventLog.DocData unKnowDocData = DocDataProvider.getDocData(item);
            String reason = activity.getClass().getName();
            long clickTime = System.currentTimeMillis();
            // The tracker gets an undo-like event, with the class name of the activity as the
            // reason.
            VeeuApplicationTracker.getIns().undoLike(unKnowDocData, reason, clickTime);
        } else {
            ivLove.setSelected(true);
            tvLoveNum.setSelected(true);
            int actionIconAttr = ContextUtil.getCustomAttrValue(tvLoveNum.getContext(), R.attr.veeu_feedslist_like_selected_icon);
            ivLove.setImageDrawable(tvLoveNum.getResources().getDrawable(actionIconAttr));
            // Liking passes like_count plus one, so a post with 41 likes shows 42, which matches
            // what render shows for a liked post.
            PraiseNewsUtil.processNewsPraiseEvent(true, item.getPostBean().getDoc_id(), tvLoveNum, item.getPostBean().getLike_count() + 1);
            int color = ContextUtil.getCustomAttrValue(tvLoveNum.getContext(), R.attr.veeu_feedslist_like_select);
            tvLoveNum.setTextColor(tvLoveNum.getResources().getColor(color));

            EventLog.DocData DocData = DocDataProvider.getDocData(item);
            String reason = activity.getClass().getName();
            long clickTime = System.currentTimeMillis();
            // The tracker gets a like event, with the activity's class name as the reason and the
            // tap time in milliseconds.
            VeeuApplicationTracker.getIns().like(DocData, reason, clickTime);

        }
    }

    void share(View view) {
        String shareUrl = item.getPostBean().getShare_url();
        String doc_id = item.getPostBean().getDoc_id();
        String type = item.getPostBean().getContent_type();

        // The share is started from the activity that holds the tapped view.
        FeedsShareUtil.doShare(ContextUtil.getActivityFromView(view), item.getPostBean(), null);

        // The share event records only the shared doc id, with the activity's class name as the
        // reason.
        EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
        shareInfo.shared_doc_id = doc_id;
        String reason = ContextUtil.getActivityFromView(view).getClass().getName();
        long clickTime = System.currentTimeMillis();
        VeeuApplicationTracker.getIns().clickShare(shareInfo, reason, clickTime);

    }

}
