/*
 * A feed row that shows three fixed remote images with Glide and a "read more" toggle. initView
 * looks up the views and starts the image loads. bindClickListener wires the read-more text to
 * onClick, which reveals the extra section and hides the read-more row. refresh reverses this and
 * puts the row back in its collapsed state.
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

public class VeeuBannerKateHolder extends BaseViewHolder implements View.OnClickListener {
    private LinearLayout llMore;
    private ViewGroup mReadMorelayout;
    private TextView tvReadMore;
    private ImageView ivTalor1;
    private ImageView ivTalor2;
    private ImageView ivTalor3;

    public VeeuBannerKateHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }


    @Override
    public void initView() {

        llMore = itemView.findViewById(R.id.ll_more);
        mReadMorelayout = itemView.findViewById(R.id.ll_read_more);
        tvReadMore = itemView.findViewById(R.id.tv_read_more);
        ivTalor1 = itemView.findViewById(R.id.iv_talor1);
        ivTalor2 = itemView.findViewById(R.id.iv_talor2);
        ivTalor3 = itemView.findViewById(R.id.iv_talor3);

        // The images are loaded once, when the views are initialised, rather than on each render.
        Glide.with(itemView.getContext()).load("http://news-cdn.example/news/img/0b8c94dde56d2855d23d8c8261a9cfbf.jpeg").into(ivTalor1);
        Glide.with(itemView.getContext()).load("http://news-cdn.example/news/img/4f519d2759845a849d0a2ed79e44a70d.jpeg").into(ivTalor2);
        Glide.with(itemView.getContext()).load("http://news-cdn.example/news/img/3381460ab5ade9bb966d094a3fe891f6.jpeg").into(ivTalor3);
    }

    @Override
    public void bindClickListener() {
        tvReadMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The toggle works in one direction only; refresh is the only shown code that collapses
        // the section again.
        llMore.setVisibility(View.VISIBLE);
        mReadMorelayout.setVisibility(View.GONE);
    }

    public void refresh() {
        llMore.setVisibility(View.GONE);
        mReadMorelayout.setVisibility(View.VISIBLE);

    }
}
