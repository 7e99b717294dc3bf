package com.zensarel.unity.ad;

/**
 * Ad formats in the order of the config's type numbers (0, 1, 2).
 */
public enum AdType {
    BANNER, INTERSTITIAL, REWARD_VIDEO;

    public static AdType fromInteger(int value) {
        // Throws ArrayIndexOutOfBoundsException outside 0 to 2; reordering the constants changes
        // config meaning.
        return values()[value];
    }
}
