/*
 * Every test starts the launcher, which also starts the app's OAID fetch, then calls NAPI's static
 * entry points. Each checks the effect through Robolectric shadows: requested permissions, started
 * intents, views in the content, and shadow storage, telephony and display.
 */
package com.priradex.ane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.VideoView;

import com.priradex.ane.fun.DeviceId;

import oaid.listener.OaidFetcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** NAPI's entry points, called as the game calls them once the app has started. */
@RunWith(RobolectricTestRunner.class)
public class NAPITest {
    private Application app;
    private NPlayerActivity activity;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = AppStartTest.startLauncher();
    }

    @Test
    public void permissionAskedOnlyWhenNotGranted() {
        // Granted, so nothing is requested and no dialog appears.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        NAPI.checkPermission(Manifest.permission.READ_PHONE_STATE, "calls");
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Not granted and no rationale due by default, so the request goes out at once.
        NAPI.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "saves");
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void rationaleShownBeforeAsking() {
        // With a rationale due, the dialog comes first and no request is made until OK is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        NAPI.checkPermission(activity, Manifest.permission.CAMERA, "for your avatar");
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // runOnUiThread called on the main thread runs at once, so the dialog already exists.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("for your avatar", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void oaidStaysEmptyAndFetchEndsWithoutPhoneService() throws Exception {
        GameApplication.oaid = ""; // static: AppStartTest's phone had an OAID
        // Startup fetches are joined first so none is still running when the field is read.
        AppStartTest.joinOaidFetches();
        // No msa.oaid is set here, so the fetch gives an empty id, which MiitHelper never
        // forwards.
        assertEquals("", NAPI.getOAID());
        long begun = System.nanoTime();
        assertEquals("", new OaidFetcher().fetch(app));
        // Under one second, against a cap of 30 steps of 100 ms, so the wait ended on the answer,
        // not on timeout.
        assertTrue("the phone's answer ends the wait", System.nanoTime() - begun < 1_000_000_000L);
    }

    @Test
    public void clipboardThereAndBack() {
        assertEquals("", NAPI.getTextFromClipboard());
        // A clip that holds only a URI has no text, so it reads as "" too.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newRawUri("photo", Uri.parse("content://media/1")));
        assertEquals("", NAPI.getTextFromClipboard());
        NAPI.copyTextToClipboard("invite-code 42");
        assertEquals("invite-code 42", NAPI.getTextFromClipboard());
    }

    @Test
    public void opensOtherApps() {
        // The intent keeps the URL as its data and the store package as its only target.
        NAPI.jumpToApp("market://details?id=com.example.game", "com.example.store");
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals("market://details?id=com.example.game", jump.getDataString());
        assertEquals("com.example.store", jump.getPackage());

        // joinQQGroup returns true once the activity is started; the key appears percent-encoded
        // at the end of the data.
        assertTrue(NAPI.joinQQGroup("abc123"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("%26k%3Dabc123"));
    }

    @Test
    public void restartStartsLauncherAfreshAndEndsProcess() {
        NAPI.restartApplication();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(NPlayerActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks just these two flags and ignores any others set.
        assertEquals(flags, restart.getFlags() & flags);
        // Robolectric records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void deviceFacts() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Carrier One");
        assertEquals("Carrier One", NAPI.getSimOperatorName());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 2048);
        // The registered stats give 2048 available blocks; NAPI returns their bytes as whole MB,
        // divided by 1048576 and rounded down.
        assertEquals(2048L * ShadowStatFs.BLOCK_SIZE / (1024 * 1024), NAPI.getDiskFreeSizeMB());
        // xxhdpi means density 3, so 10 dp is 30 px, and 30 px converts back to 10.
        assertEquals(30, NAPI.dip2px(10));
        assertEquals(10, NAPI.px2dip(30));
        // The manifest meta-data holds the splash code id; a missing key gives null.
        assertEquals("887000001", NAPI.getMetaDataValue("ohayoo_splash_code_id"));
        assertNull(NAPI.getMetaDataValue("no_such_key"));
        assertTrue(NAPI.getTotalMemory() > 0);
        assertEquals(activity.getCacheDir().getAbsolutePath(), NAPI.getCachePath());
    }

    @Test
    public void deviceIdSurvivesWipedPreferencesThroughTheFile() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // A mounted primary volume rooted in the cache dir gives the id file a place to live.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdcard = new File(app.getCacheDir(), "sdcard");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", sdcard, "Internal", UserHandle.getUserHandleForUid(0),
                        Environment.MEDIA_MOUNTED).build());
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        String id = NAPI.getDeviceId("pd");
        // The id is the prefix, an underscore, then 32 uppercase hex digits.
        assertTrue(id, id.matches("pd_[0-9A-F]{32}"));
        assertTrue(new File(sdcard, "PriraDex/" + app.getPackageName() + "/udid.warx").isFile());
        // With the preferences cleared, the same id comes back, read from udid.warx.
        app.getSharedPreferences("warx_share", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(id, NAPI.getDeviceId("pd"));

        File prefs = new File(app.getDataDir(), "shared_prefs"); // storage that refuses every commit
        for (File file : prefs.listFiles()) {
            file.delete();
        }
        // Deleting the directory and putting a plain file in its place is what makes every commit
        // fail; the id still comes back unchanged, from the file.
        assertTrue(prefs.delete() && prefs.createNewFile());
        app.getSharedPreferences("warx_share", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(id, NAPI.getDeviceId("pd"));

        // The IMEI comes straight from the telephony shadow, the serial is 32 hex digits, and the
        // Android ID matches the secure setting.
        assertEquals("356938035643809", NAPI.getImei());
        assertTrue(NAPI.getSerial().matches("[0-9A-F]{32}"));
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), NAPI.getAndroidId());
        assertTrue(DeviceId.getDeviceInfo(app).matches("[0-9A-F]{32}"));
    }

    @Test
    public void expansionFileCheckedAgainstManifestMd5() throws Exception {
        // Gives the app an external root so getObbDir resolves.
        ShadowEnvironment.addExternalDir("sdcard");
        // Version code 1 and the package name make up the main expansion file's name.
        File obb = new File(activity.getObbDir(), "main.1." + app.getPackageName() + ".obb");
        assertFalse(NAPI.isExistObb());
        new FileOutputStream(obb).close();
        // An empty file passes, so the manifest's obb_md5 is the digest of empty content; one
        // written byte changes the digest and fails the check.
        assertTrue(NAPI.isExistObb());
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write(1);
        }
        assertFalse(NAPI.isExistObb());
    }

    @Test
    public void moviePlaysEndsAndTellsListener() {
        List<String> heard = new ArrayList<>();
        // With canExit false, the movie can end only by completing or failing.
        NAPI.playMovie("file:///sdcard/intro.mp4", false, (eventName, value) -> heard.add(eventName + "=" + value));
        assertTrue(NAPI.isMoviePlaying());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The movie layer is the last child of content, added after the Unity player.
        ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        VideoView video = (VideoView) layer.getChildAt(0);
        assertEquals("file:///sdcard/intro.mp4", shadowOf(video).getVideoURIString());

        layer.performClick();
        assertTrue("without canExit a tap doesn't end it", NAPI.isMoviePlaying());
        // The test fires the captured completion listener itself, as the player does at the end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertFalse(NAPI.isMoviePlaying());
        assertNull(layer.getParent());
        // Exactly one event is heard, with how the movie ended as its value.
        assertEquals(List.of("movieEnd=complete"), heard);
    }

    @Test
    public void movieTappedAwayWhenItMayBeLeft() {
        List<String> heard = new ArrayList<>();
        NAPI.playMovie("file:///sdcard/intro.mp4", true, (eventName, value) -> heard.add(eventName + "=" + value));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With canExit set, a tap on the layer ends the movie as a skip.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertFalse(NAPI.isMoviePlaying());
        assertEquals(List.of("movieEnd=skip"), heard);
    }

    @Test
    public void notchAndFullScreen() {
        assertFalse(NAPI.hasNotch());
        assertEquals(0, NAPI.getNotchHeight());
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // A cutout with an 84 px top inset, so the notch height read back is that inset.
        display.setDisplayCutout(new DisplayCutout(Insets.of(0, 84, 0, 0), null, null, null, null));
        assertTrue(NAPI.hasNotch());
        assertEquals(84, NAPI.getNotchHeight());

        // FullScreenRequest lays content into the cutout's short edges and sets the fullscreen
        // flag.
        NAPI.FullScreenRequest();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, flags & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void installHandsApkToInstaller() throws Exception {
        File apk = new File(app.getFilesDir(), "update.apk");
        new FileOutputStream(apk).close();
        NAPI.install(apk.getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The files dir maps to the provider path files, so the URI ends in files/update.apk.
        assertEquals(Uri.parse("content://com.priradex.priradex_ohayoo.fileprovider/files/update.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        assertTrue(NAPI.installApp(apk.getPath()));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // A path outside the provider's roots makes installApp return false rather than throw.
        assertFalse("outside the provider's roots", NAPI.installApp("/opt/elsewhere.apk"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareImageOpensChooserWithImage() throws Exception {
        File png = new File(app.getCacheDir(), "invite.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Native graphics mode runs real bitmap code to write this 4×4 PNG.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NAPI.shareImageWithSystem(png.getPath(), "Invite");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, which carries the image as a stream URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }
}
