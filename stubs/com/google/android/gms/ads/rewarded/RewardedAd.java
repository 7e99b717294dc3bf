// Stand-in for the Google Mobile Ads SDK's rewarded ad (not served here): the viewer watches to the
// end and earns the reward before the ad is dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    /** Set only by a test: the viewer closes the ad early and earns no reward. */
    public static boolean viewerClosesEarly;

    RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        fill(adUnitId, () -> callback.onAdLoaded(new RewardedAd(adUnitId)), callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(() -> {
            if (!viewerClosesEarly) {
                listener.onUserEarnedReward(new RewardItem());
            }
        });
    }
}
