/*
 * Connects an interstitial placement to the Unity Ads SDK through the inherited adId and
 * adPlacement. processLoadAd calls UnityAds.load, and its listener forwards success or failure to
 * the placement. processShow posts to the activity's UI thread, reports onAdShow, then calls
 * UnityAds.show. Show start is reported as a successful show, and a show failure is reported as a
 * failed load.
 */
package com.zensarel.unity.ad;

import com.zensarel.unity.ULog;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

class UnityInterstitial extends AdPlacementHandler {

    private final UnityAdapter mAdapter;

    public UnityInterstitial(UnityAdapter adapter) {
        mAdapter = adapter;

    }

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
            // The completion state is ignored, since an interstitial gives no reward. Every
            // finished show, skipped or watched, just triggers loading the next ad.
            adPlacement.loadAd();
        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            adPlacement.onLoadCompleted(false);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            adPlacement.onAdShowSuccess();
        }
    };

    @Override
    public void onDestroy() {

    }

    @Override
    public void processLoadAd() {
        ULog.log("UnityInterstitial::processLoadAd");
        UnityAds.load(adId, loadListener);
    }

    @Override
    public void processShow() {
        ULog.log("UnityInterstitial::processShow");
        // The show runs on the Activity's UI thread, and onAdShow is reported before the SDK is
        // asked to show.
        mAdapter.getApp().runOnUiThread(this::processShowHelper);
    }

    void processShowHelper() {
        adPlacement.onAdShow();
        UnityAds.show(mAdapter.getApp(), adId, showListener);
    }
}
