// Stand-in for StartApp's full-screen ad (com.startapp.sdk.adsbase.StartAppAd): loads always succeed
// (onReceiveAd posted to the main looper, then isReady() is true); showing a loaded ad runs adDisplayed,
// then for a rewarded video the VideoListener's onVideoCompleted (the reward), then adHidden, posted to the
// main looper; the ad is used up by showing it. Showing with nothing loaded gives adNotDisplayed.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        REWARDED_VIDEO
    }

    private AdMode adMode;
    private boolean ready;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loadAd(null, null);
    }

    public void loadAd(AdEventListener adEventListener) {
        loadAd(null, adEventListener);
    }

    public void loadAd(final AdMode adMode, final AdEventListener adEventListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                StartAppAd.this.adMode = adMode;
                ready = true;
                if (adEventListener != null) {
                    adEventListener.onReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean showAd() {
        return showAd((AdDisplayListener) null);
    }

    public boolean showAd(final AdDisplayListener adDisplayListener) {
        final boolean shown = ready;
        final boolean rewarded = adMode == AdMode.REWARDED_VIDEO;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    if (adDisplayListener != null) {
                        adDisplayListener.adNotDisplayed(StartAppAd.this);
                    }
                    return;
                }
                if (adDisplayListener != null) {
                    adDisplayListener.adDisplayed(StartAppAd.this);
                }
                if (rewarded && videoListener != null) {
                    videoListener.onVideoCompleted();
                }
                if (adDisplayListener != null) {
                    adDisplayListener.adHidden(StartAppAd.this);
                }
            }
        });
        return shown;
    }

    public static void showAd(Context context) {
    }
}
