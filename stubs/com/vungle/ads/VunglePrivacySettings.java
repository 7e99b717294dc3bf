// Stand-in for Vungle's privacy settings (not served here): keeps the choices it is given.
package com.vungle.ads;

public class VunglePrivacySettings {

    static boolean gdprOptIn;
    static String gdprMessageVersion;
    static boolean ccpaOptIn;

    public static void setGDPRStatus(boolean optIn, String messageVersion) {
        gdprOptIn = optIn;
        gdprMessageVersion = messageVersion;
    }

    public static void setCCPAStatus(boolean optIn) {
        ccpaOptIn = optIn;
    }
}
