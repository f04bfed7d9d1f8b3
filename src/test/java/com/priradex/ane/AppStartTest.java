/*
 * startLauncher resolves the manifest's launcher and builds it through create, start and resume,
 * which also creates the manifest's Application; SplashActivityTest and NAPITest start from it
 * too. The msa.oaid property is set for this class only. joinOaidFetches lets tests wait out the
 * background OAID threads.
 */
package com.priradex.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.bun.supplier.InnerIdSupplier;
import com.priradex.ane.fun.EventBus;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.CrashModule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as Android does, from the manifest; the README's start command runs
 * startsFromManifest. The stand-in phone here has an OAID.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void phoneHasOaid() {
        // Set before any test in the class; oaidArrivesOnceFetched expects this exact value back
        // from NAPI.getOAID.
        System.setProperty("msa.oaid", "oaid-1234");
    }

    @AfterClass
    public static void phoneLosesOaid() {
        // Cleared so that later test classes, NAPITest among them, run without it.
        System.clearProperty("msa.oaid");
    }

    public static NPlayerActivity startLauncher() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // forName throws if the launcher class is missing, and asSubclass throws
        // ClassCastException if it stops being an NPlayerActivity.
        Class<? extends NPlayerActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(NPlayerActivity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void startsFromManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NPlayerActivity activity = startLauncher();
        System.out.println("Robolectric created " + app.getClass().getName() + " from the manifest and started its launcher "
                + activity.getClass().getName() + " (shown: " + activity.getWindow().getDecorView().isShown() + ")");

        // The app's and the activity's onCreate have set both statics, and the Unity player is the
        // content view's first child.
        assertSame(app, GameApplication.instance);
        assertSame(activity, NPlayerActivity.instance);
        assertSame(activity.getUnityPlayer(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void crashCallbackReturnsBuglyExtras() throws Exception {
        GameApplication.addBuglyExtra("scene", "battle");
        // Reads CrashModule's field b by reflection and calls onCrashHandleStart on it with
        // crash-like arguments. The returned map must hold the extra added just before.
        Field callback = CrashModule.class.getDeclaredField("b");
        callback.setAccessible(true);
        Map<String, String> extras = ((BuglyStrategy.a) callback.get(CrashModule.getInstance()))
                .onCrashHandleStart(0, "java.lang.IllegalStateException", "boom", "at Game");
        assertEquals("battle", extras.get("scene"));
    }

    @Test
    public void oaidArrivesOnceFetched() throws Exception {
        // The OAID comes from a background thread, so the fetch must finish before it is read.
        joinOaidFetches();
        assertEquals("oaid-1234", NAPI.getOAID());
    }

    /** Waits for every OAID fetch the app started; each wait of theirs is bounded. */
    static void joinOaidFetches() throws InterruptedException {
        // getAllStackTraces lists only the threads alive at this moment, matched by MiitHelper's
        // thread name.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("oaid-fetch")) {
                // A fetch waits about three seconds at most, so ten is ample; a thread still alive
                // after that fails the test instead of hanging it.
                thread.join(10000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void gameEventsReachObservers() {
        final List<String> heard = new ArrayList<>();
        EventBus.getInstance().addObserver((eventName, value) -> heard.add(eventName + "=" + value));
        NAPI.reportGEvent("level_up", "7");
        // The event reached the observer on the calling thread before reportGEvent returned.
        assertEquals(List.of("level_up=7"), heard);
    }

    @Test
    public void msaJniClassesLoad() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        // Passing true runs static initializers. No native method is called, so no native library
        // has to load.
        Class<?> supplier = Class.forName("com.bun.miitmdid.c.d.a", true, loader);
        Class.forName("com.bun.miitmdid.c.j.b.b", true, loader);
        assertTrue(InnerIdSupplier.class.isAssignableFrom(supplier));
    }
}
