// Stand-in for AdMob's full-screen callback (com.google.android.gms.ads.FullScreenContentCallback): an abstract
// class with concrete methods (the app overrides them and calls super).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
