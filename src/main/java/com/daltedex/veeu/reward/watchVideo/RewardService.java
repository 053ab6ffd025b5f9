/*
 * Lifecycle and storage contract of the watch-video reward service, implemented by
 * RewardServiceImpl and driven by player events.
 */
package com.daltedex.veeu.reward.watchVideo;

public interface RewardService {
    void prepare();
    void start();
    void pause();
    void update();
    void terminate();
    void registerReceiver();
    void unRegisterReceiver();
    void setOnRewardListener(Rewardable rewardable);
    void save(String key, Object value);
    Object get(String key, Object defaultValue);
    void clearAll();
}
