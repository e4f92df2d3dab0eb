// Stand-in for StartApp's ad type (com.startapp.sdk.adsbase.Ad): handed to the ad listeners; the app only
// keeps it and checks it for null.
package com.startapp.sdk.adsbase;

public class Ad {
}
