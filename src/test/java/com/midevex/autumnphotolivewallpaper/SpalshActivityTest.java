/*
 * Checks how the launcher screen hands over to MainActivity on each path: offline after a fixed
 * delay, online once a loaded ad has been shown and closed, or on the fifteenth timer tick when no
 * ad is loaded. It also checks that a splash left early starts nothing and that the screen size
 * and dp scale are recorded. Its static helpers let the other test classes reach MainActivity the
 * same way.
 */
package com.midevex.autumnphotolivewallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SpalshActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity that the manifest names, as the home screen does. */
    static SpalshActivity launch(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The home screen's launch intent must name SpalshActivity.
        assertEquals(SpalshActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SpalshActivity.class, intent).setup().get();
    }

    static Intent nextStarted() {
        // Takes the next started intent off Robolectric's queue, or null when nothing has been
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void goOffline(Context context) {
        // A null active network is what ConnectionDetector treats as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineOpensMainAfterTwoSeconds() {
        goOffline(app);
        // Starting the activity moves the clock on a little, so times are taken on both sides.
        long before = SystemClock.uptimeMillis();
        SpalshActivity splash = launch(app);
        long after = SystemClock.uptimeMillis();
        // The window brackets the two-second delay whatever moment during launch started it. With
        // before = 100 and after = 105, the first idle reaches 2099 with nothing started, and the
        // second reaches 2105 with MainActivity started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(before + 1999 - after));
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(after - before + 1));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineShowsTheLoadedAdOnceAndItsClosingOpensMain() throws Exception {
        SpalshActivity splash = launch(app);
        InterstitialAd ad = SpalshActivity.interstitialAd;
        assertEquals(app.getString(R.string.Interstitial_Ad_id_entry), ad.getAdUnitId());
        assertFalse(ad.isLoaded());
        // Online by default, the ad is loaded within a second of looper time. The hand-over is
        // then polled with real sleeps as well as idles, up to 100 rounds of 50 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ad.isLoaded());
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            started = nextStarted();
        }
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Shown once: the ad is no longer loaded, and the splash has dropped its timer.
        assertFalse(ad.isLoaded());
        assertNull(splash.timer);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineWithoutAnAdOpensMainAfterTheFifteenthTick() throws Exception {
        SpalshActivity splash = launch(app);
        // The test drives the ticks itself, with an ad that was never loaded.
        splash.timer.cancel();
        Thread.sleep(100);
        splash.tickCount = 0;
        // An ad that was never loaded, so no tick can show it.
        SpalshActivity.interstitialAd = new InterstitialAd(splash);
        // Ticks 1 to 14 start nothing; the fifteenth opens MainActivity.
        for (int tick = 1; tick <= 14; tick++) {
            splash.timerTask.run();
            shadowOf(getMainLooper()).idle();
            assertNull(nextStarted());
        }
        splash.timerTask.run();
        shadowOf(getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingLater() throws Exception {
        // One splash online, one offline, each destroyed right after starting; three seconds of
        // looper time and one of real time pass without any activity started.
        Robolectric.buildActivity(SpalshActivity.class).setup().pause().stop().destroy();
        goOffline(app);
        Robolectric.buildActivity(SpalshActivity.class).setup().pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void recordsTheScreenSizeAndScalesDpByXdpi() {
        goOffline(app);
        launch(app);
        assertEquals(720, SpalshActivity.screenWidth);
        assertEquals(1280, SpalshActivity.screenHeight);
        assertEquals(20, SpalshActivity.dpToPx(10));
    }
}
