/*
 * Callbacks for one video's loading steps (connect, redirect, player creation, texture, prepare,
 * buffer, render) and later rebuffer, seek, pause, resume and completion.
 */
package com.daltedex.veeu.player;

public interface VideoLoadingObserver {
    void onSecondBuffer(String videoType, String videoId);

    void onStartInitPlayer(String videoId);

    void onSeek(String videoType, String videoId);

    void onConnectResourceFinish();

    void onUrlRedirectFinish();

    void onNewIjkMediaPlayerFinish();

    void onTextureCreateFinish();

    void onPrepareAsyncFinish();

    void onBufferFinish();

    void onRenderFinish();

    void onResume();

    void onPause();

    void onComplete();
}
