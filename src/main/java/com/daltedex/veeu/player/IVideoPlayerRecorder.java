/*
 * Recording hooks for player states such as preparing, playing, error, auto-complete and
 * buffering, for full-screen switches and back presses, and for user actions such as start, pause,
 * stop, resume, mute, next, replay, refresh, seek tracking with timestamps, page switches and
 * scroll stops.
 */
package com.daltedex.veeu.player;

public interface IVideoPlayerRecorder {
    void onStatePreparing();

    void onStateNormal();

    void onStatePlaying();

    void onStateError(int mPostion);

    void onStateAutoComplete(int mPostion);

    void onStateBufferStart(long a3ContentBridge, int adapterPosition);

    void onStateBufferEnd(long a3ContentBridge);

    void onSwitchFullScreen();

    void onExitFullScreen();

    void onBackPress(int autoPlayMode, int actionSrc);

    void clickToStartPlay();

    void clickToPause(int action);

    void clickToStopPlay();

    void clickToResume();

    void clickToMute();

    void clickToUmute();

    void clickPlayNext();

    void onStartTracking(long currentTimeStamp);

    void onEndTracking(long currentTimeStamp);

    void clickReplay();

    void switchPageToPausePlay(int videoState);

    void scrollToStopPlay(int scrollDirection);

    void clickRefresh();
}
