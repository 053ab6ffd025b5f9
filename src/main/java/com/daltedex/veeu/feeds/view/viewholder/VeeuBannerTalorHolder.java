/*
 * Feed banner holder that shows three Glide-loaded images and switches between a read-more prompt
 * and an expanded section. Clicking the read-more text expands the section, and refresh() returns
 * to the collapsed prompt.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.sdk_wrap.R;

public class VeeuBannerTalorHolder extends BaseViewHolder implements View.OnClickListener {

    private ViewGroup mReadMorelayout;
    private TextView tvReadMore;
    private LinearLayout llMore;
    private ImageView ivTalor1;
    private ImageView ivTalor2;
    private ImageView ivTalor3;
    private String channelId;

    public VeeuBannerTalorHolder(View itemView, RecyclerView.Adapter adapter, String channelId) {
        super(itemView, adapter);
        this.channelId = channelId;
    }

    @Override
    public void initView() {
        llMore = (LinearLayout) itemView.findViewById(R.id.ll_more);
        mReadMorelayout = (ViewGroup) itemView.findViewById(R.id.ll_read_more);
        tvReadMore = (TextView) itemView.findViewById(R.id.tv_read_more);
        ivTalor1 = (ImageView) itemView.findViewById(R.id.iv_talor1);
        ivTalor2 = (ImageView) itemView.findViewById(R.id.iv_talor2);
        ivTalor3 = (ImageView) itemView.findViewById(R.id.iv_talor3);
        // Each image is fetched from a fixed remote address on every initView call, with the Glide
        // request tied to the item view's context.
        Glide.with(itemView.getContext()).load("http://static.example/pictures/e6f6f0641cd216c1cb269835cd6d1b50.jpeg").into(ivTalor1);
        Glide.with(itemView.getContext()).load("http://static.example/pictures/b5be6019f1ddf2a7d3fc1b926c6b8b42.jpeg").into(ivTalor2);
        Glide.with(itemView.getContext()).load("http://static.example/pictures/3677cb08f5fb68c25aae0e6c0d064a2c.jpeg").into(ivTalor3);
    }

    @Override
    public void bindClickListener() {
        tvReadMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        handleClick(this, v);
    }

    /**
     * Collapses back to the read-more prompt, reversing what handleClick shows.
     */
    public void refresh() {
        llMore.setVisibility(View.GONE);
        mReadMorelayout.setVisibility(View.VISIBLE);
    }

    /**
     * The view is not checked because only tvReadMore is registered in bindClickListener; any
     * click shows the expanded section and hides the prompt.
     */
    private static final void handleClick(VeeuBannerTalorHolder holder, View view) {
        holder.llMore.setVisibility(View.VISIBLE);
        holder.mReadMorelayout.setVisibility(View.GONE);
    }
}
