// Stand-in for AdMob's banner sizes (com.google.android.gms.ads.AdSize): the two constants the app passes to AdView.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
