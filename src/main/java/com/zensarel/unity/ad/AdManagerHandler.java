/*
 * Sets up ad networks from an asset file plus an optional runtime config, gathers consent, then
 * wires each network's ad units into an AdPlacementManager and forwards show, hide and lifecycle
 * calls to it. initAd reads the configs, starts consent gathering and calls checkLoadAdsSdk. That
 * call runs either a Unity-Ads-only start with consent off, or the one-time full setup that builds
 * adapters, registers callbacks and starts loading. A repeating CountDownTimer, started on resume,
 * ticks the placement manager each second and rechecks loading every interval. Placement events
 * are relayed to the Unity object UnityBox_AdBox.
 */
package com.zensarel.unity.ad;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdSize;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.zensarel.unity.Config;
import com.zensarel.unity.ULog;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;
import com.vungle.ads.VunglePrivacySettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class AdManagerHandler implements  IUnityAdsInitializationListener{

    /**
     * Per-network configs, read from the asset file on the first initAd and kept on later calls;
     * addNetworkConfig leaves at most one entry for the network it adds.
     */
    ArrayList<AdNetWorkConfig> configs;
    AdPlacementManager adPlacementManager;
    GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Only one timer runs at a time, because createTimer cancels the previous one before replacing
     * it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Seconds between loading checks, read from the first line of adconfig.txt. Zero means unset
     * and falls back to 30.
     */
    int autoLoadInterval;
    Activity context;
    /**
     * Set on the first full setup, so adapters and callbacks are built only once per handler.
     */
    boolean isInitialized;
    /**
     * Set on the first loadUnitySdk call, so UnityAds.initialize is attempted at most once.
     */
    boolean isUnityInitialized;

    /**
     * Kept so pause and resume can reach ironSource; null while ironSource is disabled or full
     * setup has not run.
     */
    IronSourceAdapter ironSourceAdapter;

    /**
     * Runs for delay seconds, calling update(0) each second. On finish it checks loading and
     * restarts itself, so it repeats until onPauseHelper cancels it. With the default 30 it lasts
     * 30000 ms at one tick per second.
     */
    private void createTimer(long delay){
        if (countDownTimer != null){
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(delay * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                adPlacementManager.update(0);
            }

            public void onFinish() {
                adPlacementManager.checkLoading();
                createTimer(getAutoLoadInterval());
            }
        }.start();
    }

    /**
     * The unityOnly path starts Unity Ads with consent false and returns without setting
     * isInitialized, so a later call with consent can still run the full setup.
     */
    private void initializeMobileAdsSdk(boolean unityOnly) {
        ULog.log("initializeMobileAdsSdk unityOnly " + unityOnly);

        if (unityOnly){
            loadUnitySdk(configs, false);
            return;
        }else if (isInitialized){
            return;
        }else{

            isInitialized = true;
        }

        // Unity SDK init is itself idempotent via isUnityInitialized, so this is harmless after an
        // earlier unity-only call; it then tells the networks of the consent.
        loadUnitySdk(configs, true);


        // Adapters are built AdMob first, then ironSource, then Unity, and each is skipped when
        // its network has no config or is disabled.
        createAdmobAdapter(getByType(configs, AdNetwork.ADMOB));
        createIronSourceAdapter(getByType(configs, AdNetwork.IRONSOURCE));
        createUnityAdapter(getByType(configs, AdNetwork.UNITY));

        // Callbacks are set before checkLoading is posted, so events from the first loads reach
        // the Unity relay methods.
        adPlacementManager.setInterstitialOnAdShowCallback(this::onInterstitialOnAdShowCallback);
        adPlacementManager.setRewardVideosOnAdShowCallback(this::onRewardVideosOnAdShowCallback);
        adPlacementManager.setRewardVideosRewardedCallback(this::onRewardVideosRewardedCallback);
        adPlacementManager.setRewardVideosInteruptedCallback(this::onRewardVideosInterruptedCallback);
        adPlacementManager.setPaidEventCallback(this::onPaidEventCallback);

        context.runOnUiThread(adPlacementManager::checkLoading);

    }

    public void initAd(Activity activity, String config){
        context = activity;

        // The asset file is read only on the first initAd; later calls keep the existing list,
        // including earlier runtime configs.
        configs = configs != null ? configs : readAdConfig();
        // A runtime config that parses replaces any file entry for the same network, while one
        // that fails to parse is ignored.
        if (config != null){
            AdNetWorkConfig networkConfig = AdManager.parseConfig(config);
            if (networkConfig != null){
                addNetworkConfig(networkConfig);
            }
        }

        // A later init keeps the placements, since the full setup that fills them runs only once.
        adPlacementManager = adPlacementManager != null ? adPlacementManager : new AdPlacementManager();
        // The callback runs when gathering ends. An error still leads to full setup, because
        // checkLoadAdsSdk treats failure the same as permission.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(activity);
        googleMobileAdsConsentManager.gatherConsent(
            activity,
            configs,
            consentError -> {
                // Consent has been gathered.
                boolean consentFailed = consentError != null;
                checkLoadAdsSdk(consentFailed);

            });

        // This immediate check uses consent already stored. With permission it runs the full setup
        // now; otherwise it starts only Unity Ads until the callback above runs.
        checkLoadAdsSdk(false);
    }

    /**
     * Scans backwards so removals don't shift indices not yet visited, dropping every entry for
     * that network before appending the new one. Does nothing while configs is null.
     */
    public void addNetworkConfig(AdNetWorkConfig networkConfig){
        if (configs != null){

            for(int i = configs.size() - 1;i >= 0;--i){
                if (configs.get(i).network == networkConfig.network){
                    configs.remove(i);
                }
            }
            configs.add(networkConfig);
        }
    }

    void checkLoadAdsSdk(boolean consentFailed){
        if (consentFailed || googleMobileAdsConsentManager.canRequestAds()){
            initializeMobileAdsSdk(false);
        }else {
            initializeMobileAdsSdk(true);
        }
    }
   /**
    * Returns the first config for the network, or null when none matches.
    */
   AdNetWorkConfig getByType(ArrayList<AdNetWorkConfig> configs, AdNetwork network) {
        for (AdNetWorkConfig item : configs) {
            if (item.network == network) {
                return item;
            }
        }
        return null;
    }

    /**
     * Each enabled ad type first removes this network's existing placement, so a rerun doesn't
     * leave duplicates. Banners use FULL_BANNER at the bottom and take no ratio, while
     * interstitials and reward videos take adRatio as their offer chance.
     */
    public void createAdmobAdapter(AdNetWorkConfig configs) {
        if (configs != null && configs.isEnabled()){
            AdMobAdapter admobAdapter = new AdMobAdapter(context, configs);
            AdConfig adConfig = configs.getAdConfig(AdType.BANNER);
            if (adConfig != null && adConfig.enabled){
                adPlacementManager.removeBanner(configs.network);
                adPlacementManager.addBanner(admobAdapter.createBanner(adConfig.adId, AdSize.FULL_BANNER, BannerAdPosition.Bottom));
            }

            adConfig = configs.getAdConfig(AdType.INTERSTITIAL);
            if (adConfig != null && adConfig.enabled){
                adPlacementManager.removeInterstitial(configs.network);
                RatioAdPlacement interstitial = adPlacementManager.addInterstitial(admobAdapter.createInterstitial(adConfig.adId));
                interstitial.setOfferChance(adConfig.adRatio);
            }

            adConfig = configs.getAdConfig(AdType.REWARD_VIDEO);
            if (adConfig != null && adConfig.enabled){
                adPlacementManager.removeRewardVideo(configs.network);
                RatioAdPlacement rewardVideo = adPlacementManager.addRewardVideo(admobAdapter.createRewardVideo(adConfig.adId));
                rewardVideo.setOfferChance(adConfig.adRatio);
            }
        }
    }

    /**
     * Only interstitial and reward video units are set up for ironSource, and the adapter also
     * receives the placement manager itself.
     */
    public void createIronSourceAdapter(AdNetWorkConfig configs) {
        ULog.log("AdManagerHandler::createIronSourceAdapter() #1");
        if (configs != null && configs.isEnabled()) {
            ULog.log("AdManagerHandler::createIronSourceAdapter() #2");
            ironSourceAdapter = new IronSourceAdapter(
                context,
                configs.appId,
                adPlacementManager);

            AdConfig adConfig = configs.getAdConfig(AdType.INTERSTITIAL);
            if (adConfig != null && adConfig.enabled) {
                ULog.log("AdManagerHandler::createIronSourceAdapter() #3");
                adPlacementManager.removeInterstitial(configs.network);
                RatioAdPlacement interstitial = adPlacementManager.addInterstitial(
                    ironSourceAdapter.createInterstitial(adConfig.adId));
                interstitial.setOfferChance(adConfig.adRatio);
            }

            adConfig = configs.getAdConfig(AdType.REWARD_VIDEO);
            if (adConfig != null && adConfig.enabled) {
                ULog.log("AdManagerHandler::createIronSourceAdapter() #4");
                adPlacementManager.removeRewardVideo(configs.network);
                RatioAdPlacement rewardVideo = adPlacementManager.addRewardVideo(
                    ironSourceAdapter.createRewardVideo(adConfig.adId));
                rewardVideo.setOfferChance(adConfig.adRatio);
            }
        }
    }

    /**
     * Follows the AdMob path without a banner; the adapter stays local and is not kept.
     */
    public void createUnityAdapter(AdNetWorkConfig configs) {
        if (configs != null && configs.isEnabled()){

            UnityAdapter unityAdapter = new UnityAdapter(context, configs);

            AdConfig adConfig = configs.getAdConfig(AdType.INTERSTITIAL);
            if (adConfig != null && adConfig.enabled){
                adPlacementManager.removeInterstitial(configs.network);
                RatioAdPlacement interstitial = adPlacementManager.addInterstitial(unityAdapter.createInterstitial(adConfig.adId));
                interstitial.setOfferChance(adConfig.adRatio);
            }

            adConfig = configs.getAdConfig(AdType.REWARD_VIDEO);
            if (adConfig != null && adConfig.enabled){
                adPlacementManager.removeRewardVideo(configs.network);
                RatioAdPlacement rewardVideo = adPlacementManager.addRewardVideo(unityAdapter.createRewardVideo(adConfig.adId));
                rewardVideo.setOfferChance(adConfig.adRatio);
            }
        }
    }

    public void showBanner(){
        adPlacementManager.showBanner();
    }

    public boolean showInterstitial(){
        return adPlacementManager.showInterstitial(null);
    }

    public boolean showRewardVideo(){
        return adPlacementManager.showRewardVideo(null);
    }

    public void hideBanner(){
        adPlacementManager.hideBanner();
    }

    /**
     * For example, autoLoadInterval 0 gives 30 and 45 gives 45; the value is in seconds, since
     * createTimer multiplies it by 1000.
     */
    int getAutoLoadInterval(){
        return autoLoadInterval > 0 ? autoLoadInterval : 30;
    }

    public boolean hasInterstitialReady(){
        return adPlacementManager.hasInterstitialReady();
    }

    public boolean hasRewardVideoReady(){
        return adPlacementManager.hasRewardVideoReady();
    }

    /**
     * Posts to the UI thread, so the timer created on resume is also built there.
     */
    public void onPause(boolean isPause){
        context.runOnUiThread(()-> onPauseHelper(isPause));
    }

    /**
     * Pause cancels the timer before pausing ironSource. Resume restarts ironSource, then starts a
     * fresh timer with the full interval, so the first loading check comes one interval after
     * resuming.
     */
    void onPauseHelper(boolean isPause){
        adPlacementManager.onPause(isPause);
        if(isPause){
            if (countDownTimer != null){
                countDownTimer.cancel();
            }
            if (ironSourceAdapter != null){
                ironSourceAdapter.onPause(context);
            }
        }else{
            if (ironSourceAdapter != null){
                ironSourceAdapter.onResume(context);
            }
            createTimer(getAutoLoadInterval());
        }
    }

    public void onNewDay(){
        adPlacementManager.onNewDay();
    }

    /**
     * With consent true, the Unity metadata flags, Vungle GDPR and CCPA, and ironSource consent
     * are set to true, MBridge status to 1 and do-not-track off; false sets the opposite.
     */
    void loadUnitySdk(ArrayList<AdNetWorkConfig> configs, boolean consent) {

        // The networks are told the consent on every call, so a grant after the unity-only path
        // reaches them too. Each MetaData is committed separately before creating the next one.
        MetaData metaData = new MetaData(context);
        metaData.set("gdpr.consent", consent);
        metaData.commit();
        metaData = new MetaData(context);
        metaData.set("privacy.consent", consent);
        metaData.commit();

        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(context, consent ? 1 : 0);
        MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(!consent);

        VunglePrivacySettings.setGDPRStatus(consent, "v1.0.0");
        VunglePrivacySettings.setCCPAStatus(consent);

        IronSource.setConsent(consent);
        // do_not_sell is set to "true" whatever the consent value.
        IronSource.setMetaData("do_not_sell", "true");

        // The SDK starts at most once per handler, whether reached via the unity-only path or full
        // setup.
        if (isUnityInitialized){
            return;
        }

        isUnityInitialized = true;


        // Unity Ads starts only when a Unity config exists and is enabled, in non-test mode, with
        // this handler receiving the result.
        AdNetWorkConfig configuration = getByType(configs, AdNetwork.UNITY);
        if (configuration != null && configuration.isEnabled()) {
            ULog.log("UnityAds.initialize " + configuration.appId);
            UnityAds.initialize(context, configuration.appId,  false, this);
        }
    }

    /**
     * Both results are only logged, and nothing here waits on them.
     */
    public  void onInitializationComplete() {
        ULog.log("AdManagerHandler::IUnityAdsInitializationListener::onInitializationComplete");
    }
    public  void onInitializationFailed(
        UnityAds.UnityAdsInitializationError error, String message) {
        ULog.log("AdManagerHandler::IUnityAdsInitializationListener::onInitializationFailed " + message);
    }

    /**
     * The first line is autoLoadInterval. Then come blocks: a network,enabled,appId header, then
     * lines with four or more fields as ad units and shorter lines as test device ids. For
     * example, lines "30", "0,1,appA", "1,1,unitB,50", "devC" give interval 30 and one network
     * with one ad unit and one test device.
     */
    ArrayList<AdNetWorkConfig> readAdConfig() {
        ArrayList<AdNetWorkConfig> adNetWorkConfigs = new ArrayList();
        String line;
        String[] fields;

        int mode = 0;
        AdNetWorkConfig networkConfig = null;
        AdConfig adConfig;
        AssetManager assetManager = context.getAssets();
        // An IOException, such as a missing file, is swallowed and the configs read so far are
        // returned. Number parse errors are not caught here and propagate to initAd.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("adconfig.txt")))) {
            line = reader.readLine();

            while (line != null) {
                if (mode == 0) {
                    autoLoadInterval = Integer.parseInt(line);
                    mode = 1;
                } else {

                    if (line.length() > 1) {
                        fields = line.split(",");
                        if (networkConfig == null) {
                            networkConfig = new AdNetWorkConfig();
                            networkConfig.network = AdNetwork.fromInteger(Integer.parseInt(fields[0]));
                            networkConfig.enabled = Integer.parseInt(fields[1]) > 0;
                            networkConfig.appId = fields[2];

                            adNetWorkConfigs.add(networkConfig);
                        } else {
                            if (fields.length >= 4){
                                adConfig = new AdConfig();
                                adConfig.adType = AdType.fromInteger(Integer.parseInt(fields[0]));
                                adConfig.enabled = Integer.parseInt(fields[1]) > 0;
                                adConfig.adId = fields[2];
                                adConfig.adRatio = Integer.parseInt(fields[3]);
                                networkConfig.add(adConfig);
                            }else{
                                networkConfig.testDevices.add(fields[0]);
                            }

                        }
                    } else {
                        // A line of one character or less ends the block, so the next longer line
                        // is read as a new header.
                        networkConfig = null;
                    }
                }

                line = reader.readLine();
            }
        } catch (IOException e) {

        }

        return adNetWorkConfigs;
    }


    /**
     * Each relay logs and, when EXPORT_UNITY is set, sends the network name to the method of the
     * same name on UnityBox_AdBox.
     */
    void onInterstitialOnAdShowCallback(String network){
        ULog.log("AdManagerHandler::onInterstitialOnAdShowCallback [" + network + "]");
        if (Config.EXPORT_UNITY) {
            UnityPlayer.UnitySendMessage("UnityBox_AdBox", "onInterstitialOnAdShowCallback", network);
        }
    }

    void onRewardVideosOnAdShowCallback(String network){

        ULog.log("AdManagerHandler::onRewardVideosOnAdShowCallback [" + network + "]");


        if (Config.EXPORT_UNITY) {
            UnityPlayer.UnitySendMessage("UnityBox_AdBox", "onRewardVideosOnAdShowCallback", network);
        }
    }

    void onRewardVideosRewardedCallback(String network) {
        ULog.log("AdManagerHandler::onRewardVideosRewardedCallback network [" + network + "] EXPORT_UNITY [" + Config.EXPORT_UNITY + "]");
        if (Config.EXPORT_UNITY) {
            UnityPlayer.UnitySendMessage("UnityBox_AdBox", "onRewardVideosRewardedCallback", network);
        }
    }

    void onRewardVideosInterruptedCallback(String network){
        ULog.log("AdManagerHandler::onRewardVideosInterruptedCallback [" + network + "]");
        if (Config.EXPORT_UNITY) {
            UnityPlayer.UnitySendMessage("UnityBox_AdBox", "onRewardVideosInterruptedCallback", network);
        }
    }

    /**
     * Passes the value string through unchanged; its content is built by the placements.
     */
    void onPaidEventCallback(String value){
        ULog.log("AdManagerHandler::onPaidEventCallback [" + value + "]");
        if (Config.EXPORT_UNITY) {
            UnityPlayer.UnitySendMessage("UnityBox_AdBox", "onPaidEventCallback", value);
        }
    }

    /**
     * Locale.US keeps the numbers in ASCII digits, and network is written as its enum ordinal, so
     * it depends on declaration order. For example, ordinal 2, "USD", 1500, "ESTIMATED" and "u1"
     * give
     * {"adValue":{"network":2,"currencyCode":"USD","microValue":1500,"precisionType":"ESTIMATED","adId":"u1"}}.
     */
    public static String toJson(AdNetwork network, String currencyCode, long microValue, String precisionType, String adId){
        return String.format(Locale.US, "{\"adValue\":{\"network\":%d,\"currencyCode\":\"%s\",\"microValue\":%d,\"precisionType\":\"%s\",\"adId\":\"%s\"}}",
            network.ordinal(),
            currencyCode,
            microValue,
            precisionType,
            adId
        );
    }
}
