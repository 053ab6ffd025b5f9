/*
 * Shows a quiz feed row with a title, an author and one cover picture. The row's click goes to a
 * separate QuizItemClickListener, which calls back into startRevealWebAct to open the link, and
 * the holder's own onClick does nothing. render tags the item with its source and fills the views
 * that initView looked up, so initView must run before render.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.TLog;

import java.util.List;

public class Veeu1QuizTextHolder extends BaseViewHolderWrap implements View.OnClickListener{

    private static final String TAG = "Veeu1QuizTextHolder";
    private TextView tvTitle;
    private TextView tvAuthor;
    private ImageView ivPic1;
    private VeeuPicTextItem item;



    public Veeu1QuizTextHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        tvTitle = (TextView) itemView.findViewById(R.id.tv_big_pic_1_title);
        tvAuthor = (TextView) itemView.findViewById(R.id.tv_big_pic_1_author);
        ivPic1 = (ImageView) itemView.findViewById(R.id.iv_big_pic_1_img);
    }


    @Override
    public void bindClickListener() {
        // A new listener is made for each bind, and it reads this holder's position when the row
        // is tapped.
        itemView.setOnClickListener(new QuizItemClickListener(this));
    }

    /**
     * The target screen is named by a class string inside the host package. The title, the link
     * and the source tag go to it as extras under the keys "title", "url_web" and "INTENT_FROM".
     */
    final void startRevealWebAct(Activity activity, String url, String title, String fromTag) {
        if (null == activity) {
            return;
        }

        TLog.d(TAG, "startRevealWebAct --> url = [%s], title = [%s], from = [%s]", url, title, fromTag);

        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "daily.horoscope.act.RevealWebAct");
        intent.putExtra("INTENT_FROM", fromTag);
        intent.putExtra("url_web", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        this.item = (VeeuPicTextItem) item;
        // The listener later reads this tag as the source of the tap.
        this.item.setFrom("feeds_mainlist");

        VeeuPostBean postBean = ((VeeuPicTextItem) item).getPostBean();
        if (null == postBean) {
            return;
        }

        tvTitle.setText(postBean.getTitle());
        tvAuthor.setText(postBean.getPublisher_name());

        List<String> cover_img_urls = postBean.getCover_img_urls();
        // Only the first cover URL is used; with a null or empty list no image load is started.
        if (null != cover_img_urls && cover_img_urls.size() > 0) {
            // The theme attribute resolves to a colour resource id, which is turned into the
            // colour drawable shown while the image loads.
            int placeHolderColor = ContextUtil.getCustomAttrValue(ivPic1.getContext(), R.attr.veeu_feedslist_item_placeholder);
            ColorDrawable colorDrawable = new ColorDrawable(ivPic1.getResources().getColor(placeHolderColor));
            Glide.with(context).load(cover_img_urls.get(0)).placeholder(colorDrawable).crossFade().into(ivPic1);
        }

        setLongClickListener(postBean);
    }


    @Override
    public void onClick(View v) {
        // do nothing.
        switch (v.getId()){

        }

    }
}
