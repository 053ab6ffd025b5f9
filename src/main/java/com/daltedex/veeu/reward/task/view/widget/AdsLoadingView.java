/*
 * Inflates a layout with a spinner section and a retry section, and switches between them.
 * startLoading shows the spinner and starts its rotation, and loadingFailed stops the animations
 * and shows the retry section. The cancel and retry buttons report onClosed and onRetry to the
 * single listener that the dialog sets. When no listener is set, the buttons do nothing.
 */
package com.daltedex.veeu.reward.task.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.AnimationUtil;

public class AdsLoadingView extends RelativeLayout implements IAdsLoading {
    View mLoadingView;
    ImageView mLoadingImage;
    View mRetryView;

    public ILoadingFailedListener getOnLoadFailedListener() {
        return onLoadFailedListener;
    }

    public void setOnLoadFailedListener(ILoadingFailedListener onLoadFailedListener) {
        this.onLoadFailedListener = onLoadFailedListener;
    }

    /**
     * The listener is held here and read by the dialog's back handling, so both components report
     * to the same object.
     */
    ILoadingFailedListener onLoadFailedListener;

    public AdsLoadingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The layout is inflated without a parent and then added with MATCH_PARENT, so it fills
        // this RelativeLayout.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_ads_loading, null);
        mLoadingView = rootView.findViewById(R.id.ll_loading);
        mLoadingImage = rootView.findViewById(R.id.img_ads_loading);
        mRetryView = rootView.findViewById(R.id.ll_loading_retry);
        rootView.findViewById(R.id.tv_cancel_load).setOnClickListener(v -> cancelLoad());
        rootView.findViewById(R.id.tv_retry_load).setOnClickListener(v -> retryLoad());
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void startLoading() {
        // The retry section is hidden on every start, so a retry after a failure returns to the
        // spinner state.
        mRetryView.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
        AnimationUtil.rotateView(mLoadingImage);
    }

    @Override
    public void loadingFailed() {
        // Animations on both the container and the image are cleared, so the rotation stops before
        // the section is hidden.
        mLoadingView.clearAnimation();
        mLoadingImage.clearAnimation();
        mLoadingView.setVisibility(GONE);
        mRetryView.setVisibility(VISIBLE);
    }

    void cancelLoad() {
        if (onLoadFailedListener != null) {
            onLoadFailedListener.onClosed();
        }
    }

    void retryLoad() {
        if (onLoadFailedListener != null) {
            onLoadFailedListener.onRetry();
        }
    }
}
