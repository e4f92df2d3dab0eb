// Stand-in for AdMob's paid-event listener (com.google.android.gms.ads.OnPaidEventListener): a type only,
// in InterstitialAd's setter/getter; no paid events exist here.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
}
