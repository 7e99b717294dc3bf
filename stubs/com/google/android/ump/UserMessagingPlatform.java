// Stand-in for Google's User Messaging Platform (not served here; consent is a service): consent
// information per context, and a consent form that is never required, so it is never shown.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        // Each call makes a fresh object whose canRequestAds starts false, unlike the real SDK,
        // which shares one instance.
        return new ConsentInformation();
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
