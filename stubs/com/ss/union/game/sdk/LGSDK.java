/*
 * Stand-in for the ad SDK's entry and its ad manager (an ad service, not rebuilt). It fetches no
 * ad: it answers on the main thread, with onError when the slot has no code id, and otherwise with
 * a splash ad that is a plain solid box holding a Skip button.
 */
package com.ss.union.game.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ss.union.sdk.ad.callback.LGStrategySplashAdListener;

public class LGSDK {
    private static final AdManager adManager = new AdManager();

    public static AdManager getAdManager() {
        return adManager;
    }

    public static class AdManager {
        public static final int ERROR_NO_CODE_ID = 40001;

        /**
         * timeoutMs is ignored and neither onTimeout nor triggerSplashStrategy is ever called,
         * unlike the ad SDK, which fetches within the timeout and reports onTimeout when it runs
         * out.
         */
        public void loadStrategySplashAd(final Context context, final AdSlot adSlot, int timeoutMs,
                                         final LGStrategySplashAdListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(adSlot.getCodeId())) {
                        listener.onError(ERROR_NO_CODE_ID, "ad slot has no code id");
                    } else {
                        listener.onSplashAdLoad(new SplashAd(context));
                    }
                }
            });
        }
    }

    /**
     * Shown on screen: onAdShow; a tap on the box: onAdClicked; Skip: onAdSkip; the countdown
     * ending while shown: onAdTimeOver.
     */
    static class SplashAd implements TTSplashAd {
        static final int COUNTDOWN_MS = 5000;
        static final int INTERACTION_TYPE_LANDING_PAGE = 3;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final FrameLayout box;
        private AdInteractionListener listener;
        private TTAppDownloadListener downloadListener;

        private final Runnable shown = new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShow(box, INTERACTION_TYPE_LANDING_PAGE);
            }
        };
        private final Runnable timeOver = new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdTimeOver();
            }
        };

        SplashAd(Context context) {
            box = new FrameLayout(context);
            box.setBackgroundColor(Color.rgb(21, 101, 192));
            Button skip = new Button(context);
            skip.setText("Skip");
            box.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClicked(box, INTERACTION_TYPE_LANDING_PAGE);
                }
            });
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacks(timeOver);
                    if (listener != null) listener.onAdSkip();
                }
            });
            // Posted, so a listener set right after the view is added still hears of the show.
            box.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    handler.post(shown);
                    handler.postDelayed(timeOver, COUNTDOWN_MS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(shown);
                    handler.removeCallbacks(timeOver);
                }
            });
        }

        @Override
        public View getSplashView() {
            return box;
        }

        @Override
        public int getInteractionType() {
            // Fixed at the landing-page constant whatever the ad, whereas the ad SDK returns the
            // loaded ad's own interaction type.
            return INTERACTION_TYPE_LANDING_PAGE;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // Kept but never called, since the box downloads nothing; the ad SDK reports an app
            // ad's download progress through it.
            this.downloadListener = listener;
        }
    }
}
