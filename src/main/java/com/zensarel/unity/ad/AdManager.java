/*
 * Provides a static entry point that forwards ad calls to a single AdManagerHandler held in a
 * shared field. Each init call builds a new handler and replaces the previous one, so an older
 * handler's placements and timers are no longer reached through this class. Until init runs, the
 * banner and lifecycle calls do nothing, and the show and readiness queries return true.
 * parseConfig turns a comma-separated string into an AdNetWorkConfig, which the handler merges
 * into its file-based configs during initAd.
 */
package com.zensarel.unity.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.zensarel.unity.ULog;
import com.unity3d.player.UnityPlayer;

public class AdManager {

    /**
     * Null until initAd or initAdWithActivity runs, and every forwarding method checks it first.
     */
    public static AdManagerHandler adManagerHandler;

    public static void initAd( String networkConfig){
        initAdWithActivity(UnityPlayer.currentActivity, networkConfig);
    }

    /**
     * A null networkConfig leaves only the configs from the asset file in use.
     */
    public static void initAdWithActivity(Activity activity, String networkConfig){
        adManagerHandler = new AdManagerHandler();
        adManagerHandler.initAd(activity, networkConfig);
    }

    public static void showBanner(){
        if (adManagerHandler != null){
            adManagerHandler.showBanner();
        }
    }

    public static boolean showInterstitial(){
        if (adManagerHandler != null){
            return adManagerHandler.showInterstitial();
        }

        return true;
    }

    public static boolean showRewardVideo(){

        if (adManagerHandler != null){
            return adManagerHandler.showRewardVideo();
        }

        return true;
    }

    public static void hideBanner(){
        if (adManagerHandler != null){
            adManagerHandler.hideBanner();
        }
    }

    public static boolean hasInterstitialReady(){
        if (adManagerHandler != null){
            return adManagerHandler.hasInterstitialReady();
        }

        return true;
    }

    public static boolean hasRewardVideoReady(){
        if (adManagerHandler != null){
            return adManagerHandler.hasRewardVideoReady();
        }

        return true;
    }

    /**
     * Field 3 is never read. Any parse error, or a trailing entry with fewer than four fields,
     * throws inside the try and is logged, and the whole config is then returned as null. For
     * example, "1,1,app,x,0,1,unitA,50" yields network 1, enabled, appId "app", and one ad entry
     * of type 0, enabled, id "unitA", ratio 50.
     */
    public static AdNetWorkConfig parseConfig(String config){
        if (config != null && config.length() > 0){
            try {
                String[] fields = config.split(",");
                AdNetWorkConfig networkConfig = new AdNetWorkConfig();
                networkConfig.network = AdNetwork.fromInteger(Integer.parseInt(fields[0]));
                networkConfig.enabled = Integer.parseInt(fields[1]) > 0;
                networkConfig.appId = fields[2];

                // Ad entries start at index 4, four fields each: type, enabled, id, ratio
                for(int i = 4;i < fields.length;i++){
                    // The three i++ below plus the loop's own increment move i forward by four per
                    // entry, so the next pass starts at the following entry's type.
                    AdConfig adConfig = new AdConfig();
                    adConfig.adType = AdType.fromInteger(Integer.parseInt(fields[i++]));
                    adConfig.enabled = Integer.parseInt(fields[i++]) > 0;
                    adConfig.adId = fields[i++];
                    adConfig.adRatio = Integer.parseInt(fields[i]);
                    networkConfig.add(adConfig);
                }
                return networkConfig;
            } catch (Exception e) {
                ULog.log("AdNetWorkConfig Exception " + e.getMessage());
            }

        }
        return null;
    }

    /**
     * Resume passes false to the same handler method, which also restarts the auto-load timer.
     */
    public static void onPause(){
        if (adManagerHandler != null){
            adManagerHandler.onPause(true);
        }
    }

    public static void onResume(){
        if (adManagerHandler != null){
            adManagerHandler.onPause(false);
        }
    }

    public static void onNewDay(){
        if (adManagerHandler != null){
            adManagerHandler.onNewDay();
        }
    }

    public static void showTestSuite(){
        showTestSuiteWithActivity(UnityPlayer.currentActivity);
    }

    /**
     * The inspector is opened on the UI thread. The close listener only logs, printing null when
     * the inspector closed without an error.
     */
    public static void showTestSuiteWithActivity(Activity activity){
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
              MobileAds.openAdInspector(
                  activity,
                  new OnAdInspectorClosedListener() {
                      @Override
                      public void onAdInspectorClosed(AdInspectorError error) {
                          ULog.log("showTestSuite error = [" + (error != null ? error.getMessage() : null) + "]");
                      }
                  });
          }
        });
    }

}
