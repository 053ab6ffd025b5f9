/*
 * Shows a native ad inside a list row: each bind inflates a new material view and hands it, the
 * row's frame, a content layout and the holder's position to AdFetchManager.showEmbeddedAd.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.custom.AdCustomBaseView;
import com.daltedex.veeu.feeds.view.items.AdNativeItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.sdk.R;

/** A native ad row in a feed list: the ad is shown in the row's frame through AdFetchManager. */
public class ItemAdShortVideoViewHolder extends BaseViewHolder {
    private FrameLayout mAdFrame;

    public ItemAdShortVideoViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        // render uses this frame, so initView must run first; until it does, mAdFrame is null.
        mAdFrame = (FrameLayout) itemView.findViewById(R.id.biu_feeds_ad_container);
    }

    @Override
    public void bindClickListener() {
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        // Other row types, or an ad with no unit, return early and leave the frame's current
        // content as it is.
        if (!(item instanceof AdNativeItem) || ((AdNativeItem) item).getAdUnit() == null) {
            return;
        }
        // attachToRoot false uses the frame only to build layout params, not to add the view; the
        // layout's root must be a BBaseMaterialViewCompat or the cast throws ClassCastException.
        BBaseMaterialViewCompat compat = (BBaseMaterialViewCompat) LayoutInflater.from(context)
                .inflate(R.layout.ad_item_material, mAdFrame, false);
        AdFetchManager.showEmbeddedAd((AdNativeItem) item, compat, mAdFrame,
                new AdCustomBaseView(R.layout.veeu_feeds_ad_content), getAdapterPosition());
    }
}
