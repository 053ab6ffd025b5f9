/*
 * Renders a single-image post in the main feed with title, author, like count and cover image, and
 * handles taps on like, share and more options. render reads the liked state from PraiseNewsUtil
 * by doc id and sets the icon, selection, count and color to match. onLoveClick later treats
 * tvLoveNum's selected flag as the current state and flips it, so the two must agree. Each tap
 * passes through ClickAspect.aroundViewClick, whose closure calls onClick_aroundBody0 to dispatch
 * by view id.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.matrix.tracer.click.ClickAspect;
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class Veeu1PicTextHolder extends BaseVeeuPicTextHolder implements View.OnClickListener {

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private TextView tvTitle;
    private TextView tvAuthor;
    private ImageView ivLove;
    private TextView tvLoveNum;
    private ImageView ivShare;
    private ImageView ivPic1;
    private ImageView ivMore;

    private boolean isLove;
    private VeeuPicTextItem item;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("Veeu1PicTextHolder.java", Veeu1PicTextHolder.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.feeds.view.viewholder.Veeu1PicTextHolder",
                "android.view.View", "v", "", "void"), 111);
    }

    public Veeu1PicTextHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        // A missing id leaves its field null, and the later call that uses that field throws. This
        // means initView must run before bindClickListener and render.
        tvTitle = (TextView) itemView.findViewById(R.id.tv_pic_1_text_title);
        tvAuthor = (TextView) itemView.findViewById(R.id.tv_pic_1_text_author);
        ivLove = (ImageView) itemView.findViewById(R.id.iv_pic_1_love);
        tvLoveNum = (TextView) itemView.findViewById(R.id.tv_pic_1_love_num);
        ivShare = (ImageView) itemView.findViewById(R.id.iv_pic_1_share);
        ivPic1 = (ImageView) itemView.findViewById(R.id.iv_pic_1_img);
        ivMore = (ImageView) itemView.findViewById(R.id.iv_more_options);
    }

    @Override
    public void bindClickListener() {
        // Runs the base class's setup first, then registers this holder for the three tap targets
        // that onClick_aroundBody0 dispatches on.
        super.bindClickListener();
        ivLove.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }


    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        this.item = (VeeuPicTextItem) item;
        // The tag is set before the null-bean check, so even an item without a bean gets
        // feeds_mainlist.
        this.item.setFrom("feeds_mainlist");
        VeeuPostBean bean = this.item.getPostBean();
        // Without a bean, nothing below runs, so the views and the long-click listener keep their
        // earlier state.
        if (bean == null) {
            return;
        }

        tvTitle.setText(bean.getTitle());
        tvAuthor.setText(bean.getPublisher_name());

        // Chooses the like icon from the theme: the selected icon if PraiseNewsUtil holds this doc
        // id, otherwise the normal one. The resolved value is used as a drawable resource id.
        int icon = PraiseNewsUtil.containsKey(this.item.getPostBean().getDoc_id()) ?
                ContextUtil.getCustomAttrValue(ivLove.getContext(), R.attr.veeu_feedslist_like_selected_icon) :
                ContextUtil.getCustomAttrValue(ivLove.getContext(), R.attr.veeu_feedslist_like_normal_icon);
        ivLove.setImageResource(icon);
        // An empty doc id always counts as not liked here. When liked, the count shown is
        // like_count plus one: a like_count of 41 is formatted from 42.
        if (!TextUtils.isEmpty(this.item.getPostBean().getDoc_id()) && PraiseNewsUtil.containsKey(this.item.getPostBean().getDoc_id())) {
            // onLoveClick later reads tvLoveNum.isSelected() as the liked state, so both flags
            // must be set here.
            ivLove.setSelected(true);
            tvLoveNum.setSelected(true);
            String number = PraiseNewsUtil.formatPraiseCount(this.item.getPostBean().getLike_count() + 1);
            tvLoveNum.setText(number);
            int color = ContextUtil.getCustomAttrValue(tvLoveNum.getContext(), R.attr.veeu_feedslist_like_select);
            // The attribute yields a color resource id, which getColor turns into the actual text
            // color.
            tvLoveNum.setTextColor(tvLoveNum.getResources().getColor(color));
        } else {
            ivLove.setSelected(false);
            tvLoveNum.setSelected(false);
            // Not liked: the raw like_count is formatted, so 41 stays 41.
            String number = PraiseNewsUtil.formatPraiseCount(this.item.getPostBean().getLike_count());
            tvLoveNum.setText(number);
            int color = ContextUtil.getCustomAttrValue(tvLoveNum.getContext(), R.attr.veeu_feedslist_like);
            tvLoveNum.setTextColor(tvLoveNum.getResources().getColor(color));
        }

        List<String> list = bean.getCover_img_urls();
        // Only the first cover URL is used; with a null or empty list, ivPic1 is not touched.
        if (list != null && list.size() > 0) {
            int placeHolderColor = ContextUtil.getCustomAttrValue(tvLoveNum.getContext(), R.attr.veeu_feedslist_item_placeholder);
            // The placeholder color also comes from a theme attribute, which is resolved to a
            // resource id and then to a color.
            ColorDrawable placeholder = new ColorDrawable(ivPic1.getResources().getColor(placeHolderColor));
            Glide.with(context).load(list.get(0)).placeholder(placeholder).crossFade().into(ivPic1);
        }

        setLongClickListener(bean);
    }

    static final void onClick_aroundBody0(Veeu1PicTextHolder holder, View v, JoinPoint point) {
        // Ids other than the three bound in bindClickListener fall through and do nothing.
        int id = v.getId();
        if (id == R.id.iv_pic_1_love) {
            holder.onLoveClick();
        } else if (id == R.id.iv_pic_1_share) {
            holder.share(v);
        } else if (id == R.id.iv_more_options) {
            holder.showMoreOptions(v);
        }
    }

    @Override
    public void onClick(View v) {
        // Builds the join point from the static part made in ajc$preClinit and gives the aspect a
        // closure that forwards this holder, the view and the point to onClick_aroundBody0.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] os = {this, v, point};
        aspect.aroundViewClick(new Veeu1PicTextHolder$AjcClosure1(os).linkClosureAndJoinPoint(69648));
    }

    /**
     * show the menu when click menu button
     *
     * @param v the clicked view
     */
    private void showMoreOptions(View v) {
        // Returns quietly if render has not yet set item, or if the view is null.
        if (item == null || v == null) {
            return;
        }

        VeeuPostBean bean = item.getPostBean();
        if (bean == null) {
            return;
        }

        showWindow(v, bean.getDoc_id());
    }

    void onLoveClick() {
        if (item == null || item.getPostBean() == null) {
            return;
        }
        // The selected flag holds the liked state set by render or by the last tap, so this branch
        // unlikes.
        if (tvLoveNum.isSelected()) {
            ivLove.setSelected(false);
            tvLoveNum.setSelected(false);
            int icon = ContextUtil.getCustomAttrValue(ivLove.getContext(), R.attr.veeu_feedslist_like_normal_icon);
            ivLove.setImageDrawable(tvLoveNum.getResources().getDrawable(icon));
            // Unliking passes the raw like_count, for example 41, where the liked state showed 42.
            // PraiseNewsUtil also receives tvLoveNum, the view that displays the count.
            PraiseNewsUtil.processNewsPraiseEvent(false, item.getPostBean().getDoc_id(), tvLoveNum, item.getPostBean().getLike_count());
            int color = ContextUtil.getCustomAttrValue(tvLoveNum.getContext(), R.attr.veeu_feedslist_like);
            tvLoveNum.setTextColor(tvLoveNum.getResources().getColor(color));

            // The tracker gets the item's doc data, the class name of the hosting activity and the
            // current time. The inherited activity field must be non-null, or this line throws.
            VeeuApplicationTracker.getIns().undoLike(
                    DocDataProvider.getDocData(item),
                    activity.getClass().getName(),
                    System.currentTimeMillis());
        } else {
            ivLove.setSelected(true);
            tvLoveNum.setSelected(true);
            int icon = ContextUtil.getCustomAttrValue(ivLove.getContext(), R.attr.veeu_feedslist_like_selected_icon);
            ivLove.setImageDrawable(tvLoveNum.getResources().getDrawable(icon));
            // Liking passes like_count + 1, which matches the liked count that render shows.
            PraiseNewsUtil.processNewsPraiseEvent(true, item.getPostBean().getDoc_id(), tvLoveNum, item.getPostBean().getLike_count() + 1);
            int color = ContextUtil.getCustomAttrValue(tvLoveNum.getContext(), R.attr.veeu_feedslist_like_select);
            tvLoveNum.setTextColor(tvLoveNum.getResources().getColor(color));

            // Uses the same arguments as the unlike report, but records a like.
            VeeuApplicationTracker.getIns().like(
                    DocDataProvider.getDocData(item),
                    activity.getClass().getName(),
                    System.currentTimeMillis());
        }
    }

    /**
     * Requires item and its post bean to be set, because both are dereferenced right away.
     */
    void share(View v) {
        item.getPostBean().getShare_url();
        String docId = item.getPostBean().getDoc_id();
        item.getPostBean().getContent_type();

        FeedsShareUtil.doShare(ContextUtil.getActivityFromView(v), item.getPostBean(), null);
        //统计
        EventLog.ShareInfo info = new EventLog.ShareInfo();
        // The share event carries only the doc id.
        info.shared_doc_id = docId;
        // getActivityFromView is called a second time to get the tracker's activity class name; if
        // it returns null, this line throws.
        VeeuApplicationTracker.getIns().clickShare(info, ContextUtil.getActivityFromView(v).getClass().getName(), System.currentTimeMillis());
    }

}
