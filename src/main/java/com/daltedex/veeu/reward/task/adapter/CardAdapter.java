/*
 * Supplies banner cards to a RecyclerView, loads each image with Glide and wires each click to a
 * web view launch. The row looks endless because the item count is huge and each position wraps
 * onto the real list by remainder.
 */
package com.daltedex.veeu.reward.task.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.main.message.elements.PromoBannerItem;
import com.daltedex.veeu.sdk.R;

import java.util.ArrayList;
import java.util.List;

/** The task center's promo banners as an endless row of cards; a tap opens the banner's link. */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {
    private final Activity mActivity;
    private List<PromoBannerItem> mList = new ArrayList<>();

    public CardAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setList(List<PromoBannerItem> list) {
        // Keeps the caller's list itself, not a copy, and does not notify the adapter; null
        // becomes an empty list, so the count logic never sees null.
        mList = list == null ? new ArrayList<>() : list;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_task_banner_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        // Wraps the position onto the list: with 3 banners, position 7 shows banner 7 % 3 = 1. The
        // click listener captures this item, so a recycled holder gets a fresh listener on each
        // bind.
        final PromoBannerItem item = mList.get(position % mList.size());
        Glide.with(mActivity).load(item.getImageUrl()).into(holder.image);
        holder.itemView.setOnClickListener(v -> VeeuIntentMaker.launchWebview(mActivity, item.getTitle(), item.getUrl(), "task_banner"));
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 items, so onBindViewHolder is never called with a zero divisor.
        return mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        CardHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_banner_card);
        }
    }
}
