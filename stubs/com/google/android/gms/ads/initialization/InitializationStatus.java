// Stand-in for AdMob's initialization status (com.google.android.gms.ads.initialization.InitializationStatus):
// only passed to OnInitializationCompleteListener; the app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
