// Stand-in for the Google Mobile Ads SDK's ad inspector error (not served here); the stand-in's
// inspector always closes normally, so none is made.
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {

    public AdInspectorError(int code, String message) {
        super(code, message);
    }
}
