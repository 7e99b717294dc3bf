/*
 * Runs the library from a Robolectric JVM as a printed script rather than as assertions. Each call
 * is framed by -> and <- arrows, with ULog lines and UnitySendMessage prints appearing between
 * them. The order follows a game session: set-up first, then banner and full-screen shows, pause
 * and resume, a timed wait, then the daily reset and the test suite.
 */
package com.zensarel.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zensarel.unity.ad.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start: plays the Unity game's part. Starts the game's activity, then calls the library's
 * entry points once each, the way the game's C# side does, letting the main looper run between
 * calls so that SDK callbacks arrive. Run: mvn -q test -Dtest=UnityHostExample [-Dnetwork=...]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        // Routes Android Log output, ULog's lines included, to standard output so that it
        // interleaves with the arrows.
        ShadowLog.stream = System.out;
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        String network = System.getProperty("network");

        // Without the network property the bundled config is used through UnityBox.initAd; with
        // it, the property string is passed as the game's network config line.
        call(network == null ? "UnityBox.initAd()" : "AdManager.initAd(\"" + network + "\")", () -> {
            if (network == null) {
                UnityBox.initAd();
            } else {
                AdManager.initAd(network);
            }
            return null;
        });
        call("UnityBox.initIAP()", () -> { UnityBox.initIAP(); return null; });
        call("AdManager.showBanner()", () -> { AdManager.showBanner(); return null; });
        call("AdManager.hideBanner()", () -> { AdManager.hideBanner(); return null; });
        call("AdManager.hasInterstitialReady()", AdManager::hasInterstitialReady);
        call("AdManager.showInterstitial()", AdManager::showInterstitial);
        call("AdManager.hasRewardVideoReady()", AdManager::hasRewardVideoReady);
        call("AdManager.showRewardVideo()", AdManager::showRewardVideo);
        call("AdManager.onPause()", () -> { AdManager.onPause(); return null; });
        call("AdManager.onResume()", () -> { AdManager.onResume(); return null; });
        System.out.println("-- the reload interval passes");
        // Moves the looper clock 31 seconds, one second past the 30-second auto-load interval of
        // the bundled config, so timed reloads run before onNewDay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        call("AdManager.onNewDay()", () -> { AdManager.onNewDay(); return null; });
        call("AdManager.showTestSuite()", () -> { AdManager.showTestSuite(); return null; });
    }

    private static void call(String name, Callable<Object> call) {
        System.out.println("-> " + name);
        try {
            Object result = call.call();
            // This runs only tasks already due, so work delayed past now stays queued until the
            // explicit idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("<- " + name + (result != null ? " returned " + result : ""));
        } catch (Exception e) {
            // Callable.call declares Exception, so any failure is rewrapped unchecked to fail the
            // test.
            throw new RuntimeException(e);
        }
    }
}
