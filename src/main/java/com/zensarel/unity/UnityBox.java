/*
 * Exposes ad and in-app purchase setup, both using the current Unity player activity.
 */
package com.zensarel.unity;

import com.zensarel.unity.ad.AdManager;
import com.unity3d.player.UnityPlayer;

public class UnityBox {

public static void initAd() { 
    AdManager.initAdWithActivity(UnityPlayer.currentActivity, null);

}

public static void initIAP() {
    IAPB.init(UnityPlayer.currentActivity);
}
}
