/*
 * Video splash. Render resolves a cached file path for the video and fails with a load error if
 * there is none. It points the ad at that local path and wires the VideoView's state and player
 * listeners before adding it. The label, skip control and volume toggle are built only after the
 * video reports exposure, and exposure is then forwarded. Completion closes the splash, player
 * errors become load errors, and clicks pause playback before going through processAdClick.
 */
package com.garsalix.sdk.mobileads.splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garsalix.sdk.ads.R;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.player.AbstractPlayerListener;
import com.garsalix.sdk.mobileads.utils.LoggerUtils;
import com.garsalix.sdk.mobileads.widget.ad.AdViewStateListener;
import com.garsalix.sdk.mobileads.widget.ad.VideoView;

public class SplashVideoView extends SplashBaseView {
    /**
     * Whether sound is enabled. It is false until the first tap on the volume toggle.
     */
    boolean mVolumeState;
    /**
     * Created in the field initializer, which runs after the superclass constructor, so
     * getContext() is available here.
     */
    VideoView mVideoView = new VideoView(getContext());

    public SplashVideoView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void render() {
        String url = SplashCacheUtil.getFileCachePath(mAd.creative.video.videoUrl);
        // A null or empty cache path means nothing is played and only the error is reported.
        if (TextUtils.isEmpty(url)) {
            notifyViewLoadError(AdError.ERROR_RENDER_SPLASH_VIDEO_ERROR);
            return;
        }
        // The ad's video URL is overwritten with the local path before setData, so the VideoView
        // plays from the cache.
        mAd.creative.video.videoUrl = url;
        mVideoView.setViewLoadListener(new AdViewStateListener() {
            @Override
            public void onViewLoadError(AdError error) {
                notifyViewLoadError(error);
            }

            @Override
            public void onViewAdded() {

            }

            @Override
            public void onViewClicked(String url) {
                mVideoView.pause();
                processAdClick(url);
            }

            @Override
            public void onViewExposed() {
                // The overlays wait for exposure. For this class buildTick only sets "SKIP", so no
                // countdown runs.
                buildExtraView();
                buildVolumeController();
                notifyExposed();
            }

            @Override
            public void onViewClosed() {

            }
        });

        mVideoView.addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onVideoError(String msg) {
                // The player's message is dropped, and a fixed error code is reported instead.
                notifyViewLoadError(AdError.ERROR_RENDER_VIDEO_UI_LOAD_VIDEO_CONTENR_ERROR);
            }

            @Override
            public void onVideoComplete() {
                // Completion closes the splash the same way a skip tap does, pausing the video and
                // notifying the listener.
                notifyClose();
            }
        });
        mVideoView.setData(mAd);
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        para.gravity = Gravity.END | Gravity.TOP;
        addView(mVideoView, para);
        checkDeepLink(mAd.creative.deepLink);
    }

    public VideoView getVideoAdView() {
        // If the field were null, the returned VideoView would be a fresh one that is not
        // attached, so a pause on it would affect nothing on screen.
        return mVideoView == null ? new VideoView(getContext()) : mVideoView;
    }

    private void buildVolumeController() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_splash_volume, null);
        final ImageView openVolume = (ImageView) rootView.findViewById(R.id.open_volume);
        final ImageView closeVolume = (ImageView) rootView.findViewById(R.id.close_volume);
        FrameLayout.LayoutParams rootPara = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootPara.gravity = Gravity.END | Gravity.BOTTOM;
        // The padding enlarges the toggle's tap area by the 8dp margin on every side.
        rootView.setPadding(mMarginSize, mMarginSize, mMarginSize, mMarginSize);
        addView(rootView, rootPara);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state. The first tap enables sound and shows the close icon;
                // the next disables sound and shows the open icon.
                if (mVolumeState) {
                    openVolume.setVisibility(View.VISIBLE);
                    closeVolume.setVisibility(View.GONE);
                    mVideoView.setVolumeEnable(false);
                    mVolumeState = false;
                } else {
                    closeVolume.setVisibility(View.VISIBLE);
                    openVolume.setVisibility(View.GONE);
                    mVideoView.setVolumeEnable(true);
                    mVolumeState = true;
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mVideoView != null){
            // super.destroy runs first, so the countdown is already cleared. Any failure in the
            // video teardown is logged rather than propagated.
            try {
                mVideoView.destroy();
            } catch (Throwable e) {
                LoggerUtils.printstacktrace(e);
            }
        }
    }
}
