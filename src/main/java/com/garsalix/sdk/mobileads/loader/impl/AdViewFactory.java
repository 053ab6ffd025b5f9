/*
 * Chooses and fills the view for one ad item. createAdView picks the class by content type and
 * passes the item through setData. For text ads, ContentAdView builds a vertical
 * title-and-description layout whose click reports the ad's click URL.
 */
package com.garsalix.sdk.mobileads.loader.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalix.sdk.mobileads.model.data.AdItem;
import com.garsalix.sdk.mobileads.widget.ad.AdView;
import com.garsalix.sdk.mobileads.widget.ad.VideoContainerView;

/**
 * Makes the view for one carousel ad: a video container for video ads (type 4), otherwise a
 * title and description.
 */
public class AdViewFactory {
    public static AdView createAdView(Context context, AdItem ad) {
        // Any type other than 4 gets the text view, including the default 0 of a fresh AdContent.
        AdView adView = ad.content.adType == 4 ? new VideoContainerView(context) : new ContentAdView(context);
        adView.setData(ad);
        return adView;
    }

    static class ContentAdView extends AdView<AdItem> {
        ContentAdView(Context context) {
            super(context);
        }

        @Override
        protected void render() {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(mContext);
            title.setText(mAd.content.title);
            TextView desc = new TextView(mContext);
            desc.setText(mAd.content.desc);
            layout.addView(title);
            layout.addView(desc);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole layout is the click target, and the URL is read at click time, not
                    // when the view was built.
                    notifyViewClicked(mAd.content.clickUrl);
                }
            });
            addView(layout);
            // Exposure is signalled inside render, right after the layout is added.
            notifyExposed();
        }
    }
}
