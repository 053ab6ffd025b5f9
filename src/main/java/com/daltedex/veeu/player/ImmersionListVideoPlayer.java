/*
 * In full-screen mode, turns drags on the video surface into brightness, volume and seek changes,
 * and hides some of the base player's overlays. A touch listener on the texture container records
 * where the finger went down. On release it either commits a seek through onEndOfREW or treats the
 * touch as a tap. Every event is also fed to a GestureDetector whose listener reports back to this
 * object. onDown captures the playback position, stream volume and brightness that the drag
 * handlers offset from. Entering full screen saves the window brightness and leaving restores it.
 */
package com.daltedex.veeu.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.veeu.util.DeviceUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.TimeUtil;

public class ImmersionListVideoPlayer extends ListVideoPlayer implements IVideoGestureListener {
    private static final String TAG = "ImmersionListVideoPlayer";

    private AudioManager mAudioManager;
    private GestureDetector mGestureDetector;
    private VideoPlayerOnGestureListener mOnGestureListener;
    private Window  mWindow;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private WindowManager.LayoutParams mOriginWindowLayoutParams;
    /**
     * Set on ACTION_DOWN and compared with the ACTION_UP point to tell a tap from a horizontal
     * drag.
     */
    private float downX, downY;
    /**
     * newProgress is the seek target in milliseconds computed while dragging and sought to on
     * release; oldProgress is the position captured in onDown.
     */
    private int newProgress = 0;
    private int oldProgress = 0;
    private int maxVolume = 0;
    /**
     * Brightness runs 0 to 1, so dividing by 1 and multiplying by 100 maps it straight to a 0–100
     * progress value.
     */
    private int maxBrightness = 1;
    /**
     * Set by the brightness and volume handlers and cleared in onDown, so a vertical gesture is
     * never committed as a seek on release.
     */
    private boolean isOnBrightnessGestureOrOnVolumeGesture;
    private int oldVolume = 0;
    private float mOriginScreenBrightness;
    /**
     * Brightness baseline (0 to 1) captured in onDown; each brightness drag offsets from it.
     */
    private float brightness = 1.0f;
    protected TextView mFullScreenTotalTime, mFullScreenPlayedTime;
    private View mViewGroupBrightness;
    private View mViewGroupVolume;
    private ProgressBar mBrightness, mVolume;
    /**
     * Horizontal travel in pixels above which a release counts as a drag rather than a tap.
     */
    private float offset = 10;
    /**
     * Starts at -1 so the first drag update always differs from the stored percent and refreshes
     * the bar, time and icon.
     */
    private int oldProgressValue = -1;

    public ImmersionListVideoPlayer(Context context) {
        super(context);
    }

    public ImmersionListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Also re-read on every volume gesture.
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The window is only available when the context is an Activity; otherwise mWindow and
        // mWindowLayoutParams stay null.
        if (getContext() instanceof Activity) {
            mWindow = ((Activity)getContext()).getWindow();
            mWindowLayoutParams = mWindow.getAttributes();
            // screenBrightness may be BRIGHTNESS_OVERRIDE_NONE here; onDown replaces that case
            // with the system brightness.
            brightness = mWindowLayoutParams.screenBrightness;
        }

        mBrightness = findViewById(com.daltedex.veeu.sdk.R.id.biu_progress_brightness);
        mVolume = findViewById(com.daltedex.veeu.sdk.R.id.biu_progress_volume);

        mViewGroupBrightness = findViewById(com.daltedex.veeu.sdk.R.id.biu_full_screen_brightness);
        // Both overlays start hidden, are shown by the gesture handlers, and are hidden again on
        // every ACTION_UP.
        mViewGroupBrightness.setVisibility(GONE);
        mViewGroupVolume = findViewById(com.daltedex.veeu.sdk.R.id.biu_full_screen_volume);
        mViewGroupVolume.setVisibility(GONE);

        mStateIconBg = findViewById(com.daltedex.veeu.sdk.R.id.biu_view_full_screen_state_bg); // 全屏状态下的暂停按钮
        mProgressText = findViewById(com.daltedex.veeu.sdk.R.id.biu_view_full_screen_progress_text);// 全屏状态下的快进或快退控件
        mFullScreenTotalTime = findViewById(com.daltedex.veeu.sdk.R.id.biu_full_screen_total_time);// 全屏状态下的总时间
        mFullScreenPlayedTime = findViewById(com.daltedex.veeu.sdk.R.id.biu_full_screen_played_time);
        mOnGestureListener = new VideoPlayerOnGestureListener(this);

        mGestureDetector = new GestureDetector(context, mOnGestureListener);
        // With long press off, a finger held still before dragging still produces scroll callbacks
        // instead of being taken as a long press.
        mGestureDetector.setIsLongpressEnabled(false);
        // Registers this player as the receiver of the listener's gesture callbacks.
        mOnGestureListener.addVideoGestureListener(this);
    }

    @Override
    protected void delayHideThumb() {
        super.delayHideThumb();
        mMuteTipTextView.setVisibility(View.GONE);
    }

    @Override
    protected void showThumb(boolean resetVisibility) {
        super.showThumb(resetVisibility);
        if (mMuteImg != null) {
            mMuteImg.setVisibility(GONE);
        }
    }

    @Override
    public boolean setUp(String url, String title, String coverUrl, Object... objects) {
        // When the base setUp rejects the source, none of these views are touched and false is
        // returned.
        if (super.setUp(url, title, coverUrl, objects)) {
            //无需弹层的交互
            handleVideoClickByLayout();
            setPromptPlayViewGone();
            setMuteImgGone();
            if (mThumbView != null) {
                mThumbView.setBackgroundColor(getContext().getResources().getColor(com.daltedex.veeu.sdk.R.color.biu_immersion_video_item_bg));
            }
            if (mRootView != null) {
                mRootView.setBackgroundColor(getContext().getResources().getColor(com.daltedex.veeu.sdk.R.color.biu_immersion_video_item_bg));
            }
            // Prefixes a slash so the played and total labels read as one played/total pair;
            // onPrepared refreshes it from mTotalTime again.
            mFullScreenTotalTime.setText("/" + mTotalTime.getText().toString());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        mFullScreenTotalTime.setText("/" + mTotalTime.getText().toString());
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    @Override
    public void onError(int what, int extra, Exception errorMsg) {
        super.onError(what, extra, errorMsg);
        setPromptPlayViewGone();
    }

    /**
     * 在视频区域上处理点击与滑动
     */
    private void handleVideoClickByLayout() {
        // Without a texture container, no touch handling is installed and no gestures reach this
        // player.
        if (mTextureViewContainer != null) {
            // 上下滑动控制音量/亮度，左右滑动快进/快退
            mTextureViewContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Cleared before onEndOfREW runs, so its updatePlayIconState call also
                            // hides the seek overlays.
                            isManualMode = false;
                            float upX = event.getX();
                            float upY = event.getY();
                            // Signed despite the name: down at 100 and up at 60 gives -40, whose
                            // absolute value 40 exceeds offset 10.
                            float absDistanceX = upX - downX;
                            TLog.w(TAG, "absDistanceX = [%s]", absDistanceX);

                            if (Math.abs(absDistanceX) > offset) {
                                // A seek is committed only when horizontal travel beats vertical
                                // travel and no brightness or volume gesture took place during
                                // this touch.
                                if (Math.abs(absDistanceX) > Math.abs(upY - downY) &&!isOnBrightnessGestureOrOnVolumeGesture) {
                                    onEndOfREW(event);
                                }
                            } else {
                                // Movement within offset is a tap, and it only has an effect while
                                // playing.
                                if (mCurrentState == CURRENT_STATE_PLAYING) {
                                    if (mBottomProgressBar.isShown()) { //正常播放状态，点击视频后底部progress显示
                                        // If the bottom progress is showing, the tap dismisses the
                                        // controls; otherwise it shows the centre prompt and tells
                                        // the callback listener about the touch.
                                        post(mDismissViewStateRunnable);
                                    } else {
                                        updatePlayIconState(false, false, true, false, false);
                                        if (videoPlayerCallbackListener != null) { //通知至VideoItem做播放暂停处理
                                            videoPlayerCallbackListener.onTouchVideoPlayer(mVideoItem.getAdapterPos(), mCurrentScreen);
                                        }
                                    }
                                }
                            }
                            if (mViewGroupBrightness != null) {
                                mViewGroupBrightness.setVisibility(GONE);
                            }
                            if (mViewGroupVolume != null) {
                                mViewGroupVolume.setVisibility(GONE);
                            }
                            break;

                    }
                    // Every event, including the ones handled above, is also passed to the
                    // detector, and its result is returned as the consumed flag.
                    return mGestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    @Override
    public void cancelPlay() {
        super.cancelPlay();
        setPromptPlayViewGone();
    }

    protected void setPromptPlayViewGone() {
        if (mPromptPlayView != null) {
            mPromptPlayView.setVisibility(GONE);
        }
    }

    private void setMuteImgGone() {
        if (mMuteImg != null) {
            mMuteImg.setVisibility(GONE);
        }
    }

    @Override
    public void onBrightnessGesture(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY) {
        // All drag gestures below act only in full screen.
        if (mCurrentScreen != SCREEN_WINDOW_FULLSCREEN) return;

        isOnBrightnessGestureOrOnVolumeGesture = true;
        TLog.d(TAG, "onBrightnessGesture: old = [%s]", brightness);
        // A zero height means the bar has not been laid out yet, so the overlay is shown and this
        // event is skipped.
        if (mBrightness.getHeight() == 0) {
            if (mViewGroupBrightness != null) {
                mViewGroupBrightness.setVisibility(VISIBLE);
            }
            return;
        }
        // Uses the distance from the gesture's first event, so the result is relative to the
        // onDown baseline rather than cumulative: a 150 px upward drag on a 300 px bar from 0.4
        // gives 0.9.
        float percent = (firstEvent.getY() - secondEvent.getY()) / mBrightness.getHeight() + brightness;
        TLog.d(TAG, "onBrightnessGesture: new = [%s]", percent);

        if (percent < 0f) {
            percent = 0f;
        } else if (percent > 1.0f) {
            percent = 1.0f;
        }
        mWindowLayoutParams.screenBrightness = percent;// 应用程序窗口亮度，范围在0到1之间
        mWindow.setAttributes(mWindowLayoutParams);
        // For example, 0.9 becomes progress 90.
        int progressBrightness = (int) ((percent / Float.valueOf(maxBrightness)) * 100);
        if (mViewGroupBrightness != null && mBrightness != null) {
            if (!mViewGroupBrightness.isShown()) {
                mViewGroupBrightness.setVisibility(VISIBLE);
            }
            mBrightness.setProgress(progressBrightness);
        }
    }

    @Override
    public void onVolumeGesture(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY) {
        if (mCurrentScreen != SCREEN_WINDOW_FULLSCREEN) return;

        isOnBrightnessGestureOrOnVolumeGesture = true;
        TLog.d(TAG, "onVolumeGesture: oldVolume = [%s]", oldVolume);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Pixels per volume step, using integer division. E.g. a 300 px bar and max 15 gives 20 px
        // per step; a bar shorter than maxVolume gives 0, and the gesture waits for layout.
        int value = mVolume.getHeight() / maxVolume;
        if (value == 0) {
            if (mViewGroupVolume != null) {
                mViewGroupVolume.setVisibility(VISIBLE);
            }
            return;
        }
        // Steps are counted from the onDown volume: a 65 px upward drag at 20 px per step from
        // volume 7 gives 3.25 + 7, truncated to 10.
        int newVolume = (int) ((firstEvent.getY() - secondEvent.getY()) / value + oldVolume);
        // Clamped to the stream's valid range 0..maxVolume.
        newVolume = Math.max(0, Math.min(newVolume, maxVolume));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);
        TLog.d(TAG, "onVolumeGesture: value = [%s]", value);
        TLog.d(TAG, "onVolumeGesture: newVolume = [%s]", newVolume);
        // For example, volume 10 of 15 gives progress 66.
        int progressVolume = (int) (newVolume / Float.valueOf(maxVolume) * 100);
        if (mViewGroupVolume != null && mVolume != null) {
            if (!mViewGroupVolume.isShown()) {
                mViewGroupVolume.setVisibility(VISIBLE);
            }
            mVolume.setProgress(progressVolume);
        }
    }

    @Override
    public void onFF_REWGesture(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY) {
        // Seeking is ignored while the player is buffering.
        if (mCurrentScreen != SCREEN_WINDOW_FULLSCREEN || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) return;

        // Manual mode keeps the state icon background and progress text visible in
        // updatePlayIconState until the finger lifts.
        isManualMode = true;
        float mXDown = secondEvent.getX() - firstEvent.getX();

        // newProgress is only recomputed when the prompt view exists.
        if (mPromptPlayView != null) {
            if (mXDown > 0) {
                // A drag across the full view width spans the whole duration: on a 1080 px view
                // with 60000 ms duration, 270 px right from 10000 gives 25000; the result is
                // capped at the duration.
                newProgress = oldProgress + (int) ((mXDown / Float.valueOf(getMeasuredWidth())) * getDuration());
                if (newProgress > getDuration()) {
                    newProgress = getDuration();
                }
            } else {
                // Leftward drags subtract the same way and stop at 0.
                newProgress = oldProgress + (int) ((mXDown / Float.valueOf(getMeasuredWidth())) * getDuration());
                if (newProgress < 0) {
                    newProgress = 0;
                }
            }
            mPromptPlayView.setVisibility(VISIBLE);//接收滑动消息后让ImageView显示
            if (mStateIconBg != null && !mStateIconBg.isShown()) {
                mStateIconBg.setVisibility(VISIBLE);
            }
            if (mProgressText != null && !mProgressText.isShown()) {
                mProgressText.setVisibility(VISIBLE); //进度文字控件显示
            }
        }

        if (mBottomProgressBar != null) {
            // For example, 25000 of 60000 ms gives 41.
            int progressbarValue = (int) (newProgress / Float.valueOf(getDuration()) * 100);
            TLog.d(TAG, "progressbarValue = [%s], newProgress = [%s], oldProgressValue = [%s]", progressbarValue, newProgress, oldProgressValue);
            // The bar, time labels and icon are only updated when the whole percent changes;
            // comparing with the previous percent decides the forward or back icon.
            if (progressbarValue != oldProgressValue) {
                mBottomProgressBar.setProgress(progressbarValue);
                if (mFullScreenPlayedTime != null) {
                    String time = TimeUtil.stringForMilliSeconds(newProgress);
                    mFullScreenPlayedTime.setText(time);
                    mPlayedTime.setText(time);
                }
                if (progressbarValue > oldProgressValue) {
                    mPromptPlayView.setImageResource(com.daltedex.veeu.sdk.R.drawable.biu_video_next);
                } else {
                    mPromptPlayView.setImageResource(com.daltedex.veeu.sdk.R.drawable.biu_video_back);
                }
            }
            oldProgressValue = progressbarValue;
        }
    }

    @Override
    public void onDown(MotionEvent event) {
        // Baselines are only captured in full screen, matching the gesture handlers.
        if (mCurrentScreen != SCREEN_WINDOW_FULLSCREEN) return;

        isOnBrightnessGestureOrOnVolumeGesture = false;
        /** 留作保存旧位置 */
        try {
            // Reads the position from the shared media player; if that throws, the last seek
            // target is used instead.
            oldProgress = (int) MediaManager.getIns().mMediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            oldProgress = newProgress;
        }
        oldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//当前的音量

        brightness = mWindowLayoutParams.screenBrightness;
        // BRIGHTNESS_OVERRIDE_NONE means the window follows the system setting, so the system
        // value is scaled by 1/255 into the 0..1 range used by screenBrightness.
        if (brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {//应用程序亮度
            brightness = DeviceUtil.getBrightness(getContext()) / 255f;//系统亮度
        }
    }

    @Override
    public void onEndOfREW(MotionEvent event) {
        if (mCurrentScreen != SCREEN_WINDOW_FULLSCREEN) return;

        // Seeks to the last target computed by onFF_REWGesture.
        if (newProgress >= 0) {
            try {
                MediaManager.getIns().mMediaPlayer.seekTo(newProgress);
                if (mBottomProgressBar != null) {
                    int progressbarValue = (int) (newProgress / Float.valueOf(getDuration()) * 100);
                    TLog.i(TAG, "progressbarValue = [%s], newProgress = [%s]", progressbarValue, newProgress);
                    mBottomProgressBar.setProgress(progressbarValue);
                }
                // A paused video resumes after the seek, and its prompt icon and UI state switch
                // to playing.
                if (mCurrentState == CURRENT_STATE_PAUSE) {
                    if (mCurrentState == CURRENT_STATE_PAUSE) {
                        MediaManager.getIns().mMediaPlayer.start();
                    }
                    mPromptPlayView.setImageResource(com.daltedex.veeu.sdk.R.drawable.biu_icon_pause);
                    setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
                }
            } catch (Exception e) {
                // Player exceptions are swallowed and printed only in debug builds.
                if (TLog.DBG) e.printStackTrace();
            }
            // Hides every container; because isManualMode is already false, the seek overlays are
            // hidden too.
            updatePlayIconState(false, false, false, false, false);
        }
    }

    @Override
    public void onDoubleTapGesture(MotionEvent event) {}

    @Override
    public void onSingleTapGesture(MotionEvent event) {}

    @Override
    protected void updatePlayIconState(boolean stateIconVisibility, boolean bottomProgressVisibility, boolean centerPromptPlayVisibility, boolean topContainerVisibility, boolean replayVisibility) {
        super.updatePlayIconState(stateIconVisibility, bottomProgressVisibility, centerPromptPlayVisibility, topContainerVisibility, replayVisibility);
        boolean anyContainerVisible = stateIconVisibility || bottomProgressVisibility || centerPromptPlayVisibility ||
                topContainerVisibility || replayVisibility;
        // The bottom gradient is visible exactly when any container is.
        mViewBottomGrident.setVisibility(anyContainerVisible ? VISIBLE : INVISIBLE);

        // The seek overlays stay up while any container is shown or a drag is in progress.
        if (anyContainerVisible || isManualMode) return;

        if (mStateIconBg != null && mStateIconBg.isShown()) {
            mStateIconBg.setVisibility(GONE);
        }
        if (mProgressText != null && mProgressText.isShown()) {
            mProgressText.setVisibility(GONE);
        }
    }

    @Override
    protected void switchToFullScreen() {
        mOriginWindowLayoutParams = mWindow.getAttributes();
        // Brightness is kept in its own float so the restore uses the level from before full
        // screen, even though gestures change screenBrightness in between.
        mOriginScreenBrightness = mOriginWindowLayoutParams.screenBrightness;
        super.switchToFullScreen();
    }

    @Override
    protected void restoreFromFullScreen() {
        // The saved brightness is restored before the base class undoes the full-screen layout.
        mOriginWindowLayoutParams.screenBrightness = mOriginScreenBrightness;
        mWindow.setAttributes(mOriginWindowLayoutParams);
        super.restoreFromFullScreen();
    }


}
