/*
 * One media player and one texture surface serve every feed player. Callers set the url, headers
 * and looping. The first surface to become available starts a prepare on a single worker thread.
 * That prepare releases the old MediaPlayer, builds a new one and prepares it asynchronously.
 * Every MediaPlayer callback is posted to the main thread and passed to whichever VideoPlayer
 * VideoPlayerManager names as current when the post runs. Mute state lives here so that each new
 * player starts silent or not to match it.
 */
package com.daltedex.veeu.player;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;

import com.daltedex.veeu.BiuSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The one media player all feed players share. When the shared surface is ready it prepares the
 * current url on a worker thread and reports back, on the main thread, to the player
 * VideoPlayerManager holds.
 */
public class MediaManager implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Message codes for mMediaHandler; these two are the only ones sent.
     */
    private static final int HANDLER_PREPARE = 0;
    private static final int HANDLER_RELEASE = 2;
    /**
     * Created when the class loads, so the worker thread is started then as well.
     */
    private static final MediaManager sIns = new MediaManager();

    /**
     * Replaced on every prepare; it is public, so holders of an old reference see a released
     * player.
     */
    public MediaPlayer mMediaPlayer = new MediaPlayer();
    public MediaResizeTextureView mTextureView;
    public SurfaceTexture mSurfaceTexture;
    /**
     * Set by onVideoSizeChanged and reset to 0 by prepare; getVideoSize treats 0 as unknown.
     */
    public int mCurrentVideoWidth;
    public int mCurrentVideoHeight;
    public int mBufferPercent;
    public int mVideoRotation;

    private String mUrl;
    /**
     * Never null: setHeaderData swaps a null map for an empty one.
     */
    private Map<String, String> mHeaderData = new HashMap<>();
    private boolean mLooping;
    private boolean mMute;
    private final Handler mMediaHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static MediaManager getIns() {
        return sIns;
    }

    private MediaManager() {
        // All player work runs in turn on this one thread, so release, prepare and volume changes
        // never overlap.
        HandlerThread thread = new HandlerThread("veeu_media");
        thread.start();
        mMediaHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == HANDLER_PREPARE) {
                    prepare();
                } else if (msg.what == HANDLER_RELEASE) {
                    mMediaPlayer.release();
                }
            }
        };
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setHeaderData(Map<String, String> headerData) {
        // Null becomes an empty map, so setDataSource always gets a map.
        mHeaderData = headerData == null ? new HashMap<>() : headerData;
    }

    public void setIsLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean getMuteState() {
        return mMute;
    }

    public void mute() {
        // The flag changes at once, while the volume is set later on the worker thread; prepare
        // reads the flag for each new player.
        mMute = true;
        postVolume(0f);
    }

    public void unMute() {
        mMute = false;
        postVolume(1f);
    }

    private void postVolume(final float volume) {
        mMediaHandler.post(() -> {
            try {
                mMediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException ignored) {
                // player already released; prepare applies mMute to the next one
            }
        });
    }

    public Point getVideoSize() {
        // For example, 1280 by 720 gives that Point, but 0 by 720 gives null until the real size
        // arrives.
        return mCurrentVideoWidth > 0 && mCurrentVideoHeight > 0 ? new Point(mCurrentVideoWidth, mCurrentVideoHeight) : null;
    }

    public void releaseMediaPlayer() {
        // Queued behind any pending prepare or volume task, so it runs after them.
        mMediaHandler.sendEmptyMessage(HANDLER_RELEASE);
    }

    private void prepare() {
        try {
            // Zeroed first so that the old video's size is not reported for the new url.
            mCurrentVideoWidth = 0;
            mCurrentVideoHeight = 0;
            // Each prepare starts from a fresh player; a released one can't be reused.
            mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();
            // Any failure in setup, including a null or bad url, lands in the catch below and is
            // reported as MEDIA_ERROR_UNKNOWN with extra 0.
            mMediaPlayer.setDataSource(BiuSdk.getContext(), Uri.parse(mUrl), mHeaderData);
            mMediaPlayer.setLooping(mLooping);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            if (mMute) {
                mMediaPlayer.setVolume(0f, 0f);
            }
            // With no surface yet, the player is prepared without one.
            if (mSurfaceTexture != null) {
                mMediaPlayer.setSurface(new Surface(mSurfaceTexture));
            }
            // Returns at once; onPrepared is called later, when the player is ready.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            final Exception error = e;
            onMain(p -> p.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, error));
        }
    }

    private interface PlayerCall {
        void run(VideoPlayer player);
    }

    /**
     * The current player is looked up when the posted task runs, not when it was posted; if there
     * is none, the event is dropped.
     */
    private void onMain(final PlayerCall call) {
        mMainHandler.post(() -> {
            VideoPlayer player = VideoPlayerManager.getIns().getCurrentVideoPlayer();
            if (player != null) {
                call.run(player);
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture is kept for good and triggers the prepare. Later, when a view becomes
        // available again, it is given the kept texture, so playback keeps its frames.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surface;
            mMediaHandler.sendEmptyMessage(HANDLER_PREPARE);
        } else if (mTextureView != null) {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // False tells TextureView not to release the texture, so the kept texture outlives each
        // view; true only before one is kept.
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts before the VideoPlayer hears of it.
        mp.start();
        onMain(VideoPlayer::onPrepared);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onMain(VideoPlayer::onAutoCompletion);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        onMain(p -> p.onBufferingUpdate(percent));
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        onMain(VideoPlayer::onSeekComplete);
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        onMain(p -> p.onError(what, extra, null));
        // True marks the error as handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        onMain(p -> p.onInfo(what, extra));
        // False reports the info as not handled.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Stored before posting, so getVideoSize already returns the new size when the player's
        // callback runs.
        mCurrentVideoWidth = width;
        mCurrentVideoHeight = height;
        onMain(VideoPlayer::onVideoSizeChanged);
    }
}
