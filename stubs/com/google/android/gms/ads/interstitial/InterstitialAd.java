// Stand-in for AdMob's interstitial ad (com.google.android.gms.ads.interstitial.InterstitialAd): an abstract class
// with a no-arg constructor whose abstract methods are exactly the eight the app implements in its anonymous
// placeholders. load always succeeds (onAdLoaded posted to the main looper with a working ad); that ad's show
// runs onAdDismissedFullScreenContent, posted to the main looper. An ad shows once, as AdMob's does: showing it
// again runs onAdFailedToShowFullScreenContent instead.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class InterstitialAd {

    public abstract String getAdUnitId();

    public abstract void show(Activity activity);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setImmersiveMode(boolean immersiveModeEnabled);

    public abstract ResponseInfo getResponseInfo();

    public abstract void setOnPaidEventListener(OnPaidEventListener onPaidEventListener);

    public abstract OnPaidEventListener getOnPaidEventListener();

    public static void load(Context context, final String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new LoadedInterstitialAd(adUnitId));
            }
        });
    }

    private static class LoadedInterstitialAd extends InterstitialAd {

        private final String adUnitId;
        private FullScreenContentCallback fullScreenContentCallback;
        private OnPaidEventListener onPaidEventListener;
        private boolean shown;

        LoadedInterstitialAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public void show(Activity activity) {
            // Nothing is drawn and the activity goes unused, unlike AdMob, which shows the ad full
            // screen over that activity; any show error here is a bare AdError with no code or
            // message.
            final FullScreenContentCallback callback = fullScreenContentCallback;
            final boolean again = shown;
            shown = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && again) {
                        callback.onAdFailedToShowFullScreenContent(new AdError());
                    } else if (callback != null) {
                        callback.onAdDismissedFullScreenContent();
                    }
                }
            });
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
            this.fullScreenContentCallback = fullScreenContentCallback;
        }

        @Override
        public FullScreenContentCallback getFullScreenContentCallback() {
            return fullScreenContentCallback;
        }

        /**
         * Ignored in this stub; AdMob applies the setting to the ad's full-screen display.
         */
        @Override
        public void setImmersiveMode(boolean immersiveModeEnabled) {
        }

        @Override
        public ResponseInfo getResponseInfo() {
            // Null in this stub, whereas AdMob gives a loaded ad's ResponseInfo.
            return null;
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
            this.onPaidEventListener = onPaidEventListener;
        }

        @Override
        public OnPaidEventListener getOnPaidEventListener() {
            return onPaidEventListener;
        }
    }
}
