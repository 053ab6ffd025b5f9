/*
 * Wraps a VideoView as an AdView of the data-model AdItem. Render copies the video and click URLs
 * into a model.ad.AdItem and adds the inner view at full size. Player events from the inner view
 * go on to the carousel's video listener. The state listener is shared, so the inner view reports
 * clicks and exposure itself.
 */
package com.garsalix.sdk.mobileads.widget.ad;

import android.content.Context;

import com.garsalix.sdk.mobileads.model.data.AdItem;
import com.garsalix.sdk.mobileads.player.AbstractPlayerListener;
import com.garsalix.sdk.mobileads.widget.AdCarouselView;

/**
 * A carousel page holding a video ad; passes the player's state on to the carousel.
 */
public class VideoContainerView extends AdView<AdItem> {
    /**
     * Created in the constructor so that player and state listeners can be attached before render.
     */
    private final VideoView videoView;
    private AdCarouselView.VideoStateListener listener;

    public VideoContainerView(Context context) {
        super(context);
        videoView = new VideoView(context);
        // The listener field is read at each event, so setListener may be called before or after
        // playback begins; a completed video is passed on as onVideoFinish.
        videoView.addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onVideoStart() {
                if (listener != null) {
                    listener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause() {
                if (listener != null) {
                    listener.onVideoPause();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoFinish();
                }
            }
        });
    }

    @Override
    public void setViewLoadListener(AdViewStateListener listener) {
        super.setViewLoadListener(listener);
        videoView.setViewLoadListener(listener);
    }

    public void setListener(AdCarouselView.VideoStateListener listener) {
        this.listener = listener;
    }

    public VideoView getVideoAdView() {
        return videoView;
    }

    @Override
    protected void render() {
        // The inner view takes the other AdItem type, and only these two URLs are carried over
        // into it.
        com.garsalix.sdk.mobileads.model.ad.AdItem video = new com.garsalix.sdk.mobileads.model.ad.AdItem();
        video.creative.video.videoUrl = mAd.content.videoUrl;
        video.creative.clickthrough = mAd.content.clickUrl;
        videoView.setData(video);
        // Adding the inner view while this one is attached attaches it too, which runs its own
        // render with the data just set.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void destroy() {
        // Stops the inner player before the child views are removed.
        videoView.destroy();
        super.destroy();
    }
}
