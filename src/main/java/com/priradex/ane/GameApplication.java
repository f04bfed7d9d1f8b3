/*
 * Sets up process-wide state when the app process starts: it publishes itself as a static
 * instance, starts the event bus, registers a crash-report handler and asks for the OAID. The
 * crash callback hands back the shared extra-data map, so values added through addBuglyExtra
 * before a crash go with that report. The OAID arrives later through the updater callback and is
 * stored in a static field, and readers see the empty string until then.
 */
package com.priradex.ane;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.priradex.ane.fun.EventBus;
import com.priradex.ane.fun.MiitHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameApplication extends MultiDexApplication {
    public static GameApplication instance;
    public static String oaid = "";

    @Override
    public void onCreate() {

        super.onCreate();
        // Set before the event bus calls below, so the static instance is already non-null while
        // they and everything after them run.
        GameApplication.instance = this;
        EventBus.getInstance().init(this);
        EventBus.getInstance().onAppCreate(GameApplication.instance);
        Log.v("ANE", "GameApplication on create");

        initBugly();

        MiitHelper miitHelper=new MiitHelper(appIdsUpdater);
        miitHelper.getDeviceIds(getApplicationContext());//获取oaid
    }

    /**
     * Insertion-ordered, so extra fields keep the order they were added in, and putting an
     * existing key replaces its value in place.
     */
    private static LinkedHashMap<String, String> buglyExtraData = new LinkedHashMap<>();

    public void initBugly() {
        //bugly
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(getApplicationContext());
        CrashReport.CrashHandleCallback callback = new CrashReport.CrashHandleCallback() {

            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                          String errorStack) {
                // The same live map is returned on every crash, so it holds whatever was added up
                // to that moment.
                return buglyExtraData;
            }

        };
        userStrategy.setCrashHandleCallback(callback);
        CrashReport.initCrashReport(getApplicationContext(), userStrategy);

    }

    public static void addBuglyExtra(String key, String val) {
        buglyExtraData.put(key, val);
    }

    /**
     * Runs once the device ids are ready, and overwrites the static oaid that NAPI.getOAID
     * returns.
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater=new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(@NonNull String ids) {
            Log.e("++++++ids: ", ids);
            oaid=ids;
        }
    };
}
