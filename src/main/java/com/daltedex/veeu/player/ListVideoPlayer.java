/*
 * Drives one video cell in a scrolling feed on top of the base VideoPlayer: init looks up the
 * child views, setUp loads the cover thumbnail through Glide, and the media callbacks (onPrepared,
 * onInfo, onCompletion, onAutoCompletion) move the cell through its states. Every state change
 * goes through setUiWithStateAndScreen, which maps the new state to one call of
 * updatePlayIconState. That call picks the centre icon and schedules mDismissViewStateRunnable to
 * hide the overlay controls. The mute choice is saved in shared preferences and applied again on
 * each prepare. Fullscreen works by moving this view into the window's decor view and rotating it
 * 90 degrees. restoreFromFullScreen puts it back using the parent and layout params that
 * switchToFullScreen saved.
 */
package com.daltedex.veeu.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.daltedex.veeu.BiuConfigManger;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.TimeUtil;

import java.util.List;

/**
 * The fields below are filled by init; every other method assumes init has already run.
 */
public class ListVideoPlayer extends VideoPlayer {
    private String TAG = getClass().getSimpleName();

    protected Target mThumbTarget;
    protected Request mThumbRequest;
    protected ImageView mThumbView;
    protected TextView mMuteTipTextView;
    protected String mThumbUrl;
    protected View mViewBottomGrident;
    protected View mStateIconBg;
    protected TextView mTotalTime;
    protected TextView mPlayedTime;
    protected View mProgressText;
    protected ImageView mMuteImg;
    protected SeekBar mBottomProgressBar;
    protected ImageView mBackImg;
    public ImageView mPromptPlayView;
    protected ImageView mFullscreenSwitchView;
    protected Animation mLoadingAnim;
    protected ViewGroup mTextureViewContainer;

    private ViewGroup mErrorViewGroup;

    protected ViewGroup mParentView;
    protected ViewGroup mDecorView;
    protected FrameLayout.LayoutParams mLayoutParams;
    /**
     * Set when a pause is asked for before the first frame has rendered; onInfo then carries out
     * the pause once rendering starts.
     */
    protected boolean mBgRunning;
    /**
     * Becomes true when MEDIA_INFO_VIDEO_RENDERING_START arrives, and is cleared on the NORMAL,
     * AUTO_COMPLETE and ERROR states. pausePlay only pauses the media player directly when this is
     * true.
     */
    protected boolean mHasRender;
    protected boolean mNeedMuteTip;
    private FrameLayout mPlayerParent;
    protected View mRootView;
    private Context mContext;
    /**
     * Created lazily by setShowTimeTicking(true) and never released; it stays null until then, and
     * every call site checks for null.
     */
    private TimeTickingFunction timeTickingFunction;

    /**
     * Delay in milliseconds before mDismissViewStateRunnable hides the overlay controls after play
     * starts.
     */
    public static final int DISMISS_VIEW_TIME = 4000;
    /**
     * Delay in milliseconds before the mute tip text is hidden again.
     */
    public static final int DISMISS_MUTE_TIP_TIME = 2000;

    /**
     * While true, the centre prompt icon is kept invisible and the played time and progress bar
     * are not updated from playback.
     */
    protected boolean isManualMode = false;
    /**
     * Set by onAutoCompletion and cleared by onPrepared; it is passed to the callback listener
     * when leaving fullscreen.
     */
    protected boolean isPlayCompleted;

    public ListVideoPlayer(Context context) {
        super(context);
        this.mContext = context;
    }

    public ListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Read from the global config in init. It is both the fallback for the saved mute preference
     * and the selector for the mute tip text.
     */
    protected boolean MuteStateDefault;
    /**
     * Unused by the code shown; delayHideThumb passes a literal true as the default for the tip
     * preference.
     */
    protected final boolean MuteTipDefault = true;
    protected String MuteTipPrefName = "need_mute_tip";
    protected String MuteStatePrefName = "current_mute_state";

    public ImageView getThumbView() {
        return mThumbView;
    }

    @Override
    public void init(Context context) {
        // The base init must run first, since the findViewById calls below depend on the layout it
        // inflates.
        super.init(context);
        mContext = context;
        MuteStateDefault = BiuConfigManger.getConfig().isMute();
        mPlayerParent = findViewById(R.id.player_parent_view);
        mRootView = findViewById(R.id.video_layout_root);
        mThumbView = findViewById(R.id.thumb);
        mMuteImg = findViewById(R.id.bottom_mute);
        mMuteImg.setOnClickListener(this);
        mMuteTipTextView = findViewById(R.id.bottom_mute_tip);
        // The tip text is chosen once, from the config default, not from the current saved mute
        // state.
        mMuteTipTextView.setText(MuteStateDefault ? R.string.biu_vol_on_tips : R.string.biu_vol_off_tips);
        mViewBottomGrident = findViewById(R.id.video_list_bottom_grident_view);
        mTotalTime = findViewById(R.id.total_time);
        mPlayedTime = findViewById(R.id.played_time);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mBottomProgressBar.setOnSeekBarChangeListener(this);
        mPromptPlayView = findViewById(R.id.play_state_icon);
        mPromptPlayView.setOnClickListener(this);
        mFullscreenSwitchView = findViewById(R.id.fullscreen_switch);
        // Returning true consumes every touch event, so the switch acts only on finger-up and no
        // click listener fires.
        mFullscreenSwitchView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The mute icon is refreshed before the layout is toggled, so it matches the
                // current mute state in either screen mode.
                mMuteImg.setImageResource(getMuteState() ?
                        R.drawable.biu_short_video_vol_mute : R.drawable.biu_short_video_vol_noisy);
                // 1: fullscreen, 0: normal
                if (1 == mCurrentScreen) {
                    restoreFromFullScreen();
                } else if (mCurrentScreen == SCREEN_LAYOUT_NORMAL) {
                    switchToFullScreen();
                }
            }
            return true;
        });
        mLoadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);

        mTextureViewContainer = findViewById(R.id.surface_container);
        mBackImg = findViewById(R.id.list_player_fullscreen_back);
        mBackImg.setOnClickListener(this);
        mErrorViewGroup = findViewById(R.id.veeu_fullscreen_immersion_error_container);
        mErrorViewGroup.setOnClickListener(this);
    }

    public void reset() {
        // Clears the bottom seek bar and hides the countdown label through resetProgressAndTime.
        resetProgressAndTime();
    }

    @Override
    protected void resetProgressAndTime() {
        super.resetProgressAndTime();
        // Both primary and buffered progress go to zero here, because setProgressAndTime skips
        // zero values and would never clear them.
        mBottomProgressBar.setProgress(0);
        mBottomProgressBar.setSecondaryProgress(0);
        setShowTimeTicking(false);
    }

    @Override
    public boolean setUp(String address, String videoId, String videoTitle, Object... objects) {
        // If the base setUp rejects the call, this returns false before mVideoItem is read.
        boolean result = super.setUp(address, videoId, videoTitle, objects);
        if (!result) {
            return false;
        }
        // The load-time metrics below are keyed by the address argument.
        final String videoId_ = address;
        List<String> imageUrls = mVideoItem.getPostBean().getCover_img_urls();
        // Only the first cover URL is used. With a null or empty list, mThumbUrl keeps any value
        // from an earlier setUp.
        if (imageUrls != null && imageUrls.size() > 0) {
            mThumbUrl = imageUrls.get(0);
        }

        if (mThumbUrl != null) {
            // The related feed types use a different placeholder color than the regular list.
            int defaultColor = R.color.biu_video_player_loading_bg;
            if (mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_CHANNEL
                    || mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_FOR_YOU
                    || mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_PUSH) {
                defaultColor = R.color.biu_immersion_video_item_bg;
            }
            // Glide is not started for a finishing Activity; setUp then returns false even though
            // the base setup has succeeded.
            if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
                return false;
            }
            if (!TimeUtil.hasKey("pic_load")) {
                // Starts a timer under "pic_load" plus the address, which onResourceReady reads
                // back.
                TimeUtil.beginTimeCalculate("pic_load" + videoId_);
            }
            mThumbTarget = Glide.with(mContext).load(mThumbUrl).placeholder(defaultColor).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure itself, keeping the
                    // placeholder color.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    long bmpLoadTime = TimeUtil.getTimeCalculate("pic_load" + videoId_);
                    // Only a positive elapsed time is reported to the monitor.
                    if (bmpLoadTime > 0) {
                        MonitorAssist.recordLoadTime(bmpLoadTime, "thumbnail_load_time", videoId_, "");
                    }
                    // Returning false lets Glide set the loaded image on the thumbnail view as
                    // usual.
                    return false;
                }
            }).into(getThumbView());
        }
        // A finished item shows the replay thumb state; otherwise it shows the pause/play prompt.
        if (mVideoItem.isComplete()) {
            updatePlayIconState(false, false, false, false, true);
        } else {
            updatePlayIconState(false, true, false, false, false);
        }
        return true;
    }

    @Override
    public void pausePlay() {
        TLog.d(TAG, "XXXXX_____ plan to pause");
        // Returning early keeps an already paused player from being paused twice.
        if (mCurrentState == CURRENT_STATE_PAUSE)
            return;
        TLog.i(getClass().getSimpleName(), "pausePlay() mCurrentState = [%s], mHasRender =[%s]", mCurrentState, mHasRender);
        // The media player is paused directly only once a frame has rendered. Otherwise mBgRunning
        // is set, and onInfo calls this method again when rendering starts.
        if ((mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPARING) && mHasRender) {
            try {
                TLog.d(TAG, "XXXXX_____ truly to pause");
                MediaManager.getIns().mMediaPlayer.pause();
                setUiWithStateAndScreen(CURRENT_STATE_PAUSE);
                // Marks this as a non-user pause, so resumePlay is allowed to restart it.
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

    @Override
    public void resumePlay() {
        mBgRunning = false;
        TLog.d(TAG, "XXXXX_____ resume play");
        // Only a pause made through pausePlay is resumed. A pause made with the start button sets
        // isPauseByStartButton, which blocks this.
        if (!isPauseByStartButton && mCurrentState == CURRENT_STATE_PAUSE) {
            MediaManager.getIns().mMediaPlayer.start();
            setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
            super.resumePlay();
        }
    }

    protected void delayHideThumb() {
        // The 100 ms delay lets the first frame show before the thumbnail goes away. The state is
        // checked again when the delay ends, because playback may have stopped in the meantime.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    TLog.d(TAG, "delayHideThumb");
                    if (mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_CHANNEL
                            || mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_FOR_YOU
                            || mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_PUSH) {
                        // For the related feed types the thumbnail is taken out of the hierarchy.
                        // onCompletion and updatePlayIconState add it back at child index 1.
                        mPlayerParent.removeView(mThumbView);
                    }
                    showThumb(false);
                    // A still-running thumbnail load is paused and its request kept in
                    // mThumbRequest, so onCompletion can begin it again.
                    if (mThumbTarget != null && mThumbTarget.getRequest().isRunning()) {
                        mThumbRequest = mThumbTarget.getRequest();
                        mThumbRequest.pause();
                    }

                    // The mute tip is shown once: the preference starts as true and is set to
                    // false the first time the tip appears.
                    if (SPUtils.getIns().getBoolean(MuteTipPrefName, true)) {
                        SPUtils.getIns().putBoolean(MuteTipPrefName, false);
                        mMuteTipTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 100);
    }

    public void setShowTimeTicking(boolean show) {
        // Showing only creates the label. It stays GONE until onInfo reports the first rendered
        // frame.
        if (show) {
            if (timeTickingFunction == null) {
                timeTickingFunction = new TimeTickingFunction(mPlayerParent);
            }
        } else {
            if (timeTickingFunction != null) {
                timeTickingFunction.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onStatePlaying() {
        super.onStatePlaying();
        // A black background shows behind the video while playing; onCompletion replaces it with
        // the themed placeholder color.
        mRootView.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        TLog.d(TAG, "onInfo " + what + " " + extra + ", mHasRender=" + mHasRender + ", mBgRunning=" + mBgRunning);
        // Rendering start is the first point at which the thumbnail can be hidden and a deferred
        // pause can be applied.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            TLog.d(TAG, "XXXXX_____ render once");
            delayHideThumb();
            mHasRender = true;
            if (timeTickingFunction != null) {
                timeTickingFunction.onInfo();
            }
            if (mBgRunning) {
                // A pause asked for before rendering was recorded in mBgRunning; it is carried out
                // now that mHasRender is true.
                pausePlay();
            }
        }
    }

    protected void showThumb(boolean show) {
        if (show) {
            // Showing the thumb cancels any pending auto-hide and hides the time texts, the
            // progress bar and the fullscreen switch.
            mPromptPlayView.removeCallbacks(mDismissViewStateRunnable);
            changePlayerImmerseUI(false, false, false, false, true);
        }
        // The mute button and the thumbnail are always in opposite visibility.
        mMuteImg.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        TLog.d(TAG, this.hashCode() + " thumb " + show);
        mThumbView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public ViewGroup getTextureViewContainer() {
        return mTextureViewContainer;
    }

    @Override
    public void setUiWithStateAndScreen(int state) {
        TLog.d(TAG, this.hashCode() + " state " + mCurrentState + " -> " + state);
        // The new state is stored before the switch, so updatePlayIconState and later checks see
        // it.
        mCurrentState = state;
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                mHasRender = false;
                mBgRunning = false;
                // Leaving playback clears the render and deferred-pause flags, so the next play
                // waits for a new rendering start.
                updatePlayIconState(false, true, false, false, false);
                break;
            case CURRENT_STATE_PREPARING:
                updatePlayIconState(true, false, false, false, false);
                break;
            case CURRENT_STATE_PLAYING:
                // All flags false selects the no-icon branch of updatePlayIconState, which hides
                // the thumb after rendering and schedules the overlay dismissal.
                updatePlayIconState(false, false, false, false, false);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                mHasRender = false;
                mBgRunning = false;
                updatePlayIconState(false, false, false, false, true);
                break;
            case CURRENT_STATE_ERROR:
                mHasRender = false;
                mBgRunning = false;
                updatePlayIconState(false, false, false, false, true);
                break;
            case CURRENT_STATE_PAUSE:
                // A paused state sets the isAutoComplete flag, which shows the play icon and, for
                // related feeds, puts the thumbnail back.
                updatePlayIconState(false, false, false, true, false);
                break;
            default:
                break;
        }
        // The base class receives the state after the icons have been set here.
        super.setUiWithStateAndScreen(state);
    }

    @Override
    public void onPrepared() {
        // Cleared on each prepare so a replay does not report the earlier completion.
        isPlayCompleted = false;
        mTotalTime.setText(TimeUtil.stringForMilliSeconds(getDuration()));
        resetProgressAndTime();
        // Saved mute state applies only outside the related feed types; those always start with
        // sound. The default follows the config's isMute flag.
        if (SPUtils.getIns().getBoolean(MuteStatePrefName, MuteStateDefault)
                && (mVideoItem.getPageType() != VeeuConstant.FeedsType.RELATED_CHANNEL
                    && mVideoItem.getPageType() != VeeuConstant.FeedsType.RELATED_FOR_YOU
                    && mVideoItem.getPageType() != VeeuConstant.FeedsType.RELATED_PUSH)) {
            mMuteImg.setImageResource(R.drawable.biu_short_video_vol_mute);
            MediaManager.getIns().mute();
        } else {
            mMuteImg.setImageResource(R.drawable.biu_short_video_vol_noisy);
            MediaManager.getIns().unMute();
        }
        // Mute is applied before the base onPrepared runs.
        super.onPrepared();
        TLog.d(TAG, "prepare play pos:" + mVideoItem.getAdapterPos());
        // A saved position above zero, written by setProgressAndTime, resumes playback from there;
        // 0 starts from the beginning.
        if (mVideoItem.getPlayedPosition() > 0) {
            try {
                TLog.d(TAG, "mPlayedPosition = " + mVideoItem.getPlayedPosition());
                MediaManager.getIns().mMediaPlayer.seekTo(mVideoItem.getPlayedPosition());
            } catch (IllegalStateException e) {
                if (TLog.DBG) {
                    e.printStackTrace();
                }
            } finally {
                // setPlayPosition runs even when seekTo throws on an invalid player state.
                setPlayPosition();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // The placeholder color comes from a theme attribute, so it follows the current Activity
        // theme.
        int placeHolderColorResId = ContextUtil.getCustomAttrValue(getContext(), R.attr.veeu_feedslist_item_placeholder);
        mRootView.setBackgroundColor(getContext().getResources().getColor(placeHolderColorResId));
        if ((mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_CHANNEL
                || mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_FOR_YOU
                || mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_PUSH)
                && mPlayerParent.getChildAt(1).getId() != R.id.thumb) {
            // For related feeds the thumbnail is inserted at index 1 unless it is already there.
            // This undoes its removal in delayHideThumb.
            mPlayerParent.addView(mThumbView, 1);
        }
        // An auto-completed item keeps its AUTO_COMPLETE state and replay icon; any other
        // completion goes back to NORMAL.
        if (mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
        }
        reset();
        if (mThumbRequest != null) {
            // Restarts the thumbnail load that delayHideThumb paused.
            mThumbRequest.begin();
        }
        showThumb( true);
        setPlayPosition();
    }

    @Override
    public void onAutoCompletion() {
        // Set before the base call, so callbacks triggered from it see the completed flag.
        isPlayCompleted = true;
        super.onAutoCompletion();
    }

    @Override
    public void onError(int what, int extra, Exception e) {
        super.onError(what, extra, e);
    }

    @Override
    public void setProgressAndTime(int progress,
                                   int secProgress, int currTime, int totalTime) {

        // The current time is stored on the video item on every tick; onPrepared uses it to
        // resume.
        mProgressPercent = progress;
        mVideoItem.setPlayedPosition(currTime);
        if (!isManualMode) {
            mPlayedTime.setText(TimeUtil.stringForMilliSeconds(currTime));
            // Zero progress values leave the bar untouched, so only resetProgressAndTime sets it
            // back to 0.
            if (progress != 0)
                mBottomProgressBar.setProgress(progress);
            if (secProgress != 0)
                mBottomProgressBar.setSecondaryProgress(secProgress);
        }
        if (timeTickingFunction != null) {
            // The countdown is updated even in manual mode.
            timeTickingFunction.setProgressAndTime(currTime, totalTime);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.biu_layout_video_player_list2;
    }

    public String getProgress() {
        if (mBottomProgressBar != null) {
            // Returns the progress as a fraction of the bar's max as text. Example: progress 25
            // with max 100 gives "0.25". Without the bar it returns an empty string.
            return String.valueOf(mBottomProgressBar.getProgress() / (double) mBottomProgressBar.getMax());
        }
        return "";
    }

    public int getCurrentStatus() {
        return mCurrentState;
    }

    @Override
    public void onClick(final View v) {
        int i = v.getId();
        // The tags are set before dispatch, so the monitor events below read "label#videoId#state"
        // with the state as it was at click time.
        startButton.setTag(String.format("%s#%s#%s"
                , getResources().getString(R.string.video_player_start_tv)
                , mVideoId
                , String.valueOf(mCurrentState)));
        mPromptPlayView.setTag(String.format("%s#%s#%s"
                , getResources().getString(R.string.video_player_state_icon_iv)
                , mVideoId
                , String.valueOf(mCurrentState)));
        if (i == R.id.play_state_icon) {
            MonitorAssist.videoManualClickEvent(ContextUtil.getActivityFromView(v), v.getTag(), System.currentTimeMillis());
            onPlayStateIconClicked();
        } else if (v.getId() == R.id.bottom_mute) {
            // The click is recorded against the mute state before the toggle, then
            // changeMuteStatus flips it.
            onMuteOrUnmute();
            changeMuteStatus();
        } else if (i == R.id.list_player_fullscreen_back) {
            restoreFromFullScreen();
        } else if (i == R.id.list_player_fullscreen_share) {
            // Leaves fullscreen only when the share call returns true. The context must be an
            // Activity for the cast.
            if(FeedsShareUtil.doShare((Activity) getContext(), mVideoItem.getPostBean(), null)) {
                restoreFromFullScreen();
            }
        } else if (i == R.id.veeu_fullscreen_immersion_error_container) {
            // Tapping the error container restarts playback through the prompt icon path and
            // records a refresh.
            onPlayStateIconClicked();
            mRecorder.clickRefresh();
        } else {
            if (i == R.id.start) {
                MonitorAssist.videoClickEvent(ContextUtil.getActivityFromView(v), v.getTag(), System.currentTimeMillis());
            }
            // Any other view, including the start button, is handled by the base class.
            super.onClick(v);
        }
    }

    @Override
    public void onPlayStateIconClicked() {
        // From auto-complete the state is first reset to NORMAL and the replay recorded, so the
        // start button starts again instead of acting on a finished player.
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
            mRecorder.clickReplay();
        }
        // Play and pause decisions belong to the base start button handler.
        startButton.performClick();
    }

    @Override
    public int getAdapterPosition() {
        return mVideoItem.getAdapterPos();
    }

    private void showBackButton(boolean show) {
        mBackImg.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void switchToFullScreen() {
        // The listener is told before the view is moved.
        if (videoPlayerCallbackListener != null) {
            videoPlayerCallbackListener.onEnterFullScreen();
        }
        Activity activity = (Activity)mContext;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mCurrentScreen = SCREEN_WINDOW_FULLSCREEN;
        showBackButton(true);
        // The decor view, the original parent and the layout params are kept for
        // restoreFromFullScreen; that method must not be called before this one.
        mDecorView = (ViewGroup) ContextUtil.scanForActivity(getContext()).getWindow().getDecorView();
        mParentView = (ViewGroup) getParent();
        mLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        mParentView.removeView(this);
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        int screenHeight = manager.getDefaultDisplay().getHeight();
        // Width and height are swapped because the view is then rotated 90 degrees to fill the
        // screen in landscape.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenHeight, screenWidth);
        if (!isRtl()) {
            // The margins put the rotated view's centre on the screen centre. Example: a 1080x1920
            // screen gives diff -840, so left -420 and top 420; the 1920x1080 view's centre lands
            // at (540, 960).
            int diff = screenWidth - screenHeight;
            params.setMargins(diff / 2, -diff / 2, 0, 0);
        } else {
            int diff = screenWidth - screenHeight;
            // In right-to-left layouts the same half-difference offset goes on the right margin
            // instead of the left.
            params.setMargins(0, -diff / 2, diff / 2, 0);
        }
        mDecorView.addView(this, params);
        mFullscreenSwitchView.setImageResource(R.drawable.biu_icon_zoom);
        setRotation(90);

        // Entering fullscreen from an idle, failed or finished state starts playback right away.
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayVideo();
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            // If already playing, the overlay controls are hidden on the next frame.
            post(mDismissViewStateRunnable);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mPromptPlayView.getLayoutParams();
        // In fullscreen the prompt icon wraps its image; restoreFromFullScreen sets it back to 80
        // dp.
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        mPromptPlayView.setLayoutParams(layoutParams);

        mRecorder.onSwitchFullScreen();
    }

    protected void restoreFromFullScreen() {
        Activity activity = (Activity)mContext;
        // Relies on the mDecorView, mParentView and mLayoutParams saved by switchToFullScreen, and
        // on mContext being an Activity.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // detach player from decor view and add it to normal player parent.
        mDecorView.removeView(this);
        // Index 0 puts the player back behind any sibling views in its original parent.
        mParentView.addView(this, 0, mLayoutParams);
        mFullscreenSwitchView.setImageResource(R.drawable.biu_icon_plus);
        setRotation(0);
        showBackButton(false);

        mCurrentScreen = SCREEN_LAYOUT_NORMAL;
        if (videoPlayerCallbackListener != null) {
            // The parsed progress is only logged; the listener receives the adapter position,
            // screen mode and completion flag.
            double progress = Double.valueOf(getProgress());
            TLog.i(getClass().getSimpleName(), "restoreFromFullScreen() progress = [%s]", progress);
            videoPlayerCallbackListener.onRestoreFromFullScreen(
                    mVideoItem.getAdapterPos(), mCurrentScreen, isPlayCompleted);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mPromptPlayView.getLayoutParams();
        layoutParams.width = DensityUtil.dp2px(80);
        layoutParams.height  = DensityUtil.dp2px(80);
        mPromptPlayView.setLayoutParams(layoutParams);

        // The error container is only used in fullscreen, so it is always hidden on exit.
        mErrorViewGroup.setVisibility(View.GONE);

        mRecorder.onExitFullScreen();
    }

    @Override
    public boolean backPress() {
        // In fullscreen, back only leaves fullscreen and returns true to consume the press.
        // Otherwise playback is recorded and cancelled and false is returned, so the host handles
        // the press.
        TLog.d(TAG, "backPress(mCurrentScreen = [%s])", mCurrentScreen);
        int percentage = mProgressPercent;
        if (1 == mCurrentScreen) {
            restoreFromFullScreen();
            return true;
        }
        mRecorder.onBackPress(mCurrentTotalDuration, percentage);
        cancelPlay();
        return false;
    }

    @Override
    public void cancelPlay() {
        TLog.w(getClass().getSimpleName(), "cancelPlay() share url = [%s]", mVideoItem.getPostBean().getShare_url());
        showThumb(true);
        resetProgressAndTime();
        // This releases every player through the static VideoPlayer call, not only this one.
        VideoPlayer.releaseAllVideos();
    }

    @Override
    public void startPlayVideo() {
        // The error overlay is hidden before the base class starts a new attempt.
        mErrorViewGroup.setVisibility(View.GONE);
        super.startPlayVideo();
    }

    protected Runnable mDismissViewStateRunnable = new Runnable() {
        // The centre icon is hidden only while playing or preparing, so a pause or replay icon
        // stays on screen. The gradient and the immersive controls are hidden in every state.
        @Override
        public void run() {
            if (mPromptPlayView.getVisibility() == VISIBLE) {
                if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPARING) {
                    mPromptPlayView.setVisibility(View.INVISIBLE);
                    if (mStateIconBg != null && mStateIconBg.isShown()) {
                        mStateIconBg.setVisibility(GONE);
                    }
                    if (mProgressText != null && mProgressText.isShown()) {
                        mProgressText.setVisibility(GONE);
                    }
                }
            }
            mViewBottomGrident.setVisibility(View.GONE);

            changePlayerImmerseUI(false, false, false, false, false);
        }
    };

    public void changeMuteStatus() {
        // Toggles from the media manager's current state, stores the new value under the mute
        // preference, and updates the icon to match; onPrepared reads that preference again.
        if (!MediaManager.getIns().getMuteState()) {
            SPUtils.getIns().putBoolean(MuteStatePrefName, true);
            mMuteImg.setImageResource(R.drawable.biu_short_video_vol_mute);
            MediaManager.getIns().mute();
        } else {
            SPUtils.getIns().putBoolean(MuteStatePrefName, false);
            mMuteImg.setImageResource(R.drawable.biu_short_video_vol_noisy);
            MediaManager.getIns().unMute();
        }
    }

    public void onMuteOrUnmute() {
        // Reports the action the click will perform: mute when sound is on, unmute when it is
        // muted.
        if (!MediaManager.getIns().getMuteState()) {
            mRecorder.clickToMute();
        } else {
            mRecorder.clickToUmute();
        }
    }

    private void stopLoadingAnim() {
        // Resetting the animation and clearing it from the view are both needed so the next icon
        // image does not keep spinning.
        mLoadingAnim.reset();
        mPromptPlayView.clearAnimation();
    }

    private void startLodingAnim() {
        mPromptPlayView.setImageResource(R.drawable.veeu_loading_white);
        mPromptPlayView.startAnimation(mLoadingAnim);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (mChangePosition) {
                        int duration = getDuration();
                        // Converts the gesture seek position to a percentage of the duration, with
                        // a zero duration treated as 1 to avoid dividing by zero. Example: 30000
                        // ms of 120000 ms gives 25.
                        int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
                        mBottomProgressBar.setProgress(progress);
                    }
                    break;
            }
        } else if (id == R.id.bottom_progressbar) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;
            }
        }

        // The base class still gets every touch event after the bar has been updated.
        return super.onTouch(v, event);
    }

    private void changePlayerImmerseUI(boolean volumeButton, boolean isShowLoadedProgress, boolean isShowTotalTime, boolean showPlayedProgress, boolean isShowPlayTime) {
        // The played time follows the second flag and the total time the third. The progress bar
        // and the fullscreen switch both follow the fourth.
        mPlayedTime.setVisibility(isShowLoadedProgress ? View.VISIBLE : View.INVISIBLE);
        mTotalTime.setVisibility(isShowTotalTime ? View.VISIBLE : View.INVISIBLE);
        mBottomProgressBar.setVisibility(showPlayedProgress ? View.VISIBLE :View.INVISIBLE);
        mFullscreenSwitchView.setVisibility(showPlayedProgress ? View.VISIBLE :View.INVISIBLE);
        // The back button shares the progress bar's visibility, but only in fullscreen.
        if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
            showBackButton(showPlayedProgress);
        }
    }

    @Override
    protected void updatePlayIconState(boolean isLoading, boolean isPause, boolean isPlay, boolean isAutoComplete, boolean isThumb) {
        // Counts the true flags. Example: isLoading and isPlay both true give 2, which throws; all
        // five false selects the no-icon branch.
        int playStateCount = (isLoading ? 1 : 0) + (isPause ? 1 : 0) + (isPlay ? 1 : 0) + (isAutoComplete ? 1 : 0) + (isThumb ? 1: 0);
        if (playStateCount > 1) {
            throw new IllegalArgumentException("At most 1 true.");
        }
        boolean anyIconShown = isLoading || isPause || isPlay || isAutoComplete || isThumb;
        // Manual mode hides the prompt icon even when a state would show one.
        mPromptPlayView.setVisibility(anyIconShown && !isManualMode ? View.VISIBLE : View.INVISIBLE);
        // Any running loading spin is stopped before the next icon is chosen.
        stopLoadingAnim();
        if (anyIconShown) {
            // The pause flag on a regular feed shows the play icon. For related feeds it falls
            // through to the branch below, where no image is set for it.
            if (isPause && mVideoItem.getPageType() != VeeuConstant.FeedsType.RELATED_CHANNEL
                    && mVideoItem.getPageType() != VeeuConstant.FeedsType.RELATED_FOR_YOU
                    && mVideoItem.getPageType() != VeeuConstant.FeedsType.RELATED_PUSH) {
                mPromptPlayView.setImageResource(R.drawable.biu_icon_play);
            } else {
                if (isLoading) {
                    startLodingAnim();
                } else if (isPlay) {
                    changePlayerImmerseUI(true, true, true, true, true);
                    mPromptPlayView.setImageResource(R.drawable.biu_icon_pause);
                    mPromptPlayView.removeCallbacks(mDismissViewStateRunnable);
                    // The earlier pending dismissal is removed first, so overlays hide a full
                    // DISMISS_VIEW_TIME after the most recent play icon.
                    mPromptPlayView.postDelayed(mDismissViewStateRunnable, DISMISS_VIEW_TIME);
                } else if (isAutoComplete) {
                    // show thumb
                    if ((mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_CHANNEL
                            || mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_FOR_YOU
                            || mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_PUSH)
                            && mPlayerParent.getChildAt(1).getId() != R.id.thumb) {
                        mPlayerParent.addView(mThumbView, 1);
                    }
                    mPromptPlayView.setImageResource(R.drawable.biu_icon_play);
                    mPromptPlayView.removeCallbacks(mDismissViewStateRunnable);
                } else if (isThumb) {
                    mPromptPlayView.setImageResource(R.drawable.biu_icon_replay);
                    // For related feeds in fullscreen the thumb state also shows the error
                    // container, which restarts playback when tapped.
                    if ((mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_CHANNEL
                        || mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_FOR_YOU
                        || mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_PUSH)
                        && mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
                        mErrorViewGroup.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else { // no icon
            // The thumb is hidden only once a frame has rendered. Before that, onInfo hides it
            // when rendering starts.
            if (mHasRender) {
                delayHideThumb();
            }
            // Unlike the play branch, this posts the dismissal without removing an earlier one.
            mPromptPlayView.postDelayed(mDismissViewStateRunnable, DISMISS_VIEW_TIME);
            mMuteTipTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMuteTipTextView.setVisibility(View.GONE);
                }
            }, DISMISS_MUTE_TIP_TIME);
        }
    }

    /**
     * A remaining-time label in the top-left corner of the player parent, driven by playback
     * ticks; it shows total minus current time.
     */
    private class TimeTickingFunction {
        private TextView tvTime;
        private boolean isVideoStart;

        public TimeTickingFunction(ViewGroup container) {
            tvTime = new TextView(container.getContext());
            tvTime.setGravity(Gravity.CENTER);
            // An opaque white text color over the label's background drawable.
            tvTime.setTextColor(Color.parseColor("#ffffffff"));
            tvTime.setTextSize(12);
            tvTime.setVisibility(View.GONE);
            int horizontalPadding = DensityUtil.dp2px(8);
            int verticalPadding = DensityUtil.dp2px(1);
            tvTime.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            tvTime.setBackgroundResource(R.drawable.left_top_time_in_list_player);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.setMargins(DensityUtil.dp2px(8), DensityUtil.dp2px(8), 0, 0);
            // The label is added as the last child, so it draws above the video and the thumbnail.
            container.addView(tvTime, lp);
        }

        public void setProgressAndTime(int currentTime, int totalTime) {
            if (tvTime == null) {
                return;
            }
            if (isVideoStart) {
                isVideoStart = false;
            }
            // Example: a total of 60000 ms at 45000 ms shows 15000 ms remaining. At zero or below
            // the label is hidden and stays hidden until onInfo shows it again.
            int value = totalTime - currentTime;
            // Text is updated only while the label is visible, so resetProgressAndTime hiding it
            // is not undone by later ticks.
            if (tvTime.getVisibility() == View.VISIBLE && value > 0) {
                tvTime.setText(TimeUtil.stringForMilliSeconds(value));
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }

        public void onInfo() {
            // Called on each rendering start, making the label visible for the new playback.
            isVideoStart = true;
            if (tvTime != null) {
                tvTime.setVisibility(View.VISIBLE);
            }
        }

        public void setVisibility(int visibility) {
            if (tvTime != null) {
                tvTime.setVisibility(visibility);
            }
        }
    }
}
