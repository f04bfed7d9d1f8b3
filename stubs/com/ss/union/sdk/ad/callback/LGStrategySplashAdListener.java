/*
 * Stand-in for the ad SDK's splash-load callback (an ad service, not rebuilt).
 */
package com.ss.union.sdk.ad.callback;

import com.bytedance.sdk.openadsdk.TTSplashAd;

public interface LGStrategySplashAdListener {
    void triggerSplashStrategy(int strategyType, String msg);

    void onError(int code, String msg);

    void onTimeout();

    void onSplashAdLoad(TTSplashAd splashAd);
}
