// Stand-in for AdMob's error type (com.google.android.gms.ads.AdError): a parameter type of the callbacks;
// loads always succeed here, and the only one made is for an interstitial shown a second time.
package com.google.android.gms.ads;

public class AdError {
}
