package com.daltedex.veeu.reward;

public class RewardConditionManager {
}
