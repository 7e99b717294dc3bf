/*
 * Sets up the IronSource SDK for interstitial and rewarded video units, then acts as a factory for
 * IronSource placements and forwards activity pause and resume. An impression listener turns each
 * impression into a paid event for the placement whose adId equals the impression's placement
 * name, so adIds must match IronSource placement names for revenue to be reported. The activity
 * passed in is also where handlers run their show calls.
 */
package com.zensarel.unity.ad;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.zensarel.unity.ULog;

public class IronSourceAdapter {

    private final Activity app;

    public IronSourceAdapter(Activity app, String appKey, final AdPlacementManager adPlacementManager) {
        this.app = app;

        IronSource.init(app, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        IntegrationHelper.validateIntegration(app);

        IronSource.setAdaptersDebug(false);

        // Revenue is converted to micros by rounding; for example, a revenue of 0.0125 becomes
        // 12500. Impressions with no matching placement are only logged.
        IronSource.addImpressionDataListener(new ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                final AdPlacement placement = adPlacementManager.findPlacement(impressionData.getPlacement());
                ULog.log("IronSourceAdapter::onPaidEvent() currencyCode [USD]"
                        + " micros ["+ impressionData.getRevenue()+"] adNetWork ["+ impressionData.getAdNetwork()+"] "
                        +(placement != null));
                if (placement != null) {
                    final String json = AdManagerHandler.toJson(AdNetwork.IRONSOURCE, "USD",
                            Math.round(impressionData.getRevenue().doubleValue() * 1000000), impressionData.getPrecision(), impressionData.getPlacement());

                    placement.onPaidEvent(json);
                }

            }
        });

        IronSource.setConsent(true);
    }

    public RatioAdPlacement createInterstitial(String adId) {
        return new RatioAdPlacement(AdNetwork.IRONSOURCE, "IronSource_interstitial", adId,
                new IronSourceInterstitial(this));
    }

    public RewardVideoAdPlacement createRewardVideo(String adId) {
        return new RewardVideoAdPlacement(AdNetwork.IRONSOURCE, "IronSource_reward_video", adId,
                new IronSourceAdReward(this));
    }

    public Activity getApp() {
        return app;
    }

    public void onPause(Activity activity) {
        ULog.log("IronSourceAdapter::onPause");
        IronSource.onPause(activity);
    }

    public void onResume(Activity activity) {
        ULog.log("IronSourceAdapter::onResume");
        IronSource.onResume(activity);
	}

}
