/*
 * Builds the expansion file's name from the installed package and its version code. It hashes the
 * file in 64 KB chunks and compares the result, ignoring case, with the manifest's obb_md5 value.
 */
package com.priradex.ane.fun;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.priradex.ane.NAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks the game's main expansion file against the MD5 that the manifest's meta-data obb_md5
 * gives.
 */
public class ObbCheck {
    private static final String MD5_META_DATA = "obb_md5";

    /** True when main.versionCode.packageName.obb is in the OBB folder and its MD5 matches. */
    public static boolean checkMd5(Activity activity) {
        try {
            String packageName = activity.getPackageName();
            // With version code 1 the name is main.1. plus the package plus .obb, the file the
            // tests create.
            int versionCode = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            File obb = new File(activity.getObbDir(), "main." + versionCode + "." + packageName + ".obb");
            String expected = NAPI.getMetaDataValue(MD5_META_DATA);
            // Short-circuiting hashes the file only when it exists and the meta-data value is
            // present; a missing file or a missing value gives false.
            return obb.isFile() && expected != null && expected.equalsIgnoreCase(md5Of(obb));
        } catch (PackageManager.NameNotFoundException | IOException | NoSuchAlgorithmException e) {
            // Any of these checked failures gives false after the stack trace is printed;
            // unchecked exceptions are not caught.
            e.printStackTrace();
            return false;
        }
    }

    private static String md5Of(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            // read returns -1 only at end of file, so every chunk goes into the digest, even a
            // short last one.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                messageDigest.update(buffer, 0, n);
            }
        }
        return DeviceId.getString(messageDigest.digest());
    }
}
