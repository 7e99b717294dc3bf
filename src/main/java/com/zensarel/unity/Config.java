package com.zensarel.unity;

/**
 * Compile-time switches; only EXPORT_UNITY is read, where it gates every
 * UnitySendMessage call.
 */
public class Config {

    public static final boolean EXPORT_UNITY = true;
    public static final boolean IRONSOURCE_TEST_SUIT = false;
    public static final boolean TEST_UNITY = false;
    public static final boolean TEST_CONSENT = false;
    public static final boolean DEBUG = false;

}
