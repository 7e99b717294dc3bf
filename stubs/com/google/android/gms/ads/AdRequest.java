// Stand-in for the Google Mobile Ads SDK's ad request (not served here): a device is a test device
// when the MD5 of its Android id, in upper-case hex, is among the configured test device ids.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public boolean isTestDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            return false;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes(StandardCharsets.UTF_8));
            String hashedId = String.format("%032X", new BigInteger(1, digest));
            return MobileAds.getRequestConfiguration().getTestDeviceIds().contains(hashedId);
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
