/*
 * Drives a small floating video window: it extends VideoPlayer with its own prompt icon, cover,
 * progress bar and time labels, binds to PopupVideoService, and drags the service's window when
 * the surface is touched. Every state change flows through setUiWithStateAndScreen, which records
 * pause times, resets the render gate and picks the prompt icon through updatePlayIconState. A
 * pause asked for before the first frame renders is held in mBgRunning and carried out by onInfo
 * once rendering starts. Taps are counted over a 400 ms window by TouchEventCountThread and passed
 * to TouchEventHandler, which calls returnImmersion for one tap and playNextVideo for two.
 */
package com.daltedex.veeu.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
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
import com.daltedex.veeu.bussiness.popup.PopupVideoService;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Also acts as the ServiceConnection for its own bindService calls, so the binding callbacks land
 * on this object.
 */
public class PopupVideoPlayer extends VideoPlayer implements ServiceConnection {
    /**
     * Delay in milliseconds before mDismissViewStateRunnable hides the pause icon and bottom
     * gradient.
     */
    public static final int DISMISS_VIEW_TIME = 2000;
    public static final int DISMISS_MUTE_TIP_TIME = 2000;
    private String TAG = this.getClass().getSimpleName();
    public IVideoPlayerCallbackListener mVideoPlayerCallbackListener;
    public ViewGroup mTextureViewContainer;
    private ImageView mThumbView;
    private ImageView mMuteImg;
    private ImageView mBackImg;
    private ImageView mShareImg;
    private View mViewBottomGrident;
    private ViewGroup mParentView;
    private FrameLayout.LayoutParams mLayoutParams;
    private TextView mTotalTime;
    private TextView mPlayedTime;
    private SeekBar mBottomProgressBar;
    public ImageView mPromptPlayView;
    private Animation mLoadingAnim;
    private boolean mNeedMuteTip;
    /**
     * Becomes true only on MEDIA_INFO_VIDEO_RENDERING_START and false again in the NORMAL,
     * AUTO_COMPLETE and ERROR states; while false, pausePlay defers instead of pausing the
     * MediaPlayer.
     */
    private boolean mAllowPause;
    private boolean mBgRunning;//record the video which is running backaground when mAllowPause equals false

    private VeeuVideoItem mVideoItem;

    /**
     * Glide target returned by the cover load in setUp; null until a cover URL has been found.
     */
    private Target mThumbTarget;
    private Request mThumbRequest;
    private String mThumbUrl;

    private final boolean MuteTipDefault = true;
    private String MuteTipPrefName = "need_mute_tip";

    private final boolean MuteStateDefault = true;
    /**
     * Key under which changeMuteStatus stores the chosen mute state through SPUtils.
     */
    private String MuteStatePrefName = "current_mute_state";

    private long mPausedTime;//暂停时的系统时间
    private long mClickPlayTime;//点击播放的系统时间
    private long mActuallyStartPlayTime;//实际开始播放的时间

    // touch position when the finger went down, and the popup window position at that moment
    int downX;
    int downY;
    int paramX;
    int paramY;

    private Context mContext;
    /**
     * Shares touchCount and isLongClick with onTouch; both run on the UI thread, since the
     * runnable is posted to this view.
     */
    TouchEventCountThread mInTouchEventCounter;
    
    TouchEventHandler mTouchEventHandler;

    public PopupVideoPlayer(Context context) {
        super(context);
        mInTouchEventCounter = new TouchEventCountThread();
        mTouchEventHandler = new TouchEventHandler(this);
        mContext = context;
    }

    public PopupVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInTouchEventCounter = new TouchEventCountThread();
        mTouchEventHandler = new TouchEventHandler(this);
        mContext = context;
    }

    public void setmVideoPlayerCallbackListener(IVideoPlayerCallbackListener callback) {
        this.mVideoPlayerCallbackListener = callback;
    }

    public ImageView getThumbView() {
        return mThumbView;
    }

    public void setVideoItem(VeeuVideoItem item) {
        this.mVideoItem = item;
    }

    @Override
    public void pausePlay() {
        if(mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPARING){
            // Before the first frame renders the pause is only recorded; onInfo calls pausePlay
            // again when rendering starts, and mAllowPause is true by then.
            if (mAllowPause) {
                Log.v(TAG, "truly to pause");
                MediaManager.getIns().mMediaPlayer.pause();
                setUiWithStateAndScreen(CURRENT_STATE_PAUSE);
            } else {
                Log.v(TAG, "delay to pause till video which is running background buffers okay");
                mBgRunning = true;
            }
        }
    }

    @Override
    public void resumePlay() {
        // Only a real pause is undone; if the pause was still pending, clearing mBgRunning cancels
        // it so onInfo shows the video instead of pausing.
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            MediaManager.getIns().mMediaPlayer.start();
            setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
            // If the cover still hides the surface, hide it and stamp the visible-play time as
            // onInfo would.
            if (mThumbView.getVisibility() == View.VISIBLE) {
                actuallyVisiblePlay();
            }
        } else if (mBgRunning) {
            mBgRunning = false;
        }
    }

    /**
     * Hides the prompt icon only if it is still visible and the player is playing or preparing,
     * and always hides the bottom gradient.
     */
    private Runnable mDismissViewStateRunnable = new Runnable() {
        @Override
        public void run() {
            if(mPromptPlayView.getVisibility()==View.VISIBLE &&
                    (mCurrentState==CURRENT_STATE_PLAYING||mCurrentState==CURRENT_STATE_PREPARING)) {
                mPromptPlayView.setVisibility(View.INVISIBLE);
            }
            changePlayerImmerseUI(false, false, false, false, false);
        }
    };

    /**
     * Records mActuallyStartPlayTime for the timing in onCompletion, hides the cover and pauses a
     * still-running cover load.
     */
    private void actuallyVisiblePlay() {
        mActuallyStartPlayTime = System.currentTimeMillis();
        showThumb(false);
        if (mThumbRequest != null && mThumbTarget.getRequest().isRunning()) {
            mThumbRequest = mThumbTarget.getRequest();
            mThumbRequest.pause();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Log.v(TAG, "onInfo " + what + " " + extra + ", mHasRender=" + mAllowPause + ", mBgRunning=" + mBgRunning);
        // First rendered frame: from now on pausePlay pauses for real, and a pause requested
        // earlier is applied instead of revealing the video.
        if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {//真正播放了
            mAllowPause = true;
            if (mBgRunning) {
                pausePlay();
            } else {
                actuallyVisiblePlay();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Only the surface and prompt icon get the drag and tap handling and consume the event;
        // other views fall back to VideoPlayer's handling.
        if(id == R.id.surface_container || id == R.id.play_state_icon) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    // Window position at the press, so ACTION_MOVE offsets from it rather than
                    // from the previous move.
                    if (mPopupService != null && mPopupService.params != null) {
                        paramX = mPopupService.params.x;
                        paramY = mPopupService.params.y;
                    }
                    // The counting window opens only on the first press; later presses within 400
                    // ms add to the same count. Example: two quick taps on the surface leave
                    // touchCount at 2 when the runnable fires, so the handler plays the next
                    // video.
                    if (mInTouchEventCounter.touchCount == 0) {
                        postDelayed(mInTouchEventCounter, 400);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - downX;
                    int movedY = nowY - downY;
                    if (mPopupService != null && mPopupService.params != null && mPopupService.popupLayout != null && mPopupService.windowManager != null) {
                        // The finger offset is subtracted: dragging 30 px right and 10 px down
                        // from a window at (100, 200) sets the params to (70, 190).
                        mPopupService.params.x = paramX - movedX;
                        mPopupService.params.y = paramY - movedY;
                        mPopupService.windowManager.updateViewLayout(mPopupService.popupLayout, mPopupService.params);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                        mInTouchEventCounter.touchCount = mInTouchEventCounter.touchCount + 1;
                        // isLongClick is set when the 400 ms runnable fired before any release, so
                        // a held press counts as no tap and the counter starts over.
                        if (mInTouchEventCounter.isLongClick) {
                            mInTouchEventCounter.touchCount = 0;
                            mInTouchEventCounter.isLongClick = false;
                        } else {
                            int upX = (int) event.getRawX() - downX;
                            int upY = (int) event.getRawY() - downY;
                            // A release within 15 px of the press on both axes is a tap; anything
                            // farther was a drag.
                            if(Math.abs(upX)<15&&Math.abs(upY)<15) {
                                if(id == R.id.play_state_icon) {
                                    // 99 matches no case in TouchEventHandler, so the pending
                                    // count sends nothing; an icon tap acts here instead, resuming
                                    // a paused video or calling returnImmersion(0). Surface taps
                                    // keep their count for the handler.
                                    mInTouchEventCounter.touchCount = 99;
                                    mInTouchEventCounter.isLongClick = false;
                                    TLog.w(TAG, "current state is: " + mCurrentState);
                                    if (mCurrentState == CURRENT_STATE_PAUSE) {
                                        startButton.performClick();
                                    }else {
                                        if (mBinder != null) {
                                            mBinder.returnImmersion(0);
                                        }
                                    }
                                }
                            }else {
                                // A finished drag also sets 99 so it triggers no tap action.
                                mInTouchEventCounter.touchCount = 99;
                                mInTouchEventCounter.isLongClick = false;
                            }
                        }
                    break;

                default:
                    break;
            }

            // Returning true keeps the following MOVE and UP events coming to this listener.
            return true;
        }else {
            return super.onTouch(v, event);
        }
    }



    /**
     * Showing the cover also cancels a pending dismiss and hides the bottom gradient; hiding it
     * only changes the cover's visibility.
     */
    private void showThumb(boolean visible) {
        if(visible) {
            mPromptPlayView.removeCallbacks(mDismissViewStateRunnable);
            changePlayerImmerseUI(false, false, false, false, true);
        }
        mThumbView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public ViewGroup getTextureViewContainer() {
        return mTextureViewContainer;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mContext = context;
        mThumbView = (ImageView) findViewById(R.id.thumb);
        mMuteImg = (ImageView) findViewById(R.id.bottom_mute);
        mViewBottomGrident = findViewById(R.id.video_list_bottom_grident_view);
        mTotalTime = (TextView) findViewById(R.id.total_time);
        mPlayedTime = (TextView) findViewById(R.id.played_time);
        mBottomProgressBar = (SeekBar) findViewById(R.id.bottom_progressbar);
        mPromptPlayView = (ImageView) findViewById(R.id.play_state_icon);
        mPromptPlayView.setOnTouchListener(this);
        mLoadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);
        mTextureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        mTextureViewContainer.setOnTouchListener(this);
        mBackImg = (ImageView) findViewById(R.id.list_player_fullscreen_back);
        mBackImg.setOnClickListener(new CloseClickListener(this));
        Intent intent = new Intent(mContext, PopupVideoService.class);
        // Whether the bind succeeded is kept so onDetachedFromWindow unbinds only a real binding.
        mServiceBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds after a detach cleared mServiceBound; skipped when init already bound.
        if (!mServiceBound && mContext != null) {
            mServiceBound = mContext.bindService(new Intent(mContext, PopupVideoService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing mBinder and mPopupService makes the tap, drag and completion paths skip service
        // calls while detached.
        if (mServiceBound) {
            mContext.unbindService(this);
            mServiceBound = false;
            isBindPopupService = false;
            mBinder = null;
            mPopupService = null;
        }
    }

    public void reset() {
        resetProgressAndTime();
    }

    @Override
    public boolean setUp(String url, String cacheKey, String title, Object... objects) {
        // setVideoItem must have been called first, since the item's post supplies the duration
        // and cover URLs.
        if(super.setUp(url, cacheKey, title, objects)) {
            mTotalTime.setText(TimeUtil.stringforSeconds(mVideoItem.getPostBean().getDuration()));
            changePromptPlayViewVisibility();
            List<String> cover_img_urls = mVideoItem.getPostBean().getCover_img_urls();
            // A null or empty list leaves mThumbUrl as an earlier setUp set it.
            if (cover_img_urls != null && cover_img_urls.size() > 0) {
                mThumbUrl = cover_img_urls.get(0);
            }
            getThumbView().setBackgroundColor(getContext().getResources().getColor(R.color.biu_immersion_video_item_bg));
            if (mThumbUrl != null) {
                // Both listener methods return false, so Glide still handles the result and
                // updates the thumb view.
                mThumbTarget = Glide.with(mContext).load(mThumbUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(getThumbView());
            }
            return true;
        }else {
            return false;
        }
    }

    private void showBackButton(boolean visible) {
        mBackImg.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override
    public void cancelPlay() {
        TLog.w(getClass().getSimpleName(), "cancelPlay() share url = [%s]", mVideoItem.getPostBean().getShare_url());
        // Shows the cover and clears progress before releasing the videos, restoring the idle
        // look.
        showThumb(true);
        resetProgressAndTime();
        releaseAllVideos();
        changePromptPlayViewVisibility();
    }

    @Override
    public int getAdapterPosition() {
        return mVideoItem.getAdapterPos();
    }

    @Override
    public void startPlayVideo() {
        // Click time is stamped before play starts; onCompletion measures loading time from it.
        mClickPlayTime = System.currentTimeMillis();
        super.startPlayVideo();
    }

    public void startPopupPlay() {
        mClickPlayTime = System.currentTimeMillis();
        // Play starts only while the prompt icon is visible; an idle or ended player is first put
        // back into NORMAL, which resets mAllowPause and mBgRunning, before the start button is
        // clicked.
        if (mPromptPlayView.getVisibility() == View.VISIBLE) {
            if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
            }
            startButton.performClick();
        }
    }

    private PopupVideoService.PopupBinder mBinder;

    public void changeMuteStatus() {
        // Toggles from MediaManager's current state, stores the new state under MuteStatePrefName
        // and swaps the icon.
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

    private void stopLoadingAnim() {
        // Rewinds the animation so the next startAnimation begins from its start.
        mLoadingAnim.reset();
        mPromptPlayView.clearAnimation();
    }

    private void startLodingAnim() {
        mPromptPlayView.setImageResource(R.drawable.biu_icon_loading);
        mPromptPlayView.startAnimation(mLoadingAnim);
    }

    private void changePlayerImmerseUI(boolean showGradient, boolean showTotalTime, boolean showPlayedTime, boolean showMute, boolean showPromptIcon) {
        mViewBottomGrident.setVisibility(showGradient?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    protected void updatePlayIconState(boolean shouldShowLoading, boolean shouldShowInitPlay, boolean shouldShowPlaying, boolean shouldShowPause, boolean shouldShowReplay) {
        // Each true flag counts 1; two true flags, such as loading and playing, give 2 and throw.
        // All false is allowed and hides the icon.
        int totalHide = (shouldShowLoading?1:0) + (shouldShowInitPlay?1:0) + (shouldShowPlaying?1:0) + (shouldShowPause?1:0) + (shouldShowReplay?1:0);
        if(totalHide>1){
            throw new IllegalArgumentException("At most 1 true.");
        }
        boolean shouldShowIcon = false;
        shouldShowIcon = shouldShowLoading || shouldShowInitPlay || shouldShowPlaying || shouldShowPause || shouldShowReplay;
        mPromptPlayView.setVisibility(shouldShowIcon?View.VISIBLE:View.INVISIBLE);
        // Stops any spinner first so switching from loading to another icon never leaves it
        // rotating.
        stopLoadingAnim();
        if(shouldShowIcon) {
            if(shouldShowInitPlay) {
                mPromptPlayView.setImageResource(R.drawable.biu_icon_play);
            }else if(shouldShowLoading){
                startLodingAnim();
            }else if(shouldShowPlaying){
                changePlayerImmerseUI(true, true, true, true, true);
                mPromptPlayView.setImageResource(R.drawable.biu_icon_pause);
                // Removing before posting keeps a single dismiss pending, so the icon disappears
                // 2000 ms after the latest playing update.
                mPromptPlayView.removeCallbacks(mDismissViewStateRunnable);
                mPromptPlayView.postDelayed(mDismissViewStateRunnable, DISMISS_VIEW_TIME);
            }else if(shouldShowPause){
                mPromptPlayView.setImageResource(R.drawable.biu_icon_play);
                // The play icon of a paused video stays until the user acts, so the pending
                // dismiss is cancelled.
                mPromptPlayView.removeCallbacks(mDismissViewStateRunnable);
            }else if(shouldShowReplay){
                mPromptPlayView.setImageResource(R.drawable.biu_icon_replay);
            }
        }else {
            // PLAYING takes this branch: the icon is hidden and the dismiss still runs later to
            // hide the gradient.
            mPromptPlayView.postDelayed(mDismissViewStateRunnable, DISMISS_VIEW_TIME);
        }
    }

    /**
     * 设置播放模式
     */
    @Override
    public void setUiWithStateAndScreen(int state) {
        // PLAYING to PAUSE stamps the pause time and PAUSE to PLAYING clears it. Example:
        // rendering at 1500 ms and pausing at 4000 ms let onCompletion count 2500 ms of play.
        if (mCurrentState == CURRENT_STATE_PLAYING && state == CURRENT_STATE_PAUSE) {
            mPausedTime = System.currentTimeMillis();
        } else if (mCurrentState == CURRENT_STATE_PAUSE && state == CURRENT_STATE_PLAYING) {
            mPausedTime = 0;
        }
        mCurrentState = state;
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                // Idle, ended and error states reset the render gate, so the next video must
                // render before a pause takes effect.
                mAllowPause = false;
                mBgRunning = false;
                updatePlayIconState(false,true,false,false,false);
                break;

            case CURRENT_STATE_PREPARING:
                updatePlayIconState(true,false,false,false,false);
                break;

            case CURRENT_STATE_PLAYING:
                updatePlayIconState(false,false,false,false,false);
                break;

            case CURRENT_STATE_PAUSE:
                updatePlayIconState(false,false,false,true,false);
                break;

            case CURRENT_STATE_AUTO_COMPLETE:
                mAllowPause = false;
                mBgRunning = false;
                updatePlayIconState(false,false,false,false,true);
                break;

            case CURRENT_STATE_ERROR:
                mAllowPause = false;
                mBgRunning = false;
                updatePlayIconState(false,false,false,false,true);
                break;

            default:
                break;
        }
        // super runs after the local icon update and receives the same state.
        super.setUiWithStateAndScreen(state);
    }

    @Override
    public void onPrepared() {
        resetProgressAndTime();
        MediaManager.getIns().unMute();
        super.onPrepared();

        try {
            // Resumes from the position saved by setProgressAndTime; zeroing it in finally makes
            // the resume happen once, even when seekTo throws IllegalStateException.
            MediaManager.getIns().mMediaPlayer.seekTo(mVideoItem.getPlayedPosition());
        } catch (IllegalStateException e) {
            if (TLog.DBG) {
                e.printStackTrace();
            }
        }finally {
            mVideoItem.setPlayedPosition(0);
        }
    }

    @Override
    public void onCompletion() {
        TLog.w(TAG, "onCompletion");
        // An auto-completed video keeps its replay state; any other completion returns to NORMAL.
        if(mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
        }
        // Only a video that rendered has a start time. Example: click at 1000 ms and first frame
        // at 1500 ms give fullLoadingTime 500; both stamps are then zeroed for the next play.
        if (mActuallyStartPlayTime > 0) {
            long playingTime = mPausedTime > 0 ? mPausedTime - mActuallyStartPlayTime : System.currentTimeMillis() - mActuallyStartPlayTime;
            long fullLoadingTime = mActuallyStartPlayTime - mClickPlayTime;
            long primaryLoadingTime = System.currentTimeMillis() - mClickPlayTime;
            mActuallyStartPlayTime = 0;
            mClickPlayTime = 0;
        }
        super.onCompletion();
        reset();
        // Restarts the cover request kept in mThumbRequest, then shows the cover.
        if (mThumbRequest != null) {
            mThumbRequest.begin();
        }
        showThumb(true);
        changePromptPlayViewVisibility();
    }

    @Override
    public void onAutoCompletion() {
        TLog.w(TAG, "onAutoCompletion");
        super.onAutoCompletion();
        // Without a bound service the popup stays on the finished video.
        if(mBinder != null) {
            TLog.w(TAG, "playNextVideo");
            mBinder.playNextVideo();
        }
    }

    @Override
    public void onError(int what, int extra, Exception e) {
        super.onError(what, extra, e);
        changePromptPlayViewVisibility();
    }

    private void changePromptPlayViewVisibility() {
    }

    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        // Saving the position on the item lets onPrepared resume from it later.
        mVideoItem.setPlayedPosition(currentTime);
        mPlayedTime.setText(TimeUtil.stringForMilliSeconds(currentTime));
        // Zero values leave the bar as it was rather than rewinding it.
        if(progress != 0) {
            mBottomProgressBar.setProgress(progress);
        }
        if(secProgress != 0) {
            mBottomProgressBar.setSecondaryProgress(secProgress);
        }
    }

    @Override
    public void onPlayStateIconClicked() {

    }

    @Override
    public boolean backPress() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.biu_popup_video_container_layout;
    }

    public String getProgress() {
        if (mBottomProgressBar != null) {
            // Fraction played as text, e.g. progress 250 of max 1000 gives "0.25"; a max of 0
            // gives "NaN" or "Infinity".
            return String.valueOf(((double) mBottomProgressBar.getProgress())/(mBottomProgressBar.getMax()));
        }else {
            return "";
        }
    }

    /**
     * Set by onServiceConnected and cleared in onDetachedFromWindow.
     */
    private PopupVideoService mPopupService = null;
    private boolean isBindPopupService = false;
    private boolean mServiceBound;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        isBindPopupService = true;
        // The cast assumes PopupVideoService hands back its PopupBinder; the service object then
        // gives onTouch the window params and manager.
        mBinder = (PopupVideoService.PopupBinder) service;
        mPopupService = mBinder.getService();
        TLog.i(TAG, "onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is reset; mBinder and mPopupService keep their values until detach.
        isBindPopupService = false;
        TLog.i(TAG, "onServiceDisconnected");
    }

    /**
     * Runs 400 ms after the first press. A touchCount of 0 then means the finger is still down,
     * which marks a long press; otherwise it sends the count and starts a new window.
     */
    private class TouchEventCountThread implements Runnable {
        private int touchCount = 0;
        private boolean isLongClick = false;
        @Override
        public void run() {
            Message message = new Message();
            if (touchCount == 0) {
                isLongClick = true;
            } else {
                message.arg1 = touchCount;
                mTouchEventHandler.sendMessage(message);
                touchCount = 0;
            }
        }
    }

    /**
     * Static and holding the player through a WeakReference, so queued messages hold no strong
     * reference to the view; a cleared reference makes every case do nothing.
     */
    private static class TouchEventHandler extends Handler {
        private final WeakReference<PopupVideoPlayer> weakPlayer;

        private TouchEventHandler(PopupVideoPlayer player) {
            super();
            this.weakPlayer = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            PopupVideoPlayer player = weakPlayer.get();
            // One tap calls returnImmersion with the current playback position, two taps ask for
            // the next video, and 99 or any other count does nothing.
            switch (msg.arg1) {
                case 1:
                    if (player != null && player.mBinder != null) {
                        player.mBinder.returnImmersion(player.getCurrentPositionWhenPlaying());
                    }
                    break;

                case 2:
                    if (player != null && player.mBinder != null) {
                        player.mBinder.playNextVideo();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called by CloseClickListener; does nothing while no service is bound.
     */
    public void closePopupVideo(){
        if (mBinder != null) {
            mBinder.closeVideo();
        }
    }

}
