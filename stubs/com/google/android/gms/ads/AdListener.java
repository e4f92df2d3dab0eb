// Stand-in for AdMob's banner listener (com.google.android.gms.ads.AdListener): an abstract class with no
// abstract method; the app overrides onAdFailedToLoad (the stand-in AdView's loads never fail).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
