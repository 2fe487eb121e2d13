package com.obraren.sceneadsdk.ad.listener;

/**
 * Stand-in for the ad SDK's listener (reward-ad service, not rebuilt here): override what you need.
 */
public class SimpleAdListener {

    public void onAdLoaded() {
    }

    public void onRewardFinish() {
    }
}
