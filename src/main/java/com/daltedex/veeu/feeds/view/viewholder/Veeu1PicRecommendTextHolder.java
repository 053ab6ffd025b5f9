/*
 * Renders a single-image post in a recommendation list. initView finds the image, title and source
 * views. After the base class renders, render fills them from the item's VeeuPostBean. Every bound
 * item is tagged with the source string pic_detail_recommend before any other work. Clicks go
 * through ClickAspect.aroundViewClick, which receives a closure over the click body.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk_wrap.R;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class Veeu1PicRecommendTextHolder extends BaseVeeuPicTextHolder implements View.OnClickListener {

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private ImageView itemDetialImageLayout;
    private TextView itemDetialTitleTextView;
    private TextView itemDetialSourceTextView;

    private boolean isLove;
    private VeeuPicTextItem item;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("Veeu1PicRecommendTextHolder.java", Veeu1PicRecommendTextHolder.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.feeds.view.viewholder.Veeu1PicRecommendTextHolder",
                "android.view.View", "v", "", "void"), 69);
    }

    public Veeu1PicRecommendTextHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        // initView must run before render, because render writes to these fields without checking
        // for null.
        itemDetialImageLayout = (ImageView) itemView.findViewById(R.id.item_detial_imageLayout);
        itemDetialTitleTextView = (TextView) itemView.findViewById(R.id.item_detial_titleTextView);
        itemDetialSourceTextView = (TextView) itemView.findViewById(R.id.item_detial_sourceTextView);

    }

    @Override
    public void bindClickListener() {
        super.bindClickListener();
    }


    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        // The item must be a VeeuPicTextItem; any other FeedsBaseItem subtype throws
        // ClassCastException.
        this.item = (VeeuPicTextItem) item;
        // The source tag is set even when the bean below turns out to be null.
        this.item.setFrom("pic_detail_recommend");
        VeeuPostBean bean = this.item.getPostBean();
        // With no post bean, nothing more runs here, so the title, source, image and long-click
        // listener are not updated for this item.
        if (bean == null) {
            return;
        }


        itemDetialTitleTextView.setText(bean.getTitle());
        itemDetialSourceTextView.setText(bean.getPublisher_name());

        List<String> list = bean.getCover_img_urls();
        // Only the first cover URL is loaded; with a null or empty list, the image view is not
        // touched.
        if (list != null && list.size() > 0) {
            ColorDrawable placeholder = new ColorDrawable(0xfff2f2f2);
            // Glide shows the solid color placeholder until the image arrives, then cross-fades to
            // it.
            Glide.with(context).load(list.get(0)).placeholder(placeholder).crossFade().into(itemDetialImageLayout);
        }

        // This runs only once a bean is present.
        setLongClickListener(bean);

    }

    static final void onClick_aroundBody0(Veeu1PicRecommendTextHolder holder, View v, JoinPoint point) {
        v.getId();
    }

    @Override
    public void onClick(View v) {
        // Wraps this call in a join point and closure so that ClickAspect runs around the click
        // body.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] os = {this, v, point};
        aspect.aroundViewClick(new Veeu1PicRecommendTextHolder$AjcClosure1(os).linkClosureAndJoinPoint(69648));
    }

}
