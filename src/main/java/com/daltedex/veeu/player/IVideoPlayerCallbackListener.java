/*
 * Receives player lifecycle events, most tagged with an adapter position and screen value: start,
 * prepare, completion, auto-completion, error, touch, full-screen changes, and buffering start and
 * end.
 */
package com.daltedex.veeu.player;

public interface IVideoPlayerCallbackListener {
    void onCompletion(int adapterPos, int playerScreen);
    void onAutoCompletion(int vPos, int mCurrentScreen);
    void onPrepared(int adapterPos, int playerScreen);
    void onError(int adapterPos, int playerScreen);
    void onTouchVideoPlayer(int adapterPos, int playerScreen);
    void onEnterFullScreen();
    void onRestoreFromFullScreen(int vPos, int mCurrentScreen, boolean isOwn);
    void onBufferStart(int adapterPos, long selectValue, long dataSourceType);
    void onBufferEnd(int adapterPos, long selectValue, long dataSourceType, long bufferDuration);
    void onStartPlay(int adapterPos);
}
