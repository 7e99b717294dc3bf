/*
 * Checks config parsing, placement choice, reward outcomes, consent ordering and load failures.
 * Each test starts ads through AdManager, then reads back the placement lists and the
 * UnitySendMessage lines that GameHost captured. Some tests steer the ad SDKs through their static
 * viewerClosesEarly switches or call an SDK listener fetched by reflection.
 */
package com.zensarel.unity.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rules and error paths the jobs rest on. */
public class AdRulesTest extends GameHost {

    /**
     * Unlike GameHost.initAd this takes a config line. The idle lets consent finish so that the
     * placements exist before the manager is returned.
     */
    private static AdPlacementManager initAd(String networkConfig) {
        AdManager.initAd(networkConfig);
        idle();
        return AdManager.adManagerHandler.adPlacementManager;
    }

    @Test
    public void malformedNetworkConfigIsIgnored() {
        // parseConfig returns null for a too-short line, for a non-numeric field, and for a line
        // cut off after an ad unit id.
        assertNull(AdManager.parseConfig("0,1"));
        assertNull(AdManager.parseConfig("0,x,app"));
        assertNull(AdManager.parseConfig("0,1,app,0,1,1,unit"));

        // A rejected line is ignored rather than fatal: the bundled config still yields one banner
        // and three interstitials.
        AdPlacementManager manager = initAd("0,x,app");
        assertEquals(1, manager.banners.size());
        assertEquals(3, manager.interstitals.size());
    }

    @Test
    public void configLinesDecideWhatIsCreated() {
        initAd(null);
        AdManagerHandler handler = AdManager.adManagerHandler;
        assertTrue(handler.getByType(handler.configs, AdNetwork.ADMOB).testDevices.contains("B3EEABB8EE11C2BE770B684D95219ECB"));

        // Only an ADMOB line is given: its 1,0,unit,3 group creates no interstitial, while
        // 2,1,unit2,3 creates the reward video with ad id unit2.
        AdPlacementManager manager = initAd("0,1,app,0,1,0,unit,3,2,1,unit2,3");
        assertNull(byName(manager.interstitals, "admob_interstitial"));
        assertEquals("unit2", byName(manager.rewardVideos, "admob_reward_video").adId);

        // A Unity line with 0 as its second field creates no Unity interstitial, yet IronSource
        // keeps its bundled one, so a line replaces only its own network's entry.
        manager = initAd("2,0,1234567,0,1,1,Interstitial_Android,1");
        assertNull(byName(manager.interstitals, "Unity_interstitial"));
        assertNotNull(byName(manager.interstitals, "IronSource_interstitial"));

        manager = initAd("1,1,85460dcd,0");
        assertNull(byName(manager.interstitals, "IronSource_interstitial"));
        assertNull(byName(manager.rewardVideos, "IronSource_reward_video"));
    }

    @Test
    public void showPicksAReadyPlacementNearTheHighestChance() {
        AdPlacementManager manager = initAd(null);
        RatioAdPlacement admob = byName(manager.interstitals, "admob_interstitial").setOfferChance(5);
        byName(manager.interstitals, "IronSource_interstitial").setOfferChance(3);
        byName(manager.interstitals, "Unity_interstitial").setOfferChance(1);

        // With chances 5, 3 and 1 the ADMOB interstitial is picked, and showing it lowers its
        // chance by one, to 4.
        assertTrue(AdManager.showInterstitial());
        assertEquals(4, admob.getOfferChance());
        // The array lists networks to leave out, so excluding ADMOB shows IronSource, which gives
        // the two show messages in that order.
        assertTrue(manager.showInterstitial(new AdNetwork[] {AdNetwork.ADMOB}));
        idle();
        assertEquals(List.of("admob_interstitial", "IronSource_interstitial"), heard("onInterstitialOnAdShowCallback"));

        for (RatioAdPlacement placement : manager.interstitals) {
            placement.onLoadCompleted(false);
        }
        // With no placement ready the show fails, and every interstitial is sent to load, as the
        // isLoading checks confirm.
        assertFalse(AdManager.showInterstitial());
        for (RatioAdPlacement placement : manager.interstitals) {
            assertTrue(placement.name, placement.isLoading);
        }
    }

    @Test
    public void rewardVideoClosedEarlyIsInterruptedOnEveryNetwork() {
        AdPlacementManager manager = initAd(null);
        RewardedAd.viewerClosesEarly = true;
        IronSource.viewerClosesEarly = true;
        UnityAds.viewerClosesEarly = true;

        // Excluding the other two networks forces each pass to show only this network's reward
        // video; idleAfterClose lets its late-reward wait run out before the next pass.
        for (AdNetwork network : AdNetwork.values()) {
            List<AdNetwork> others = new ArrayList<>(List.of(AdNetwork.values()));
            others.remove(network);
            assertTrue(manager.showRewardVideo(others.toArray(new AdNetwork[0])));
            idleAfterClose();
        }

        assertEquals(List.of("admob_reward_video", "IronSource_reward_video", "Unity_reward_video"),
            heard("onRewardVideosInterruptedCallback"));
        assertTrue(heard("onRewardVideosRewardedCallback").isEmpty());
    }

    @Test
    public void eachRewardVideoShowingHasOneOutcome() throws Exception {
        AdPlacementManager manager = initAd(null);
        AdNetwork[] notAdmob = {AdNetwork.IRONSOURCE, AdNetwork.UNITY};
        RewardedAd.viewerClosesEarly = true;
        assertTrue(manager.showRewardVideo(notAdmob));
        idleAfterClose();
        RewardedAd.viewerClosesEarly = false;
        assertTrue(manager.showRewardVideo(notAdmob));
        idleAfterClose();

        LevelPlayRewardedVideoListener ironSource = (LevelPlayRewardedVideoListener) getStatic(IronSource.class, "rewardedVideoListener");
        // Fires IronSource's own listener by hand with the reward arriving after the close; within
        // the wait it still counts as rewarded, not interrupted.
        ironSource.onAdOpened(new AdInfo());
        ironSource.onAdClosed(new AdInfo());
        ironSource.onAdRewarded(new Placement("DefaultRewardedVideo"), new AdInfo());
        idleAfterClose();

        assertEquals(List.of("admob_reward_video"), heard("onRewardVideosInterruptedCallback"));
        assertEquals(List.of("admob_reward_video", "IronSource_reward_video"), heard("onRewardVideosRewardedCallback"));
    }

    @Test
    public void onlyUnityAdsStartsBeforeConsentArrives() throws Exception {
        AdManager.initAd(null);
        AdManagerHandler handler = AdManager.adManagerHandler;
        // Right after initAd, before the looper runs consent, only Unity Ads is initialized and no
        // placements exist. IronSource consent and Unity's gdpr.consent metadata are both still
        // false.
        assertTrue(handler.isUnityInitialized);
        assertTrue(handler.adPlacementManager.interstitals.isEmpty());
        assertEquals(false, getStatic(IronSource.class, "consent"));
        assertEquals(false, ((Map<?, ?>) getStatic(MetaData.class, "committed")).get("gdpr.consent"));

        idle();
        assertEquals(3, handler.adPlacementManager.interstitals.size());
        assertEquals(true, ((Map<?, ?>) getStatic(MetaData.class, "committed")).get("gdpr.consent"));
    }

    @Test
    public void consentErrorStillStartsEveryNetwork() {
        AdManager.initAd(null);
        // Calling checkLoadAdsSdk with true directly, without idling for consent, still creates
        // all three reward videos.
        AdManager.adManagerHandler.checkLoadAdsSdk(true);
        assertEquals(3, AdManager.adManagerHandler.adPlacementManager.rewardVideos.size());
    }

    @Test
    public void failedLoadLeavesThePlacementNotReady() {
        AdPlacementManager manager = initAd("0,1,app,0,1,1,,3");
        RatioAdPlacement admob = byName(manager.interstitals, "admob_interstitial");

        assertFalse(admob.isReady);
        assertFalse(admob.isLoading);
        // Only ADMOB stays eligible, and after its load of an empty ad id it is neither ready nor
        // loading, so the show returns false.
        assertFalse(manager.showInterstitial(new AdNetwork[] {AdNetwork.IRONSOURCE, AdNetwork.UNITY}));
    }
}
