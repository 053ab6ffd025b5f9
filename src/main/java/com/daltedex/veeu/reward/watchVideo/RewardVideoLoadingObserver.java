/*
 * Connects video player events to the shared reward service: a connected resource, a seek and a
 * resume call start(), while pause and completion call pause(). Because start() ignores calls
 * while already running, repeated start events do not reset the timing. The other player callbacks
 * do nothing.
 */
package com.daltedex.veeu.reward.watchVideo;

import com.daltedex.veeu.player.VideoLoadingObserver;

//play observer for a reward service
public class RewardVideoLoadingObserver implements VideoLoadingObserver {

    private RewardService rewardService;

    public RewardVideoLoadingObserver() {
        // Every observer drives the same singleton, so all players share one timing state;
        // prepare() is empty in RewardServiceImpl.
        rewardService = RewardServiceImpl.getRewardService();
        rewardService.prepare();
    }

    @Override
    public void onStartInitPlayer(String url) {

    }

    @Override
    public void onUrlRedirectFinish() {

    }

    @Override
    public void onConnectResourceFinish() {
        rewardService.start();
    }

    @Override
    public void onBufferFinish() {

    }

    @Override
    public void onSeek(String seekPosition, String seekFromPosition) {
        rewardService.start();
    }

    @Override
    public void onPause() {
        rewardService.pause();
    }

    @Override
    public void onResume() {
        rewardService.start();
    }

    @Override
    public void onTextureCreateFinish() {

    }

    @Override
    public void onNewIjkMediaPlayerFinish() {

    }

    @Override
    public void onPrepareAsyncFinish() {

    }

    @Override
    public void onRenderFinish() {

    }

    @Override
    public void onSecondBuffer(String secondBufferTime, String bufferPercent) {

    }

    @Override
    public void onComplete() {
        rewardService.pause();
    }

}
