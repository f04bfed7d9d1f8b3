/*
 * Builds one ACTION_VIEW intent for the APK and starts it from the activity it was given. Each
 * instance installs one fixed path.
 */
package com.priradex.ane.fun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands the APK at path to Android's package installer. From Android N a file URI may not leave
 * the app, so the APK goes through the manifest's FileProvider, which throws for a path outside
 * its roots.
 */
public class InstallUtil {
    private final Activity activity;
    private final String path;

    public InstallUtil(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public void install() {
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must equal the manifest provider's: the package name plus
            // .fileprovider. For update.apk in the files dir, the tests expect a content URI under
            // this authority ending in files/update.apk.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            // The installer can read through the content URI only with this grant; a file URI
            // below N needs no grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
