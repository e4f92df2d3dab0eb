// Stand-in for AdMob's response info (com.google.android.gms.ads.ResponseInfo): a return type of
// InterstitialAd.getResponseInfo(); the app reads nothing from it.
package com.google.android.gms.ads;

public class ResponseInfo {
}
