// Stand-in for AdMob's load error (com.google.android.gms.ads.LoadAdError): a parameter type of onAdFailedToLoad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
