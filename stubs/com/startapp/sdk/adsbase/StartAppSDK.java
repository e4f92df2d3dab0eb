// Stand-in for the StartApp SDK entry point (com.startapp.sdk.adsbase.StartAppSDK): init and the test-ads
// switch; nothing needs setting up here.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId) {
    }

    public static void setTestAdsEnabled(boolean enabled) {
    }
}
