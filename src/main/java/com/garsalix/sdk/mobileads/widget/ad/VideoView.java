/*
 * Plays one ad video in a platform VideoView built at render time. When the player is prepared it
 * stores the MediaPlayer, applies the volume setting, starts playback and reports exposure and
 * start. Completion, errors and pause go to every registered player listener. A tap on the player
 * reports the click-through URL. The volume choice is kept and applied whenever a MediaPlayer
 * exists.
 */
package com.garsalix.sdk.mobileads.widget.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.garsalix.sdk.mobileads.model.ad.AdItem;
import com.garsalix.sdk.mobileads.player.AbstractPlayerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the ad's video (muted until the volume is enabled) and reports start, end and errors.
 */
public class VideoView extends AdView<AdItem> {
    /**
     * Listeners are only ever added; each event reaches all of them in the order they were added.
     */
    private final List<AbstractPlayerListener> playerListeners = new ArrayList<>();
    private android.widget.VideoView player;
    /**
     * Null until the video is prepared and again after destroy; a volume change made while it is
     * null is only stored.
     */
    private MediaPlayer mediaPlayer;
    private boolean volumeEnabled;

    public VideoView(Context context) {
        super(context);
    }

    public void addPlayerListener(AbstractPlayerListener listener) {
        playerListeners.add(listener);
    }

    @Override
    protected void render() {
        player = new android.widget.VideoView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(player, params);
        // Exposure is reported when playback starts, not when the view is added.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                applyVolume();
                player.start();
                notifyExposed();
                for (AbstractPlayerListener listener : playerListeners) {
                    listener.onVideoStart();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (AbstractPlayerListener listener : playerListeners) {
                    listener.onVideoComplete();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for (AbstractPlayerListener listener : playerListeners) {
                    listener.onVideoError("error " + what + "/" + extra);
                }
                // Returning true marks the error as handled, so the platform view shows no error
                // dialog and does not go on to call the completion listener.
                return true;
            }
        });
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyViewClicked(mAd.creative.clickthrough);
            }
        });
        // The prepared listener above runs once the video at this URL is ready.
        player.setVideoURI(Uri.parse(mAd.creative.video.videoUrl));
    }

    public void pause() {
        // Only a playing video is paused and reported; a call before render or while stopped does
        // nothing.
        if (player != null && player.isPlaying()) {
            player.pause();
            for (AbstractPlayerListener listener : playerListeners) {
                listener.onVideoPause();
            }
        }
    }

    public void setVolumeEnable(boolean enable) {
        volumeEnabled = enable;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            // Sets the same level on both channels, either full or silent.
            float volume = volumeEnabled ? 1f : 0f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void destroy() {
        if (player != null) {
            // Nulling the player and the MediaPlayer makes later pause and volume calls do
            // nothing.
            player.stopPlayback();
            player = null;
        }
        mediaPlayer = null;
        super.destroy();
    }
}
