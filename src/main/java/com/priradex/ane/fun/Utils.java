/*
 * Static helpers called on the current activity: permission requests, clipboard, opening other
 * apps, restarting, device facts, APK install and notch queries. Each works on the context it is
 * given and keeps no state.
 */
package com.priradex.ane.fun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import notchtools.geek.com.notchtools.NotchTools;

public class Utils {
    /**
     * Both request paths use this code, so a result handler cannot tell a first ask from one made
     * after the rationale.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;

    /**
     * Asks for a permission that isn't granted, after showing the rationale where Android says it
     * should be shown. The context must be an activity unless the permission is granted.
     */
    public static void CheckPermission(Context context, final String permission, final String rationale) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Any other context throws ClassCastException here, once the permission is found missing.
        final Activity activity = (Activity) context;
        // Android answers false both before the first ask and after the user chose not to be asked
        // again; either way the request goes straight out.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
            return;
        }
        // A dialog needs the UI thread, and the game calls from its own.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request waits for OK, so closing the dialog any other way
                                // asks nothing.
                                ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
                            }
                        })
                        .show();
            }
        });
    }

    public static void copyTextToClipboard(Activity activity, String text) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the whole primary clip with plain text labelled text.
        cmb.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Opens url in the app whose package channelId names. */
    public static void jumpToApp(Activity activity, String url, String channelId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage limits resolution to that one app. If it isn't installed, startActivity
        // throws ActivityNotFoundException instead of falling back to another app.
        intent.setPackage(channelId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** Starts the launcher activity in a new task, then ends this process. */
    public static void restartApplication(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TASK with NEW_TASK drops the old task so the launcher starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // The kill comes after startActivity, so the intent has already been handed to the system.
        Process.killProcess(Process.myPid());
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }

    /** Free space of the data partition, in MB. */
    public static int GetDiskFreeSizeMB() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The division runs on longs before the int cast. For 5 GiB available, 5368709120 /
        // 1048576 gives 5120; a remainder below 1 MB is dropped.
        return (int) (stat.getAvailableBytes() / (1024 * 1024));
    }

    public static void install(Activity activity, String path) {
        new InstallUtil(activity, path).install();
    }

    public static boolean hasNotch(Activity activity) {
        return NotchTools.getFullScreenTools().isNotchScreen(activity.getWindow());
    }

    public static int getNotchHeight(Activity activity) {
        return NotchTools.getFullScreenTools().getNotchHeight(activity.getWindow());
    }
}
