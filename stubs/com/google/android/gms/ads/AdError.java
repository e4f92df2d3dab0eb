// Stand-in for AdMob's error type (com.google.android.gms.ads.AdError): a parameter type of the callbacks;
// loads and shows always succeed here, so none is ever made.
package com.google.android.gms.ads;

public class AdError {
}
