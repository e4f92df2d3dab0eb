// Stand-in for AdMob's interstitial load callback (com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback):
// an abstract class with concrete methods (the app overrides them and calls super).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
