/*
 * Connects IronSource interstitials to a placement: loading calls the SDK, and the registered
 * listener reports the result back. A ready callback reports true only when an ad is ready and
 * this placement id is not capped. A load failure or a show failure reports not loaded, and a
 * close starts a new load. Show requests run on the activity's UI thread, and the placement is
 * notified before the SDK call.
 */
package com.zensarel.unity.ad;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.zensarel.unity.ULog;

class IronSourceInterstitial extends AdPlacementHandler {

    private final IronSourceAdapter mAdapter;

    public IronSourceInterstitial(IronSourceAdapter adapter) {
        mAdapter = adapter;

        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                ULog.log("IronSourceInterstitial::onAdLoadFailed " + ironSourceError.getErrorMessage());
                adPlacement.onLoadCompleted(false);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                ULog.log("IronSourceInterstitial::onAdOpened");
                adPlacement.onAdShowSuccess();
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                ULog.log("IronSourceInterstitial::onAdClosed");
                adPlacement.loadAd();
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                ULog.log("IronSourceInterstitial::onAdShowFailed " + ironSourceError.getErrorMessage());
                adPlacement.onLoadCompleted(false);
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
                ULog.log("IronSourceInterstitial::onAdShowSucceeded");
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                ULog.log("IronSourceInterstitial::onAdClicked");
            }

            @Override
            public void onAdReady(AdInfo adInfo) {
                ULog.log("IronSourceInterstitial::onAdReady");
                adPlacement.onLoadCompleted(isAdReady());
            }

        });
    }

    private boolean isAdReady() {
        // The non-short-circuit & queries both readiness and capping every time; a capped
        // placement counts as not ready even if an ad is loaded.
        boolean isReady = IronSource.isInterstitialReady() & !IronSource.isInterstitialPlacementCapped(adId);
        ULog.log("IronSourceInterstitial::isAdReady " + isReady);
        return isReady;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void processLoadAd() {
        ULog.log("IronSourceInterstitial::processLoadAd");
        IronSource.loadInterstitial();
    }

    @Override
    public void processShow() {
        ULog.log("IronSourceInterstitial::processShow");
        mAdapter.getApp().runOnUiThread(this::processShowHelper);
    }

    void processShowHelper() {
        adPlacement.onAdShow();
        IronSource.showInterstitial(adId);
    }

}
