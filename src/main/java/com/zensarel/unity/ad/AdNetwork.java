package com.zensarel.unity.ad;

/**
 * Ad networks in the order of the config's network numbers (0, 1, 2); the ordinal is also sent in
 * paid-event JSON.
 */
public enum AdNetwork {
    ADMOB, IRONSOURCE, UNITY;

    public static AdNetwork fromInteger(int value) {
        // Throws ArrayIndexOutOfBoundsException outside 0 to 2; reordering the constants changes
        // config meaning.
        return values()[value];
    }
}
