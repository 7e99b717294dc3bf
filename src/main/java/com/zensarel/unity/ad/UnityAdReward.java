/*
 * Connects a reward-video placement to the Unity Ads SDK, using the adId and adPlacement fields
 * inherited from AdPlacementHandler. processLoadAd starts UnityAds.load, and its listener reports
 * success or failure to the placement. processShow moves to the activity's UI thread, marks the
 * show, then calls UnityAds.show. The show listener reports when playback starts and treats a show
 * failure as a failed load. When playback ends, it sends a reward only for the COMPLETED state,
 * sends an interruption otherwise, and then requests the next ad.
 */
package com.zensarel.unity.ad;

import com.zensarel.unity.ULog;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

class UnityAdReward extends AdPlacementHandler {

    private final UnityAdapter mAdapter;

    public UnityAdReward(UnityAdapter adapter) {
        mAdapter = adapter;
    }

    private boolean   rewardVideoClosed;
    private boolean   rewardVideoCompleted;

    private final IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            adPlacement.onLoadCompleted(true);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            adPlacement.onLoadCompleted(false);
        }
    };

    private final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowClick(String placementId) {

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            ULog.log("UnityAdReward::onRewardedVideoAdClosed");

            rewardVideoClosed = true;
            // Only a COMPLETED state earns the reward. Any other completion state counts as an
            // interruption.
            if (unityAdsShowCompletionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                rewardVideoClosed = false;
                rewardVideoCompleted = false;
                onRewarded();
            } else {
                onInterrupted();
            }
            // Reloads after every finished show, rewarded or not, so the placement has a fresh ad
            // for the next request.
            adPlacement.loadAd();
        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            // A failed show is reported as a failed load, so the placement sees it the same way as
            // a load that never succeeded.
            adPlacement.onLoadCompleted(false);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            adPlacement.onAdShowSuccess();
            rewardVideoClosed = false;
            rewardVideoCompleted = false;
        }
    };

    private void onInterrupted() {
        ULog.log("UnityAdReward::onInterrupted");

        // The cast assumes this handler was paired with a RewardVideoAdPlacement, as
        // createRewardVideo does. A null placement just skips the callback.
        RewardVideoAdPlacement reward = (RewardVideoAdPlacement) adPlacement;
        if(reward != null) {
            reward.onInterupt();
        }

    }

    private void onRewarded() {
        ULog.log("UnityAdReward::onRewarded");

        RewardVideoAdPlacement reward = (RewardVideoAdPlacement) adPlacement;
        if(reward != null) {
            reward.onRewarded();
        }
    }

    @Override
    public void onDestroy() {
        ULog.log("UnityAdReward::onDestroy");
    }

    @Override
    public void processLoadAd() {
        ULog.log("UnityAdReward::processLoadAd");
        UnityAds.load(adId, loadListener);
    }

    @Override
    public void processShow() {
        ULog.log("UnityAdReward::processShow");
        // UnityAds.show is given the Activity, so the call is posted to its UI thread instead of
        // running on the caller's thread.
        mAdapter.getApp().runOnUiThread(this::processShowHelper);
    }

    void processShowHelper() {
        adPlacement.onAdShow();
        UnityAds.show(mAdapter.getApp(), adId, showListener);
    }

}
