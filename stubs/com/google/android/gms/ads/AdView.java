// Stand-in for the Google Mobile Ads SDK's banner view (not served here): a plain solid blue
// placeholder of its ad size; a load of a non-empty ad unit id is filled and makes one paid
// impression.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String adUnitId;
    private AdSize adSize = AdSize.FULL_BANNER;
    private AdListener adListener = new AdListener() {};
    private OnPaidEventListener onPaidEventListener;

    public AdView(Context context) {
        super(context);
        // Draws a blue box; the real view renders ad content.
        setBackgroundColor(0xFF1565C0);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void loadAd(AdRequest request) {
        FullScreenAd.fill(adUnitId, () -> {
            adListener.onAdLoaded();
            adListener.onAdImpression();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(AdValue.impression());
            }
        }, error -> adListener.onAdFailedToLoad(error));
    }

    public void destroy() {
        adListener = new AdListener() {};
        onPaidEventListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Sized from adSize only, ignoring the measure specs.
        setMeasuredDimension(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
    }
}
