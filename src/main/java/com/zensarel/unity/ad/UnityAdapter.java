/*
 * Holds the host Activity and builds Unity interstitial and reward-video placements. Each
 * placement wraps a handler that calls back into this adapter for the Activity it shows ads in.
 */
package com.zensarel.unity.ad;

import android.app.Activity;

public class UnityAdapter {

    private final Activity app;

    public UnityAdapter(Activity app, AdNetWorkConfig config) {
        this.app = app;
    }

    public RatioAdPlacement createInterstitial(String id) {
        return new RatioAdPlacement(AdNetwork.UNITY, "Unity_interstitial", id, new UnityInterstitial(this));
    }

    public RewardVideoAdPlacement createRewardVideo(String id) {
        return new RewardVideoAdPlacement(AdNetwork.UNITY, "Unity_reward_video", id, new UnityAdReward(this));
    }

    public Activity getApp() {
        return app;
    }

}
