// Stand-in for AdMob's ad request (com.google.android.gms.ads.AdRequest): the app only builds an empty one.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
