/*
 * Process-wide holder for the single active VideoPlayer, the observers to attach to each newly set
 * player, and a map of remembered play durations keyed by a video string. setVideoPlayer swaps in
 * a player and registers every stored observer on it. completeAll, completePopup and pausePopup
 * each act only on a player of the matching kind (popup or not), and the two complete methods
 * clear the slot afterwards.
 */
package com.daltedex.veeu.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoPlayerManager {
    private VideoPlayer mFirstVideoPlayer;
    private List<VideoLoadingObserver> observers = new ArrayList<>();
    private HashMap<String,Long> mPlayTimeMap = new HashMap<>();

    public static VideoPlayerManager getIns() {
        return SingletonHolder.singletonHolder;
    }

    private VideoPlayerManager(){

    }
    /**
     * The holder class defers creation until getIns first runs, and class initialization makes
     * that creation happen once.
     */
    private static class SingletonHolder {
        private static VideoPlayerManager singletonHolder = new VideoPlayerManager();
    }

    /**
     * Observers added after this call reach only the next player set, not this one.
     */
    public void setVideoPlayer(VideoPlayer videoPlayer) {
        mFirstVideoPlayer = videoPlayer;
        for (VideoLoadingObserver observer : observers
                ) {
            mFirstVideoPlayer.addVideoLoadingObserver(observer);
        }
    }

    public VideoPlayer getCurrentVideoPlayer() {
        return mFirstVideoPlayer;
    }

    /**
     * Returns false without doing anything when no player is set or it is a popup; a popup is
     * ended through completePopup instead.
     */
    public boolean completeAll() {
        if (mFirstVideoPlayer == null || mFirstVideoPlayer instanceof PopupVideoPlayer) {
            return false;
        }
        mFirstVideoPlayer.onCompletion();
        mFirstVideoPlayer = null;
        return true;
    }

    public void addVideoLoadingObserver(VideoLoadingObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        this.observers.add(observer);
    }

    /**
     * Only the stored list changes; a player that already received this observer is not told.
     */
    public void removeVideoLoadingObserver(VideoLoadingObserver observer) {

        if (!observers.isEmpty() && observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    public List<VideoLoadingObserver> getObservers() {
        return observers;
    }

    public void completePopup() {
        if (mFirstVideoPlayer == null || !(mFirstVideoPlayer instanceof PopupVideoPlayer)) {
            return;
        }

        ((PopupVideoPlayer) mFirstVideoPlayer).closePopupVideo();
        mFirstVideoPlayer = null;
    }

    public void pausePopup() {
        if (mFirstVideoPlayer == null || !(mFirstVideoPlayer instanceof PopupVideoPlayer)) {
            return;
        }

        mFirstVideoPlayer.pausePlay();
    }

    public void clearPlayTimeMap() {
        if (mPlayTimeMap != null) {
            mPlayTimeMap.clear();
        }
    }

    /**
     * A later call with the same key replaces the earlier duration.
     */
    public void addPlayTime(String videoUrl, long duration) {
        if (mPlayTimeMap != null) {
            mPlayTimeMap.put(videoUrl, duration);
        }
    }

    /**
     * Check hasPlayTime first: an absent key yields null, and unboxing that to long throws
     * NullPointerException.
     */
    public long getPlayTime(String videoId) {
        if (mPlayTimeMap != null) {
            return mPlayTimeMap.get(videoId);
        }

        return 0;
    }

    public boolean hasPlayTime(String vId) {
        if (mPlayTimeMap != null) {
            return mPlayTimeMap.containsKey(vId);
        }
        return false;
    }

    public void removePlayTime(String vId) {
        if (mPlayTimeMap != null) {
            mPlayTimeMap.remove(vId);
        }
    }
}
