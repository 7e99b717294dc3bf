/*
 * Connects an ad placement to the IronSource interstitial SDK through the inherited adPlacement
 * and adId. The constructor registers a listener whose callbacks report load results, show success
 * and close events back to adPlacement. processLoadAd starts an SDK load, and processShow posts
 * the show request to the app's UI thread.
 */
package com.zensarel.unity.ad;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.zensarel.unity.ULog;

class IronSourceInterstital extends AdPlacementHandler {
	private IronSourceAdapter mAdapter;

	public IronSourceInterstital(IronSourceAdapter adapter) {
		mAdapter = adapter;

		InterstitialListener listener = new InterstitialListener() {
			@Override
			public void onInterstitialAdReady() {
				ULog.log("IronSourceInterstital::onInterstitialAdReady");
				// A ready callback counts as loaded only if isAdReady also passes, so a capped
				// placement reports false here.
				adPlacement.onLoadCompleted(isAdReady());
			}

			@Override
			public void onInterstitialAdLoadFailed(IronSourceError error) {
				ULog.log("IronSourceInterstital::onInterstitialAdLoadFailed " +error.getErrorMessage());
				adPlacement.onLoadCompleted(false);
			}

			@Override
			public void onInterstitialAdOpened() {
				ULog.log("IronSourceInterstital::onInterstitialAdOpened");
				adPlacement.onAdShowSuccess();

			}

			@Override
			public void onInterstitialAdClosed() {
				ULog.log("IronSourceInterstital::onInterstitialAdClosed");
				// Closing the ad asks the placement to load again, so a new interstitial is
				// requested after each display.
				adPlacement.loadAd();
			}

			@Override
			public void onInterstitialAdShowSucceeded() {
				ULog.log("IronSourceInterstital::onInterstitialAdShowSucceeded");
			}

			@Override
			public void onInterstitialAdShowFailed(IronSourceError error) {
				ULog.log("IronSourceInterstital::onInterstitialAdShowFailed " + error.getErrorMessage());

				// A show failure is reported to the placement as a failed load, the same way as a
				// load failure.
				adPlacement.onLoadCompleted(false);

			}

			@Override
			public void onInterstitialAdClicked() {
				ULog.log("IronSourceInterstital::onInterstitialAdClicked");
			}
		};
		IronSource.setInterstitialListener(listener);
	}

	private boolean isAdReady() {
		boolean interstitialReady = IronSource.isInterstitialReady();
		// Capping is checked for this placement's adId: an SDK-ready ad on a capped placement
		// gives ready = true && !true = false.
		boolean placementCapped = IronSource.isInterstitialPlacementCapped(adId);
		boolean ready = interstitialReady && !placementCapped;
		ULog.log("IronSourceInterstital::isAdReady " + ready);
		return ready;
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void processLoadAd() {
		ULog.log("IronSourceInterstital::processLoadAd");
		IronSource.loadInterstitial();
	}

	@Override
	public void processShow() {
		ULog.log("IronSourceInterstital::processShow");
		// The show steps run inside runOnUiThread instead of directly on the caller's thread.
		mAdapter.getApp().runOnUiThread(
				new Runnable() {
					public void run() {
						processShowHelper();
					}
				});
	}

	void processShowHelper() {
		// The placement is told about the show before the SDK show call is made.
		adPlacement.onAdShow();
		IronSource.showInterstitial(adId);
	}

}
