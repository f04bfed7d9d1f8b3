/*
 * Each getDeviceIds call starts a new thread running a fresh OaidFetcher, so calls share no state.
 */
package com.priradex.ane.fun;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import oaid.listener.OaidFetcher;

/**
 * Fetches the OAID on a thread of its own, since the fetch blocks, and hands a non-empty one to
 * the updater on that thread.
 */
public class MiitHelper {
    private final AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(final Context context) {
        // The thread name oaid-fetch is how AppStartTest finds and joins these threads; renaming
        // it breaks that wait.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String oaid = new OaidFetcher().fetch(context);
                // isEmpty covers null as well as the "" the fetcher returns on timeout, so the
                // updater never hears an empty id.
                if (!TextUtils.isEmpty(oaid)) {
                    _listener.OnIdsAvalid(oaid);
                }
            }
        }, "oaid-fetch").start();
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}
