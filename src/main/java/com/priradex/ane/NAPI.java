/*
 * Static entry points that a host game calls for device data, the clipboard, sharing, installing
 * and screen helpers. Methods without a context argument take the current activity from
 * NPlayerActivity.instance and forward to an overload or to a helper class, so that activity must
 * be set first. Many lookups wrap their work in try/catch and return an empty string on failure.
 * Others, such as the clipboard read, the notch, cache path and dip/px calls, let exceptions
 * escape. getOAID and getMetaDataValue read from GameApplication instead of the activity.
 */
package com.priradex.ane;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.priradex.ane.fun.DeviceId;
import com.priradex.ane.fun.EventBus;
import com.priradex.ane.fun.EventListener;
import com.priradex.ane.fun.InstallUtil;
import com.priradex.ane.fun.ObbCheck;
import com.priradex.ane.fun.Utils;
import com.priradex.ane.fun.VideoPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

import notchtools.geek.com.notchtools.NotchTools;

public class NAPI
{
	// =========== API
	public static void checkPermission(String permission, String rationale) {

		// Any exception, including one from the helper, is swallowed, so the caller gets no sign
		// that the check did not run.
		try
		{
			Activity activity = getNActivity();
			checkPermission(activity, permission, rationale);
		}
		catch (Exception e) { }
	}
	public static void checkPermission(Context context, String permission, String rationale) {

		try {
			Utils.CheckPermission(context, permission, rationale);
		} catch (Exception e) {
		}


	}
	public static String getTextFromClipboard()
	{
		// Unlike most getters here, nothing is caught, so a null activity makes the
		// getSystemService call throw.
		Context context= NPlayerActivity.instance;
		//得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		 
		String checkString=null;
		// Only the first clip item is read. No clip, a clip with no items or an item without text
		// gives an empty string.
		if (cmb.getPrimaryClip() != null && (cmb.getPrimaryClip().getItemCount() > 0)) 
		{
			ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);  
			CharSequence clipcontent = item.getText();
			checkString = clipcontent == null ? "" : clipcontent.toString();
		}
		else
		{
			checkString= "";
		}
		
		return checkString;
	}
	public static void copyTextToClipboard(String text) {
		Activity activity = getNActivity();
		copyTextToClipboard(activity, text);
	}
	public static void copyTextToClipboard(Activity activity, String text) {

		Utils.copyTextToClipboard(activity, text);
	}

	public static void jumpToApp(String url, String channelId) {
		Activity activity = getNActivity();
		jumpToApp(activity, url, channelId);
	}

	public static void jumpToApp(Activity activity, String url, String channelId) {

		Utils.jumpToApp(activity, url, channelId);
	}

	public static void restartApplication() {
		Activity activity = getNActivity();
		restartApplication(activity);
	}
	public static void restartApplication(Activity activity) {

		Utils.restartApplication(activity);
	}
	/**
	 * Returns the empty string when the activity lookup or the helper throws.
	 */
	public static String getSimOperatorName() {
		String ret = "";

		try {
			Activity activity = getNActivity();
			ret = getSimOperatorName(activity);

		} catch (Exception e) { }

		return ret;
	}
	public static String getSimOperatorName(Context context) {

		String ret = "";

		try {
			ret = Utils.getSimOperatorName(context);
		} catch (Exception e) {
		}

		return ret;
	}
	public static int getDiskFreeSizeMB() {
		return Utils.GetDiskFreeSizeMB();
	}

	/**
	 * Returns DeviceId.getUDID, which is an MD5 hash of the build serial rather than the raw
	 * serial.
	 */
	public static String getSerial() {
		String udid = "";

    	       try
		{
			Activity activity = getNActivity();
			udid = DeviceId.getUDID(activity);
		}
		catch (Exception e) { }
    	       
		return udid;
	}
	public static String getSerial(Context context) {
		String udid = "";

		try {
			udid = DeviceId.getUDID(context);

		} catch (Exception e) {
		}

		return udid;
	}

	/**
	 * Stays empty until the OAID callback in GameApplication has fired, and nothing here waits for
	 * it.
	 */
	public static String getOAID() {
		return GameApplication.oaid;
	}

	/**
	 * The result starts with the given prefix and an underscore, as built by DeviceId.GetDeviceId,
	 * and any failure gives the empty string instead.
	 */
	public static String getDeviceId(String prefix) {

		String deviceId = "";

		try
		{
			Activity activity = getNActivity();
			deviceId = getDeviceId(prefix, activity);
		}
		catch (Exception e) { }



		return deviceId;
	}
	public static String getDeviceId(String prefix, Context context) {

		String deviceId = "";

		try
		{
			deviceId = DeviceId.GetDeviceId(prefix, context);
		}
		catch (Exception e) { }

		return deviceId;
	}
	public static String getImei() {

		String imei = "";

		try
		{
			Activity activity = getNActivity();
			imei = getImei(activity);
		}
		catch (Exception e) { }

		return imei;
	}
	public static String getImei(Context context) {

		String imei = "";

		try {
			imei = DeviceId.GetImei(context);
		} catch (Exception e) {
		}

		return imei;
	}
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
	public static String getDeviceVersion() {
		return String.format("%s_%s_%s", Build.BRAND, Build.MODEL, Build.PRODUCT);
	}
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
    /**
     * Reads only the first line of /proc/meminfo and returns its number in kB. For example,
     * "MemTotal:    3844512 kB" is cut after the colon, trimmed to "3844512 kB" and cut before "
     * kB", giving 3844512.
     */
    public static long getTotalMemory() {

        String path = "/proc/meminfo";
        String line = "";
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader =
                new BufferedReader(fileReader, 2048);
            line = bufferedReader.readLine();
            line = line.substring(line.indexOf(":") + 1);
            line = line.trim();
            // If " kB" is absent, indexOf returns -1 and substring throws an index exception,
            // which is not an IOException and so reaches the caller.
            line = line.substring(0, line.indexOf(" kB"));
            totalMemory = Long.parseLong(line);
            bufferedReader.close();

        } catch (IOException e) {
        }

        return totalMemory;
    }
    /**
     * Runs cat on cpu0's cpuinfo_max_freq and parses the output as a number, which that cpufreq
     * file gives in kHz. Any read or parse failure yields 0.
     */
    public static long getCpuMaxFrequence() {

        ProcessBuilder cmd;
        String result = "";
        try {
            String[] args = {
                "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                // Each 24-byte chunk is decoded in full. For a short value such as 2841600 plus a
                // newline, the unused zero bytes become NUL chars, and trim() later removes them
                // because they sort below the space character.
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            result = "";
        }

        if (result.equals("")) {
            return 0;
        } else {
            try {
                return Long.parseLong(result.trim());
            } catch (Exception e) {
                return 0;
            }
        }
    }
	/**
	 * Reads the secure ANDROID_ID straight from Settings rather than through DeviceId, with the
	 * same empty-string fallback.
	 */
	public static String getAndroidId() {

		String androidId = "";

		try
		{
			Context context = getNActivity();
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception e) { }

		return androidId;
	}
    public static String getMacAddress() {

        String macAddr = "";

        try
        {
            Activity activity = getNActivity();
            macAddr = getMacAddress(activity);
        }
        catch (Exception e) { }

        return macAddr;
    }
    public static String getMacAddress(Context context) {

        String macAddr = "";

        try {
            macAddr = DeviceId.GetMacAddress(context);
        } catch (Exception e) {
        }

        return macAddr;
    }
	public static boolean isExistObb() {

		// Nothing is caught on this path, so an exception from ObbCheck.checkMd5 reaches the
		// caller.
		return isExistObb(getNActivity());
	}
	public static boolean isExistObb(Activity activity) {
		return ObbCheck.checkMd5(activity);
	}
	public static void playMovie(String url, boolean canExit, EventListener listener) {
		Activity activity = getNActivity();
		playMovie(activity, url, canExit, listener);
	}
	public static void playMovie(Activity activity, String url, boolean canExit, EventListener listener) {
		// url, canExit and listener pass through unchanged, and the final flag is fixed to true on
		// this path.
		VideoPlayer.Play(activity, url, canExit, listener, true);
	}
	public static boolean isMoviePlaying()   {
		return VideoPlayer.isMoviePlaying();
	}
	public static String getCountry() {
		String ret = "";
		try
		{
			ret = Locale.getDefault().getCountry();
		}
		catch (Exception e) { }

		return ret;
	}
	public static String getLanguage() {
		String ret = "";
		try {
			ret = Locale.getDefault().getLanguage();
		} catch (Exception e) {
		}

		return ret;
	}
	
	// 获取meatadata
	public static String getMetaDataValue(String name) {
	    // Looks the name up in the application's manifest meta-data. It returns null when there is
	    // no meta-data bundle, no such key or the package lookup fails, and otherwise the value's
	    // toString, so an integer entry such as 3 comes back as "3".
	    try {
	      ApplicationInfo ai = GameApplication.instance.getPackageManager()
	          .getApplicationInfo(GameApplication.instance.getPackageName(), PackageManager.GET_META_DATA);
	      if (ai.metaData == null) {
	        return null;
	      }
	      Object value = ai.metaData.get(name);
	      return value != null ? value.toString() : null;
	    } catch (PackageManager.NameNotFoundException e) {
	      e.printStackTrace();
	    }
	    return null;
	}

    public static void install(String path) {

        Activity activity = getNActivity();

        Utils.install(activity, path);
    }

    public static boolean hasNotch() {

        Activity activity = getNActivity();

        return Utils.hasNotch(activity);
    }

    public static int getNotchHeight() {

        Activity activity = getNActivity();

        return Utils.getNotchHeight(activity);
    }

	
	// =========== util
	private static Activity getNActivity() {
		// The no-context overloads use this. It returns null until NPlayerActivity has set its
		// instance, and where a caller has a try/catch, that turns the null into an empty result.
		return NPlayerActivity.instance;
	}
	
	// =========== GameSystem
	public static void reportGEvent(String eventName, String value) {
		// Passes the event name and value to observers registered on the shared EventBus.
		EventBus.getInstance().nodifyObservers(eventName, value);
	}
	
	public static boolean joinQQGroup(String key) {
		
		// Appends the key to a fixed deep-link prefix and starts that URI. false means no app
		// could handle it or starting failed.
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));

		try {
			getNActivity().startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			return false;
		}
	}

    public static boolean installApp(String path) {

		// Unlike install, which forwards to Utils, this goes through InstallUtil and reports a
		// result; true only means no exception was thrown while the install was started.
		try {
			InstallUtil installUtil = new InstallUtil(getNActivity(), path);
			installUtil.install();
			return true;
		} catch (Exception e) {
			Log.e("ANE", e.toString());
			return false;
		}

    }

	public static void forceQuit() {
		// Ends the whole process at once with status 0, without finishing any activity.
		System.exit(0);
	}
	/**
	 * Shares one image through the system chooser. When both the app's target SDK and the device
	 * are at Android N or above, the image is first copied into the media store and shared by that
	 * URI, and a missing file ends the method without sharing. Otherwise a file URI is shared and
	 * the image is also copied into the media store, with that result ignored.
	 */
	public static void shareImageWithSystem(String imagePath, String title) {

		Intent intent=new Intent(Intent.ACTION_SEND);

		// Lets the app that receives the intent open the shared URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		Uri fileUri = null;
        if(NPlayerActivity.instance.getApplicationInfo().targetSdkVersion>= Build.VERSION_CODES.N && Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			//		判断是否是AndroidN以及更高的版本
            String url=null;
			try {
				url = MediaStore.Images.Media.insertImage(NPlayerActivity.instance.getContentResolver(), imagePath, title, title);
				fileUri = Uri.parse(url);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
        }else{
            fileUri=Uri.fromFile(new File(imagePath));
            insertImageToSystem(NPlayerActivity.instance, imagePath);
        }
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, fileUri);

		NPlayerActivity.instance.startActivity(Intent.createChooser(intent, title));

    }

    /**
     * Copies the file into the media store under a fixed title and description. It returns the new
     * URI string, or the empty string when the file is not found.
     */
    private static String insertImageToSystem(Context context,
                                       String imagePath) {
        String url="";
        try {
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, "邀请分享", "邀请分享");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return url;
    }


	public static String getCachePath() {

		return getNActivity().getCacheDir().getAbsolutePath();
	}
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 10 dip is 27.5
	 * + 0.5, which gives 28 px.
	 */
	public static int dip2px(int dipValue) {

		final float scale = NPlayerActivity.instance.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);

	}
	/**
	 * The same rounding in reverse: 28 px at density 2.75 is 10.18 + 0.5, truncated to 10 dip.
	 */
	public static int px2dip(int pxValue) {


		final float scale = NPlayerActivity.instance.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);

	}
    public static void FullScreenRequest() {
        // Posted to the UI thread because window changes must be made there, so the caller can be
        // on any thread.
        NPlayerActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotchTools.getFullScreenTools().fullScreenUseStatusForOnWindowFocusChanged(NPlayerActivity.instance);
            }
        });

    }



}
