/*
 * Connects IronSource rewarded video to a RewardVideoAdPlacement: the constructor registers a
 * listener whose callbacks report availability and show success to the placement, and reload it
 * after a close. Loading does not call IronSource; it reports current availability straight away.
 * Show requests run on the activity's UI thread. Reward and interruption outcomes are decided from
 * two flags that the listener callbacks share.
 */
package com.zensarel.unity.ad;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.zensarel.unity.ULog;

class IronSourceAdReward extends AdPlacementHandler {

	private final IronSourceAdapter mAdapter;

	/**
	 * Rewarded and closed callbacks can arrive in either order; the reward is granted only once
	 * both flags are seen, whichever comes last, and within REWARD_WAIT_MILLIS of a close.
	 */
	private boolean rewardVideoCompleted;
	private boolean rewardVideoClosed;

	public IronSourceAdReward(IronSourceAdapter adapter) {
		this.mAdapter = adapter;

		// Example: a close at 0 ms followed by a reward at 300 ms. The close sets the closed flag
		// and schedules the check. The reward sees that flag, grants the reward and clears it, so
		// the check at 1000 ms finds the flag false and reports nothing.
		IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {

			@Override
			public void onAdClosed(AdInfo adInfo) {
				ULog.log("IronSourceAdReward::onRewardedVideoAdClosed");
				rewardVideoClosed = true;
				if (rewardVideoCompleted) {
					rewardVideoClosed = false;
					rewardVideoCompleted = false;
					onRewarded();
				} else {
					// Runs on the main looper after REWARD_WAIT_MILLIS; only a close that is still
					// unmatched when it fires counts as an interruption.
					new Handler(Looper.getMainLooper()).postDelayed(() -> {
						if (rewardVideoClosed) {
							rewardVideoClosed = false;
							onInterrupted();
						}
					}, RewardVideoAdPlacement.REWARD_WAIT_MILLIS);
				}

				// Reloads after every close, whether the result is a reward, an interruption or
				// still pending.
				adPlacement.loadAd();
			}

			@Override
			public void onAdAvailable(AdInfo adInfo) {
				ULog.log("IronSourceAdReward::onAdAvailable");
				adPlacement.onLoadCompleted(isRewardVideoReady());
			}

			@Override
			public void onAdClicked(Placement placement, AdInfo adInfo) {
				ULog.log("IronSourceAdReward::onRewardedVideoAdClicked " + placement.getPlacementName());
			}

			@Override
			public void onAdOpened(AdInfo adInfo) {
				ULog.log("IronSourceAdReward::onRewardedVideoAdOpened");
				adPlacement.onAdShowSuccess();

				// Clears both flags so that a late reward from an earlier showing cannot be paired
				// with this one.
				rewardVideoClosed = false;
				rewardVideoCompleted = false;
			}

			@Override
			public void onAdRewarded(Placement placement, AdInfo adInfo) {
				ULog.log("IronSourceAdReward::onAdRewarded " + placement.getPlacementName());
				rewardVideoCompleted = true;
				if (rewardVideoClosed) {
					rewardVideoClosed = false;
					rewardVideoCompleted = false;
					onRewarded();
				}
			}

			@Override
			public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
				ULog.log("IronSourceAdReward::onRewardedVideoAdShowFailed " + ironSourceError.getErrorMessage());
				// A failed show marks the placement as not loaded.
				adPlacement.onLoadCompleted(false);
			}

			@Override
			public void onAdUnavailable() {
				ULog.log("IronSourceAdReward::onAdUnavailable");
				adPlacement.onLoadCompleted(isRewardVideoReady());
			}

		});

	}

	private boolean isRewardVideoReady() {
		// Ready only when a video is available and this placement id is not capped; the
		// non-short-circuit & makes both SDK calls every time.
		boolean isReady = IronSource.isRewardedVideoAvailable() & !IronSource.isRewardedVideoPlacementCapped(adId);
		ULog.log("IronSourceAdReward::isRewardVideoReady " + isReady);
		return isReady;
	}

	private void onInterrupted() {
		ULog.log("IronSourceAdReward::onInterrupted");
		final RewardVideoAdPlacement reward = (RewardVideoAdPlacement) adPlacement;
		if (reward != null) {
			reward.onInterupt();
		}
	}

	private void onRewarded() {
		ULog.log("IronSourceAdReward::onRewarded");
		final RewardVideoAdPlacement reward = (RewardVideoAdPlacement) adPlacement;
		if (reward != null) {
			reward.onRewarded();
		}
	}

	@Override
	public void onDestroy() {
		ULog.log("IronSourceAdReward::onDestroy");
	}

	@Override
	public void processLoadAd() {
		ULog.log("IronSourceAdReward::processLoadAd");
		adPlacement.onLoadCompleted(isRewardVideoReady());
	}

	@Override
	public void processShow() {
		ULog.log("IronSourceAdReward::processShow");
		mAdapter.getApp().runOnUiThread(this::processShowHelper);
	}

	void processShowHelper() {
		// Notifies the placement before asking IronSource to show the video for this placement id.
		adPlacement.onAdShow();
		IronSource.showRewardedVideo(adId);
	}

}
