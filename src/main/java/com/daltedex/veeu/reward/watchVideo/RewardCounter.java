package com.daltedex.veeu.reward.watchVideo;

public class RewardCounter {
}
