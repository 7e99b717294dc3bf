// Stand-in for Mintegral's SDK object (not served here): keeps the privacy choices it is given.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBridgeSDK {

    int consentStatus;
    boolean doNotTrack;

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setDoNotTrackStatus(boolean status) {
        doNotTrack = status;
    }
}
