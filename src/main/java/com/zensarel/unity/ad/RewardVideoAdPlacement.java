package com.zensarel.unity.ad;

import com.zensarel.unity.CallBack;

public class RewardVideoAdPlacement extends RatioAdPlacement {

	public RewardVideoAdPlacement(AdNetwork id, String name, String adId, AdPlacementHandler handler) {
		super(id, name, adId, handler);
	}

	/**
	 * How long a handler waits after a close with no reward before it reports an interruption,
	 * since a network may send the reward after the close; a later reward is ignored, so each
	 * showing has one outcome.
	 */
	static final long REWARD_WAIT_MILLIS = 1000;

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
