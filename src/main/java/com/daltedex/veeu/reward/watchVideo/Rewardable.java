/*
 * Callback contract for the reward display, notified by RewardServiceImpl on start, pause and
 * update.
 */
package com.daltedex.veeu.reward.watchVideo;

public interface Rewardable {

    void onStart();

    void onPause();

    void update();

    long getReward();

    boolean isExceedLimit();

    boolean isFulled();

    boolean onReward();

    long getTotalWatchTimeInMillisecond();

    void resetReward();

}
