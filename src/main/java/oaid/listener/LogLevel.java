/*
 * Maps each level the OAID code logs at to its android.util.Log priority.
 */
package oaid.listener;

import android.util.Log;

public enum LogLevel {
    INFO(Log.INFO),
    WARN(Log.WARN);

    final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
