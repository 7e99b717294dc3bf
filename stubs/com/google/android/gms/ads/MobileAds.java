// Stand-in for the Google Mobile Ads SDK's entry point (not served here; ads are a service): keeps
// the request configuration and mute setting, starts with no mediation adapters, and has an ad
// inspector that closes normally.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    static boolean appMuted;

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Reports an empty adapter map, unlike the real SDK, which lists each mediation adapter's
        // status.
        post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        post(() -> listener.onAdInspectorClosed(null));
    }

    /** Every SDK callback arrives on the main looper. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
