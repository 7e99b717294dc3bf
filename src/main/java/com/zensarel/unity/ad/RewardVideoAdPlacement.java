package com.zensarel.unity.ad;

import com.zensarel.unity.CallBack;

public class RewardVideoAdPlacement extends RatioAdPlacement {

	public RewardVideoAdPlacement(AdNetwork id, String name, String adId, AdPlacementHandler handler) {
		super(id, name, adId, handler);
	}

	public CallBack<String> mInteruptCallback;
	public CallBack<String> mRewardAdCallback;

	/**
	 * Reports the placement's name to the interrupt callback; does nothing if no callback is set.
	 */
	public void onInterupt() {
		if (mInteruptCallback != null) {
			mInteruptCallback.call(name);
		}
	}

	public void onRewarded() {
		if (mRewardAdCallback != null) {
			mRewardAdCallback.call(name);
		}
	}

}
