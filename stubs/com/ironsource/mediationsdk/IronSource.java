// Stand-in for the ironSource mediation SDK (not served here; ads are a service). On the main
// looper: a rewarded video becomes available after init and again after each show; an interstitial
// is ready after loadInterstitial; a shown ad reports opened, one paid impression naming its
// placement, the reward for a rewarded video watched to the end, then closed, and is used up. No
// placement is capped.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IronSource {

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    /** Set only by a test: the viewer closes a rewarded video early and earns no reward. */
    public static boolean viewerClosesEarly;

    static List<AD_UNIT> adUnits = new ArrayList<>();
    static boolean interstitialReady;
    static boolean rewardedVideoAvailable;
    static boolean paused;
    static boolean consent;
    static boolean adaptersDebug;
    static final Map<String, String> metaData = new HashMap<>();
    static final List<ImpressionDataListener> impressionDataListeners = new ArrayList<>();
    static LevelPlayInterstitialListener interstitialListener;
    static LevelPlayRewardedVideoListener rewardedVideoListener;

    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        adUnits = appKey == null || appKey.isEmpty() ? new ArrayList<>() : Arrays.asList(units);
        if (adUnits.contains(AD_UNIT.REWARDED_VIDEO)) {
            loadRewardedVideo();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void loadRewardedVideo() {
        post(() -> {
            rewardedVideoAvailable = true;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onAdAvailable(new AdInfo());
            }
        });
    }

    private static void reportImpression(String placementName) {
        // Revenue, network and precision are fixed here, unlike the SDK, which reports each
        // impression's real values.
        ImpressionData impressionData = new ImpressionData(placementName, 0.001, "ironSource", "estimated");
        for (ImpressionDataListener listener : impressionDataListeners) {
            listener.onImpressionSuccess(impressionData);
        }
    }

    /**
     * Only stored here, unlike the SDK, which turns on its network adapters' debug logs.
     */
    public static void setAdaptersDebug(boolean enabled) {
        adaptersDebug = enabled;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListeners.add(listener);
    }

    public static void setConsent(boolean given) {
        consent = given;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    /**
     * Only a flag is set here, while the SDK passes the activity's pause on to its ad networks.
     */
    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    /** The older listener takes the same single place as the LevelPlay one. */
    public static void setInterstitialListener(InterstitialListener listener) {
        setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            public void onAdReady(AdInfo adInfo) { listener.onInterstitialAdReady(); }
            public void onAdLoadFailed(IronSourceError error) { listener.onInterstitialAdLoadFailed(error); }
            public void onAdOpened(AdInfo adInfo) { listener.onInterstitialAdOpened(); }
            public void onAdClosed(AdInfo adInfo) { listener.onInterstitialAdClosed(); }
            public void onAdShowSucceeded(AdInfo adInfo) { listener.onInterstitialAdShowSucceeded(); }
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) { listener.onInterstitialAdShowFailed(error); }
            public void onAdClicked(AdInfo adInfo) { listener.onInterstitialAdClicked(); }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Always false here, unlike the SDK, which answers from the placement's capping and pacing
     * settings.
     */
    public static boolean isInterstitialPlacementCapped(String placementName) {
        return false;
    }

    public static void loadInterstitial() {
        post(() -> {
            if (adUnits.contains(AD_UNIT.INTERSTITIAL)) {
                interstitialReady = true;
                interstitialListener.onAdReady(new AdInfo());
            } else {
                interstitialListener.onAdLoadFailed(new IronSourceError(508, "Interstitial was not initialized"));
            }
        });
    }

    public static void showInterstitial(String placementName) {
        post(() -> {
            if (!interstitialReady) {
                interstitialListener.onAdShowFailed(new IronSourceError(509, "No ads to show"), new AdInfo());
                return;
            }
            interstitialReady = false;
            interstitialListener.onAdOpened(new AdInfo());
            interstitialListener.onAdShowSucceeded(new AdInfo());
            reportImpression(placementName);
            interstitialListener.onAdClosed(new AdInfo());
        });
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /**
     * Always false here as well, whatever capping the placement would have in the SDK.
     */
    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    public static void showRewardedVideo(String placementName) {
        post(() -> {
            if (!rewardedVideoAvailable) {
                rewardedVideoListener.onAdShowFailed(new IronSourceError(509, "No ads to show"), new AdInfo());
                return;
            }
            // Availability drops without onAdUnavailable, which the SDK calls when no rewarded
            // video is left.
            rewardedVideoAvailable = false;
            rewardedVideoListener.onAdOpened(new AdInfo());
            reportImpression(placementName);
            if (!viewerClosesEarly) {
                rewardedVideoListener.onAdRewarded(new Placement(placementName), new AdInfo());
            }
            rewardedVideoListener.onAdClosed(new AdInfo());
            loadRewardedVideo();
        });
    }
}
