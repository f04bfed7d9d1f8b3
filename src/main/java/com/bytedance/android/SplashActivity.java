/*
 * Shows a full-screen splash ad, then closes to reveal the activity that started it. onCreate arms
 * a 3000 ms fallback message and asks the ad manager for a strategy splash ad with a 5000 ms load
 * limit. Each load callback sets mHasLoaded; failures finish at once, while a loaded ad finishes
 * on skip or countdown end. handleMsg finishes only if mHasLoaded is still false. The static
 * launch and showSplashAd work through NPlayerActivity.instance, which must be set: launch starts
 * this activity, and showSplashAd puts an already loaded ad into an overlay above the player view.
 */
package com.bytedance.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.priradex.ane.NAPI;
import com.priradex.ane.NPlayerActivity;
import com.priradex.priradex_ohayoo.R;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.sdk.ad.callback.LGStrategySplashAdListener;

public class SplashActivity extends Activity implements WeakHandler.IHandler {

    private static final String TAG = "SplashActivity";
    /**
     * The message code sent by onCreate as the fallback timer and matched in handleMsg.
     */
    private static final int MSG_GO_MAIN = 1;

    public static final int STRATEGY_SPLASH_AD = 1;
    public static final int NORMAL = 2;

    /**
     * Views may only be touched on the UI thread, so all work is posted to the player activity's
     * UI thread. The caller's listener is wrapped: clicks and shows are forwarded unchanged, while
     * skip and time-over first remove this ad's view and then forward.
     */
    public static void showSplashAd(@NonNull final TTSplashAd ad, @NonNull final TTSplashAd.AdInteractionListener listener){
        NPlayerActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View adView = ad.getSplashView();
                // The container is built once, on the first call; later ads are added to the same
                // FrameLayout, which stays attached even when emptied.
                if(splashView == null){
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    splashView = new FrameLayout(NPlayerActivity.instance);
                    splashView.setLayoutParams(params);
                    NPlayerActivity.instance.getUnityPlayer().addView(splashView);
                }
                splashView.addView(adView);

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                        listener.onAdClicked(view, type);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        listener.onAdShow(view, type);
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        // Only this ad's view is removed, so the container can hold the next ad.
                        splashView.removeView(adView);
                        listener.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        splashView.removeView(adView);
                        listener.onAdTimeOver();
                    }
                });
            }
        });
    }

    /**
     * Static, so it outlives any instance of this activity; it belongs to the player activity's
     * view tree, not to this one.
     */
    static ViewGroup splashView;
    public static void launch(){
        Intent intent = new Intent(NPlayerActivity.instance, SplashActivity.class);
        NPlayerActivity.instance.startActivity(intent);
    }

    /**
     * 开屏广告加载超时时间
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * 广告加载策略开屏广告加载超时时间
     */
    private static final int STRATEGY_AD_TIME_OUT = 5 * 1000;
    /**
     * Set in onStop, so coming back to this screen later, for example after an ad click opened
     * another app, closes it in onResume instead of showing a stale splash.
     */
    private boolean mForceGoMain;

    private FrameLayout mSplashContainer;
    private final WeakHandler mHandler = new WeakHandler(this);
    /**
     * 标志位标识是否已经拿到了广告或者超时
     */
    private boolean mHasLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // Loaded ad views are placed in this container.
        mSplashContainer = findViewById(R.id.splash_container);

        //设置超时逻辑
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);

        // The fallback is armed before the load starts, so even a load that never calls back ends
        // the screen after 3000 ms.
        loadStrategySplashAd(new AdSlot.Builder()
                .setCodeId(NAPI.getMetaDataValue("ohayoo_splash_code_id"))//广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build());
    }

    @Override
    protected void onResume() {
        if (mForceGoMain) {
            // Pending fallback messages are dropped first, so handleMsg cannot call finish a
            // second time.
            mHandler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * 加载广告策略开屏广告
     */
    private void loadStrategySplashAd(AdSlot adSlot) {
        // The SDK limit is 5000 ms, but the fallback fires at 3000 ms. So if no callback has
        // arrived by then, handleMsg already finishes, and onTimeout can only come after the
        // screen is closing.
        LGSDK.getAdManager().loadStrategySplashAd(getApplicationContext(), adSlot, STRATEGY_AD_TIME_OUT, new LGStrategySplashAdListener() {
            /**
             * 触发了开屏策略，这里跳转到主页面
             */
            @Override
            public void triggerSplashStrategy(int strategyType, String msg) {
                Log.d(TAG, msg);
                // Marking the load as done makes the still-queued fallback message do nothing when
                // it arrives.
                mHasLoaded = true;
                showToast(msg);
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onError(int code, String msg) {
                Log.d(TAG, msg);
                mHasLoaded = true;
                showToast(msg);
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onTimeout() {
                mHasLoaded = true;
                showToast("开屏广告加载超时");
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd splashAd) {
                Log.d(TAG, "开屏广告请求成功");
                mHasLoaded = true;
                // Once an ad is in hand, the fallback is cancelled, and the ad's own skip and
                // countdown callbacks decide when the screen closes.
                mHandler.removeCallbacksAndMessages(null);
                if (splashAd == null) {
                    return;
                }
                //获取SplashView
                View view = splashAd.getSplashView();

                // Clearing the container first ensures only this ad's view is shown.
                mSplashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                mSplashContainer.addView(view);

                setAdInteractionListener(splashAd);
            }
        });
    }

    /**
     *设置广告的交互监听
     **/
    private void setAdInteractionListener(TTSplashAd ad) {
        // After a successful load, skip and countdown end are the only callbacks here that close
        // the screen; clicks and shows only report.
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d(TAG, "onAdClicked");
                showToast("开屏广告点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(TAG, "onAdShow");
                showToast("开屏广告展示");
            }

            @Override
            public void onAdSkip() {
                Log.d(TAG, "onAdSkip");
                showToast("开屏广告跳过");
                goToMainActivity();
            }

            @Override
            public void onAdTimeOver() {
                Log.d(TAG, "onAdTimeOver");
                showToast("开屏广告倒计时结束");
                goToMainActivity();
            }
        });
        // 下载类广告
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                // One flag per listener, so the downloading notice appears once even though the
                // active-download callback repeats.
                boolean hasShow = false;

                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!hasShow) {
                        showToast("下载中...");
                        hasShow = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    showToast("下载暂停...");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    showToast("下载失败...");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    /**
     * Only finishes this activity, which returns the user to the activity below it.
     */
    private void goToMainActivity() {
        finish();
    }

    /**
     * Wrapped in runOnUiThread so callbacks on any thread can call it.
     */
    private void showToast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "msg");
            }
        });
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_GO_MAIN) {
            // Example: an error at 2000 ms sets mHasLoaded and finishes, so the message at 3000 ms
            // is ignored. With no callback by 3000 ms, the flag is still false and this path
            // finishes.
            if (!mHasLoaded) {
                showToast("广告已超时，跳到主页面");
                goToMainActivity();
            }
        }
    }

}
