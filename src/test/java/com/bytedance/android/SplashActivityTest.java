/*
 * Each test starts the game from the manifest. Then it either has SplashActivity launch itself
 * from the game, or loads an ad directly through LGSDK and shows it over the game. The main looper
 * is idled by hand after each step so posted ad callbacks run before the asserts.
 */
package com.bytedance.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.priradex.ane.AppStartTest;
import com.priradex.ane.NPlayerActivity;
import com.priradex.priradex_ohayoo.R;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.sdk.ad.callback.LGStrategySplashAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash screen opened from the running game, and an ad laid over the game. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private NPlayerActivity game;

    @Before
    public void start() throws Exception {
        game = AppStartTest.startLauncher();
    }

    private SplashActivity launchSplash() {
        SplashActivity.launch();
        // The game's shadow records the intent SplashActivity.launch started, so building from it
        // gives the activity exactly what the game asked for.
        Intent intent = shadowOf(game).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Idling runs the ad load's posted callbacks, so the ad is in place before any assert.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Assumes the ad view is a ViewGroup whose first child is the skip button; a change to that
     * layout fails these tests with ClassCastException.
     */
    private static Button skipButton(View adView) {
        return (Button) ((ViewGroup) adView).getChildAt(0);
    }

    @Test
    public void launchShowsAdAndSkipReturnsToGame() {
        SplashActivity splash = launchSplash();
        FrameLayout container = splash.findViewById(R.id.splash_container);
        // The loaded ad is the container's only child.
        assertEquals(1, container.getChildCount());
        assertFalse(splash.isFinishing());

        skipButton(container.getChildAt(0)).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void countdownEndReturnsToGame() {
        SplashActivity splash = launchSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds in, the splash is still open; by six it has finished, so the ad's own
        // countdown ends somewhere between three and six seconds.
        assertFalse("a loaded ad cancels the 3-second fallback", splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loadErrorReturnsToGame() throws Exception {
        // Without the manifest's ohayoo_splash_code_id the slot has no code id, and the SDK answers onError.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.remove("ohayoo_splash_code_id");
        SplashActivity splash = launchSplash();
        // On error nothing is added to the container and the splash finishes straight away.
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.splash_container)).getChildCount());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adShownOverGameForwardsEventsAndLeavesOnSkip() {
        // A one-element array lets the anonymous listener hand the loaded ad back out.
        final TTSplashAd[] loaded = new TTSplashAd[1];
        // 887000001 is the code id the manifest's ohayoo_splash_code_id holds, as NAPITest checks.
        LGSDK.getAdManager().loadStrategySplashAd(game, new AdSlot.Builder().setCodeId("887000001").build(), 5000,
                new LGStrategySplashAdListener() {
                    @Override public void triggerSplashStrategy(int strategyType, String msg) { }
                    @Override public void onError(int code, String msg) { }
                    @Override public void onTimeout() { }
                    @Override public void onSplashAdLoad(TTSplashAd splashAd) { loaded[0] = splashAd; }
                });
        // Idling delivers onSplashAdLoad; without it loaded[0] would still be null.
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> heard = new ArrayList<>();
        SplashActivity.showSplashAd(loaded[0], new TTSplashAd.AdInteractionListener() {
            @Override public void onAdClicked(View view, int type) { heard.add("clicked"); }
            @Override public void onAdShow(View view, int type) { heard.add("show"); }
            @Override public void onAdSkip() { heard.add("skip"); }
            @Override public void onAdTimeOver() { heard.add("timeOver"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        View adView = loaded[0].getSplashView();
        // The ad view sits in a wrapper whose parent is the Unity player, so it shows over the
        // game without a new activity.
        assertSame(game.getUnityPlayer(), adView.getParent().getParent());

        adView.performClick();
        skipButton(adView).performClick();
        assertNull(adView.getParent());
        // The listener heard show on display, then the click, then the skip. No timeOver was heard
        // before the assert, and skipping took the ad view off its parent.
        assertEquals(List.of("show", "clicked", "skip"), heard);
    }
}
