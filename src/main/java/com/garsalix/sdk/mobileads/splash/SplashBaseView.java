/*
 * Base for splash ad views. It keeps the ad, derives a display time in seconds, and, when a
 * subclass's render calls buildExtraView, adds an "AD" label at the top left, a skip control at
 * the top right and a countdown. SplashTick drives the countdown, which rewrites the skip text on
 * each tick. At zero the image subclass closes itself, while the video subclass shows a plain
 * "SKIP" with no countdown. Closing pauses any video, stops the countdown and tells the listener.
 * An ad click stops the countdown before the click is reported.
 */
package com.garsalix.sdk.mobileads.splash;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garsalix.sdk.ads.R;
import com.garsalix.sdk.mobileads.model.ad.AdItem;
import com.garsalix.sdk.mobileads.utils.DimensionUtils;
import com.garsalix.sdk.mobileads.utils.LoggerUtils;
import com.garsalix.sdk.mobileads.widget.ad.AdView;

public class SplashBaseView extends AdView<AdItem> {
    private FrameLayout mSkipContainer;
    private TextView mSkipText;
    private SplashTick mSplashTick;
    private SplashAdLoader.SplashAdListener mListener;
    /**
     * Countdown length in seconds. It starts at 5, is replaced in setData and drops to 0 once the
     * countdown finishes.
     */
    private int mTime = 5;
    /**
     * Shared with subclasses: 8dp margins place the overlays away from the edges, and 2dp padding
     * is used inside the label.
     */
    protected int mMarginSize = DimensionUtils.dpToPx(mContext, 8);
    protected int mPaddingSize = DimensionUtils.dpToPx(mContext, 2);

    public SplashBaseView(@NonNull Context context) {
        super(context);
        // The layout is inflated without a parent, and the container found in it is attached to
        // this view later in buildSkip with its own layout params.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_splash_skip, null);
        mSkipContainer = (FrameLayout) rootView.findViewById(R.id.skip_container);
        mSkipText = (TextView) rootView.findViewById(R.id.skip_text);
    }

    @Override
    public void setData(AdItem ad) {
        mAd = ad;
        // A duration below 1 falls back to 5, so a showDuration of 3 stays 3 and a showDuration of
        // 0 or -2 becomes 5. The ad must be non-null here.
        mTime = mAd.showDuration < 1 ? 5 : mAd.showDuration;
    }

    @Override
    protected void render() {}

    public void setSplashAdListener(SplashAdLoader.SplashAdListener listener) {
        mListener = listener;
    }


    protected void buildExtraView() {
        // An exception from any builder is logged and swallowed, so a failure leaves the pieces
        // after it unbuilt; for example, a failing buildSkip means no countdown starts.
        try {
            buildLabel();
            buildSkip();
            buildTick();
        } catch (Exception ex) {
            LoggerUtils.printstacktrace(ex);
        }
    }

    private void buildLabel() {
        TextView mLabel = new TextView(mContext);
        mLabel.setBackgroundResource(R.drawable.splash_ad_label);
        mLabel.setTextColor(Color.WHITE);
        mLabel.setTextSize(10);
        mLabel.setText("AD");
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        para.gravity = Gravity.START | Gravity.TOP;
        para.setMargins(mMarginSize, mMarginSize, 0, 0);
        mLabel.setPadding(mPaddingSize, mPaddingSize, mPaddingSize, mPaddingSize);
        addView(mLabel,para);
    }

    private void buildSkip() {
        FrameLayout.LayoutParams skipPara = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        skipPara.gravity = Gravity.END | Gravity.TOP;
        skipPara.setMargins(0, mMarginSize, mMarginSize, 0);

        addView(mSkipContainer, skipPara);
        mSkipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
            }
        });
    }

    private void buildTick() {
        // Video splashes show a static "SKIP". They close when the video completes or when the
        // skip control is tapped.
        if (this instanceof SplashVideoView) {
            mSkipText.setText("SKIP");
            return;
        }

        // This guard stops a second countdown from starting if buildExtraView runs again or the
        // countdown has already reached 0.
        if (mTime < 1 || mSplashTick != null) {
            return;
        }

        // With mTime = 5 the control first reads "5 SKIP".
        mSkipText.setText(mTime + " SKIP");
        mSplashTick = new SplashTick();
        mSplashTick.setCountDownTime(mTime);
        mSplashTick.setListener(new SplashTick.SplashTickListener() {

            @Override
            public void onFinish() {
                updateTick(0);
            }

            @Override
            public void onTick(int currentTime) {
                updateTick(currentTime);
            }
        });
        mSplashTick.startCountDown();
    }


    protected void processAdClick(String url){
        // Stopping a running countdown here keeps the image splash from closing itself while the
        // click is being handled.
        if(mTime >= 1 && mSplashTick != null){
            mSplashTick.clear();
        }
        notifyViewClicked(url);
    }

    private void updateTick(int currentTime) {
        mTime = currentTime;
        // onFinish passes 0. Only the image subclass closes automatically at zero; the video
        // subclass waits for completion or a tap.
        if (mTime == 0) {
            mSkipText.setText("SKIP");
            if (this instanceof SplashImageView) {
                notifyClose();
            }
        } else {
            mSkipText.setText(mTime + " SKIP");
        }
    }

    protected void notifyClose() {
        // The video is paused before the listener learns of the close.
        if (this instanceof SplashVideoView) {
            ((SplashVideoView) this).getVideoAdView().pause();
        }
        // Clearing the countdown stops further tick callbacks after the splash has closed.
        if (mSplashTick != null) {
            mSplashTick.clear();
        }
        if (mListener != null) {
            mListener.onSplashClosed();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Destroying the view also stops the countdown, so no tick updates reach a destroyed view.
        if (mSplashTick != null) {
            mSplashTick.clear();
        }
    }
}
