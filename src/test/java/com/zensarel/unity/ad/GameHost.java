/*
 * Base class for the ad tests. Before each test it clears the static state held by the ad manager,
 * the consent manager and the SDK classes, opens a fresh activity as the game's, and swaps
 * System.out for a buffer. heard reads the game's messages back from that buffer. Helpers drain
 * the main looper, find placements by name and reach private static fields by reflection.
 */
package com.zensarel.unity.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the game's part for the tests: the game's activity as UnityPlayer.currentActivity, and
 * what the game hears through UnitySendMessage. Process-wide state of earlier tests is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {

    /**
     * Matches one printed UnitySendMessage line for the UnityBox_AdBox object. Group 1 is the
     * method and group 2 the argument, which runs to the last closing parenthesis on the line.
     */
    private static final Pattern MESSAGE = Pattern.compile("UnitySendMessage\\(UnityBox_AdBox, (\\w+), (.*)\\)");

    protected Activity activity;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startGame() throws Exception {
        // A handler left over would be reused by initAd, keeping an earlier test's placements,
        // just as the second initAd in JobsTest keeps the same manager.
        AdManager.adManagerHandler = null;
        // Without this reset, getInstance would return a manager built from an earlier test's
        // activity.
        setStatic(GoogleMobileAdsConsentManager.class, "instance", null);
        ((Collection<?>) getStatic(IronSource.class, "impressionDataListeners")).clear();
        RewardedAd.viewerClosesEarly = false;
        IronSource.viewerClosesEarly = false;
        UnityAds.viewerClosesEarly = false;

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        stdout = System.out;
        // Autoflush puts each println into the buffer at once, so heard sees everything printed so
        // far.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a closed reward video's wait for a late reward pass. */
    protected static void idleAfterClose() {
        // Moves the clock by REWARD_WAIT_MILLIS so that tasks delayed by that wait become due and
        // run; idle alone would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardVideoAdPlacement.REWARD_WAIT_MILLIS));
    }

    /** Starts ads from the bundled config and lets consent and the first loads complete. */
    protected static AdPlacementManager initAd() {
        AdManager.initAd(null);
        idle();
        return AdManager.adManagerHandler.adPlacementManager;
    }

    /** The messages the game heard for one callback method, in order. */
    protected List<String> heard(String method) {
        List<String> messages = new ArrayList<>();
        // Each call rescans the whole buffer, so results hold every message since the test began,
        // in print order.
        Matcher matcher = MESSAGE.matcher(printed.toString());
        while (matcher.find()) {
            if (matcher.group(1).equals(method)) {
                messages.add(matcher.group(2));
            }
        }
        return messages;
    }

    protected static <T extends AdPlacement> T byName(List<T> placements, String name) {
        for (T placement : placements) {
            if (placement.name.equals(name)) {
                return placement;
            }
        }
        return null;
    }

    /**
     * getDeclaredField sees only fields the class itself declares; null is the target because the
     * field is static.
     */
    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
