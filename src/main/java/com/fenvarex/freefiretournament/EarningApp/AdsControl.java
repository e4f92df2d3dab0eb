/*
 * Keeps the ad network identifiers and per-screen ad settings as public static strings, and offers
 * two helpers: one starts the AdMob and StartApp SDKs, and one decides which banner a screen
 * shows. The banner helper reads its on/off flags and the AdMob unit id from the "adsPref"
 * preferences on every call, so it follows whatever was last saved there. The static IDs in this
 * class act only as defaults when a key is absent from those preferences.
 */
package com.fenvarex.freefiretournament.EarningApp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppSDK;

public class AdsControl
{
    // ADS PLATFORMS AND PLACEMENT IDs

    // PLATFORM IDs
    public static String
            ADMOB_APP_ID = "YOUR_ADMOB_APP_ID",
            ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID",
            ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID",
            ADMOB_REWARDED_ID = "YOUR_ADMOB_REWARDED_ID",
            ADMOB_NATIVE_ID = "YOUR_ADMOB_NATIVE_ID";

    public static String
            FACEBOOK_BANNER_PLACEMENT = "YOUR_FACEBOOK_BANNER_PLACEMENT",
            FACEBOOK_INTERSTITIAL_PLACEMENT = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT",
            FACEBOOK_NATIVE_PLACEMENT = "YOUR_FACEBOOK_NATIVE_PLACEMENT";

    public static String
            STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";

    public static String
            UNITY_GAME_ID = "YOUR_UNITY_GAME_ID",
            UNITY_INTERSTITIAL_PLACEMENT = "Interstitial_Android";
    public static boolean
            UNITY_TEST_MODE = false;

    // Ads Network Settings
    public static String
            REWARDED_AD_ON_SPIN_REWARD_PAGE = "all",
            REWARDED_AD_ON_SCRATCH_REWARD_PAGE = "all",
            RRWARDED_AD_ON_WEBVIEW_PAGE = "all";

    public static String
            BANNER_AD_ON_SPIN_REWARD_PAGE = "all",
            BANNER_AD_ON_REWARD_POP_DIALOG = "all",
            BANNER_AD_ON_SCRATCH_REWARD_PAGE = "all",
            BANNER_AD_ON_WEBVIEW_PAGE = "all",
            BANNER_AD_ON_GIVEAWAY_DETAIL_PAGE = "all";
    public static String
            INTERSTITIAL_AD_ON_DALIY_CHECKIN = "all";

    /**
     * The StartApp id comes from the caller rather than STARTAPP_APP_ID, so the caller chooses
     * which id is used.
     */
    public static void InitializeAdNetworkSDKs(Activity context, String StartAppID){
        // Only the Admob and Startapp SDKs are initialized here
        MobileAds.initialize(context);

        StartAppSDK.init(context, StartAppID);
        // StartApp test ads are requested on every call, because this flag is set without checking
        // any setting.
        StartAppSDK.setTestAdsEnabled(true);
    }

    // Shows the banner of the network chosen in adsPref (cached by SplashActivity from AdsControl):
    // the AdMob banner, falling back to the StartApp banner if it fails to load; else the StartApp
    // banner; with neither enabled, no banner (both start gone in the layouts).
    public static void showBannerAds(Activity activity, AdView admobBannerAd, Banner startappBannerAd){
        // Both flag reads default to false, so with nothing saved neither branch runs and the two
        // banners keep their layout visibility.
        SharedPreferences adsPref = activity.getSharedPreferences("adsPref", Context.MODE_PRIVATE);
        // AdMob is checked first, so when both flags are true AdMob wins and StartApp is shown
        // only if the AdMob load fails.
        if (adsPref.getBoolean("admobEnabled",false)) {
            admobBannerAd.setAdUnitId(adsPref.getString("admobBannerId", ADMOB_BANNER_ID));
            admobBannerAd.setVisibility(View.VISIBLE);
            startappBannerAd.setVisibility(View.GONE);
            // The listener is attached before loadAd so that a failed load is always seen; on
            // failure the slot switches to the StartApp banner.
            admobBannerAd.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    admobBannerAd.setVisibility(View.GONE);
                    startappBannerAd.setVisibility(View.VISIBLE);
                }
            });
            admobBannerAd.loadAd(new AdRequest.Builder().build());
        } else if (adsPref.getBoolean("startappEnabled",false)) {
            admobBannerAd.setVisibility(View.GONE);
            startappBannerAd.setVisibility(View.VISIBLE);
        }
    }
}
