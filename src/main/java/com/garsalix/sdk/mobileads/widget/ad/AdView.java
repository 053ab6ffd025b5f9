/*
 * A subclass gets its ad through setData and draws it in render. Render runs once, the first time
 * the view is attached with an ad set. Subclasses report load errors, exposure, clicks and closing
 * through the notify methods, and each does nothing without a listener. checkDeepLink keeps a deep
 * link only when an installed activity resolves it.
 */
package com.garsalix.sdk.mobileads.widget.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.garsalix.sdk.mobileads.exception.AdError;

/**
 * Base of the SDK's ad views: holds the ad, renders it once the view is attached, and reports its
 * state to the listener. A click goes to the ad's deep link when an app can open it.
 */
public abstract class AdView<T> extends FrameLayout {
    protected Context mContext;
    protected T mAd;
    private AdViewStateListener mStateListener;
    private String mDeepLink;
    private boolean mRendered;

    public AdView(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(T ad) {
        mAd = ad;
    }

    protected abstract void render();

    public void setViewLoadListener(AdViewStateListener listener) {
        mStateListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An ad set after the first attach is not drawn until the view is attached again; once
        // rendered, later attaches neither render nor call onViewAdded.
        if (!mRendered && mAd != null) {
            mRendered = true;
            render();
            if (mStateListener != null) {
                mStateListener.onViewAdded();
            }
        }
    }

    /** The view the ad's click and exposure are measured on. */
    public View getCoptView() {
        return this;
    }

    /**
     * An empty link, or one nothing resolves, leaves the stored link unchanged, so an earlier
     * resolvable link stays in use.
     */
    protected void checkDeepLink(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mDeepLink = deepLink;
        }
    }

    protected void notifyViewLoadError(AdError error) {
        if (mStateListener != null) {
            mStateListener.onViewLoadError(error);
        }
    }

    protected void notifyExposed() {
        if (mStateListener != null) {
            mStateListener.onViewExposed();
        }
    }

    protected void notifyViewClicked(String url) {
        if (mStateListener != null) {
            // With a resolved deep link stored, a click on an ad whose URL is a web page reports
            // the deep link instead.
            mStateListener.onViewClicked(mDeepLink != null ? mDeepLink : url);
        }
    }

    protected void notifyViewClosed() {
        if (mStateListener != null) {
            mStateListener.onViewClosed();
        }
    }

    /**
     * Only removes child views; subclasses release their own resources before calling this.
     */
    public void destroy() {
        removeAllViews();
    }
}
