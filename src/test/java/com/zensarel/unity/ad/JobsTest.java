/*
 * Walks each entry point the game calls: ad set-up, banners, interstitials, reward videos,
 * readiness queries, pause and resume, the daily reset, the test suite, billing and tablet
 * detection. Results are judged by placement state, by views in the activity's content, by
 * UnitySendMessage lines captured by GameHost and by Android log lines kept in Robolectric's
 * ShadowLog.
 */
package com.zensarel.unity.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zensarel.unity.UnityBox;
import com.zensarel.unity.utils.Utils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** One test for each job the game starts. */
public class JobsTest extends GameHost {

    /**
     * Also asserts that each placement is ready, so a list comparison fails if any placement had
     * not loaded.
     */
    private static List<String> names(List<? extends AdPlacement> placements) {
        List<String> names = new ArrayList<>();
        for (AdPlacement placement : placements) {
            assertTrue(placement.name, placement.isReady);
            names.add(placement.name);
        }
        return names;
    }

    private static boolean logged(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The whole log message must match exactly.
            if (item.msg.equals(line)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initAdStartsEveryPlacementOfTheBundledConfig() {
        UnityBox.initAd();
        idle();
        AdPlacementManager manager = AdManager.adManagerHandler.adPlacementManager;

        // The bundled config yields one banner plus three interstitials and three reward videos,
        // listed ADMOB, IronSource, Unity, all loaded after one idle, with a 30-second auto-load
        // interval.
        assertEquals(List.of("admob_banner"), names(manager.banners));
        assertEquals(List.of("admob_interstitial", "IronSource_interstitial", "Unity_interstitial"), names(manager.interstitals));
        assertEquals(List.of("admob_reward_video", "IronSource_reward_video", "Unity_reward_video"), names(manager.rewardVideos));
        assertEquals(30, AdManager.adManagerHandler.getAutoLoadInterval());
    }

    @Test
    public void networkConfigFromTheGameReplacesTheBundledOne() {
        AdManager.initAd("0,1,ca-app-pub-1~2,0,1,1,game-interstitial,4");
        idle();
        AdPlacementManager manager = AdManager.adManagerHandler.adPlacementManager;

        // The game's ADMOB line replaces only the bundled ADMOB entry: there is no banner or ADMOB
        // reward video now, the interstitial takes the line's ad id and chance 4, and the
        // IronSource placements remain.
        assertTrue(manager.banners.isEmpty());
        assertEquals("game-interstitial", byName(manager.interstitals, "admob_interstitial").adId);
        assertEquals(4, byName(manager.interstitals, "admob_interstitial").getOfferChance());
        assertNull(byName(manager.rewardVideos, "admob_reward_video"));
        assertNotNull(byName(manager.rewardVideos, "IronSource_reward_video"));

        // A second init on the live handler keeps the same placement manager, and ads still show.
        AdManager.adManagerHandler.initAd(activity, "2,1,1234567,0");
        idle();
        assertSame(manager, AdManager.adManagerHandler.adPlacementManager);
        assertTrue(AdManager.showInterstitial());
    }

    @Test
    public void bannerIsShownAndHidden() {
        initAd();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the last child added to the content view.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        AdManager.hideBanner();
        idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());

        AdManager.showBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        int views = content.getChildCount();
        AdManager.adManagerHandler.adPlacementManager.banners.get(0).setBannerSize(new AdSize(320, 50));
        // Resizing leaves the child count unchanged, and the last child measures 320 dp times the
        // density, for example 640 px at density 2.
        assertEquals(views, content.getChildCount());
        View resized = content.getChildAt(views - 1);
        resized.measure(0, 0);
        assertEquals(Math.round(320 * activity.getResources().getDisplayMetrics().density), resized.getMeasuredWidth());
    }

    @Test
    public void interstitialIsShownWithItsPaidEvent() {
        AdPlacementManager manager = initAd();

        assertTrue(AdManager.showInterstitial());
        idle();

        List<String> shown = heard("onInterstitialOnAdShowCallback");
        assertEquals(1, shown.size());
        // The show message carries the placement name, which is used here to find the placement
        // that was chosen.
        AdPlacement placement = byName(manager.interstitals, shown.get(0));
        List<String> paid = heard("onPaidEventCallback");
        // The last paid event is JSON naming the network by its AdNetwork ordinal (ADMOB is 0),
        // with 1000 micros in USD and the placement's ad id.
        assertTrue(paid.get(paid.size() - 1).matches("\\{\"adValue\":\\{\"network\":" + placement.id.ordinal() + ",\"currencyCode\":\"USD\",\"microValue\":1000,"
                + "\"precisionType\":\"\\w+\",\"adId\":\"" + placement.adId + "\"}}"));
    }

    @Test
    public void rewardVideoWatchedToTheEndIsRewarded() {
        initAd();

        assertTrue(AdManager.showRewardVideo());
        idle();

        List<String> shown = heard("onRewardVideosOnAdShowCallback");
        assertEquals(1, shown.size());
        // There is one show, the rewarded message names the same placement, and no interrupted
        // message follows.
        assertEquals(shown, heard("onRewardVideosRewardedCallback"));
        assertTrue(heard("onRewardVideosInterruptedCallback").isEmpty());
        List<String> paid = heard("onPaidEventCallback");
        assertTrue(paid.get(paid.size() - 1).contains("\"currencyCode\":\"USD\""));
    }

    @Test
    public void readinessQueriesAnswerAndLoadWhatIsNotReady() {
        AdPlacementManager manager = initAd();
        RatioAdPlacement interstitial = byName(manager.interstitals, "Unity_interstitial");
        // Marks Unity's interstitial as not loaded. The readiness query still answers true from
        // the other placements and starts this one's load, which the next idle completes.
        interstitial.onLoadCompleted(false);

        assertTrue(AdManager.hasInterstitialReady());
        assertTrue(AdManager.hasRewardVideoReady());
        assertTrue(interstitial.isLoading);
        idle();
        assertTrue(interstitial.isReady);
    }

    @Test
    public void reloadTimerStopsOnPauseAndReloadsAfterResume() {
        AdPlacementManager manager = initAd();
        RatioAdPlacement interstitial = byName(manager.interstitals, "admob_interstitial");
        AdManager.onResume();
        AdManager.onPause();
        idle();
        interstitial.onLoadCompleted(false);

        // Thirty-one seconds passes the 30-second interval, but while paused nothing reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(interstitial.isReady);

        AdManager.onResume();
        idle();
        // Resuming does not reload at once; the placement becomes ready only after another full
        // interval.
        assertFalse(interstitial.isReady);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(interstitial.isReady);
    }

    @Test
    public void newDayRestoresTheOfferChances() {
        AdPlacementManager manager = initAd();
        AdManager.showInterstitial();
        AdManager.showRewardVideo();
        idle();
        // These are the bundled chances by list position, 3 for ADMOB, 2 for IronSource and 1 for
        // Unity, in both formats.
        int[] configured = {3, 2, 1};

        // The reset applies at once with no idle, undoing the drop the shows above caused in the
        // chosen placements' chances.
        AdManager.onNewDay();

        for (int i = 0; i < 3; i++) {
            assertEquals(configured[i], manager.interstitals.get(i).getOfferChance());
            assertEquals(configured[i], manager.rewardVideos.get(i).getOfferChance());
        }
    }

    @Test
    public void testSuiteOpensAndItsCloseIsLogged() {
        AdManager.showTestSuite();
        idle();
        // The ad inspector closes with a null error, which ULog logs as exactly this line.
        assertTrue(logged("showTestSuite error = [null]"));
    }

    @Test
    public void billingSetUpIsLogged() {
        UnityBox.initIAP();
        idle();
        // Response code 0 and an empty debug message leave a trailing space in IAPB's log line.
        assertTrue(logged("IAPB::onBillingSetupFinished 0 "));
    }

    @Test
    @Config(qualifiers = "w600dp-h1024dp-large")
    public void largeSevenInchScreenIsATablet() {
        assertTrue(Utils.isTablet(activity));
    }

    @Test
    public void phoneIsNotATablet() {
        assertFalse(Utils.isTablet(activity));
    }
}
