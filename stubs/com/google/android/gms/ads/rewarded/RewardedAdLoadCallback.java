// Stand-in for AdMob's rewarded load callback (com.google.android.gms.ads.rewarded.RewardedAdLoadCallback):
// an abstract class with concrete methods, subclassed anonymously by the app.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
