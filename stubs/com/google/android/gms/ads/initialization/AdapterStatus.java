// Stand-in for the Google Mobile Ads SDK's mediation adapter status (not served here).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();
}
