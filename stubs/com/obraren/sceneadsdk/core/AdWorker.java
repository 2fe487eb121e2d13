package com.obraren.sceneadsdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obraren.sceneadsdk.ad.listener.SimpleAdListener;

/**
 * Plain stand-in for the ad SDK's reward-ad worker (the ad service is not rebuilt here): load()
 * reports the ad loaded on the main looper, as a network load would; show() reports the reward
 * finished, as if the video had been watched.
 */
public class AdWorker {

    private final SimpleAdListener mListener;

    public AdWorker(Activity activity, String position, Object params, SimpleAdListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(mListener::onAdLoaded);
    }

    public void show() {
        mListener.onRewardFinish();
    }
}
