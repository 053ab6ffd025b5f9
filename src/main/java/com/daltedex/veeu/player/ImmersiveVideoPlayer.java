/*
 * Implements an immersive feed video player on top of VideoPlayer. setUp loads the cover with
 * Glide and sizes the thumbnail from the post's aspect ratio. Media callbacks (onPrepared, onInfo,
 * onCompletion, onAutoCompletion, onError) drive setUiWithStateAndScreen, which records
 * mCurrentState and toggles the play icon, replay panel and error panel. A main-looper handler
 * posts mDismissViewStateRunnable some seconds after the controls appear, and taps on the texture
 * container toggle them. Full screen moves this view into the activity's decor view and rotates it
 * 90 degrees, which restoreFromFullScreen reverses; fullscreen-only drags change brightness,
 * volume and seek position from values captured in onDown.
 */
package com.daltedex.veeu.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.widget.RatingPopupWindow;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.DeviceUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.TimeUtil;

import java.util.List;

/**
 * Implements IVideoGestureListener so the VideoPlayerOnGestureListener built in init can call back
 * the brightness, volume, seek and down handlers below.
 */
public class ImmersiveVideoPlayer extends VideoPlayer implements IVideoGestureListener {

    /**
     * Assigned in both constructors and again in init; used for Glide, the gesture detector and
     * the Activity cast when toggling the fullscreen window flag.
     */
    private Context mContext;
    protected View mReplayContainer;
    /**
     * Set when pausePlay is asked before pausing is allowed; onInfo carries out that pause once
     * the first frame renders. resumePlay and the NORMAL, AUTO_COMPLETE and ERROR states clear it.
     */
    protected boolean mBgRunning;
    /**
     * True from onAutoCompletion until the next onPrepared; passed to the callback listener when
     * leaving full screen.
     */
    protected boolean isPlayCompleted;
    /**
     * Main-looper handler that only ever carries mDismissViewStateRunnable, so
     * removeCallbacksAndMessages(null) on it cancels any pending dismiss.
     */
    private Handler handler;
    private IVideoItemClickListener videoItemClickListener;
    private String TAG = "ImmersiveVideoPlayer";
    protected ImageView mImmersiveStateIcon;
    protected ImageView mBackImg;
    protected ViewGroup mParentView;
    protected ViewGroup mDecorView;
    private AudioManager mAudioManager;

    protected View mProgressText;
    protected View mImmersiveStateIconContainer;

    protected View mProgressContainer;

    protected View mRootView;

    protected View mStateIconBg;
    protected ViewGroup mErrorViewGroup;

    /**
     * Glide target returned for the cover load; delayHideThumb pauses its running request, and
     * onCompletion restarts that request through mThumbRequest.
     */
    protected Target mThumbTarget;
    protected Request mThumbRequest;
    protected String mThumbUrl;
    protected String mVideoType;
    /**
     * Milliseconds the progress controls stay visible before mDismissViewStateRunnable hides them.
     */
    private static final int DISMISS_DURATION = 4000;

    //视频是否进入“手势控制进度模式”
    protected boolean isManualMode = false;

    /**
     * Saved with mParentView by switchToFullScreen so restoreFromFullScreen can reinsert this view
     * at index 0 with its original layout.
     */
    protected FrameLayout.LayoutParams mLayoutParams;
    /**
     * Pausing is attempted only once this is true: set when rendering starts or the state becomes
     * PLAYING or PAUSE, cleared on NORMAL, AUTO_COMPLETE and ERROR.
     */
    protected boolean mAllowPause;

    protected TextView mPlayedTime;
    protected TextView mTotalTime;
    protected SeekBar mBottomProgressBar;

    protected View mViewBottomGrident;
    /**
     * Last percentage passed to setProgressAndTime; backPress reports it to the recorder.
     */
    protected int mProgressPercent;
    protected ViewGroup mTextureViewContainer;
    protected TextView mReplay;
    private TextView mNext;

    protected ImageView mFullscreenSwitchView;
    /**
     * Central prompt icon, reused for the loading spinner, the play state and the seek direction
     * arrows.
     */
    public ImageView mPromptPlayView;

    protected Animation mLoadingAnim;
    private IDismissCallback dismissCallback;

    @Override
    public int getLayoutId() {
        return R.layout.immersive_video_player;
    }

    public ImageView getThumbView() {
        return mThumbView;
    }

    /**
     * Runs the base setUp and, only when that succeeds, prepares the cover, touch handling and
     * layout for this item; otherwise returns false with nothing else changed.
     */
    @Override
    public boolean setUp(String videoId, String videoType, String postBean, Object... objects) {
        TLog.i(TAG, "setUp; id = [%s], type = [%s] url = [%s]", videoId, videoType, postBean);
        boolean setup = super.setUp(videoId, videoType, postBean, objects);
        if (setup) {
            // The item at adapter position 0 arms the controls dismiss here; items at later
            // positions do it in startPlayVideo.
            if (mVideoItem.getAdapterPos() == 0) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(mDismissViewStateRunnable, DISMISS_DURATION);
            }

            // Only the first cover URL is used; mThumbUrl keeps whatever value it had when the
            // list is null or empty.
            List<String> cover_img_urls = mVideoItem.getPostBean().getCover_img_urls();
            if (cover_img_urls != null && cover_img_urls.size() > 0) {
                mThumbUrl = cover_img_urls.get(0);
            }

            if (mThumbUrl != null) {
                int colorPlaceHolder = R.color.biu_immersion_video_item_bg;

                // Both listener callbacks return false, so Glide's default handling of the result
                // goes ahead and the drawable lands in the thumbnail view.
                mThumbTarget = Glide.with(mContext)
                        .load(mThumbUrl)
                        .placeholder(colorPlaceHolder)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(getThumbView());
            }

            // Reinstalls the texture container's touch listener on every setUp.
            handleVideoClickByLayout();

            // With no network the play prompt is hidden and the error panel shown at once; tapping
            // that panel retries through onPlayStateIconClicked.
            if (!NetworkUtil.isConnected(BiuSdk.getContext())) {
                mPromptPlayView.setVisibility(GONE);
                mErrorViewGroup.setVisibility(View.VISIBLE);
            }
            // Copies mTotalTime's current text; onPrepared refreshes both labels with the real
            // duration.
            mFullScreenTotalTime.setText("/" + mTotalTime.getText());

            // Defaults to 640x360; the post's video_ratio replaces it only when it has exactly two
            // positive entries.
            int w = 640;
            int h = 360;
            List<Integer> video_ratio = mVideoItem.getPostBean().getVideo_ratio();
            if (video_ratio != null && video_ratio.size() == 2) {
                if (video_ratio.get(0) > 0 && video_ratio.get(1) > 0) {
                    w = video_ratio.get(0);
                    h = video_ratio.get(1);
                }
            }
            // Height follows screen width and the ratio: a 1080-pixel-wide screen with 640x360
            // gives 1080*360/640 = 607 pixels. Multiplying before dividing keeps integer
            // truncation to a single step.
            mThumbView.getLayoutParams().height = com.daltedex.veeu.util.DensityUtil.getDisplayMetrics().widthPixels * h / w;
            mReplayContainer.setVisibility(GONE);
            mThumbView.setVisibility(GONE);
            return true;
        }
        return false;
    }


    private void showReplayContainer() {
        mReplayContainer.setVisibility(VISIBLE);
    }

    public ImmersiveVideoPlayer(Context context) {
        super(context);
        this.mContext = context;
    }

    public ImmersiveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Hides the controls once DISMISS_DURATION passes: the prompt icon and fullscreen seek overlay
     * only while playing or preparing with the controls on screen, then the gradient and progress
     * bar in every case. It always calls dismissCallback, so one must be set before this runs.
     */
    private Runnable mDismissViewStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mProgressContainer.isShown() &&
                    (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPARING)) {

                mPromptPlayView.setVisibility(INVISIBLE);
                if (mStateIconBg != null && mStateIconBg.isShown()) {
                    mStateIconBg.setVisibility(GONE);
                }
                if (mProgressText != null && mProgressText.isShown()) {
                    mProgressText.setVisibility(GONE);
                }
            }
            mViewBottomGrident.setVisibility(GONE);
            mProgressContainer.setVisibility(INVISIBLE);
            dismissCallback.onDismiss();
            // With every flag false this hides the back button when mCurrentScreen is 1.
            changePlayerImmerseUI(false, false, false, false);
        }
    };

    /**
     * Pauses the shared MediaManager player only when playing or preparing and pausing is allowed;
     * otherwise it sets mBgRunning so onInfo can pause once rendering starts. A call while already
     * paused returns at once.
     */
    @Override
    public void pausePlay() {
        TLog.d(TAG, "XXXXX_____ plan to pause");
        if (mCurrentState == CURRENT_STATE_PAUSE)
            return;

        TLog.i(getClass().getSimpleName(), "pausePlay() mCurrentState = [%s], mAllowPause =[%s]", mCurrentState, mAllowPause);

        if ((mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PREPARING)
                && mAllowPause) {
            try {
                TLog.d(TAG, "XXXXX_____ truly to pause");
                MediaManager.getIns().mMediaPlayer.pause();
                setUiWithStateAndScreen(CURRENT_STATE_PAUSE);
                // Marks the pause as not made by the start button, which resumePlay requires
                // before restarting.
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
     * Always clears the background flag; restarts playback only for a pause that pausePlay made,
     * not one from the start button.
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
     * Hides the thumbnail only if still playing or buffering when the delay ends, and pauses the
     * cover's Glide request if it is still running; onCompletion restarts it.
     */
    protected void delayHideThumb() {
        //延时100ms隐藏thumb
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState == CURRENT_STATE_PLAYING
                        || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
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

    /**
     * Once playing, the background turns black and the error and replay panels are hidden.
     */
    @Override
    protected void onStatePlaying() {
        super.onStatePlaying();

        mRootView.setBackgroundColor(Color.BLACK);

        mErrorViewGroup.setVisibility(View.GONE);
        mReplayContainer.setVisibility(View.GONE);
    }

    /**
     * When hasRender is set, every info event re-schedules the thumbnail hide. On the render-start
     * event pausing becomes allowed, and a pause deferred by pausePlay is carried out now.
     */
    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        TLog.d(TAG, "onInfo " + what + " " + extra + ", mAllowPause=" + mAllowPause + ", mBgRunning=" + mBgRunning);
        if (hasRender) {
            delayHideThumb();
        }
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) { // 开始播放了才能暂停
            TLog.d(TAG, "XXXXX_____ render once");
            mAllowPause = true;
            if (mBgRunning) {
                pausePlay();
            }
        }
    }

    /**
     * Showing the thumbnail also asks the prompt view to drop pending posts of the dismiss
     * runnable and hides the back button when mCurrentScreen is 1; hiding only changes visibility.
     */
    protected void showThumb(boolean show) {
        if (show){
            mPromptPlayView.removeCallbacks(mDismissViewStateRunnable);
            changePlayerImmerseUI(false, false, false, true);
        }
        mThumbView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    @NonNull
    public ViewGroup getTextureViewContainer() {
        return mTextureViewContainer;
    }

    /**
     * Finds every child view, wires click, touch and seek listeners to this class and builds the
     * gesture detector. The window and its brightness are captured only when the context is an
     * Activity.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        this.mContext = context;
        mRootView = findViewById(R.id.video_layout_root);
        mThumbView = (ImageView) findViewById(R.id.thumb);
        mViewBottomGrident = findViewById(R.id.video_list_bottom_grident_view);
        mTotalTime = (TextView) findViewById(R.id.total_time);
        mPlayedTime = (TextView) findViewById(R.id.played_time);
        mBottomProgressBar = (SeekBar) findViewById(R.id.bottom_progressbar);
        mBottomProgressBar.setOnSeekBarChangeListener(this);
        mPromptPlayView = (ImageView) findViewById(R.id.play_state_icon);
        mPromptPlayView.setOnClickListener(this);
        mFullscreenSwitchView = (ImageView) findViewById(R.id.fullscreen_switch);
        // Consumes every touch and acts on ACTION_UP only, restoring when mCurrentScreen is 1 and
        // entering full screen from SCREEN_LAYOUT_NORMAL.
        mFullscreenSwitchView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (1 == mCurrentScreen) {
                    restoreFromFullScreen();
                } else if (mCurrentScreen == SCREEN_LAYOUT_NORMAL) {
                    switchToFullScreen();
                }
            }
            return true;
        });

        mLoadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);
        mTextureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        mBackImg = (ImageView) findViewById(R.id.list_player_fullscreen_back);
        mBackImg.setOnClickListener(this);

        mErrorViewGroup = (ViewGroup) findViewById(R.id.veeu_fullscreen_immersion_error_container);
        mErrorViewGroup.setOnClickListener(this);

        mImmersiveStateIcon = (ImageView) findViewById(R.id.veeu_immersive_play_state_icon);
        mImmersiveStateIconContainer = findViewById(R.id.veeu_immersive_play_state_icon_container);
        mImmersiveStateIconContainer.setOnClickListener(this);

        mReplayContainer = findViewById(R.id.ll_immersive_replay);
        mReplayContainer.setVisibility(View.GONE);

        mProgressContainer = findViewById(R.id.ll_immersive_progress);
        mProgressContainer.setVisibility(View.GONE);

        mReplay = (TextView) findViewById(R.id.veeu_tv_replay);
        mNext = (TextView) findViewById(R.id.veeu_tv_next);
        mReplay.setOnClickListener(this);
        mNext.setOnClickListener(this);

        // Bound to the main looper so the dismiss runnable touches views on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Also re-read on each volume gesture.
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // mWindow and mWindowLayoutParams are set only for an Activity context; brightness starts
        // from the window's current screenBrightness.
        if (getContext() instanceof Activity) {
            mWindow = ((Activity) getContext()).getWindow();

            mWindowLayoutParams = mWindow.getAttributes();
            brightness = mWindowLayoutParams.screenBrightness;
        }

        mBrightness = (ProgressBar) findViewById(R.id.biu_progress_brightness);
        mVolume = (ProgressBar) findViewById(R.id.biu_progress_volume);
        mViewGroupBrightness = findViewById(R.id.biu_full_screen_brightness);
        mViewGroupBrightness.setVisibility(View.GONE);
        mViewGroupVolume = findViewById(R.id.biu_full_screen_volume);
        mViewGroupVolume.setVisibility(View.GONE);

        mStateIconBg = findViewById(R.id.biu_view_full_screen_state_bg);
        mProgressText = findViewById(R.id.biu_view_full_screen_progress_text);
        mFullScreenTotalTime = (TextView) findViewById(R.id.biu_full_screen_total_time);
        mFullScreenPlayedTime = (TextView) findViewById(R.id.biu_full_screen_played_time);


        // The gesture listener forwards to this class's IVideoGestureListener methods. Long press
        // is off because GestureDetector stops reporting scrolls after a long press, which would
        // cut off slow drags.
        mOnGestureListener = new VideoPlayerOnGestureListener(this);
        mGestureDetector = new GestureDetector(mContext, mOnGestureListener);
        mGestureDetector.setIsLongpressEnabled(false);
        mOnGestureListener.addVideoGestureListener(this);
        mProgressContainer.setVisibility(View.VISIBLE);
        mThumbView.setVisibility(GONE);

        mRootView.setBackgroundColor(Color.BLACK);
    }

    /**
     * Also zeroes both layers of the bottom bar, which setProgressAndTime never does because it
     * skips zero values.
     */
    @Override
    protected void resetProgressAndTime() {
        super.resetProgressAndTime();
        mBottomProgressBar.setProgress(0);
        mBottomProgressBar.setSecondaryProgress(0);
    }

    /**
     * Records the touch-down point and on ACTION_UP chooses between a seek and a tap. Every event
     * also goes to the gesture detector, whose result is returned as the consumed flag.
     */
    private void handleVideoClickByLayout() {
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger ends gesture seek mode so normal progress updates
                            // resume.
                            isManualMode = false;
                            float x = event.getX();
                            float y = event.getY();

                            float distanceX = x - downX;

                            TLog.w(TAG, "absDistanceX = [%s]", distanceX);

                            // Travel within offset (16 px) is a tap. Beyond it, a seek is
                            // committed only if horizontal travel beats vertical and no brightness
                            // or volume drag ran: 40 px right with 10 px down seeks, while 40 px
                            // right with 60 px down does neither.
                            if (Math.abs(distanceX) > offset) {
                                if (Math.abs(distanceX) > Math.abs(y - downY) && !isOnBrightnessGestureOrOnVolumeGesture) {//快进或快退弧度
                                    onEndOfREW(event);
                                }

                            } else { //视为点击事件 ,改变视频控制器可见性
                                onTextureClick();
                            }

                            // Brightness and volume overlays are hidden when the finger lifts in
                            // full screen.
                            if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
                                if (mViewGroupBrightness != null) {
                                    mViewGroupBrightness.setVisibility(View.GONE);
                                }
                                if (mViewGroupVolume != null) {
                                    mViewGroupVolume.setVisibility(View.GONE);
                                }
                            }
                            break;
                    }
                    return mGestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    /**
     * Acts only while playing or paused: cancels the pending dismiss, notifies the listener, then
     * toggles the progress controls, re-arming the dismiss when they appear. The back button flips
     * with them but can appear only in full screen.
     */
    private void onTextureClick() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            handler.removeCallbacksAndMessages(null);
            if (videoPlayerCallbackListener != null){
                videoPlayerCallbackListener.onTouchVideoPlayer(mVideoItem.getAdapterPos(), mCurrentScreen);
            }
            if (mProgressContainer.isShown()) {
                mProgressContainer.setVisibility(GONE);
            } else {
                mProgressContainer.setVisibility(VISIBLE);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(mDismissViewStateRunnable, DISMISS_DURATION);
            }
            showBackButton(!mBackImg.isShown());
        }
    }

    public int getAdapterPosition() {
        return mVideoItem.getAdapterPos();
    }

    private void showBackButton(boolean show) {
        if (show && mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
            mBackImg.setVisibility(VISIBLE);
        } else {
            mBackImg.setVisibility(GONE);
        }
    }

    /**
     * Resets a finished video to NORMAL so the simulated start-button click is handled from that
     * state.
     */
    @Override
    public void onPlayStateIconClicked() {
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
        }
        startButton.performClick();
    }

    /**
     * Saves the window brightness for restoreFromFullScreen, moves this view into the decor view
     * sized to the swapped screen dimensions and rotates it 90 degrees to show landscape.
     */
    protected void switchToFullScreen() {
        mOriginWindowLayoutParams = mWindow.getAttributes();
        mOriginScreenBrightness = mOriginWindowLayoutParams.screenBrightness;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mProgressContainer.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dp2px(10), 0, DensityUtil.dp2px(5), DensityUtil.dp2px(8));

        mProgressContainer.setLayoutParams(layoutParams);

        if (videoPlayerCallbackListener != null){
            videoPlayerCallbackListener.onEnterFullScreen();
        }

        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mCurrentScreen = SCREEN_WINDOW_FULLSCREEN;

        showBackButton(true);

        // Parent, decor view and layout params are kept so restoreFromFullScreen can put the view
        // back.
        mDecorView = (ViewGroup) ContextUtil.scanForActivity(getContext()).getWindow().getDecorView();
        mParentView = (ViewGroup) getParent();
        mLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        mParentView.removeView(this);
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int h = wm.getDefaultDisplay().getHeight();
        int w = wm.getDefaultDisplay().getWidth();

        // Width is the screen height and height the screen width, so after rotating 90 degrees
        // about its centre the view covers the screen.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(h, w);
        if (!isRtl()) {
            // Rotation pivots on the view centre, so margins move that centre to the screen's
            // centre: on 1080x1920 the view is 1920x1080 with margins (-420, 420), centre at (540,
            // 960). Right-to-left layouts put the offset in the right margin.
            lp.setMargins((w - h) / 2, (h - w) / 2, 0, 0);
        } else {
            lp.setMargins(0, (h - w) / 2, (w - h) / 2, 0);
        }
        mDecorView.addView(this, lp);
        mFullscreenSwitchView.setImageResource(R.drawable.biu_icon_zoom);

        setRotation(90);

        // Entering full screen from an idle, failed or finished state starts playback.
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayVideo();
        }

        // When already playing, the dismiss is posted to run on the next message pass, hiding the
        // controls straight away.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            post(mDismissViewStateRunnable);
        }

        // The prompt icon wraps its image in full screen and goes back to a fixed 80 dp on
        // restore.
        FrameLayout.LayoutParams playImgLp = (FrameLayout.LayoutParams) mPromptPlayView.getLayoutParams();
        playImgLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        playImgLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mPromptPlayView.setLayoutParams(playImgLp);
        mRecorder.onSwitchFullScreen();
    }

    /**
     * Reverses switchToFullScreen: writes back the brightness saved on entry, clears the
     * fullscreen flag, returns the view to index 0 of its old parent with its old params and
     * rotation 0. It uses fields only switchToFullScreen sets, so it must follow that call.
     */
    protected void restoreFromFullScreen() {
        mOriginWindowLayoutParams.screenBrightness = mOriginScreenBrightness;
        mWindow.setAttributes(mOriginWindowLayoutParams);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mProgressContainer.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dp2px(20), 0, DensityUtil.dp2px(20), DensityUtil.dp2px(125));
        mProgressContainer.setLayoutParams(layoutParams);

        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDecorView.removeView(this);
        mParentView.addView(this, 0, mLayoutParams);
        mFullscreenSwitchView.setImageResource(R.drawable.biu_icon_plus);
        setRotation(0);
        showBackButton(false);
        mCurrentScreen = SCREEN_LAYOUT_NORMAL;
        if (videoPlayerCallbackListener != null) {
            double progress = Double.valueOf(getProgress());
            TLog.i(TAG, "restoreFromFullScreen() progress = [%s]", progress);
            videoPlayerCallbackListener.onRestoreFromFullScreen(mVideoItem.getAdapterPos(), mCurrentScreen, isPlayCompleted);
        }

        FrameLayout.LayoutParams playImgLp = (FrameLayout.LayoutParams) mPromptPlayView.getLayoutParams();
        playImgLp.width = DensityUtil.dp2px(80);
        playImgLp.height = DensityUtil.dp2px(80);
        mPromptPlayView.setLayoutParams(playImgLp);
        // After a finished video the progress bar stays hidden because the replay panel is
        // showing.
        if (mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
            mProgressContainer.setVisibility(View.VISIBLE);
        }

        dismissCallback.onShow();
        mRecorder.onExitFullScreen();
    }

    /**
     * Returns true when it consumed the back press by leaving full screen; otherwise reports
     * duration and percentage to the recorder, cancels playback and returns false so the host
     * handles back.
     */
    public boolean backPress() {
        TLog.d(TAG, "backPress(mCurrentScreen = [%s])", mCurrentScreen);
        int progress = mProgressPercent;
        if (1 == mCurrentScreen) {
            restoreFromFullScreen();
            return true;
        } else {
            mRecorder.onBackPress(mCurrentTotalDuration, progress);
            cancelPlay();
            return false;
        }
    }

    /**
     * Shows the cover, resets progress, hides the prompt and then releases all players.
     */
    @Override
    public void cancelPlay() {
        TLog.d(TAG, "cancelPlay() share url = [%s]", mVideoItem.getPostBean().getShare_url());
        showThumb(true);
        resetProgressAndTime();
        setPromptPlayViewGone();
        releaseAllVideos();
    }

    /**
     * Clears the replay panel and thumbnail, shows the controls and sets the play icon before
     * delegating; items past position 0 arm the controls dismiss here.
     */
    @Override
    public void startPlayVideo() {
        mReplayContainer.setVisibility(View.GONE);
        mThumbView.setVisibility(GONE);
        mProgressContainer.setVisibility(VISIBLE);
        mImmersiveStateIcon.setImageResource(R.drawable.veeu_immersive_play_small_white);

        if (mVideoItem != null && mVideoItem.getAdapterPos() > 0) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(mDismissViewStateRunnable, DISMISS_DURATION);
        }
        super.startPlayVideo();

        mReplayContainer.setVisibility(View.GONE);
        mErrorViewGroup.setVisibility(View.GONE);
    }

    /**
     * On lifting from the surface while mChangePosition is set, turns the seek target into a bar
     * percentage: 30000 of 120000 ms gives 25. A zero duration is replaced by 1 to avoid dividing
     * by zero. Every event still reaches the base handler.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if (mChangePosition) {
                        int duration = getDuration();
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
        return super.onTouch(v, event);
    }

    public void setVideoItemClickListener(IVideoItemClickListener itemClickListener) {
        this.videoItemClickListener = itemClickListener;
    }

    /**
     * Of the four flags only back is read, and only when mCurrentScreen is 1.
     */
    protected void changePlayerImmerseUI(boolean start, boolean progress, boolean back, boolean thumb) {
        if (1 == mCurrentScreen) {
            showBackButton(back);
        }
    }

    /**
     * Accepts at most one true flag and throws IllegalArgumentException otherwise; all false means
     * no state to show. The prompt icon's visibility also depends on gesture seek mode and on the
     * item not being one of the three related-video page types.
     */
    protected void updatePlayIconState(boolean isLoading, boolean isIdle, boolean isPlaying, boolean isPause, boolean isEnd) {
        if ((isLoading ? 1 : 0) + (isIdle ? 1 : 0) + (isPlaying ? 1 : 0) + (isPause ? 1 : 0) + (isEnd ? 1 : 0) > 1) {
            throw new IllegalArgumentException("At most 1 true.");
        }

        boolean showUI = isLoading || isIdle || isPlaying || isPause || isEnd;

        if (mVideoItem != null) {
            mPromptPlayView.setVisibility(showUI && !isManualMode && mVideoItem.getPageType() != VeeuConstant.FeedsType.RELATED_CHANNEL && mVideoItem.getPageType() != VeeuConstant.FeedsType.RELATED_FOR_YOU && mVideoItem.getPageType() != VeeuConstant.FeedsType.RELATED_PUSH
                    ? VISIBLE : INVISIBLE);
        }

        mViewBottomGrident.setVisibility(showUI ? VISIBLE: INVISIBLE);

        // stopLoadingAnim leaves the prompt icon GONE; only the loading branch shows it again.
        stopLoadingAnim();
        if (showUI) {
            if (isLoading) {
                startLoadingAnim();
                mPromptPlayView.setVisibility(VISIBLE);
            } else if (isPlaying) {
                changePlayerImmerseUI(true, true, true, true);
                mImmersiveStateIcon.setImageResource(R.drawable.veeu_immersive_pause_small_white);
            } else if (isPause) {
                mImmersiveStateIcon.setImageResource(R.drawable.veeu_immersive_play_small_white);
            }
        } else if (mAllowPause) {
            delayHideThumb();
        }

        // With no state to show and no seek in progress, the fullscreen seek overlay is dropped
        // too.
        if (!(showUI) && !isManualMode) {
            if (mStateIconBg != null && mStateIconBg.isShown()) {
                mStateIconBg.setVisibility(GONE);
            }
            if (mProgressText != null && mProgressText.isShown()) {
                mProgressText.setVisibility(GONE);
            }
        }
    }

    private void setPromptPlayViewGone() {
        if (mPromptPlayView != null) {
            mPromptPlayView.setVisibility(GONE);
        }
    }

    /**
     * Resetting the shared animation makes the next start play from the beginning.
     */
    private void stopLoadingAnim() {
        mLoadingAnim.reset();
        mPromptPlayView.clearAnimation();
        setPromptPlayViewGone();
    }

    private void startLoadingAnim() {
        mPromptPlayView.setVisibility(VISIBLE);
        mPromptPlayView.setImageResource(R.drawable.veeu_loading_white);
        mPromptPlayView.startAnimation(mLoadingAnim);
    }

    /**
     * Stores the new state before updating the UI, so updatePlayIconState and the base call both
     * see it. Each listed state maps to one updatePlayIconState flag, AUTO_COMPLETE and ERROR
     * sharing the end flag; other states only reach the base method.
     */
    public void setUiWithStateAndScreen(int nextState) {
        TLog.d(TAG, "setUiWithStateAndScreen;" + this.hashCode() + " state " + mCurrentState + " ----> " + nextState);
        mCurrentState = nextState;
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                mAllowPause = false;
                mBgRunning = false;
                updatePlayIconState(false, true, false, false, false);
                break;
            case CURRENT_STATE_PREPARING:
                updatePlayIconState(true, false, false, false, false);
                break;
            case CURRENT_STATE_PLAYING:
                mAllowPause = true;
                mReplayContainer.setVisibility(View.GONE);
                // Entering PLAYING always unmutes the shared media manager.
                MediaManager.getIns().unMute();
                updatePlayIconState(false, false, true, false, false);
                break;
            case CURRENT_STATE_PAUSE:
                mAllowPause = true;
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
        super.setUiWithStateAndScreen(nextState);
    }

    /**
     * Shows the real duration in both time labels and resets progress before the base prepare;
     * then, for an item with a saved position, seeks there, running setPlayPosition even if the
     * seek throws.
     */
    @Override
    public void onPrepared() {
        isPlayCompleted = false;

        mTotalTime.setText(TimeUtil.stringForMilliSeconds(getDuration()));
        mFullScreenTotalTime.setText("/" + mTotalTime.getText());
        resetProgressAndTime();

        super.onPrepared();

        TLog.d(TAG, "prepare play pos:" + mVideoItem.getAdapterPos());
        if (mVideoItem.getPlayedPosition() > 0) {
            try {
                TLog.d(TAG, "mPlayedPosition = " + mVideoItem.getPlayedPosition());
                MediaManager.getIns().mMediaPlayer.seekTo(mVideoItem.getPlayedPosition());
            } catch (IllegalStateException e) {
                if (TLog.DBG) {
                    e.printStackTrace();
                }
            } finally {
                setPlayPosition();
            }
        }
    }

    /**
     * Opens the rating popup when progress lands exactly on the post's positive
     * user_scoring_percentage in the list layout: with 50, only the update reporting 50 triggers
     * it, and a jump from 49 to 51 does not.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        int percentageForPoint5score = mVideoItem.getPostBean().getUser_scoring_percentage();
        TLog.e("nick", "onProgressChanged: " + progress + " " + percentageForPoint5score);
        if(percentageForPoint5score > 0 && progress == percentageForPoint5score && mCurrentScreen == SCREEN_LAYOUT_NORMAL){
            RatingPopupWindow.show(getContext(), mRootView, mVideoItem, "auto");
        }
    }

    /**
     * Cancels pending dismisses first so none hides controls after the reset. Outside
     * related-video pages the background takes the theme placeholder color. Restarts the paused
     * cover request, drops to NORMAL unless already AUTO_COMPLETE or ERROR, and hides the
     * thumbnail and progress controls.
     */
    @Override
    public void onCompletion() {
        TLog.i(TAG, "onCompletion");

        handler.removeCallbacksAndMessages(null);

        super.onCompletion();

        if (!(mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_CHANNEL ||
                mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_FOR_YOU ||
                mVideoItem.getPageType() == VeeuConstant.FeedsType.RELATED_PUSH)) {
            // The theme attribute yields a color resource id, which is then resolved to a color.
            int defaultPlaceHolderResId = ContextUtil.getCustomAttrValue(getContext(), R.attr.veeu_feedslist_item_placeholder);
            mRootView.setBackgroundColor(getContext().getResources().getColor(defaultPlaceHolderResId));
        }

        if (mThumbRequest != null) {
            mThumbRequest.begin();
        }

        if (mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR) {
            setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
        }

        resetProgressAndTime();
        // showThumb(true) runs for its side effects of cancelling the prompt-view dismiss and
        // hiding the back button; the next line hides the thumbnail again.
        showThumb(true);
        mThumbView.setVisibility(View.GONE);
        mProgressContainer.setVisibility(View.GONE);
        dismissCallback.onShow();
    }

    /**
     * Notifies the listener before the base call, marks completion for restoreFromFullScreen, then
     * shows the cover and the replay and next panel.
     */
    @Override
    public void onAutoCompletion() {
        TLog.i(TAG, "onAutoCompletion");
        if(videoPlayerCallbackListener != null) videoPlayerCallbackListener.onAutoCompletion(mVideoItem.getAdapterPos(), mCurrentScreen);
        isPlayCompleted = true;
        super.onAutoCompletion();
        dismissCallback.onShow();
        mThumbView.setVisibility(View.VISIBLE);
        showReplayContainer();
    }

    /**
     * After the base error handling, shows the error panel, which retries on tap, and hides the
     * prompt icon.
     */
    @Override
    public void onError(int what, int extra, Exception e) {
        TLog.i(TAG, "onError");
        super.onError(what, extra, e);
        mErrorViewGroup.setVisibility(View.VISIBLE);
        setPromptPlayViewGone();
    }

    /**
     * Always stores the percentage and the current time as the item's played position, which
     * onDown and onPrepared read back. Labels and bar are left alone while a seek gesture owns
     * them, and zero values never reach the bar.
     */
    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        mProgressPercent = progress;
        mVideoItem.setPlayedPosition(currentTime);
        if (!isManualMode) {
            mPlayedTime.setText(TimeUtil.stringForMilliSeconds(currentTime));
            if (progress != 0) mBottomProgressBar.setProgress(progress);
            if (secProgress != 0) mBottomProgressBar.setSecondaryProgress(secProgress);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Tags the start button and prompt icon with a label#videoId#state string before dispatch; the
     * start branch passes that tag to MonitorAssist. Unmatched ids go to the base class.
     */
    @Override
    public void onClick(View v) {
        startButton.setTag(String.format("%s#%s#%s", getResources().getString(R.string.video_player_start_tv), mVideoId, String.valueOf(mCurrentState)));
        mPromptPlayView.setTag(String.format("%s#%s#%s", getResources().getString(R.string.video_player_state_icon_iv), mVideoId, String.valueOf(mCurrentState)));
        int i = v.getId();
        if (i == R.id.list_player_fullscreen_back) {
            restoreFromFullScreen();
        } else if (i == R.id.list_player_fullscreen_share) {
            // Leaves full screen only when doShare returns true.
            if (FeedsShareUtil.doShare((Activity) getContext(), mVideoItem.getPostBean(), null)) {
                restoreFromFullScreen();
            }
        } else if (i == R.id.veeu_fullscreen_immersion_error_container) {
            onPlayStateIconClicked();
            // Error-panel taps retry through the play-icon path and are recorded as refreshes.
            mRecorder.clickRefresh();
        } else if (i == R.id.veeu_immersive_play_state_icon_container) {
            onPlayStateIconClicked();
        } else if (i == R.id.veeu_tv_replay) {
            mReplayContainer.setVisibility(View.GONE);
            mThumbView.setVisibility(GONE);
            onPlayStateIconClicked();
            mRecorder.clickReplay();
        } else if (i == R.id.veeu_tv_next) {
            mReplayContainer.setVisibility(View.GONE);
            // Asks the item listener to move on from this adapter position;
            // setVideoItemClickListener must have been called first.
            videoItemClickListener.onClickNext(getAdapterPosition());
            mRecorder.clickPlayNext();
        } else if (i == R.id.start) {
            MonitorAssist.videoClickEvent(ContextUtil.getActivityFromView(v), v.getTag(), System.currentTimeMillis());
            super.onClick(v);
        } else {
            super.onClick(v);
        }
    }

    public IDismissCallback getDismissCallback() {
        return dismissCallback;
    }

    public void setDismissCallback(IDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Returns the bar position as a fraction string: 25 of max 100 gives "0.25"; empty when there
     * is no bar.
     */
    public String getProgress() {

        if (mBottomProgressBar != null) {

            return String.valueOf(((double) mBottomProgressBar.getProgress() / mBottomProgressBar.getMax()));
        }

        return "";
    }

    private float downX;
    private float downY;
    private GestureDetector mGestureDetector;
    private VideoPlayerOnGestureListener mOnGestureListener;

    /**
     * Seek target in milliseconds computed by onFF_REWGesture and applied by onEndOfREW.
     */
    private int newProgress = 0;
    private int oldProgress = 0;
    private int maxVolume = 0;
    /**
     * Brightness is a 0..1 float, so dividing by 1 leaves it as is before scaling to percent.
     */
    private int maxBrightness = 1;

    /**
     * Set by the brightness and volume gestures and cleared in onDown; it keeps such a drag from
     * committing a seek on lift.
     */
    private boolean isOnBrightnessGestureOrOnVolumeGesture;

    private int oldVolume = 0;
    private ProgressBar mVolume;
    private ProgressBar mBrightness;
    private Window mWindow;
    private WindowManager.LayoutParams mWindowLayoutParams;
    /**
     * Window brightness at the start of a drag, in 0..1.
     */
    private float brightness = 1.0f;

    /**
     * Pixels of horizontal travel above which a lift counts as a seek rather than a tap.
     */
    private float offset = 16f;
    /**
     * Last preview percentage during a seek drag, used to pick the forward or back icon; starts at
     * -1.
     */
    private int oldProgressValue = -1;
    protected ImageView mThumbView;
    protected TextView mFullScreenTotalTime;
    protected TextView mFullScreenPlayedTime;

    /**
     * Window attributes and brightness saved on entering full screen and written back on restore.
     */
    private WindowManager.LayoutParams mOriginWindowLayoutParams;
    private float mOriginScreenBrightness;

    private View mViewGroupBrightness;
    private View mViewGroupVolume;

    /**
     * Fullscreen only. Moves brightness from the value captured in onDown by the vertical travel
     * over the bar height, clamped to 0..1: with a 400 px bar, dragging up 100 px from 0.5 gives
     * 0.75, shown as 75.
     */
    @Override
    public void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mCurrentScreen != SCREEN_WINDOW_FULLSCREEN) {
            return;
        }
        isOnBrightnessGestureOrOnVolumeGesture = true;

        TLog.d(TAG, "onBrightnessGesture: old = [%s]", brightness);
        // A bar not yet laid out has height 0; its overlay is shown so it gets measured, and this
        // event is skipped.
        if (mBrightness.getHeight() == 0) {
            mViewGroupBrightness.setVisibility(View.VISIBLE);
            return;
        }
        float newBrightness = brightness + (e1.getY() - e2.getY()) / mBrightness.getHeight();

        TLog.d(TAG, "onBrightnessGesture: new = [%s]", newBrightness);

        if (newBrightness < 0) {
            newBrightness = 0;

        } else if (newBrightness > 1.0f) {

            newBrightness = 1.0f;
        }
        mWindowLayoutParams.screenBrightness = newBrightness;
        mWindow.setAttributes(mWindowLayoutParams);
        int newProgress = (int) (newBrightness / Float.valueOf(maxBrightness) * 100);

        if (mViewGroupBrightness == null || mBrightness == null) {
            return;
        }
        if (!mViewGroupBrightness.isShown()) {
            mViewGroupBrightness.setVisibility(View.VISIBLE);
        }
        mBrightness.setProgress(newProgress);
    }

    /**
     * Fullscreen only. Converts vertical travel into whole volume steps from the volume captured
     * in onDown: with a 300 px bar and 15 steps a step is 20 px, so dragging up 60 px from 5 sets
     * 8, shown as 53 percent.
     */
    @Override
    public void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mCurrentScreen != SCREEN_WINDOW_FULLSCREEN) {
            return;
        }
        isOnBrightnessGestureOrOnVolumeGesture = true;
        TLog.d(TAG, "onVolumeGesture: oldVolume = [%s]", oldVolume);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // This is the number of pixels per volume step. Integer division rounds it down. If the
        // bar is shorter than maxVolume steps this becomes 0, and the gesture waits for layout.
        int value = (int) (mVolume.getHeight() / maxVolume);
        if (value == 0) {
            mViewGroupVolume.setVisibility(View.VISIBLE);
            return;
        }

        // The cast truncates toward zero, so partial steps in either direction are dropped.
        int newVolume = (int) ((e1.getY() - e2.getY()) / value + oldVolume);

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);

        TLog.d(TAG, "onVolumeGesture: value = [%s]", value);
        TLog.d(TAG, "onVolumeGesture: newVolume = [%s]", newVolume);
        int newProgress = (int) (newVolume / Float.valueOf(maxVolume) * 100);

        if (mViewGroupVolume == null || mVolume == null) {
            return;
        }
        if (!mViewGroupVolume.isShown()) {
            mViewGroupVolume.setVisibility(View.VISIBLE);
        }
        mVolume.setProgress(newProgress);
    }

    /**
     * Fullscreen only and not while buffering. Maps horizontal travel over the view width to a
     * share of the duration, added to the position from onDown and clamped to 0..duration: 480 px
     * right on a 1920 px view of a 120000 ms video from 30000 gives 60000. Nothing seeks until
     * onEndOfREW.
     */
    @Override
    public void onFF_REWGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mCurrentScreen != SCREEN_WINDOW_FULLSCREEN || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            return;
        }
        isManualMode = true;
        float deltaX = e2.getX() - e1.getX();

        if (mPromptPlayView != null) {
            if (deltaX > 0) {
                newProgress = oldProgress + (int) (deltaX / Float.valueOf(getMeasuredWidth()) * getDuration());
                if (newProgress > getDuration()) {
                    newProgress = getDuration();
                }
            } else {
                newProgress = oldProgress + (int) (deltaX / Float.valueOf(getMeasuredWidth()) * getDuration());
                if (newProgress < 0) {
                    newProgress = 0;
                }
            }
        }
        if (mBottomProgressBar != null) {
            // Preview percentage, e.g. 60000 of 120000 gives 50; the overlay refreshes only when
            // it changes and is above 0.
            int progressbarValue = (int) (newProgress / Float.valueOf(getDuration()) * 100);

            TLog.d(TAG, "progressbarValue = [%s], newProgress = [%s], oldProgressValue = [%s]",
                    progressbarValue, newProgress, oldProgressValue);
            if (progressbarValue != oldProgressValue && progressbarValue > 0) {

                mErrorViewGroup.setVisibility(GONE);
                mPromptPlayView.setVisibility(VISIBLE);

                if (mStateIconBg != null && !mStateIconBg.isShown()) {
                    mStateIconBg.setVisibility(View.VISIBLE);
                }
                if (mProgressText != null && !mProgressText.isShown()) {
                    mProgressText.setVisibility(View.VISIBLE);
                }
                mBottomProgressBar.setProgress(progressbarValue);

                if (mFullScreenPlayedTime != null) {
                    String time = TimeUtil.stringForMilliSeconds(newProgress);
                    mFullScreenPlayedTime.setText(time);
                    mPlayedTime.setText(time);
                }

                // The arrow follows whether the percentage rose or fell since the last update.
                if (progressbarValue > oldProgressValue) {
                    mPromptPlayView.setImageResource(R.drawable.biu_video_next);
                } else {
                    mPromptPlayView.setImageResource(R.drawable.biu_video_back);
                }
            }
            oldProgressValue = progressbarValue;
        }
    }

    /**
     * Snapshots position, volume and brightness at the start of each fullscreen touch for the drag
     * handlers. BRIGHTNESS_OVERRIDE_NONE means the system setting applies, read on a 0..255 scale
     * and divided down to 0..1.
     */
    @Override
    public void onDown(MotionEvent e) {
        if (mCurrentScreen != SCREEN_WINDOW_FULLSCREEN) {
            return;
        }
        isOnBrightnessGestureOrOnVolumeGesture = false;
        // Each drag starts from the last saved playback position.
        oldProgress = mVideoItem.getPlayedPosition();
        oldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        brightness = mWindowLayoutParams.screenBrightness;
        if (brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            brightness = DeviceUtil.getBrightness(getContext()) / 255f;
        }
    }

    /**
     * Commits the previewed seek on lift, syncs the bar and resumes playback if it was paused.
     * Errors from the player are swallowed and the state UI is still cleared.
     */
    @Override
    public void onEndOfREW(MotionEvent e) {
        if (mCurrentScreen != SCREEN_WINDOW_FULLSCREEN) {
            return;
        }

        if (newProgress < 0) {
            return;
        }

        try {
            MediaManager.getIns().mMediaPlayer.seekTo(newProgress);

            if (mBottomProgressBar != null) {
                int progressbarValue = (int) (newProgress / Float.valueOf(getDuration()) * 100);
                TLog.i(TAG, "progressbarValue = [%s], newProgress = [%s]", progressbarValue, newProgress);
                mBottomProgressBar.setProgress(progressbarValue);

            }

            // 重新播放
            if (mCurrentState == CURRENT_STATE_PAUSE) {
                if (mCurrentState == CURRENT_STATE_PAUSE) {
                    MediaManager.getIns().mMediaPlayer.start();
                }
                mPromptPlayView.setImageResource(R.drawable.biu_icon_pause);
                setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
            }
        } catch (Exception exc) {
            if (TLog.DBG) {
                exc.printStackTrace();
            }
        }
        // Called from the texture touch listener, isManualMode is already cleared, so all-false
        // flags also hide the seek overlay.
        updatePlayIconState(false, false, false, false, false);
    }

    /**
     * Double taps need no handling; taps are told apart in the texture touch listener.
     */
    @Override
    public void onDoubleTapGesture(MotionEvent e) {

    }

    /**
     * Single taps are handled by the texture touch listener instead.
     */
    @Override
    public void onSingleTapGesture(MotionEvent e) {

    }
}
