/*
 * Implements an abstract video view that plays through a shared MediaManager player and
 * TextureView, and tracks its own playback in mCurrentState. setUp stores the url and an optional
 * VeeuVideoItem. A start-button click runs startPlayVideo, which releases other players, attaches
 * a new TextureView, hands the url to MediaManager, enters PREPARING and registers this view with
 * VideoPlayerManager. Player events come back through onPrepared, onInfo, onError,
 * onAutoCompletion and onCompletion, and each routes state changes through
 * setUiWithStateAndScreen, which also reports to the recorder, the callback listener and loading
 * observers. A 300 ms Timer posts progress refreshes to the main looper while the view is playing
 * or paused.
 */
package com.daltedex.veeu.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply the layout (getLayoutId), the container that hosts the TextureView, fullscreen
 * exit (backPress), the play-icon hook and list position. This class registers itself as the
 * click, touch and seek-bar listener for its own child views.
 */
public abstract class VideoPlayer extends FrameLayout implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "VideoPlayer";

    /**
     * Values of mCurrentState; in this class only setUiWithStateAndScreen assigns it, so every
     * transition also runs that state's recorder and UI side effects.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 1;
    /**
     * Extended info codes that onInfo may receive alongside the platform MediaPlayer codes; onInfo
     * skips its buffering and render bookkeeping when it gets MEDIA_INFO_OPEN_INPUT.
     */
    public static final int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    public static final int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
    public static final int MEDIA_INFO_AUDIO_DECODED_START = 10003;
    public static final int MEDIA_INFO_VIDEO_DECODED_START = 10004;
    public static final int MEDIA_INFO_OPEN_INPUT = 10005;
    public static final int MEDIA_INFO_FIND_STREAM_INFO = 10006;
    public static final int MEDIA_INFO_COMPONENT_OPEN = 10007;
    public static final int MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE = 10100;
        
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView, totalTimeTextView;
    public ViewGroup bottomContainer;
    public TextView startButton;
    public IVideoPlayerCallbackListener videoPlayerCallbackListener;
    ImageView mPlayStateIcon;

    protected View.OnClickListener mListener;
    public int mCurrentState = CURRENT_STATE_NORMAL;
    private Animation mLoadingAnim;
    public int mCurrentScreen = SCREEN_LAYOUT_NORMAL;
    protected float mDownX;
    protected float mDownY;
    protected boolean hasRender;
    protected boolean mChangeVolume;
    /**
     * Set once per playback in onPrepared and passed unchanged to every recorder end event and
     * buffer callback.
     */
    protected int mCurrentTotalDuration;//最后存的视频总时长
    protected boolean mChangePosition;
    protected int mGestureDownVolume;
    protected int mSeekTimePosition;
    /**
     * Created in init, so it is non-null for the whole life of the view; observers are notified in
     * insertion order.
     */
    private ArrayList<VideoLoadingObserver> mVideoLoadingObserver;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected AudioManager mAudioManager;
    /**
     * Bound to the main looper, so Runnables posted from the timer thread or delayed tasks touch
     * views on the UI thread.
     */
    protected MyHandler mHandler;
    protected Timer mProgressTimer;
    protected ProgressTimerTask mProgressTimerTask;
    protected boolean mTouchingProgressBar;
    protected int mDownPosition;
    public String mVideoId;
    public String mVideoType;
    /**
     * Holds the state that was active when buffering started, restored on buffering end; -1 means
     * nothing is saved.
     */
    protected int mBackUpBufferState = -1;
    /**
     * Time in ms when the current buffering period began, used to report buffering duration in
     * onBufferEnd.
     */
    protected long startBufferTime;
    protected boolean isPauseByStartButton;
    protected VeeuVideoItem mVideoItem;
    protected VeeuVideoPlayRecorder mRecorder;
    /**
     * Starts as an empty string rather than null, so the TextUtils checks in setUp and onClick
     * treat a fresh view as having no url.
     */
    public String url = "";

    public VideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VeeuVideoItem getVideoItem() {
        return mVideoItem;
    }

    public void setVideoPlayerCallbackListener(IVideoPlayerCallbackListener videoPlayerCallbackListener) {
        this.videoPlayerCallbackListener = videoPlayerCallbackListener;
    }

    public ArrayList<VideoLoadingObserver> getVideoLoadingObserver() {
        return mVideoLoadingObserver;
    }

    /**
     * Additions are kept only because init already created the list; before that they would be
     * dropped by the null check.
     */
    public void addVideoLoadingObserver(VideoLoadingObserver videoLoadingObserver) {
        if (mVideoLoadingObserver != null) {
            mVideoLoadingObserver.add(videoLoadingObserver);
        }
    }

    /**
     * Asks the shared MediaPlayer, so this reports playback by any view using MediaManager, not
     * just this one.
     */
    public boolean isAnyVideoPlaying() {
        return MediaManager.getIns().mMediaPlayer.isPlaying();
    }

    /**
     * True for every state except NORMAL, AUTO_COMPLETE and ERROR, including PREPARING and
     * buffering.
     */
    public boolean isPlayingOrPause() {
        return mCurrentState == CURRENT_STATE_PLAYING ||
                mCurrentState == CURRENT_STATE_PAUSE ||
                mCurrentState == CURRENT_STATE_PREPARING ||
                mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START;
    }

    /**
     * Inflates the subclass layout into this view, then looks up the controls by the ids that
     * layout must provide; a missing id gives a null view and a crash on the setter calls that
     * follow.
     */
    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        startButton.setTypeface(null);
        fullscreenButton = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.progress);
        currentTimeTextView = findViewById(R.id.current);
        totalTimeTextView = findViewById(R.id.total);
        bottomContainer = findViewById(R.id.layout_bottom);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        bottomContainer.setOnClickListener(this);
        mPlayStateIcon = findViewById(R.id.play_state_icon);

        // Screen size in pixels scales touch gestures: a full-width horizontal swipe maps to one
        // full duration and a vertical swipe maps to volume.
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mHandler = new MyHandler(Looper.getMainLooper());
        mLoadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);

        // Observers must be added after construction, because this assignment would replace any
        // list created earlier.
        mVideoLoadingObserver = new ArrayList<>();

    }

    /**
     * Returns false and changes nothing when the same non-empty url is already set, so calling it
     * again for an unchanged item keeps the current recorder and state. Only objects[0] is
     * checked; when it is a VeeuVideoItem a fresh recorder is built for the host activity. Most
     * state transitions use mRecorder and mVideoItem, so a playable view needs that item here.
     */
    public boolean setUp(String videoId, String videoType, String url, Object... objects) {
        if (!TextUtils.isEmpty(this.url) && TextUtils.equals(this.url, url)) {
            return false;
        }

        this.mVideoId = videoId;
        this.mVideoType = videoType;
        this.url = url;
        if (objects.length > 0 && objects[0] instanceof VeeuVideoItem) {
            mVideoItem = (VeeuVideoItem) objects[0];
            mRecorder = new VeeuVideoPlayRecorder(ContextUtil.getActivityFromView(this), mVideoItem);
        }
        return true;

    }

    public boolean getMuteState() {
        return MediaManager.getIns().getMuteState();
    }

    public int getScreenType() {
        return mCurrentScreen;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return mCurrentState;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.start) {
            if (TextUtils.isEmpty(url)) //url为空一直加载，显示播放按钮
            {
                if (mPlayStateIcon != null) {
                    mPlayStateIcon.setImageResource(R.drawable.biu_icon_loading);
                    mPlayStateIcon.startAnimation(mLoadingAnim);
                    // With no url yet, the icon spins as a loading indicator and switches to the
                    // replay icon after 45000 ms; the click never starts playback in this case.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPlayStateIcon.clearAnimation();
                            mPlayStateIcon.setImageDrawable(getResources().getDrawable(R.drawable.biu_icon_replay));
                        }
                    }, 45000);
                }
                return;
            }
            // Start button behaviour depends on state: NORMAL or ERROR starts a new session,
            // PLAYING pauses, PAUSE resumes; PREPARING, buffering and AUTO_COMPLETE clicks do
            // nothing here.
            if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
                startPlayVideo();
            } else if (mCurrentState == CURRENT_STATE_PLAYING) {
                // Pausing is wrapped because MediaPlayer.pause can throw IllegalStateException;
                // the toast is shown only when TLog.DBG is on.
                try {
                    MediaManager.getIns().mMediaPlayer.pause();
                    setUiWithStateAndScreen(CURRENT_STATE_PAUSE);
                    // Marks that the pause came from the user's button rather than from another
                    // path.
                    isPauseByStartButton = true;
                    mRecorder.clickToPause(mProgressPercent);
            for (VideoLoadingObserver videoLoadingObserver : getVideoLoadingObserver())
            {
                videoLoadingObserver.onPause();
            }
                } catch (Exception e) {
                    if (TLog.DBG) Toast.makeText(getContext().getApplicationContext(), e.getLocalizedMessage() + " @VideoPlayer.onClick()", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                MediaManager.getIns().mMediaPlayer.start();
                setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
                mRecorder.clickToResume();

                for (VideoLoadingObserver videoLoadingObserver : getVideoLoadingObserver())
                {
                    videoLoadingObserver.onResume();
                }

                // Resuming asks again for transient audio focus, with the same listener used in
                // startPlayVideo.
                AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        } else if (id == R.id.fullscreen) {
            // The fullscreen button is ignored after playback completes, and otherwise only leaves
            // fullscreen through backPress; nothing here enters fullscreen.
            if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) return;
            if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
                //quit fullscreen
                backPress();
            }
        } else if (mListener != null) {
            // Any other registered child, such as bottomContainer, is forwarded to the listener
            // given through setOnClickListener.
            mListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Kept in mListener as well so onClick can forward clicks from child views that use this
        // class as their listener.
        this.mListener = l;
        super.setOnClickListener(l);
    }

    /**
     * Order matters: other players are released before the new TextureView is created, because
     * MediaManager holds one player and one TextureView for all views. The url, headers and
     * looping flag are set on MediaManager before the state becomes PREPARING, and this view
     * becomes VideoPlayerManager's current player last. With a callback listener set, mVideoItem
     * must be non-null.
     */
    public void startPlayVideo() {
        if (videoPlayerCallbackListener != null) {
            videoPlayerCallbackListener.onStartPlay(mVideoItem.getAdapterPos());
        }
        TLog.d(TAG, "startPlayVideo (%s)", getUrl());

        for (VideoLoadingObserver videoLoadingObserver : getVideoLoadingObserver()) {
            videoLoadingObserver.onStartInitPlayer(mVideoType);
        }

        releaseAllVideos();
        // A player whose own type is "PopupVideo" does not complete the popup, so it can take over
        // without closing itself.
        releasePopupVideo(mVideoType);

        // A new TextureView is made for every start; MediaManager is its SurfaceTextureListener,
        // so surface events go to the manager, not to this view.
        initTextureView();
        addTextureView();

        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // Keeps the screen on while a video plays; onCompletion clears the flag again.
        if (ContextUtil.scanForActivity(getContext()) != null) {
            Activity activity = ContextUtil.scanForActivity(getContext());
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        MediaManager.getIns().setUrl(url);
        MediaManager.getIns().setHeaderData(mapHeadData);
        MediaManager.getIns().setIsLooping(looping);
        setUiWithStateAndScreen(CURRENT_STATE_PREPARING);
        VideoPlayerManager.getIns().setVideoPlayer(this);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Only touches on the view with id surface_container are handled, but true is returned for
        // every view this listener is attached to, so all their touch events are consumed.
        if (v.getId() == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // While this flag is set, setProgressAndTime leaves the seek bar where it is,
                    // so timer refreshes do not move it during the gesture.
                    mTouchingProgressBar = true;

                    mDownX = x;
                    mDownY = y;
                    mChangeVolume = false;
                    mChangePosition = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;

                    if (mChangePosition) {
                        int totalTimeDuration = getDuration();
                        // Horizontal drag maps to time in proportion to screen width; for example
                        // mDownPosition 10000 ms, deltaX 270 px, duration 60000 ms and width 1080
                        // px gives 10000 + 270 * 60000 / 1080 = 25000 ms, then capped at the
                        // duration.
                        mSeekTimePosition = (int) (mDownPosition + (deltaX * totalTimeDuration / mScreenWidth));
                        if (mSeekTimePosition > totalTimeDuration)
                            mSeekTimePosition = totalTimeDuration;

                    }

                    if (mChangeVolume) {
                        deltaY = -deltaY;
                        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Swiping up (negative deltaY, negated here) raises the volume; a full
                        // screen-height swipe covers three times the stream's range. For example
                        // max 15, a 180 px upward swipe on a 1920 px screen gives 15 * 180 * 3 /
                        // 1920 = 4.2, cast to 4 steps.
                        int deltaV = (int) (max * deltaY * 3 / mScreenHeight);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mTouchingProgressBar = false;
                    if (mChangePosition) {
                        try {
                            // A paused player is started before seeking, so a seek gesture always
                            // resumes playback.
                            if (mCurrentState == CURRENT_STATE_PAUSE)
                                MediaManager.getIns().mMediaPlayer.start();
                            MediaManager.getIns().mMediaPlayer.seekTo(mSeekTimePosition);
                            int duration = getDuration();
                            // Converts the target to a 0–100 bar value, using 1 as divisor when
                            // the duration is 0; 25000 ms of 60000 ms gives 41.
                            int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
                            progressBar.setProgress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        for (VideoLoadingObserver videoLoadingObserver : getVideoLoadingObserver()) {
                            videoLoadingObserver.onSeek(mVideoId, mVideoType);
                        }
                    }
                    // The timer is restarted on every touch release, whether or not a seek
                    // happened.
                    startProgressTimer();
                    break;
            }
        }
        return true;
    }

    public void initTextureView() {
        // Replaces MediaManager's shared TextureView; any earlier one is left where it was, so
        // callers remove it first when needed.
        MediaManager.getIns().mTextureView = new MediaResizeTextureView(getContext());
        MediaManager.getIns().mTextureView.setSurfaceTextureListener(MediaManager.getIns());
    }

    public void removeTextureView() {
        // Detaches the shared TextureView from whichever parent holds it, which may be another
        // player's container.
        if (MediaManager.getIns().mTextureView != null && MediaManager.getIns().mTextureView.getParent() != null) {
            try {
                ((ViewGroup) MediaManager.getIns().mTextureView.getParent()).removeView(MediaManager.getIns().mTextureView);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void addTextureView() {
        // The TextureView fills the subclass container and is centred in it; a RuntimeException
        // from addView is logged and playback continues without the view attached.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        try {
            getTextureViewContainer().addView(MediaManager.getIns().mTextureView, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    @NonNull
    public abstract ViewGroup getTextureViewContainer();

    /**
     * State is assigned before the switch, so the hooks and recorder calls below already see the
     * new state. NORMAL, PAUSE, AUTO_COMPLETE and ERROR each close the recorder's session with
     * endRecordAndSend, and PLAYING starts a new duration count. All branches except PREPARING
     * dereference mVideoItem and its post bean.
     */
    public void setUiWithStateAndScreen(int state) {
        mCurrentState = state;
        // Snapshot of the cached percent, taken before any hook can refresh it, so the
        // AUTO_COMPLETE and ERROR recorder calls get the value from the last timer tick.
        int progressPercent = mProgressPercent; // 默认采用缓存
        TLog.i(TAG, "state:" + mCurrentState);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                mRecorder.endRecordAndSend("CURRENT_STATE_NORMAL", mVideoId, mVideoType, mCurrentTotalDuration,
                        mVideoItem.getFeatureId(), mVideoItem.getPageType().toString(),
                        mVideoItem.getPostBean().getEditor_score(),
                        mVideoItem.getPostBean().getRec_reason(), System.currentTimeMillis());
                onStateNormal();
                mRecorder.onStateNormal();
                break;
            case CURRENT_STATE_PREPARING:
                onStatePreparing();
                mRecorder.onStatePreparing();
                break;
            case CURRENT_STATE_PLAYING:
                // Before the first 1500 ms of playing have passed, tolerate stays false and
                // buffering does not show the loading icon. Once the delay ends, the icon is shown
                // if playback is still stuck buffering at that moment.
                if (!tolerate) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tolerate = true;
                            if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                                updatePlayIconState(true, false, false, false, false);
                            }
                        }
                    }, INITIALIZE_PRELOAD_BUFFER_WINDOW);
                }
                // The recorder starts counting play time before the state-change event is logged
                // with the cached progress.
                mRecorder.startRecordDuration();
                mRecorder.onVideoStateChanged(mVideoId, "CURRENT_STATE_PLAYING", mVideoItem.getFeatureId(),
                        mProgressPercent, mVideoItem.getPageType().toString(), mVideoItem.getPostBean().getEditor_score(),
                        null, System.currentTimeMillis());
                onStatePlaying();
                mRecorder.onStatePlaying();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                // Buffering only logs a state change; there is no UI hook, and the progress timer
                // keeps running, though updateProgress skips this state.
                mRecorder.onVideoStateChanged(mVideoId, "CURRENT_STATE_PLAYING_BUFFERING_START",
                        mVideoItem.getFeatureId(), mProgressPercent, mVideoItem.getPageType().toString(),
                        mVideoItem.getPostBean().getEditor_score(), null, System.currentTimeMillis());
                break;
            case CURRENT_STATE_PAUSE:
                mRecorder.endRecordAndSend("CURRENT_STATE_PAUSE", mVideoId, mVideoType, mCurrentTotalDuration,
                        mVideoItem.getFeatureId(), mVideoItem.getPageType().toString(),
                        mVideoItem.getPostBean().getEditor_score(),
                        mVideoItem.getPostBean().getRec_reason(), System.currentTimeMillis());
                onStatePause();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                mRecorder.endRecordAndSend("CURRENT_STATE_AUTO_COMPLETE", mVideoId, mVideoType, mCurrentTotalDuration,
                        mVideoItem.getFeatureId(), mVideoItem.getPageType().toString(),
                        mVideoItem.getPostBean().getEditor_score(),
                        mVideoItem.getPostBean().getRec_reason(), System.currentTimeMillis());
                onStateAutoComplete();
                mRecorder.onStateAutoComplete(progressPercent);
                break;
            case CURRENT_STATE_ERROR:
                mRecorder.endRecordAndSend("CURRENT_STATE_ERROR", mVideoId, mVideoType, mCurrentTotalDuration,
                        mVideoItem.getFeatureId(), mVideoItem.getPageType().toString(),
                        mVideoItem.getPostBean().getEditor_score(),
                        mVideoItem.getPostBean().getRec_reason(), System.currentTimeMillis());
                onStateError();
                mRecorder.onStateError(progressPercent);
                break;
        }
    }

    /**
     * Chooses where the item should resume: the later of the post's skip offset (seconds converted
     * to ms) and the stored played position. For example skip 5 s, played 3000 ms and duration
     * 60000 ms stores 5000. When either value exceeds the duration, or the duration is 0 because
     * the player is not ready, the position is left unchanged.
     */
    public void setPlayPosition() {
        if(mVideoItem == null) return;
        if(!mVideoItem.isVideoItem()) return;
        VeeuPostBean postBean = mVideoItem.getPostBean();
        if(postBean == null) return;
        float skipTime = postBean.getSkip_seconds() * 1000f;
        float playedTime = mVideoItem.getPlayedPosition();
        float duration = getDuration();

        TLog.d(TAG, "setPlayPosition --> skip_seconds = [%s], playedPosition = [%s], duration = [%s]",
                skipTime, playedTime, duration);
        if (skipTime > duration || playedTime > duration) return;
        mVideoItem.setPlayedPosition((int) Math.max(skipTime, playedTime));
    }

    /**
     * Releases the player when playback ends on its own, then shows a full bar and copies the
     * total time text into the current time text.
     */
    private void onStateAutoComplete() {

        releaseAllVideos();

        cancelProgressTimer();

        progressBar.setProgress(100);
        currentTimeTextView.setText(new Formatter(new StringBuilder(), Locale.getDefault()).
                format("%s", totalTimeTextView.getText()).toString());
    }

    private void onStateError() {
        TLog.w(TAG, "onStateError");
        cancelProgressTimer();
        releaseAllVideos();
    }

    /**
     * Pause keeps the timer running; updateProgress also refreshes in PAUSE, so the bar follows
     * seeks made while paused.
     */
    private void onStatePause() {
        startProgressTimer();
    }

    protected void onStatePlaying() {
        startProgressTimer();
    }

    private void onStatePreparing() {
        resetProgressAndTime();
    }

    private void onStateNormal() {
        cancelProgressTimer();
    }


    /**
     * Empty hook for subclasses to show or hide the buffering icon; this class calls it with
     * showAnim true on delayed buffering and false on buffering end.
     */
    protected void updatePlayIconState(boolean showAnim, boolean isInner, boolean isHuman, boolean isLongOperation, boolean needPlayHoldAnim) {
    }

    /**
     * Cancels any existing timer first so only one refresh loop runs; the task fires immediately
     * and then every 300 ms on the Timer's own thread.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        mProgressTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask(this);
        mProgressTimer.schedule(mProgressTimerTask, 0, 300);
    }

    public void cancelProgressTimer() {
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimer = null;
        }
    }

    /**
     * Called when the player is prepared. It first records a buffer start at position 0, because
     * the wait until the first frame counts as buffering; onInfo closes it on video rendering
     * start.
     */
    public void onPrepared() {
        mRecorder.onStateBufferStart(0, 0);
        if (videoPlayerCallbackListener != null) {
            videoPlayerCallbackListener.onPrepared(mVideoItem.getAdapterPos(), mCurrentScreen);
        }
        // Duration is read as early as possible, so it is available to the buffer callbacks and
        // stored in the post bean.
        mCurrentTotalDuration = (int) getDuration();//尽早获取View中的视频总长
        if (videoPlayerCallbackListener != null) {
            startBufferTime = System.currentTimeMillis();
            videoPlayerCallbackListener.onBufferStart(mVideoItem.getAdapterPos(), 0, mCurrentTotalDuration);
        }
        mVideoItem.getPostBean().setDuration(getDuration());//总长存到post

        // Runs after the duration is known, because setPlayPosition compares the skip and played
        // positions against it.
        setPlayPosition();
        for (VideoLoadingObserver videoLoadingObserver : getVideoLoadingObserver()) {
            videoLoadingObserver.onConnectResourceFinish();
        }
        Log.d(getClass().getSimpleName(), "onPrepared " + mCurrentState);
        // Moves to PLAYING only if the view is still PREPARING; if the state changed during
        // preparation, the prepared player is not taken over here.
        if (mCurrentState != CURRENT_STATE_PREPARING) return;
        startProgressTimer();
        setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
    }

    public void onAutoCompletion() {
        if (videoPlayerCallbackListener != null) {
            videoPlayerCallbackListener.onAutoCompletion(mVideoItem.getAdapterPos(), mCurrentScreen);
        }
        setUiWithStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
        Runtime.getRuntime().gc();
        // Completion in fullscreen also leaves fullscreen.
        if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) backPress();
    }

    public void onCompletion() {
        if (videoPlayerCallbackListener != null) {
            videoPlayerCallbackListener.onCompletion(mVideoItem.getAdapterPos(), mCurrentScreen);
        }
        // Observers hear of completion only when this view had a session, that is when the state
        // is not NORMAL.
        if (mCurrentState != CURRENT_STATE_NORMAL) {
            for (VideoLoadingObserver videoLoadingObserver : getVideoLoadingObserver()) {
                videoLoadingObserver.onComplete();
            }
        }

        // Resets the 1500 ms grace window, so the next session again hides early buffering.
        tolerate = false;
        removeTextureView();
        if (getTextureViewContainer().getChildCount() > 0) {
            getTextureViewContainer().removeAllViews();
        }
        // Resets the size, buffer and rotation fields on the shared manager, so the next player
        // does not inherit this video's values.
        MediaManager.getIns().mCurrentVideoWidth = 0;
        MediaManager.getIns().mCurrentVideoHeight = 0;
        MediaManager.getIns().mBufferPercent = 0;
        MediaManager.getIns().mVideoRotation = 0;
        // Gives up the focus requested in startPlayVideo and the PAUSE-resume branch, using the
        // same listener instance.
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(onAudioFocusChangeListener);

        if (ContextUtil.scanForActivity(getContext()) != null) {
            Activity activity = ContextUtil.scanForActivity(getContext());
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Dropping the shared TextureView and SurfaceTexture makes the next startPlayVideo build
        // fresh ones.
        MediaManager.getIns().mTextureView = null;
        MediaManager.getIns().mSurfaceTexture = null;

    }

    /**
     * Only permanent focus loss acts: it releases all players and pauses the popup. Gains and
     * transient losses, including duckable ones, are ignored.
     */
    public AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    releaseAllVideos();
                    pausePopupVideo();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };

    /**
     * Buffer percent is stored only once playback is past preparation; it feeds the seek bar's
     * secondary progress on the next timer tick.
     */
    public void onBufferingUpdate(int percent) {
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPARING) {
            MediaManager.getIns().mBufferPercent = percent;
        }
    }

    public void onSeekComplete() {

    }

    /**
     * Moving to ERROR cancels the timer, releases all players and closes the recorder session; an
     * extra state-change event carrying the exception is logged after that.
     */
    public void onError(int what, int extra, Exception e) {
        if (videoPlayerCallbackListener != null)
            videoPlayerCallbackListener.onError(mVideoItem.getAdapterPos(), mCurrentScreen);
        TLog.e(TAG, "onError: " + what + "  " + extra);
        setUiWithStateAndScreen(CURRENT_STATE_ERROR);
        mRecorder.onVideoStateChanged(mVideoId, "CURRENT_STATE_ERROR", mVideoItem.getFeatureId(),
                mProgressPercent, mVideoItem.getPageType().toString(), mVideoItem.getPostBean().getEditor_score(),
                e, System.currentTimeMillis());
    }


    /**
     * The first block does recorder and listener bookkeeping for every code except
     * MEDIA_INFO_OPEN_INPUT; the second block drives the buffering icon for any code.
     */
    public void onInfo(int what, int extra) {
        int progressPercent = mProgressPercent; // 默认采用缓存
        if (what != MEDIA_INFO_OPEN_INPUT) {
            // Rendering start closes the buffer period that onPrepared opened at position 0, and
            // marks the shared TextureView as updated.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                mRecorder.onStateBufferEnd(0);
                if (videoPlayerCallbackListener != null) {
                    videoPlayerCallbackListener.onBufferEnd(mVideoItem.getAdapterPos(), (System.currentTimeMillis() - startBufferTime), 0, mCurrentTotalDuration);
                }

                for (VideoLoadingObserver videoLoadingObserver : getVideoLoadingObserver()) {
                    videoLoadingObserver.onRenderFinish();
                }
                MediaManager.getIns().mTextureView.setHasUpdated();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // The position is read before the state changes, because
                // getCurrentPositionWhenPlaying returns 0 once the state is buffering. For example
                // a PLAYING view saves 2 here and moves to 3.
                mBackUpBufferState = mCurrentState;
                int bufferStartPosition = getCurrentPositionWhenPlaying();
                setUiWithStateAndScreen(CURRENT_STATE_PLAYING_BUFFERING_START);
                mRecorder.onStateBufferStart(bufferStartPosition, progressPercent);
                TLog.d(TAG, "MEDIA_INFO_BUFFERING_START");
                if (videoPlayerCallbackListener != null) {
                    startBufferTime = System.currentTimeMillis();
                    videoPlayerCallbackListener.onBufferStart(mVideoItem.getAdapterPos(), bufferStartPosition, mCurrentTotalDuration);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // Restores the state saved at buffering start, such as PLAYING, which reruns its
                // recorder and timer side effects, then clears the saved value.
                if (mBackUpBufferState != -1) {
                    setUiWithStateAndScreen(mBackUpBufferState);
                    mBackUpBufferState = -1;
                }
                // Read after restoring, so a PLAYING or PAUSE state gives the real position
                // instead of 0.
                mRecorder.onStateBufferEnd(getCurrentPositionWhenPlaying());
                TLog.d(TAG, "MEDIA_INFO_BUFFERING_END");
                if (videoPlayerCallbackListener != null) {
                    videoPlayerCallbackListener.onBufferEnd(mVideoItem.getAdapterPos(), (System.currentTimeMillis() - startBufferTime), getCurrentPositionWhenPlaying(), mCurrentTotalDuration);
                }
            }
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // During the grace window after the first PLAYING, buffering shows no icon and is not
            // reported to observers as a second buffer.
            if(tolerate) {
                updatePlayIconState(true, false, false, false, false);
                for (VideoLoadingObserver videoLoadingObserver : getVideoLoadingObserver()) {
                    videoLoadingObserver.onSecondBuffer(mVideoId, mVideoType);
                }
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            updatePlayIconState(false, false, false, false, false);
        }

    }

    public void onVideoSizeChanged() {
        if (MediaManager.getIns().mTextureView != null) {
            MediaManager.getIns().mTextureView.setVideoSize(MediaManager.getIns().getVideoSize());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps the 0–100 bar value to ms, for example 50 of a 60000 ms video gives 30000, and
        // refreshes labels and secondary progress for any change, user-made or not.
        int total = getDuration();
        int currentTime = seekBar.getProgress() * getDuration() / 100;
        setProgressAndTime(progress, MediaManager.getIns().mBufferPercent, currentTime, total);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the timer keeps ticks from fighting the user's drag.
        cancelProgressTimer();
        // Every ancestor is told not to intercept touches, so a scrolling parent cannot steal the
        // drag; onStopTrackingTouch undoes this for the same chain.
        ViewParent vpdown = getParent();
        while (vpdown != null) {
            vpdown.requestDisallowInterceptTouchEvent(true);
            vpdown = vpdown.getParent();
        }
        mRecorder.onStartTracking(seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startProgressTimer();
        ViewParent vpup = getParent();
        while (vpup != null) {
            vpup.requestDisallowInterceptTouchEvent(false);
            vpup = vpup.getParent();

        }

        // The timer restart and parent release above always run; the seek itself is done only in
        // PLAYING, buffering or PAUSE.
        if (mCurrentState != CURRENT_STATE_PLAYING &&
                mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START && mCurrentState != CURRENT_STATE_PAUSE)
            return;
        // Same 0–100 to ms mapping as onProgressChanged; a paused player is started first, so a
        // seek always ends in PLAYING.
        int time = seekBar.getProgress() * getDuration() / 100;
        try {
            if (mCurrentState == CURRENT_STATE_PAUSE)
                MediaManager.getIns().mMediaPlayer.start();
            MediaManager.getIns().mMediaPlayer.seekTo(time);
            setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (VideoLoadingObserver videoLoadingObserver : getVideoLoadingObserver()) {
            videoLoadingObserver.onSeek(mVideoId, mVideoType);
        }
        mRecorder.onEndTracking(seekBar.getProgress());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isRtl() {
        // Uses the default locale's direction, not the view's resolved layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

    }

    public abstract void onPlayStateIconClicked();

    public abstract boolean backPress();

    public abstract int getLayoutId();

    /**
     * Runs on the Timer thread; refreshes only in PLAYING or PAUSE, and posts the work to the
     * main-looper handler.
     */
    private void updateProgress() {
        //必须主线程执行
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTextAndProgress(MediaManager.getIns().mBufferPercent);
                }
            });
        }
    }

    /**
     * Returns 0 in any state other than PLAYING or PAUSE, and when the player throws
     * IllegalStateException.
     */
    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        if (mCurrentState == CURRENT_STATE_PLAYING ||
                mCurrentState == CURRENT_STATE_PAUSE) {
            try {
                position = (int) MediaManager.getIns().mMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return position;
            }
        }
        return position;
    }

    /**
     * Returns 0 when the player throws IllegalStateException, for example before it is prepared;
     * callers divide by it only through the 0-to-1 guard.
     */
    public int getDuration() {
        int duration = 0;
        try {
            duration = (int) MediaManager.getIns().mMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return duration;
        }

        return duration;
    }

    private void setTextAndProgress(int secProgress) {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // The position is capped at the duration so the bar never goes past 100.
        if (position > duration) {
            TLog.d(TAG, "\n\nWarning problem:play station > duration ~~\n\n");
            position = duration;
        }
        // Percent uses integer division, for example 15000 of 60000 ms gives 25; the result is
        // cached for recorder and play-info calls.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        setProgressAndTime(progress, secProgress, position, duration);
        mProgressPercent = progress;
    }

    /**
     * Zero values are skipped for progress, secondary progress and current time, so a 0 never
     * clears what is shown; the total time label is always set. Progress is skipped while the user
     * is dragging.
     */
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (!mTouchingProgressBar) {
            if (progress != 0) progressBar.setProgress(progress);
        }
        // Buffer values above 95 are rounded up to 100 so the secondary bar fills completely near
        // the end.
        if (secProgress > 95) secProgress = 100;
        if (secProgress != 0) progressBar.setSecondaryProgress(secProgress);
        if (currentTime != 0) currentTimeTextView.setText(TimeUtil.stringForMilliSeconds(currentTime));
        totalTimeTextView.setText(TimeUtil.stringForMilliSeconds(totalTime));
    }

    protected void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeTextView.setText(TimeUtil.stringForMilliSeconds(0));
        totalTimeTextView.setText(TimeUtil.stringForMilliSeconds(0));
    }

    /**
     * Static and shared: the media player is released only when VideoPlayerManager.completeAll
     * reports true.
     */
    public static void releaseAllVideos() {
        TLog.i(TAG, "releaseAllVideos()");
        if (VideoPlayerManager.getIns().completeAll()) {
            MediaManager.getIns().releaseMediaPlayer();
        }
    }

    private void releasePopupVideo(String videoType) {
        if ("PopupVideo".equals(videoType))
            return;
        VideoPlayerManager.getIns().completePopup();
    }

    private static void pausePopupVideo() {
        VideoPlayerManager.getIns().pausePopup();
    }

    public String getVideoId() {
        return mVideoId;
    }

    public abstract int getAdapterPosition();

    public void resumePlay() {
        for (VideoLoadingObserver videoLoadingObserver : getVideoLoadingObserver()) {
            videoLoadingObserver.onResume();
        }
    }

    public abstract void cancelPlay();

    /**
     * Only records a page-switch pause and notifies observers; the MediaPlayer and mCurrentState
     * are left unchanged here.
     */
    public void pausePlay() {
        mRecorder.switchPageToPausePlay(mProgressPercent);
        for (VideoLoadingObserver videoLoadingObserver : getVideoLoadingObserver()) {
            videoLoadingObserver.onPause();
        }
    }

    /**
     * Returns null until setUp has created a recorder; progress is the cached 0–100 value from the
     * last timer tick.
     */
    public EventLog.PlayOrPageStayInfo getPlayInfo() {
        if(mRecorder == null) {
            return null;
        }

        EventLog.PlayOrPageStayInfo info = new EventLog.PlayOrPageStayInfo();
        info.stay_time = mRecorder.getPlayedTimeThisTime();
        info.video_play_progress_ratio = mProgressPercent;
        return info;
    }

    // 截取当前视频画面
    public Bitmap takeVideoShortcut() {
        // Copies the current frame from the shared TextureView, which may belong to whichever
        // player is active.
        if (MediaManager.getIns().mTextureView == null) {
            return null;
        }
        return MediaManager.getIns().mTextureView.getBitmap();
    }

    /**
     * Writes the frame as a JPEG with quality 90 to the app's external files directory, named by
     * the current time in ms. Returns the path, or null when there is no frame, no directory, or
     * an IOException occurs.
     */
    public String saveVideoShortcut() {
        Bitmap bitmap = takeVideoShortcut();
        if (bitmap == null) {
            return null;
        }

        File dir = BiuSdk.getContext().getExternalFilesDir(null);
        if (dir == null) {
            return null;
        }

        String filename = dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";

        File file = new File(filename);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            Log.d(TAG, "Saved shortcut.");
            return filename;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public VeeuVideoPlayRecorder getRecorder() {
        return mRecorder;
    }

    public int getProgressPercent() {
        return mProgressPercent;
    }

    /**
     * Holds the player weakly so the Timer thread does not keep a detached view alive; once it is
     * collected, ticks do nothing.
     */
    public static class ProgressTimerTask extends TimerTask {
        private WeakReference<VideoPlayer> ref;

        public ProgressTimerTask(VideoPlayer player) {
            ref = new WeakReference<>(player);
        }

        @Override
        public void run() {
            VideoPlayer player = ref.get();
            if (player != null) player.updateProgress();
        }
    }

    
     /**
      * Static, so posted messages hold no implicit reference to the enclosing view.
      */
     private static class MyHandler extends Handler{
        private MyHandler(Looper mainLooper) {
            super(mainLooper);
        }
    }

    /**
     * 0–100 playback percent, updated by setTextAndProgress on timer ticks and read by recorder
     * calls, getPlayInfo and getProgressPercent.
     */
    protected int mProgressPercent;                 // 缓存播放进度

    public Object[] objects = null;

    public boolean looping = false;

    public Map<String, String> mapHeadData = new HashMap<>();

   /**
    * Grace period in ms after the first PLAYING during which buffering is not shown or reported as
    * a second buffer.
    */
   private final int INITIALIZE_PRELOAD_BUFFER_WINDOW = 1500;

   /**
    * Becomes true once the grace period has elapsed; onCompletion resets it for the next session.
    */
   private boolean tolerate = false;

   
}
