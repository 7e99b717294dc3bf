/*
 * Wraps UMP consent state for ad requests. getInstance builds one manager from the first context
 * it receives and keeps it in a static field. gatherConsent runs the update-then-form flow and
 * reports through a one-method listener, after which canRequestAds reflects the stored consent.
 */
package com.zensarel.unity.ad;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;

/**
 * Gathers ad consent through Google's User Messaging Platform; one instance per process.
 */
public class GoogleMobileAdsConsentManager {

    /**
     * This is static, so it outlives activities; GameHost resets it by reflection before each
     * test.
     */
    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * The context is used only on the first call; later calls return the existing manager whatever
     * context they pass.
     */
    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * Asks for a consent-information update, then loads and shows the consent form if it is
     * required; the listener hears the form error, or null, once.
     */
    public void gatherConsent(Activity activity, ArrayList<AdNetWorkConfig> configs,
                              OnConsentGatheringCompleteListener listener) {
        ConsentDebugSettings.Builder debugSettings = new ConsentDebugSettings.Builder(activity);
        // Test device hashes from every network config are pooled into one debug settings object,
        // so a device listed under any network counts for the consent flow.
        for (AdNetWorkConfig config : configs) {
            for (String testDevice : config.testDevices) {
                debugSettings.addTestDeviceHashedId(testDevice);
            }
        }
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
            .setConsentDebugSettings(debugSettings.build())
            .build();

        // On a successful update the form step reports to the listener; on a failed update the
        // error goes straight to the listener, so each path ends in exactly one report.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::consentGatheringComplete),
            listener::consentGatheringComplete);
    }
}
