/*
 * Small replacement for the NotchTools library (no registry here serves it), written on Android's
 * own window and display-cutout API, with only the members this project calls.
 */
package notchtools.geek.com.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class NotchTools {
    private static final NotchTools fullScreenTools = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return fullScreenTools;
    }

    /**
     * Lays the content out full screen, into the status bar's and the notch's area, with the
     * system bars hidden. Meant for onWindowFocusChanged, since the bars come back on focus loss.
     */
    public void fullScreenUseStatusForOnWindowFocusChanged(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * The NotchTools library also finds notches on Android P and on vendor phones before it, while
     * here any phone below Q reads as having none.
     */
    public boolean isNotchScreen(Window window) {
        return getDisplayCutout(window) != null;
    }

    /** The notch's depth below the top edge in px, 0 without one. */
    public int getNotchHeight(Window window) {
        DisplayCutout cutout = getDisplayCutout(window);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /** The cutout of the window's display: null before Android Q and on a screen without one. */
    private DisplayCutout getDisplayCutout(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        return window.getWindowManager().getDefaultDisplay().getCutout();
    }
}
