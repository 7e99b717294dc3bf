// Stand-in for what the Google Mobile Ads SDK's full-screen ads share (not served here): the ad
// service fills a request for any non-empty ad unit id, and its viewer shows an ad once, reporting
// shown, one paid impression and dismissed, on the main looper.
package com.google.android.gms.ads;

import java.util.function.Consumer;

public abstract class FullScreenAd {

    protected final String adUnitId;
    private boolean shown;
    private OnPaidEventListener onPaidEventListener;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static void fill(String adUnitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        MobileAds.post(() -> {
            // Any non-empty id fills here, while the real SDK requests an ad over the network and
            // can fail with no fill.
            if (adUnitId == null || adUnitId.isEmpty()) {
                onFailed.accept(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID."));
            } else {
                onLoaded.run();
            }
        });
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad; watch is what the viewer does between shown and dismissed. */
    protected void present(Runnable watch) {
        MobileAds.post(() -> {
            if (shown) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            shown = true;
            callback.onAdShowedFullScreenContent();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(AdValue.impression());
            }
            watch.run();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
