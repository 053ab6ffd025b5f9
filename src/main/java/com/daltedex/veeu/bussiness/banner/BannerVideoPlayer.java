/*
 * Adds the following to the base VideoPlayer for a banner slot: a cover image, a mute button
 * backed by stored preferences, a single prompt icon, rounded corners and a rotated full-screen
 * mode. Playback events from the base class move mCurrentState through setUiWithStateAndScreen,
 * which picks at most one prompt-icon mode in updatePlayIconState before handing the state to the
 * base. Pausing can be deferred: mBgRunning records a pause asked for before the first rendered
 * frame, and onInfo applies it once mAllowPause is set. Clicks go through ClickAspect via
 * ViewClickClosure and BackClickListener. Playback events are reported by adapter position to the
 * optional mVideoPlayerCallbackListener.
 */
package com.daltedex.veeu.bussiness.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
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
import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.player.IVideoPlayerCallbackListener;
import com.daltedex.veeu.player.MediaManager;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.TimeUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BannerVideoPlayer extends VideoPlayer {
    protected boolean mNeedMuteTip;
    /**
     * Set when pausePlay is called while a real pause is not yet possible; onInfo pauses later if
     * it is still set.
     */
    protected boolean mBgRunning;
    /**
     * True only after onInfo reports rendering start, or buffering end with a pause pending;
     * cleared again in the normal, auto-complete and error states.
     */
    protected boolean mAllowPause;
    /**
     * Preference key that stays true, the default, until actuallyVisiblePlay shows the mute tip
     * once and writes false.
     */
    private String MuteTipPrefName = "need_mute_tip";
    /**
     * Preference key for the stored mute choice, written by changeMuteStatus and read in
     * onPrepared, where a missing value counts as muted.
     */
    private String MuteStatePrefName = "current_mute_state";
    private static final String TAG = "BannerVideoPlayer";

    private ImageView mMuteImg;
    private TextView mMuteTipTextView;
    private View mRootView;
    private ViewGroup mTextureViewContainer;
    private ImageView mBackImg;
    private ImageView mPlusImage;

    /**
     * radius comes from a dimension resource; roundPath and rectF exist only when it is positive,
     * so onLayout and onDraw check them for null.
     */
    private float radius;
    private Path roundPath;
    private RectF rectF;
    private float roundLayoutRadius;

    /**
     * Position handed to seekTo on the next onPrepared. It is loaded from the video item in setUp
     * and kept current by setProgressAndTime. It is cleared after the seek and on completion.
     */
    protected int mPlayProgress;

    /**
     * Milliseconds before the prompt icon, the gradient and the mute tip are hidden again.
     */
    private static final int DISMISS_VIEW_TIME = 2000;

    protected IVideoPlayerCallbackListener mVideoPlayerCallbackListener;

    public ImageView getThumbView() {
        return mThumbView;
    }

    private ImageView mThumbView;
    /**
     * mThumbTarget is the image target of the cover load started in setUp. mThumbRequest keeps its
     * request after actuallyVisiblePlay pauses it, so onCompletion can begin it again.
     */
    private Request mThumbRequest;
    private Target mThumbTarget;

    private Context mContext;
    private View mViewBottomGrident;
    private SeekBar mBottomProgressBar;
    private TextView mTotalTime, mPlayedTime;
    private ImageView mFullscreenSwitchView;
    private Animation mLoadingAnim;

    private ImageView mPromptPlayView;
    private ViewGroup mParentView;
    private FrameLayout.LayoutParams mLayoutParams;
    /**
     * Set when a restore from full screen sees more than 0.9 of the bar played; passed to the
     * listener's onRestoreFromFullScreen.
     */
    private boolean isPlayCompleted;

    private String mThumbUrl;
    private String mShareUrl;
    private String mItemId;
    /**
     * setUp sets this to 1; onPrepared skips the automatic mute only when it equals 16.
     */
    private int layoutId;
    private int mDuration;

    /**
     * Must be called before setUp, onPrepared and the callbacks, because they all dereference
     * mVideoItem. mVideoType becomes the item's view type as a string, e.g. 3 becomes "3".
     */
    public void setVideoItem(VeeuVideoItem videoItem) {
        this.mVideoItem = videoItem;
        mVideoType = "" + mVideoItem.getItemViewType();
    }


    public BannerVideoPlayer(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public BannerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.biu_layout_video_player_banner;
    }

    //region for managing video state ----------------------------------------------------------------------
    @Override
    public void pausePlay() {
        // Already paused: nothing changes and mBgRunning keeps its value.
        if (mCurrentState == CURRENT_STATE_PAUSE) return;
        TLog.i(TAG, "pausePlay() mCurrentState = [%s], mAllowPause =[%s]", mCurrentState, mAllowPause);
        // If the player is neither preparing nor playing, or no frame has rendered yet, only the
        // request is recorded. For example, a call while preparing and before rendering start sets
        // mBgRunning and returns, and onInfo pauses later.
        if (!(mCurrentState == CURRENT_STATE_PREPARING || mCurrentState == CURRENT_STATE_PLAYING) || !mAllowPause) {
            mBgRunning = true;
        } else {
            // Real pause: it clears the pending flag, pauses the shared MediaManager player and
            // shows the paused UI. It clears isPauseByStartButton so that resumePlay is not
            // blocked later. Failures are printed only when TLog.DBG is set, and are otherwise
            // swallowed.
            try {
                TLog.d(TAG, "truly to pause");
                mBgRunning = false;
                MediaManager.getIns().mMediaPlayer.pause();
                setUiWithStateAndScreen(CURRENT_STATE_PAUSE);
                isPauseByStartButton = false;
            } catch (Exception e) {
                if (TLog.DBG) {
                    e.printStackTrace();
                }
            }
            if (mVideoPlayerCallbackListener != null) {
            }
        }
    }

    @Override
    public void resumePlay() {
        // A pause made with the start button is left for the user to undo.
        if (isPauseByStartButton) return;
        // Resumes only from the paused state. If the cover is still visible, actuallyVisiblePlay
        // swaps it for the video.
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            MediaManager.getIns().mMediaPlayer.start();
            setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
            if (mThumbView.getVisibility() == VISIBLE) {
                actuallyVisiblePlay();
            }
            if (mVideoPlayerCallbackListener != null) {
            }
        }
    }


    /**
     * Switches from cover to video. It hides the thumbnail and pauses a cover load that is still
     * running, keeping the request for onCompletion. The first time this runs, it shows the mute
     * tip and writes the stored flag to false so later calls skip the tip.
     */
    protected void actuallyVisiblePlay() {
        showThumb(false);
        if (mThumbTarget != null && mThumbTarget.getRequest().isRunning()) {
            mThumbRequest = mThumbTarget.getRequest();
            mThumbRequest.pause();
        }

        if (SPUtils.getIns().getBoolean(MuteTipPrefName, true)) {
            SPUtils.getIns().putBoolean(MuteTipPrefName, false);
            mMuteTipTextView.setVisibility(VISIBLE);
        }
    }


    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);

        TLog.d(TAG, "onInfo " + what + " " + extra + ", mAllowPause=" + mAllowPause + ", mBgRunning=" + mBgRunning);
        // First rendered frame: pausing becomes allowed. A pause requested earlier is applied now
        // instead of revealing the video.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mAllowPause = true;
            if (mBgRunning) {
                pausePlay();
            } else {
                actuallyVisiblePlay();
            }
        }

        // After buffering, a pending pause is applied. mAllowPause is set here as well, because
        // pausePlay would otherwise only record the request again.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBgRunning) {
                mAllowPause = true;
                pausePlay();
            }
        }
    }

    protected void showThumb(boolean show) {
        // Showing the cover cancels any pending auto-hide and hides the bottom gradient. The mute
        // button is invisible while the cover shows and visible otherwise.
        if (show) {
            mPromptPlayView.removeCallbacks(mDismissViewStateRunnable);
            changePlayerImmerseUI(false, false, false, false, true);
        }
        mMuteImg.setVisibility(show ? INVISIBLE : VISIBLE);
        mThumbView.setVisibility(show ? VISIBLE : GONE);
    }
    //endregion --------------------------------------------------------------------------------------------------

    //region for update UI according to video state ----------------------------------------------------------------------
    @Override
    public void setUiWithStateAndScreen(int state) {
        // Each state selects at most one icon mode. Normal, auto-complete and error also clear
        // both pause flags so that the next playback starts without a pending pause. Other state
        // values only reach the base call at the end.
        mCurrentState = state;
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
                updatePlayIconState(false, false, false, false, false);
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
        super.setUiWithStateAndScreen(mCurrentState);
    }

    @Override
    protected void updatePlayIconState(boolean showLoading, boolean readyPlay, boolean showPause, boolean pause, boolean replay) {
        // Counts the true flags and rejects more than one, so every caller selects a single mode
        // or none.
        int count = 0;
        if (showLoading) {
            count++;
        }
        if (readyPlay) {
            count++;
        }
        if (showPause) {
            count++;
        }
        if (pause) {
            count++;
        }
        if (replay) {
            count++;
        }

        if (count > 1) {
            throw new IllegalArgumentException("At most 1 true.");
        }
        TLog.d(TAG, "updatePlayIconState(loading = [%s], readyPlay = [%s], showPause = [%s], pause = [%s], replay = [%s])",
                showLoading, readyPlay, showPause, pause, replay);
        // The prompt icon and the total time are shown together; with no mode selected, as in the
        // playing state, both are hidden.
        boolean showPromptIcon = showLoading || readyPlay || showPause || pause || replay;
        mPromptPlayView.setVisibility(showPromptIcon ? View.VISIBLE : View.INVISIBLE);
        mTotalTime.setVisibility(showPromptIcon ? View.VISIBLE : View.INVISIBLE);

        // Stops any running loading animation first, so only the loading mode keeps one going.
        stopLoadingAnim();

        if (showPromptIcon) {
            if (readyPlay) {
                mPromptPlayView.setImageResource(R.drawable.biu_icon_play);
            } else if (showLoading) {
                startLodingAnim();
            } else if (showPause) {
                changePlayerImmerseUI(true, true, true, true, true);
                mPromptPlayView.setImageResource(R.drawable.biu_icon_pause);
                mPromptPlayView.removeCallbacks(mDismissViewStateRunnable);
                mPromptPlayView.postDelayed(mDismissViewStateRunnable, DISMISS_VIEW_TIME);
            } else if (pause) {
                mPromptPlayView.setImageResource(R.drawable.biu_icon_play);
                mPromptPlayView.removeCallbacks(mDismissViewStateRunnable);
            } else if (replay) {
                mPromptPlayView.setImageResource(R.drawable.biu_icon_replay);
            }

        } else {
            // In the playing state, the dismiss runnable and a mute-tip hide are both posted for
            // DISMISS_VIEW_TIME later, without removing earlier posts.
            mPromptPlayView.postDelayed(mDismissViewStateRunnable, DISMISS_VIEW_TIME);
            mMuteTipTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMuteTipTextView.setVisibility(GONE);
                }
            }, DISMISS_VIEW_TIME);
        }

    }

    private void stopLoadingAnim() {
        mLoadingAnim.reset();
        mPromptPlayView.clearAnimation();
    }

    private void startLodingAnim() {
        mPromptPlayView.setImageResource(R.drawable.biu_icon_loading);
        mPromptPlayView.startAnimation(mLoadingAnim);
    }

    /**
     * Hides the prompt icon only while the player is playing or preparing, so the paused, replay
     * and ready icons stay visible. The bottom gradient is hidden in every case.
     */
    private Runnable mDismissViewStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPromptPlayView.getVisibility() == VISIBLE && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPARING)) {
                mPromptPlayView.setVisibility(INVISIBLE);
            }

            changePlayerImmerseUI(false, false, false, false, false);
        }
    };

    private void changePlayerImmerseUI(boolean viewBottomGrident, boolean biuShareParent, boolean progress, boolean currentTime, boolean totalTime) {
        mViewBottomGrident.setVisibility(viewBottomGrident ? VISIBLE : INVISIBLE);
    }
    //endregion --------------------------------------------------------------------------------------------------

    //region for set up UI----------------------------------------------------------------------------
    @NonNull
    @Override
    public ViewGroup getTextureViewContainer() {
        return mTextureViewContainer;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mContext = context;

        mRootView = findViewById(R.id.video_layout_root);
        mThumbView = (ImageView) findViewById(R.id.thumb);
        mMuteImg = (ImageView) findViewById(R.id.bottom_mute);
        // The mute button, prompt icon and progress bar all report to this player; their clicks
        // reach handleViewClick through onClick.
        mMuteImg.setOnClickListener(this);

        mMuteTipTextView = (TextView) findViewById(R.id.bottom_mute_tip);
        mViewBottomGrident = findViewById(R.id.video_list_bottom_grident_view);
        mTotalTime = (TextView) findViewById(R.id.total_time);
        mPlayedTime = (TextView) findViewById(R.id.played_time);

        mBottomProgressBar = (SeekBar) findViewById(R.id.bottom_progressbar);
        mBottomProgressBar.setOnSeekBarChangeListener(this);

        mPromptPlayView = (ImageView) findViewById(R.id.play_state_icon);
        mPromptPlayView.setOnClickListener(this);

        mFullscreenSwitchView = (ImageView) findViewById(R.id.fullscreen_switch);
        // Acts on touch release only and returns true for every event. On release it refreshes the
        // mute icon from getMuteState. It then restores when mCurrentScreen is 1, or switches to
        // full screen from the normal layout.
        mFullscreenSwitchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mMuteImg.setImageResource(getMuteState() ? R.drawable.biu_short_video_vol_mute : R.drawable.biu_short_video_vol_noisy);
                    if (1 == mCurrentScreen) {
                        restoreFromFullScreen();
                    } else if (mCurrentScreen == SCREEN_LAYOUT_NORMAL) {
                        switchToFullScreen();
                    }
                }
                return true;
            }
        });

        mLoadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);

        mTextureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        mBackImg = (ImageView) findViewById(R.id.list_player_fullscreen_back);
        // The back arrow restores from full screen through BackClickListener.
        mBackImg.setOnClickListener(new BackClickListener(BannerVideoPlayer.this));
        mPlusImage = (ImageView) findViewById(R.id.biu_banner_plus);

        // A positive corner radius turns on drawing for this view (setWillNotDraw(false)), so
        // onDraw runs and can clip to the rounded path.
        radius = getContext().getResources().getDimensionPixelSize(R.dimen.veeu_base_dimen_4dp);
        if (radius > 0) {
            // When the radius is zero, the corners are square otherwise, they will be rounded.
            setWillNotDraw(false);
            roundPath = new Path();
            rectF = new RectF();
            roundLayoutRadius = radius;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilds the clip path after every layout to match the new size; for example, a 300x200
        // view gets a 300x200 rounded rectangle.
        if (rectF != null && roundPath != null && roundLayoutRadius > 0) {
            rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            roundPath.reset();
            roundPath.addRoundRect(rectF, roundLayoutRadius, roundLayoutRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundLayoutRadius > 0 && roundPath != null) {
            // Clips to the rounded path before the base draws, and adds antialiasing and bitmap
            // filtering so the curved edge is smooth.
            canvas.clipPath(roundPath);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        super.onDraw(canvas);
    }

    public void reset() {
        resetProgressAndTime();
    }

    @Override
    protected void resetProgressAndTime() {
        // Also zeroes both progress-bar levels; setProgressAndTime never does this, because it
        // ignores zero values.
        super.resetProgressAndTime();
        mBottomProgressBar.setProgress(0);
        mBottomProgressBar.setSecondaryProgress(0);
    }

    @Override
    public boolean setUp(String itemId, String baseUrl, String url, Object... params) {
        TLog.d(TAG, "setup(url = [%s])", url);

        // If the base setup fails, this returns at once and leaves the fields from any earlier
        // item unchanged.
        boolean res = super.setUp(itemId, baseUrl, url, params);

        if (!res) {
            return false;
        }

        // Both time labels show the full duration; mVideoItem must already be set through
        // setVideoItem.
        mTotalTime.setText(TimeUtil.stringforSeconds((mVideoItem.getPostBean().getDuration())));
        mPlayedTime.setText(TimeUtil.stringforSeconds(mVideoItem.getPostBean().getDuration()));
        this.mShareUrl = mVideoItem.getPostBean().getShare_url();
        layoutId = 1;

        mPlayProgress = mVideoItem.getPlayedPosition();
        // Uses the first cover URL. A null entry skips the cover load and leaves mThumbTarget
        // null.
        mThumbUrl = mVideoItem.getPostBean().getCover_img_urls().get(0);
        mThumbTarget = null;

        if (mThumbUrl != null) {
            int loadingBgColor = getContext().getResources().getColor(R.color.biu_video_player_loading_bg);
            try {
                // Both listener callbacks return false, so Glide still handles failures and shows
                // the image in its usual way.
                mThumbTarget = Glide.with(mContext)
                        .load(mThumbUrl)
                        .placeholder(new ColorDrawable(loadingBgColor))
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable drawable, String s, Target<GlideDrawable> target,
                                                           boolean b, boolean b1) {
                                return false;
                            }
                        })
                        .into(getThumbView());
            } catch (IllegalArgumentException e) {
                TLog.e(TAG, "activity is Destroyed,You cannot start a load for a destroyed activity");
            }
        }

        return true;
    }
    //endregion --------------------------------------------------------------------------------------------------

    //region for response to user actions ----------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Wraps this click, with its join point, in a ViewClickClosure and passes it to
        // ClickAspect; handleViewClick runs when the closure runs.
        ViewClickClosure videoPlayer = new ViewClickClosure(new Object[]{this, v, Factory.makeJP(onClickJoinPoint, this, this, v)});
        ClickAspect.getInstance().aroundViewClick(videoPlayer.linkClosureAndJoinPoint(69648));
    }

    /**
     * Routes the click by view id: the prompt icon, the mute button, and any other view goes to
     * the base class's onClick.
     */
    static final void handleViewClick(BannerVideoPlayer videoPlayer, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.play_state_icon) {
            videoPlayer.onPlayStateIconClicked();
        } else if (v.getId() == R.id.bottom_mute) {
            videoPlayer.changeMuteStatus();
        } else {
            videoPlayer.superOnClick(v);
        }
    }

    /**
     * Set in the static block so it exists before any onClick builds a join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BannerVideoPlayer.java", BannerVideoPlayer.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.bussiness.banner.BannerVideoPlayer",
                        "android.view.View", "v", "", "void"), 352);
    }

    /**
     * Lets the static handler reach the base onClick, which it cannot call through super.
     */
    private void superOnClick(View v) {
        super.onClick(v);
    }

    private void showBackButton(boolean show) {
        mBackImg.setVisibility(show ? VISIBLE : GONE);
    }

    private void showPlusIcon(boolean show) {
        mPlusImage.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Moves this view from its parent into the activity's decor view. It is sized screenHeight by
     * screenWidth and turned 90 degrees, so it plays landscape on a portrait screen.
     */
    private void switchToFullScreen() {
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mCurrentScreen = SCREEN_WINDOW_FULLSCREEN;
        showBackButton(true);

        final ViewGroup viewGroup = (ViewGroup) ContextUtil.scanForActivity(getContext()).getWindow().getDecorView();
        // Saves the old parent and layout params, which restoreFromFullScreen needs to put the
        // view back. The local mLayoutParams below shadows the field.
        mParentView = (ViewGroup) getParent();
        mLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        mParentView.removeView(this);

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(screenHeight, screenWidth);
        if (!isRtl()) {
            // The margins centre the swapped box before it turns about its centre. For a 1080x1920
            // screen, the box is 1920 wide and 1080 high, with a left margin of (1080-1920)/2 =
            // -420 and a top margin of 420. That places its centre at (540, 960), the screen
            // centre. For right-to-left layouts, the right margin is used instead.
            mLayoutParams.setMargins((screenWidth - screenHeight) / 2, -(screenWidth - screenHeight) / 2, 0, 0);
        } else {
            mLayoutParams.setMargins(0, -(screenWidth - screenHeight) / 2, (screenWidth - screenHeight) / 2, 0);
        }
        viewGroup.addView(this, mLayoutParams);

        mFullscreenSwitchView.setImageResource(R.drawable.biu_icon_zoom);
        setRotation(90);
        // Entering full screen from the idle, error or completed state also starts playback.
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayVideo();
        }
    }

    /**
     * Reverses switchToFullScreen: the view goes back in at index 0 of its saved parent with its
     * saved params. Both must have been saved by an earlier switch.
     */
    final void restoreFromFullScreen() {
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final ViewGroup viewGroup = (ViewGroup) ContextUtil.scanForActivity(getContext()).getWindow().getDecorView();
        viewGroup.removeView(this);
        mParentView.addView(this, 0, mLayoutParams);

        mFullscreenSwitchView.setImageResource(R.drawable.biu_icon_plus);
        setRotation(0);
        showBackButton(false);
        showPlusIcon(false);
        mCurrentScreen = SCREEN_LAYOUT_NORMAL;

        if (mVideoPlayerCallbackListener != null) {
            // getProgress gives the played fraction as text. Above 0.9, e.g. 95 of 100, the video
            // counts as completed for the callback.
            double progress = Double.valueOf(getProgress());
            TLog.i(TAG, "restoreFromFullScreen() progress = [%s]", progress);
            if (progress > 0.9) {
                isPlayCompleted = true;
            }

            mVideoPlayerCallbackListener.onRestoreFromFullScreen(mVideoItem.getAdapterPos(), mCurrentScreen, isPlayCompleted);
        }
    }


    @Override
    public boolean backPress() {
        // Consumes the back key only when mCurrentScreen is 1, restoring the normal layout first.
        if (1 == mCurrentScreen) {
            restoreFromFullScreen();
            return true;
        }

        return false;
    }

    @Override
    public void cancelPlay() {
        TLog.e(TAG, "cancelPlay() share url = [%s]", mShareUrl);
        // Shows the cover, clears the progress and releases all players.
        showThumb(true);
        resetProgressAndTime();
        releaseAllVideos();
    }

    @Override
    public void onPlayStateIconClicked() {
        // After auto completion, the state returns to normal before the start button's click is
        // triggered.
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
        }
        startButton.performClick();
    }

    @Override
    public int getAdapterPosition() {
        return mVideoItem.getAdapterPos();
    }

    @Override
    public void startPlayVideo() {
        super.startPlayVideo();

        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onStartPlay(mVideoItem.getAdapterPos());
        }
    }

    public void changeMuteStatus() {
        // Toggles from the shared MediaManager's current mute state and stores the new choice;
        // onPrepared applies that choice to later videos.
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

    public String getProgress() {
        if (mBottomProgressBar != null) {
            // Ratio of bar progress to bar max; for example, 45 of 100 gives "0.45".
            return String.valueOf((double) mBottomProgressBar.getProgress() / (double) mBottomProgressBar.getMax());
        }
        return "";
    }
    //endregion --------------------------------------------------------------------------------------------------


    //region for update UI according to callback ----------------------------------------------------------------------
    private final boolean MuteTipDefault = true;
    private final boolean MuteStateDefault = true;

    @Override
    public void onPrepared() {
        // The listener hears of preparation first; progress is then reset and the mute choice
        // applied before the base onPrepared runs.
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onPrepared(mVideoItem.getAdapterPos(), mCurrentScreen);
        }

        resetProgressAndTime();

        // Mutes when the stored choice is true or unset, unless layoutId is 16.
        if ((SPUtils.getIns().getBoolean(MuteStatePrefName, true) && layoutId != 16)) {
            mMuteImg.setImageResource(R.drawable.biu_short_video_vol_mute);
            MediaManager.getIns().mute();
        } else {
            mMuteImg.setImageResource(R.drawable.biu_short_video_vol_noisy);
            MediaManager.getIns().unMute();
        }

        super.onPrepared();

        // Seeks to the saved position once. The finally block clears the position whether or not
        // seekTo succeeds, so the seek is not retried.
        if(mPlayProgress > 0){
            try {
                TLog.w(TAG, "mPlayedPosition = [%s]", mPlayProgress);
                MediaManager.getIns().mMediaPlayer.seekTo(mPlayProgress);
            } catch (IllegalStateException e) {
                if(TLog.DBG){
                    e.printStackTrace();
                }
            }finally {
                mPlayProgress = 0;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only logs the change; moving the bar does not seek here.
        TLog.w(TAG, "onProgressChanged = [%s], fromUser = [%s]", mPlayProgress, fromUser);
    }

    @Override
    public void onCompletion() {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onCompletion(mVideoItem.getAdapterPos(), mCurrentScreen);
        }

        // Falls back to the normal state unless auto completion has already set its own state.
        if (mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
            setUiWithStateAndScreen(CURRENT_STATE_NORMAL);
        }
        super.onCompletion();
        reset();
        // Restarts the cover load that actuallyVisiblePlay paused, then shows the cover and clears
        // the resume position.
        if (mThumbRequest != null) {
            mThumbRequest.begin();
        }
        showThumb(true);
        mPlayProgress = 0;
    }

    @Override
    public void onAutoCompletion() {
        // The listener is notified before the base handles auto completion.
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onAutoCompletion(mVideoItem.getAdapterPos(), mCurrentScreen);
        }
        super.onAutoCompletion();
    }

    @Override
    public void onError(int what, int extra, Exception e) {
        // The listener is notified before the base handles the error.
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onError(mVideoItem.getAdapterPos(), mCurrentScreen);
        }
        super.onError(what, extra, e);
    }

    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        // Does not call the base method: it saves currentTime as the resume position and updates
        // the bar. A secondary value above 95 becomes 100 (for example, 97 becomes 100). Zero
        // values are skipped, so only resetProgressAndTime empties the bar.
        mPlayProgress = currentTime;
        if (secProgress > 95) secProgress = 100;
        if (progress != 0) mBottomProgressBar.setProgress(progress);
        if (secProgress != 0) mBottomProgressBar.setSecondaryProgress(secProgress);
    }

    public void addVideoPlayerCallbackListener(IVideoPlayerCallbackListener callbackListener) {
        // Holds a single listener; a later call replaces the earlier one.
        mVideoPlayerCallbackListener = callbackListener;
    }
    //endregion --------------------------------------------------------------------------------------------------

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // After a drag on the surface changes position, the bar shows the seek target
                    // as a percentage; for example, 30000 of 120000 gives 25. A zero duration is
                    // replaced by 1 to avoid dividing by zero.
                    if (mChangePosition) {
                        int time = getDuration();
                        int progress = mSeekTimePosition * 100 / (time == 0 ? 1 : time);
                        mBottomProgressBar.setProgress(progress);
                    }
                    break;
                default:
                    break;
            }
        } else if (id == R.id.bottom_progressbar) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        // Both branches fall through, so the base handler still receives every touch.
        return super.onTouch(v, event);
    }

}
