// Stand-in for the Google Mobile Ads SDK's paid value of one impression (not served here).
package com.google.android.gms.ads;

public class AdValue {

    public static final int PRECISION_TYPE_ESTIMATED = 1;

    private final String currencyCode;
    private final long valueMicros;
    private final int precisionType;

    AdValue(String currencyCode, long valueMicros, int precisionType) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
        this.precisionType = precisionType;
    }

    /** What the stand-in ad service pays for one impression: 0.001 USD, estimated. */
    static AdValue impression() {
        // Every impression pays the same here, unlike real ads.
        return new AdValue("USD", 1000, PRECISION_TYPE_ESTIMATED);
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }
}
