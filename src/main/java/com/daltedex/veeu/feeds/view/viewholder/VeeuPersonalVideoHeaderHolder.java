/*
 * Shows a profile header row with the user's name and a round portrait that Glide loads, and the
 * follower count stays hidden. initView looks up the three child views and must run before render.
 * render casts the bound item to the community header item and fills those views. Clicks get no
 * handling here.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.util.glide.GlideCircleTransform;
import com.daltedex.veeu.main.community.item.VeeuCommunityCenterHeaderItem;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.TLog;

public class VeeuPersonalVideoHeaderHolder extends BaseViewHolder {
    private String TAG = "VeeuPersonalVideoHeaderHolder";
    TextView name,followersNum;
    ImageView portrait;
    private VeeuCommunityCenterHeaderItem headerItem;

    public VeeuPersonalVideoHeaderHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        name = (TextView) itemView.findViewById(R.id.community_center_name);
        followersNum = (TextView) itemView.findViewById(R.id.community_center_followers);
        portrait = (ImageView) itemView.findViewById(R.id.community_center_portrait);
        // The follower count is hidden once at setup, and render never shows it again.
        followersNum.setVisibility(View.GONE);
    }

    @Override
    public void bindClickListener() {

    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        // If the adapter binds any other item type to this holder, this cast throws
        // ClassCastException.
        headerItem = (VeeuCommunityCenterHeaderItem)item;
        name.setText(headerItem.getUserName());

        // The request is tied to the activity that owns the portrait view. The circle transform
        // crops the icon to a round shape, and crossFade fades it in.
        Glide.with(ContextUtil.getActivityFromView(portrait))
                .load(headerItem.getIconUrl())
                .crossFade()
                .bitmapTransform(new GlideCircleTransform(ContextUtil.getActivityFromView(portrait)))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        TLog.w(TAG, "glide onException");
                        // Returning false lets Glide's own error handling go on, so a failed load
                        // only adds a warning log.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into the portrait
                        // view itself.
                        return false;
                    }
                })
                .into(portrait);
    }


}
