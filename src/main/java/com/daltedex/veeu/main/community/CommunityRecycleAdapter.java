/*
 * RecyclerView adapter that shows one community item per category in the given list. Each bound
 * item shows the channel name and a circular icon loaded with Glide, and a tap on its portrait
 * area opens the community center for that channel. The list is kept as passed, so changes to it
 * appear only after the owner notifies the adapter.
 */
package com.daltedex.veeu.main.community;

import com.daltedex.veeu.util.glide.GlideCircleTransform;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ContextUtil;

import java.util.ArrayList;

public class CommunityRecycleAdapter extends RecyclerView.Adapter {
    /**
     * Read directly by getItemCount and by binding; it is not copied.
     */
    private ArrayList<CategoryBean.Category> channels;
    private String TAG = getClass().getSimpleName();

    public CommunityRecycleAdapter(ArrayList<CategoryBean.Category> channels) {
        this.channels = channels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so layout params apply, but not attached, because RecyclerView
        // attaches it.
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.community_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryBean.Category category = channels.get(position);
        LinearLayout portrait = (LinearLayout) holder.itemView.findViewById(R.id.community_list_item_portrait);
        // The listener is set on every bind and captures the current category, so a recycled
        // holder opens the channel it now shows; only the portrait container is clickable, not the
        // whole item.
        portrait.setOnClickListener(v -> VeeuIntentMaker.startCommunityCenter(category.getChannel_id(), category.getChannel_name(), category.getChannel_icon_url(), category.getFan_count()));
        ImageView stateView = (ImageView) holder.itemView.findViewById(R.id.community_list_item_state);

        TextView nameTextView = (TextView) holder.itemView.findViewById(R.id.community_list_item_name);
        // Shows the text "null" when the name is missing.
        nameTextView.setText(String.valueOf(category.channel_name));
        ImageView portraitView = (ImageView) holder.itemView.findViewById(R.id.community_list_item_portrait_img);
        // The Glide request is tied to the activity that holds the item; both listener callbacks
        // return false, so Glide applies the result itself.
        Glide.with(ContextUtil.getActivityFromView(portraitView))
                .load(category.channel_icon_url)
                .placeholder(R.drawable.veeu_default_user_icon)
                .crossFade()
                .bitmapTransform(new GlideCircleTransform(ContextUtil.getActivityFromView(portraitView)))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(portraitView);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Plain holder; views are looked up again on each bind instead of being cached.
     */
    class VH extends RecyclerView.ViewHolder {
        public VH(View itemView) {
            super(itemView);
        }
    }
}
