/*
 * Derives and keeps device identifiers. GetDeviceId looks for a stored id in shared preferences,
 * then in a file under a per-package directory on external storage, then under an older fixed
 * directory, and copies what it finds into the other stores. Only when all three are empty does it
 * make a new id from a random UUID plus the IMEI, MAC or Android ID, hashed with MD5. The static
 * SdcardFileDir is shared state that GetDeviceId sets and briefly swaps, and every sdcard read and
 * write uses its value at call time. getUDID and getDeviceInfo hash build properties instead and
 * store nothing.
 */
package com.priradex.ane.fun;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceId {
    private static final String LogKey = "get_udid";
    private final static String ShareName = "warx_share";
    private final static String ShareKey = "ShareUdid";
    private final static String SettingKey = "SettingUdid";
    /**
     * GetDeviceId overwrites this before touching storage. The sdcard helpers use whatever value
     * it holds when they run, and concurrent callers share it.
     */
    private static String SdcardFileDir = "??";
    private final static String SdcardFileName = "udid.warx";


    /**
     * Hashes the build serial, read through reflection, to 32 uppercase hex chars. On API levels
     * up to FROYO, or when the read fails, the serial stays empty, so every such device gets the
     * same hash of the empty string.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static String getUDID(Context context) {

        StringBuilder deviceInfo = new StringBuilder();
        String serial = "";
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            //有些手机特殊，获取该属性会crash，所以try catch一下
            try {
                deviceInfo.append(android.os.Build.class.getField("SERIAL").get(null).toString());
            } catch (Exception error) {

            }
            serial = deviceInfo.toString();
        }
        try {
            return EncoderByMd5(serial);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String GetDeviceId(String prefix, Context context) {

        String udid = null;
        SdcardFileDir = "PriraDex/" + context.getPackageName();
        udid = GetUdidForShare(context);
        // Read up front, so the later branch knows whether the per-package file already held an id
        // and needs no rewrite.
        String udidOfSdcard = GetUdidForSdcard(context);
        if (TextUtils.isEmpty(udid)) {
            //判定是否使用了旧的 sdcard 路径
            if (!TextUtils.isEmpty(udidOfSdcard)) {
                udid = udidOfSdcard;
                SaveUdidToShare(context, udid);
            }
        }
        if (TextUtils.isEmpty(udid)) {
            // Briefly points the shared directory at the older fixed path to read an id left
            // there. It then restores the per-package path, so the writes below go to the new
            // location.
            SdcardFileDir = "TapEnjoy/warx";
            udid = GetUdidForSdcard(context);
            SdcardFileDir = "PriraDex/" + context.getPackageName();
            SaveUdidToSdcard(context, udid);
            SaveUdidToShare(context, udid);

        }
        if (TextUtils.isEmpty(udid)) {
            // Nothing was found anywhere, so GeneralNewUdid both creates the id and saves it to
            // preferences and to the per-package file.
            udid = GeneralNewUdid(context);
        } else {
            // 保存到sdcard路径下
            if (TextUtils.isEmpty(udidOfSdcard)) {
                // The id came from preferences while the per-package file was empty, so it is
                // copied there.
                SaveUdidToSdcard(context, udid);
            }
        }
        Log.v(LogKey, prefix + "_" + udid);
        return prefix + "_" + udid;
    }

    /**
     * The random UUID with its dashes removed is 32 hex chars and makes the id unique by itself.
     * The IMEI, else the MAC, else the Android ID is appended after an underscore and the whole
     * text is MD5-hashed; if all three are null the text ends in "_null". If MD5 is unavailable,
     * the unhashed text is saved and returned.
     */
    private static String GeneralNewUdid(Context context) {
        // 生成
        String rand = UUID.randomUUID().toString().replaceAll("-", "");
        String key = GetImei(context);
        String mac = GetMacAddress(context);
        String androidId = GetAndroidId(context);
        if (!TextUtils.isEmpty(key)) {
            key = rand + "_" + key;
        } else {
            if (!TextUtils.isEmpty(mac)) {
                key = rand + "_" + mac;
            } else {
                key = rand + "_" + androidId;
            }
        }
        try {
            key = EncoderByMd5(key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        SaveUdidToShare(context, key);
        SaveUdidToSdcard(context, key);

        return key;
    }

    public static String GetImei(Context context) {

        String sImeiNumber = null;
        // Returns null without READ_PHONE_STATE, and GeneralNewUdid treats null as missing and
        // tries the MAC next.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            sImeiNumber = tm.getDeviceId();
            Log.v(LogKey, "GetDeviceId-->" + sImeiNumber);
        } else {
            Log.e(LogKey, "no permission android.permission.READ_PHONE_STATE");
        }
        return sImeiNumber;
    }

    public static String GetMacAddress(Context context) {
        String sMac = null;
        // Returns null without ACCESS_WIFI_STATE, which sends GeneralNewUdid on to the Android ID.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            sMac = info.getMacAddress();
        } else {
            Log.e(LogKey, "no permission android.permission.ACCESS_WIFI_STATE");
        }
        return sMac;
    }


    /**
     * Reads the ANDROID_ID key through the Settings.System table, whereas NAPI.getAndroidId reads
     * it through Settings.Secure.
     */
    public static String GetAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds "35" plus seven digits, each a build field's length mod 10, so a BOARD of length 12
     * adds 2. That text plus the Android ID, and the serial ("serial" if reflection fails), give
     * the two halves of a UUID through hashCode. The UUID text is MD5-hashed and then hashed
     * again. The result is 32 hex chars, or "" if MD5 is unavailable.
     */
    public static String getDeviceInfo(Context context) {
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append("35");
        deviceInfo.append(Build.BOARD.length() % 10);
        deviceInfo.append(Build.BRAND.length() % 10);
        deviceInfo.append(Build.CPU_ABI.length() % 10);
        deviceInfo.append(Build.DEVICE.length() % 10);
        deviceInfo.append(Build.MANUFACTURER.length() % 10);
        deviceInfo.append(Build.MODEL.length() % 10);
        deviceInfo.append(Build.PRODUCT.length() % 10);

        String id = "";
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial;
        String infoAndAndroidId = deviceInfo.toString() + androidId;

        serial = "serial";
        try {
            //有些手机特殊，获取该属性会crash，所以try catch一下
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception error) {

        }
        try {
            id = new UUID(infoAndAndroidId.hashCode(), serial.hashCode()).toString();
            id = EncoderByMd5(id);
        } catch (NoSuchAlgorithmException e) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            e.printStackTrace();
        }

        try {
            UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            id = EncoderByMd5(id);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        return id;
    }

    /**
     * Hashes str's bytes in the platform default charset, so an id hashed from non-ASCII text
     * depends on that charset.
     */
    private static String EncoderByMd5(String str) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(str.getBytes());
        return getString(messageDigest.digest());

    }

    /**
     * Writes two uppercase hex chars per byte, high nibble first, so 0x3A gives "3A". b >>> 4
     * sign-extends a negative byte, but & 0xf keeps only the four wanted bits, so 0xF0 still gives
     * "F0".
     */
    static String getString(byte[] bt) {
        char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};//用来将字节转换成 16 进制表示的字符
        char str[] = new char[bt.length * 2];
        int k = 0;
        for (byte b : bt) {
            str[k++] = hex[b >>> 4 & 0xf];//取字节中高 4 位的数字转换
            str[k++] = hex[b & 0xf];//取字节中低 4 位的数字转换
        }
        return new String(str);
    }

    private static String GetUdidForSetting(Context context) {
        String udid = Settings.System.getString(context.getContentResolver(), SettingKey);
        Log.v(LogKey, "GetUdidForSetting-->" + udid);
        return udid;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void SaveUdidToSetting(Context context, String udid) {
        boolean bres = Settings.System.canWrite(context);
        if (bres) {
            Settings.System.putString(context.getContentResolver(), SettingKey, udid);
            Log.v(LogKey, "ContextCompat.checkSelfPermission(context, android.permission.WRITE_SETTINGS)" + ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS));
        } else {
            Log.e(LogKey, "no permission android.permission.WRITE_SETTINGS");
        }

    }

    private static String GetUdidForShare(Context context) {
        String udid = null;
        // Any exception is swallowed and reported as null, which GetDeviceId treats as no stored
        // id.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(ShareName, Context.MODE_PRIVATE);
            udid = sharedPreferences.getString(ShareKey, null);
            Log.v(LogKey, "GetUdidForShare-->" + udid);
        } catch (Exception error) {
        }
        return udid;
    }

    private static void SaveUdidToShare(Context context, String udid) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(ShareName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(ShareKey, udid);
            // commit writes synchronously and reports success. One retry is made on failure, and
            // its result is not checked.
            boolean bres = editor.commit();
            if (!bres) {
                editor.commit();
            }
        } catch (Exception error) {
        }
    }


    /**
     * Walks the volume list through reflection on hidden StorageManager and StorageVolume methods,
     * and returns the path of the first volume whose removable flag equals the argument. If none
     * matches, path still holds the last volume's path. The empty string comes back only when
     * there are no volumes or reflection fails before any path is read.
     */
    private static String getStoragePath(Context context, boolean removable) {

        //使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        String path = "";
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            //返回的结果是数组，因为StorageVolume在AIDL导出为数组
            for (int i = 0; i < Array.getLength(result); i++) {

                Object storageVolumeElement = Array.get(result, i);
                path = (String) getPath.invoke(storageVolumeElement);
                if (removable == ((Boolean) isRemovable.invoke(storageVolumeElement)).booleanValue())
                    return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }


    private static String GetUdidForSdcard(Context context) {
        String udid = null;
        // Needs both mounted storage and READ_EXTERNAL_STORAGE, and logs the permission message
        // when either check fails.
        if (isSdCardExist() && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String sdCardRoot = getStoragePath(context, false);
            if (TextUtils.isEmpty(sdCardRoot))
                sdCardRoot = getStoragePath(context, true);
            Log.v(LogKey, "sdCardRoot-->" + sdCardRoot);
            if (!TextUtils.isEmpty(sdCardRoot) && isFileExist(sdCardRoot, SdcardFileName, SdcardFileDir)) {
                Log.v(LogKey, "isFileExist-->" + sdCardRoot);
                udid = ReadFile(sdCardRoot, SdcardFileName, SdcardFileDir);
                Log.v(LogKey, "isFileExist-->" + udid);
                return udid;
            }
        } else {
            Log.e(LogKey, "no permission android.permission.READ_EXTERNAL_STORAGE");
        }
        Log.v(LogKey, "GetUdidForSdcard-->" + udid);
        return udid;
    }

    private static void SaveUdidToSdcard(Context context, String udid) {
        // Writing needs mounted storage and WRITE_EXTERNAL_STORAGE. Without either, nothing is
        // written and only an error is logged.
        if (isSdCardExist() && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String sdCardRoot = getStoragePath(context, false);
            if (TextUtils.isEmpty(sdCardRoot))
                sdCardRoot = getStoragePath(context, true);
            if (TextUtils.isEmpty(sdCardRoot))
                return;

            try {
                // Creates the directory chain first, so the FileOutputStream in writeData2SDCard
                // has a parent to create the file in.
                if (!isDirExist(sdCardRoot, SdcardFileDir))
                    createDirOnSDCard(sdCardRoot, SdcardFileDir);

                if (isFileExist(sdCardRoot, SdcardFileName, SdcardFileDir))
                    createFileOnSDCard(sdCardRoot, SdcardFileName, SdcardFileDir);

                writeData2SDCard(sdCardRoot, SdcardFileName, SdcardFileDir, udid);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(LogKey, "no permission android.permission.WRITE_EXTERNAL_STORAGE");
        }

    }

    /**
     * 判断SD卡是否已挂载
     */
    public static boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads the whole file in one read sized by available(), decodes it with the default charset
     * and returns the text as is, including any trailing whitespace. Any failure gives null.
     */
    public static String ReadFile(String sdCardRoot, String fileName, String dir) {
        String udid = null;
        try {
            //打开文件
            File file = new File(sdCardRoot, dir + File.separator + fileName);
            Log.v(LogKey, file.getPath());
            FileInputStream fileInputStream = new FileInputStream(file);
            //获取字节数组长度
            byte[] input = new byte[fileInputStream.available()];
            fileInputStream.read(input);
            fileInputStream.close();
            udid = new String(input);
            Log.v(LogKey, "file udid-->" + udid);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return udid;
    }

    public static File createDirOnSDCard(String sdCardRoot, String dir) {
        File dirFile = new File(sdCardRoot + File.separator + dir + File.separator);

        Log.v(LogKey, "createDirOnSDCard-->" + sdCardRoot + File.separator + dir + File.separator);
        // The result of mkdirs is ignored, so a failed create only shows up later, when writing
        // fails.
        dirFile.mkdirs();
        return dirFile;
    }

    public static File createFileOnSDCard(String sdCardRoot, String fileName, String dir) throws IOException {
        File file = new File(sdCardRoot + File.separator + dir + File.separator + fileName);
        Log.v(LogKey, sdCardRoot + File.separator + dir + File.separator + fileName);
        // createNewFile does nothing and returns false when the file already exists, and that
        // result is ignored.
        file.createNewFile();
        return file;
    }

    public static boolean isFileExist(String sdCardRoot, String fileName, String dir) {
        File file = new File(sdCardRoot + File.separator + dir + File.separator + fileName);
        return file.exists();
    }

    public static boolean isDirExist(String sdCardRoot, String dir) {
        File file = new File(sdCardRoot + File.separator + dir + File.separator);
        return file.exists();
    }

    /**
     * FileOutputStream creates or truncates the file, replacing any earlier id. A null id leaves the
     * file as it was. Failures are caught and logged, and the File is still returned.
     */
    public static File writeData2SDCard(String sdCardRoot, String fileName, String dir, String data) {
        File file = null;
        try {
            file = new File(sdCardRoot + File.separator + dir + File.separator + fileName);
            Log.v(LogKey, "filename" + sdCardRoot + File.separator + dir + File.separator + fileName);
            byte[] bytes = data.getBytes();
            FileOutputStream os = new FileOutputStream(file);
            try {
                os.write(bytes);
            } finally {
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
