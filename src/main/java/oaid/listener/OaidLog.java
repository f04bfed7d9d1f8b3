/*
 * Writes to logcat under the tag OAID at the level's priority, appending the stack trace when a
 * throwable is given.
 */
package oaid.listener;

import android.util.Log;

public class OaidLog {
    private static final String TAG = "OAID";

    public static void log(LogLevel level, String message, Throwable throwable) {
        Log.println(level.priority, TAG, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
    }
}
