/*
 * Video player view for a single post, built on VideoPlayer. setUp loads the post's first cover
 * image as the thumbnail, and each state change goes through setUiWithStateAndScreen, which
 * updates local flags and icons before the base class runs. Pausing waits for the first rendered
 * frame, and an earlier pause request is kept in mBgRunning and carried out in onInfo. Surface
 * taps toggle a progress and back-button overlay that hides itself after a delay. Clicks pass
 * through ClickAspect into the static onClickBody. Lifecycle events go to the callback listener
 * with the item's adapter position, so setVideoItem must come first.
 */
package com.daltedex.veeu.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.TimeUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CommentsVideoPlayer extends VideoPlayer {

    private String TAG = getClass().getSimpleName();

    public ViewGroup mTextureViewContainer;
    public ImageView mPromptPlayView;
    protected Animation mLoadingAnim;
    protected View mProgressContainer;
    protected View mReplayContainer;
    protected View mViewBottomGrident;
    protected View mRootView;

    protected int mProgressPercent;
    /**
     * Milliseconds the overlay stays up: changePlayerImmerseUI posts mDismissViewStateRunnable
     * with this delay.
     */
    public static final int DISMISS_VIEW_TIME = 4000;
    protected boolean isPlayCompleted;
    /**
     * When true, setProgressAndTime still stores the percent and position but leaves the time text
     * and bar untouched.
     */
    protected boolean isManualMode = false;
    protected String mThumbUrl;
    /**
     * Set only when the first video frame renders, and cleared on normal, auto-complete and error;
     * pausePlay pauses the media player only while it is true.
     */
    protected boolean mAllowPause;
    /**
     * Records a pause request that arrived before pausing was allowed; onInfo replays it on the
     * first frame, and resumePlay or a switch to normal, auto-complete or error clears it.
     */
    private boolean mBgRunning;
    private ImageView mBackImg;
    private IVideoItemClickListener videoItemClickListener;

    protected String mVideoType;

    private SeekBar mBottomProgressBar;
    private TextView mPlayedTime, mTotalTime;
    private FrameLayout mPlayerParent;
    private ImageView mThumbView;
    private Context mContext;
    protected Request mThumbRequest;
    /**
     * Glide target for the thumbnail; delayHideThumb pauses its request once the thumbnail is
     * hidden.
     */
    protected Target mThumbTarget;
    protected ViewGroup mErrorViewGroup;
    protected ImageView mImmersiveStateIcon;

    public IVideoPlayerCallbackListener videoPlayerCallbackListener;

    static {
        initJoinPoints();
    }

    public ImageView getThumbView() {
        return mThumbView;
    }

    public CommentsVideoPlayer(Context context) {
        super(context);
    }

    public CommentsVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoPlayerCallbackListener(IVideoPlayerCallbackListener videoPlayerCallbackListener) {
        this.videoPlayerCallbackListener = videoPlayerCallbackListener;
    }

    public void setVideoItemClickListener(IVideoItemClickListener videoItemClickListener) {
        this.videoItemClickListener = videoItemClickListener;
    }

    /**
     * Must run before setUp, the playback callbacks and cancelPlay, all of which dereference
     * mVideoItem.
     */
    public void setVideoItem(VeeuVideoItem videoItem, String type) {
        mVideoItem = videoItem;
        mVideoType = type;
    }


    /**
     * Pauses only while playing or preparing and after the first frame; otherwise the request is
     * deferred through mBgRunning. A call while already paused returns at once, so the base
     * pausePlay is not repeated.
     */
    @Override
    public void pausePlay() {
        TLog.d(TAG, "XXXXX_____ plan to pause");
        if(mCurrentState == CURRENT_STATE_PAUSE) {
            return;
        }
        TLog.i(getClass().getSimpleName(), "pausePlay() mCurrentState = [%s], mAllowPause =[%s]", mCurrentState, mAllowPause);
        if ((mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPARING) && mAllowPause) {
            try {
                TLog.d(TAG, "XXXXX_____ truly to pause");
                // The shared MediaManager player is paused first and the UI follows; clearing
                // isPauseByStartButton marks this as a non-user pause, which lets resumePlay
                // restart it.
                MediaManager.getIns().mMediaPlayer.pause();
                setUiWithStateAndScreen(CURRENT_STATE_PAUSE);
                isPauseByStartButton = false;
                super.pausePlay();
            } catch (Exception e) {
                if (TLog.DBG) {
                    e.printStackTrace();
                }
            }
        } else {
            TLog.d(TAG, "XXXXX_____ run into background!");
            mBgRunning = true;
        }
    }

    /**
     * Clears any deferred pause, then restarts the shared player only from a pause that did not
     * come from the start button.
     */
    @Override
    public void resumePlay() {
        mBgRunning = false;
        TLog.d(TAG, "XXXXX_____ resume play");
        if (!isPauseByStartButton && mCurrentState == CURRENT_STATE_PAUSE) {
            MediaManager.getIns().mMediaPlayer.start();
            setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
            super.resumePlay();
        }
    }

    /**
     * Hides the thumbnail 100 ms later, re-checking the state when the delay ends so a stop in
     * between keeps it shown; a still-running thumbnail request is then paused.
     */
    protected void delayHideThumb() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    TLog.d(TAG, "delayHideThumb");
                    showThumb(false);
                    if (mThumbTarget != null && mThumbTarget.getRequest().isRunning()) {
                        mThumbRequest = mThumbTarget.getRequest();
                        mThumbRequest.pause();
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        TLog.d(TAG, "onInfo " + what + " " + extra + ", mAllowPause=" + mAllowPause + ", mBgRunning=" + mBgRunning);
        if (hasRender) {
            delayHideThumb();
        }
        // first video frame rendered
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            TLog.d(TAG, "XXXXX_____ render once");
            // From here pausing is allowed, and a pause requested earlier is carried out now
            // instead of being dropped.
            mAllowPause = true;
            if(mBgRunning) {
                pausePlay();
            }
        }
    }

    /**
     * Showing the thumbnail also hides the overlay through changePlayerImmerseUI(false).
     */
    protected void showThumb(boolean show) {
        if (show) {
            mPromptPlayView.removeCallbacks(mDismissViewStateRunnable);
            changePlayerImmerseUI(false);
        }
        TLog.d(TAG, hashCode() + " thumb " + show);
        mThumbView.setVisibility(show ? VISIBLE : GONE);
    }

    @NonNull
    @Override
    public ViewGroup getTextureViewContainer() {
        return mTextureViewContainer;
    }

    /**
     * After the base init, looks up the layout's child views by id and makes this player their
     * click, seek-bar and touch listener; each cast must match the view type in the layout.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        mContext = context;
        mPlayerParent = (FrameLayout) findViewById(R.id.player_parent_view);
        mRootView = findViewById(R.id.video_layout_root);
        mThumbView = ((ImageView) findViewById(R.id.thumb));
        mViewBottomGrident = findViewById(R.id.video_list_bottom_grident_view);
        mTotalTime = ((TextView) findViewById(R.id.total_time));
        mPlayedTime = ((TextView) findViewById(R.id.played_time));
        mBottomProgressBar = ((SeekBar) findViewById(R.id.bottom_progressbar));
        mBottomProgressBar.setOnSeekBarChangeListener(this);
        mPromptPlayView = (ImageView) findViewById(R.id.play_state_icon);
        mPromptPlayView.setOnClickListener(this);
        mLoadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);
        mTextureViewContainer = ((ViewGroup) findViewById(R.id.surface_container));
        mBackImg = ((ImageView) findViewById(R.id.video_player_back));
        mBackImg.setOnClickListener(this);
        mErrorViewGroup = ((ViewGroup) findViewById(R.id.veeu_fullscreen_immersion_error_container));
        mErrorViewGroup.setOnClickListener(this);
        mImmersiveStateIcon = ((ImageView) findViewById(R.id.veeu_immersive_play_state_icon));
        mImmersiveStateIcon.setOnClickListener(this);
        mProgressContainer = findViewById(R.id.ll_immersive_progress);
        mProgressContainer.setVisibility(GONE);
        mTextureViewContainer.setOnTouchListener(this);
    }

    public void reset() {
        resetProgressAndTime();
    }

    /**
     * Adds clearing of the bottom bar's primary and secondary progress to the base reset.
     */
    @Override
    protected void resetProgressAndTime() {
        super.resetProgressAndTime();
        mBottomProgressBar.setProgress(0);
        mBottomProgressBar.setSecondaryProgress(0);
    }

    /**
     * Works only when the base setUp accepts the arguments and returns the same answer; it then
     * loads the first cover URL as the thumbnail.
     */
    @Override
    public boolean setUp(String url, String channelName, String videoId, Object... objects) {
        if (super.setUp(url, channelName, videoId, objects)) {
            List<String> urls = mVideoItem.getPostBean().getCover_img_urls();
            // With a null or empty list, mThumbUrl keeps whatever an earlier setUp stored, and no
            // load happens if it was never set.
            if (urls != null && urls.size() > 0) {
                mThumbUrl = urls.get(0);
            }
            if (mThumbUrl != null) {
                int placeHolderId = R.color.biu_immersion_video_item_bg;
                // Both listener callbacks return false, so Glide still applies the loaded image or
                // error to the thumbnail view itself; the color resource shows while loading.
                mThumbTarget = Glide.with(mContext).load(mThumbUrl)
                        .placeholder(placeHolderId)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s,
                                                       Target<GlideDrawable> target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, String s,
                                                           Target<GlideDrawable> target, boolean b, boolean b1) {
                                return false;
                            }
                        })
                        .into(getThumbView());
            }
            return true;
        }
        return false;
    }

    /**
     * Wraps the click in a join point and hands a closure to ClickAspect's around advice; the
     * handling in onClickBody runs when the aspect invokes that closure.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        aspect.aroundViewClick(new OnClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * From auto-complete it first returns to the normal state, which clears the pause and render
     * flags, and then simulates a start button click.
     */
    @Override
    public void onPlayStateIconClicked() {
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
        }
        startButton.performClick();
    }

    private void showBackButton(boolean show) {
        mBackImg.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Lets the static onClickBody reach the base onClick, which static code cannot call through
     * super.
     */
    private void superOnClick(View v) {
        super.onClick(v);
    }

    /**
     * Always cancels playback and returns false, so the back press is not reported as consumed.
     */
    @Override
    public boolean backPress() {
        TLog.d(TAG, "backPress(mCurrentScreen = [%s])", mCurrentScreen);
        cancelPlay();
        return false;
    }

    /**
     * Shows the cover and clears progress before the static VideoPlayer.releaseAllVideos call;
     * mVideoItem must be set because it is logged first.
     */
    @Override
    public void cancelPlay() {
        TLog.w(TAG, "cancelPlay() share url = [%s]", mVideoItem.getPostBean().getShare_url());
        showThumb(true);
        resetProgressAndTime();
        VideoPlayer.releaseAllVideos();
    }

    @Override
    public int getAdapterPosition() {
        return -1;
    }


    /**
     * Hides the error view before the base start, then notifies the listener with the item's
     * position.
     */
    @Override
    public void startPlayVideo() {
        mErrorViewGroup.setVisibility(GONE);
        super.startPlayVideo();
        if (CommentsVideoPlayer.this.videoPlayerCallbackListener != null) {
            CommentsVideoPlayer.this.videoPlayerCallbackListener.onStartPlay(mVideoItem.getAdapterPos());
        }
    }

    /**
     * A finger lift on the surface toggles the overlay depending on whether the progress container
     * is shown now; every event still goes to the base onTouch, whose result is returned.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (mProgressContainer.isShown()) {
                        changePlayerImmerseUI(false);
                    } else {
                        changePlayerImmerseUI(true);
                    }
                    break;
            }
        } else if (id == R.id.bottom_progressbar) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    /**
     * Each call cancels a pending dismiss, so each show restarts the full timer: shown at 0 ms and
     * again at 3000 ms, the overlay hides at 7000 ms. Hiding uses INVISIBLE, which keeps its
     * layout space, and the back button follows the same flag.
     */
    protected void changePlayerImmerseUI(boolean immerseUI) {
        mProgressContainer.removeCallbacks(mDismissViewStateRunnable);
        mProgressContainer.setVisibility(immerseUI ? VISIBLE : INVISIBLE);
        showBackButton(immerseUI);
        if (immerseUI) {
            mProgressContainer.postDelayed(mDismissViewStateRunnable, DISMISS_VIEW_TIME);
        }
    }

    /**
     * Accepts at most one true flag, so preparing plus playing gives a sum of 2 and throws. With
     * none set, a rendered video schedules a thumbnail hide. Normal and preparing leave the icons
     * alone; playing hides the prompt, shows the overlay and sets the pause icon; paused sets the
     * play icon; completed shows the replay prompt.
     */
    @Override
    protected void updatePlayIconState(boolean isPreparing, boolean isNormal, boolean isPlaying, boolean isPaused, boolean isCompleted) {
        int sum = 0;
        sum += isPreparing ? 1 : 0;
        sum += isNormal ? 1 : 0;
        sum += isPlaying ? 1 : 0;
        sum += isPaused ? 1 : 0;
        sum += isCompleted ? 1 : 0;
        if (sum > 1) {
            throw new IllegalArgumentException("At most 1 true.");
        }
        if (!(isPreparing || isNormal || isPlaying || isPaused || isCompleted)) {
            //通用UI
            if (hasRender) {
                delayHideThumb();
            }
        }

        if (!isNormal) {
            if (isPlaying) {
                mPromptPlayView.setVisibility(GONE);
                changePlayerImmerseUI(true);
                mImmersiveStateIcon.setImageResource(R.drawable.veeu_immersive_pause_small_white);
            } else if (isPaused) {
                mPromptPlayView.setVisibility(GONE);
                mImmersiveStateIcon.setImageResource(R.drawable.veeu_immersive_play_small_white);
            } else if (isCompleted) {
                mPromptPlayView.setVisibility(VISIBLE);
                mPromptPlayView.setImageResource(R.drawable.biu_icon_replay);
            }
        }
    }

    /**
     * Stores the new state before any UI work so the helpers read it. Normal clears the pause,
     * render and deferred-pause flags, so the next playback must render again before it can pause.
     * Error shows the same replay prompt as completion, and states not listed reach only the base
     * call.
     */
    @Override
    public void setUiWithStateAndScreen(int state) {
        //通用UI
        TLog.d(TAG, hashCode() + " state " + mCurrentState + " -> " + state);
        mCurrentState = state;
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                mAllowPause = false;
                hasRender = false;
                mBgRunning = false;
                updatePlayIconState(false, true, false, false, false);
                break;
            case CURRENT_STATE_PREPARING:
                updatePlayIconState(true, false, false, false, false);
                break;
            case CURRENT_STATE_PLAYING:
                updatePlayIconState(false, false, true, false, false);
                break;
            case CURRENT_STATE_PAUSE:
                updatePlayIconState(false, false, false, true, false);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                mAllowPause = false;
                mBgRunning = false;
                updatePlayIconState(false, false, false, false, true);
                break;
            case CURRENT_STATE_ERROR:
                mAllowPause = false;
                mBgRunning = false;
                updatePlayIconState(false, false, false, false, true);
                break;
        }
        super.setUiWithStateAndScreen(state);
    }

    /**
     * Notifies the listener first, then clears progress, unmutes and lets the base class prepare
     * before showing the duration. A position saved by setProgressAndTime is sought once: the
     * finally block clears it whether or not seekTo throws.
     */
    @Override
    public void onPrepared() {
        if (CommentsVideoPlayer.this.videoPlayerCallbackListener != null) {
            CommentsVideoPlayer.this.videoPlayerCallbackListener.onPrepared(mVideoItem.getAdapterPos(), mCurrentScreen);
        }
        resetProgressAndTime();
        MediaManager.getIns().unMute();
        super.onPrepared();
        TLog.d(TAG, "prepare play pos:" + mVideoItem.getAdapterPos());
        mTotalTime.setText(TimeUtil.stringforSeconds(getDuration()));
        if (mVideoItem.getPlayedPosition() > 0) {
            try {
                TLog.d(TAG, "mPlayedPosition = " + mVideoItem.getPlayedPosition());
                MediaManager.getIns().mMediaPlayer.seekTo(mVideoItem.getPlayedPosition());
            } catch (IllegalStateException e) {
                if (TLog.DBG) {
                    e.printStackTrace();
                }
            } finally {
                mVideoItem.setPlayedPosition(0);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    /**
     * After the base handling and the listener, the state drops to normal unless it is
     * auto-complete, which keeps the replay prompt; progress and saved position are cleared so the
     * next play starts at zero.
     */
    @Override
    public void onCompletion() {
        super.onCompletion();
        if (CommentsVideoPlayer.this.videoPlayerCallbackListener != null) {
            CommentsVideoPlayer.this.videoPlayerCallbackListener.onCompletion(mVideoItem.getAdapterPos(), mCurrentScreen);
        }
        if (mCurrentState != CURRENT_STATE_AUTO_COMPLETE)
            setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
        reset();
        showThumb(false);
        mVideoItem.setPlayedPosition(0);
    }

    /**
     * The listener hears of the auto-completion before the base class handles it.
     */
    @Override
    public void onAutoCompletion() {
        if (CommentsVideoPlayer.this.videoPlayerCallbackListener != null) {
            CommentsVideoPlayer.this.videoPlayerCallbackListener.onAutoCompletion(mVideoItem.getAdapterPos(), mCurrentScreen);
        }
        super.onAutoCompletion();
    }

    @Override
    public void onError(int what, int extra, Exception e) {
        if (CommentsVideoPlayer.this.videoPlayerCallbackListener != null) {
            CommentsVideoPlayer.this.videoPlayerCallbackListener.onError(mVideoItem.getAdapterPos(), mCurrentScreen);
        }
        super.onError(what, extra, e);
    }

    /**
     * Always saves the percent and stores the current time in the item for onPrepared to seek back
     * to. Zero values skip the bar, so (35, 0, 12000, ...) sets the primary progress to 35, leaves
     * the secondary as it was and shows 12000 ms as text.
     */
    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        mProgressPercent = progress;
        mVideoItem.setPlayedPosition(currentTime);
        if (isManualMode) {
            return;
        } else {
            mPlayedTime.setText(TimeUtil.stringForMilliSeconds(currentTime));
            if (progress != 0)
                mBottomProgressBar.setProgress(progress);
            if (secProgress != 0)
                mBottomProgressBar.setSecondaryProgress(secProgress);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_comment_video_player;
    }

    /**
     * The prompt icon is hidden only while playing or preparing, so pause and replay prompts stay;
     * the bottom gradient and the overlay are hidden in every case.
     */
    protected Runnable mDismissViewStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPromptPlayView.getVisibility() == VISIBLE && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPARING)) {
                mPromptPlayView.setVisibility(INVISIBLE);
            }
            mViewBottomGrident.setVisibility(GONE);
            changePlayerImmerseUI(false);
        }
    };

    private static JoinPoint.StaticPart onClickJoinPoint;

    /**
     * Tags the start button and prompt view with label#videoId#state, such as "<label>#abc#3" for
     * video abc in state 3, before dispatching. Three ids map to onPlayStateIconClicked, and any
     * other view goes to the base onClick.
     */
    static final void onClickBody(CommentsVideoPlayer videoPlayer, View v, JoinPoint joinPoint) {
        int i = v.getId();
        videoPlayer.startButton.setTag(String.format("%s#%s#%s",
                videoPlayer.getResources().getString(R.string.video_player_start_tv),
                videoPlayer.mVideoId,
                String.valueOf(videoPlayer.mCurrentState)));
        videoPlayer.mPromptPlayView.setTag(String.format("%s#%s#%s",
                videoPlayer.getResources().getString(R.string.video_player_state_icon_iv),
                videoPlayer.mVideoId,
                String.valueOf(videoPlayer.mCurrentState)));
        if (i == R.id.play_state_icon) {
            videoPlayer.onPlayStateIconClicked();
        } else if (i == R.id.veeu_fullscreen_immersion_error_container) {
            videoPlayer.onPlayStateIconClicked();
        } else if (i == R.id.veeu_immersive_play_state_icon) {
            videoPlayer.onPlayStateIconClicked();
        } else {
            videoPlayer.superOnClick(v);
        }
    }

    /**
     * Builds the static description of this class's onClick(View) execution, which onClick
     * combines with each call's arguments.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CommentsVideoPlayer.java", CommentsVideoPlayer.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.player.CommentsVideoPlayer", "android.view.View", "v", "", "void"), 265);
    }
}
