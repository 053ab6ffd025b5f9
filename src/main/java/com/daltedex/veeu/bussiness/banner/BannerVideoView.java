/*
 * Wraps a BannerView built from a RequestItem in an inflated container layout, so the banner can
 * be added as a single view. It forwards pause and resume calls to that banner, skipping them
 * while no banner exists.
 */
package com.daltedex.veeu.bussiness.banner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.sdk.R;

public class BannerVideoView extends LinearLayout {
    private static final String TAG = "BannerVideoView";
    private BannerView mBanner;

    public BannerVideoView(Context context, RequestItem item) {
        this(context, null, item);
    }

    public BannerVideoView(Context context, @Nullable AttributeSet attrs, RequestItem item) {
        super(context, attrs);
        init(item);
    }

    private void init(RequestItem item) {
        // The layout is inflated with a null root, so its root's own layout params are not
        // applied; it is instead added below with explicit match_parent params, the same params
        // used for the banner inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.biu_banner_video_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ViewGroup container = view.findViewById(R.id.biu_banner_video_root);
        mBanner = new BannerView(getContext(), item);
        container.addView(mBanner, params);
        addView(view, params);
    }

    /**
     * Lifecycle calls reach the banner only through these two methods, so a host that never calls
     * them leaves the banner unaware of pause and resume.
     */
    public void onPause() {
        if (mBanner != null) {
            mBanner.onPause();
        }
    }

    public void onResume() {
        if (mBanner != null) {
            mBanner.onResume();
        }
    }
}
