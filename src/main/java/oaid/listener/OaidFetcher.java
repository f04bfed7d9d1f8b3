/*
 * fetch holds lock, starts the SDK with an OaidListener bound to this fetcher, then waits in 100
 * ms steps. It stops once fetching turns false or 30 steps pass, about three seconds.
 */
package oaid.listener;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Asks the MSA SDK for the OAID and blocks until OaidListener answers. The SDK may never call
 * back, so the wait is bounded. Call it off the main thread.
 */
public class OaidFetcher {
    private static final int WAIT_STEPS = 30;
    private static final long WAIT_STEP_MS = 100;

    public final Object lock = new Object();
    private boolean fetching;
    private volatile String oaid = "";

    public static void setFetching(OaidFetcher owner, boolean fetching) {
        owner.fetching = fetching;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /** The OAID, or "" when the phone gave none within about three seconds. */
    public String fetch(Context context) {
        synchronized (lock) {
            fetching = true;
            try {
                MdidSdkHelper.InitSdk(context, true, new OaidListener(this));
                for (int step = 0; fetching && step < WAIT_STEPS; step++) {
                    // wait releases lock, so another thread can take it and notify. A notify or a
                    // spurious wake ends only the current step; the loop ends early only once
                    // fetching is false.
                    lock.wait(WAIT_STEP_MS);
                }
            } catch (Throwable e) {
                OaidLog.log(LogLevel.WARN, "OaidFetcher#fetch failed", e);
            }
            // If InitSdk threw, fetching is still true, so both warnings are logged and oaid is
            // returned as it stands: "" unless setOaid ran.
            if (fetching) {
                OaidLog.log(LogLevel.WARN, "OaidFetcher#fetch gave up waiting", null);
            }
            return oaid;
        }
    }
}
