/*
 * Runs a timed website visit that pays coins after a rewarded ad. onCreate picks the next of five
 * configured sites in rotation, loads it in a WebView and starts a countdown, while two Firebase
 * listeners keep the daily visit limit, the balance and the completed-visit count in fields. When
 * the countdown ends, a full daily limit leads to a limit dialog and a counter reset; otherwise an
 * AdMob or StartApp rewarded ad is shown, and addWiningAmount raises the visit count and then adds
 * the reward to the balance in a transaction. Ads are requested 1.5 s after creation, and the
 * screen leaves for the home page if none can be loaded. Back navigation walks the WebView history
 * and otherwise stays blocked until the reward is committed.
 */
package com.fenvarex.freefiretournament.EarningApp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Every database read and write is keyed by the mobileNumber stored in accountPref, so that value
 * must be in place before this screen starts and must not change while it is open.
 */
public class WebVisitRewardActivity extends AppCompatActivity {
    RelativeLayout mainLayout;
    WebView webView;
    SharedPreferences visitTaskPref, lastVisitedWebsitePref,accountPref,adsPref;
    FirebaseDatabase firebaseDatabase;
    TextView taskTimeText;
    /**
     * The reward is read from visitTaskPref in onCreate. The limit is filled only by the
     * VisitRewardsTask listener and stays 0 until that listener first fires.
     */
    int webVisitReward,dailyVistTaskLimit;
    /**
     * These mirror the account node's accountBalance and ActivityTask/visitTasks values and are
     * refreshed on every change. addWiningAmount writes the visit count as this cached value plus
     * one.
     */
    int currentBalance,currentCompletedVistTasks;
    String lastVistedWebsite;
    String currentWebsite = "https://www.google.com";
    /**
     * The visit timer's tick counter. It starts at 1 and is incremented before use, so with a 60 s
     * visit the first tick shows 58.
     */
    int dcreaseTime = 1;
    /**
     * Set only after the reward transaction commits. onBackPressed lets the user leave through the
     * home page only once this is true.
     */
    boolean isTaskcompleted = false;
    /**
     * Set by the delayed limit check in getDailyVistTaskLimit. The visit timer's onFinish tests it
     * before any ad branch.
     */
    boolean isTaskLimitAlreadyfull = false;
    /**
     * Seconds shown on the reward pop-up's close countdown. It is decremented on each tick and put
     * back to 5 when the pop-up closes, so the next pop-up counts from 5 again.
     */
    int remainingCloseTime = 5;
    private CountDownTimer countDownTimer;
    StartAppAd startappRewardedAd;
    Banner startappBannerAd;
    AdView admobAdView;
    /**
     * Holds the loaded AdMob rewarded ad. It is null until loading succeeds and is set back to
     * null on failure; onFinish checks it before showing.
     */
    RewardedAd admobRewardedAd;
    /**
     * Set by the StartApp load callback. onFinish treats a non-null value as the sign that the
     * StartApp rewarded video is ready.
     */
    Ad startRewardedVideoAd;
    KhalilProgressDialog khalilProgressDialog;
    LinearLayout bannerAdContainer;
    /**
     * Kept so that onDestroy can detach both listeners from the same references they were added
     * to.
     */
    ValueEventListener visitTaskLimitListener, balanceAndTasksListener;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_visit_reward);
        // loadRewardedAd shows this progress dialog. It is dismissed when an ad loads, or just
        // before the screen leaves for the home page.
        khalilProgressDialog = new KhalilProgressDialog(this,"Getting Latest Advertisements...",R.raw.loading,false);
        adsPref = getSharedPreferences("adsPref",MODE_PRIVATE);
        bannerAdContainer = findViewById(R.id.bannerAdContainer);
        // The StartApp id comes from adsPref when stored there and falls back to the AdsControl
        // constant otherwise; loadRewardedAd uses the same lookup.
        AdsControl.InitializeAdNetworkSDKs(this,adsPref.getString("startAppId",AdsControl.STARTAPP_APP_ID));
        Handler adLoadDelayHander = new Handler();
        // Ads are requested 1.5 s after creation. The rewarded ad has until the visit timer ends
        // to finish loading; otherwise onFinish takes its no-ads branch for the enabled network.
        adLoadDelayHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBannerAd( WebVisitRewardActivity.this);
                loadRewardedAd(WebVisitRewardActivity.this);
            }
        },1500);

        visitTaskPref = getSharedPreferences("visitTaskPref", Context.MODE_PRIVATE);
        lastVisitedWebsitePref = getSharedPreferences("lastVisitedWebsitePref",Context.MODE_PRIVATE);
        accountPref = getSharedPreferences("accountPref",Context.MODE_PRIVATE);
        webView = findViewById(R.id.visitRewardWebView);
        taskTimeText = findViewById(R.id.visitRewardTimeText);

        firebaseDatabase = FirebaseDatabase.getInstance();


        // Both listeners are attached before the site rotation runs and stay attached until
        // onDestroy. The visit timer and the delayed limit check read the fields they fill.
        getCurrentBalanceAndCompletedTasks();
        getDailyVistTaskLimit();

        // With no configured amount the reward is 0 coins, yet the visit still counts toward the
        // daily limit.
        webVisitReward = visitTaskPref.getInt("visitWebsiteRewardAmount", 0);
        lastVistedWebsite = lastVisitedWebsitePref.getString("website", "none");

        // The stored step names the site loaded last time, and each branch loads the next one and
        // saves its number. For example, a stored "3" loads website4 and saves "4", and "none" on
        // first use loads website1 and saves "1".
        if (lastVistedWebsite.equals("none")) {
            currentWebsite = visitTaskPref.getString("website1", "");
            SharedPreferences.Editor lastVistedWebsitePrefEditor = lastVisitedWebsitePref.edit();
            lastVistedWebsitePrefEditor.putString("website","1");
            // The step is saved when the page is chosen, not when the visit finishes, so leaving
            // early still moves the next visit on to the following site.
            lastVistedWebsitePrefEditor.apply();lastVistedWebsitePrefEditor.commit();
        } else if (lastVistedWebsite.equals("1")) {
            currentWebsite = visitTaskPref.getString("website2", "");
            SharedPreferences.Editor lastVistedWebsitePrefEditor = lastVisitedWebsitePref.edit();
            lastVistedWebsitePrefEditor.putString("website","2");
            lastVistedWebsitePrefEditor.apply();lastVistedWebsitePrefEditor.commit();
        } else if (lastVistedWebsite.equals("2")) {
            currentWebsite = visitTaskPref.getString("website3", "");
            SharedPreferences.Editor lastVistedWebsitePrefEditor = lastVisitedWebsitePref.edit();
            lastVistedWebsitePrefEditor.putString("website","3");
            lastVistedWebsitePrefEditor.apply();lastVistedWebsitePrefEditor.commit();
        } else if (lastVistedWebsite.equals("3")) {
            currentWebsite = visitTaskPref.getString("website4", "");
            SharedPreferences.Editor lastVistedWebsitePrefEditor = lastVisitedWebsitePref.edit();
            lastVistedWebsitePrefEditor.putString("website","4");
            lastVistedWebsitePrefEditor.apply();lastVistedWebsitePrefEditor.commit();
        } else if (lastVistedWebsite.equals("4")) {
            currentWebsite = visitTaskPref.getString("website5", "");
            SharedPreferences.Editor lastVistedWebsitePrefEditor = lastVisitedWebsitePref.edit();
            lastVistedWebsitePrefEditor.putString("website","5");
            lastVistedWebsitePrefEditor.apply();lastVistedWebsitePrefEditor.commit();
        } else if (lastVistedWebsite.equals("5")) {
            // After the fifth site the cycle wraps to website1 and step "1". A stored value other
            // than none or 1 to 5 writes nothing and leaves currentWebsite at its field
            // initializer.
            currentWebsite = visitTaskPref.getString("website1", "");
            SharedPreferences.Editor lastVistedWebsitePrefEditor = lastVisitedWebsitePref.edit();
            lastVistedWebsitePrefEditor.putString("website","1");
            lastVistedWebsitePrefEditor.apply();lastVistedWebsitePrefEditor.commit();
        }

        // Setting a WebViewClient keeps link navigation inside this WebView, which gives
        // onBackPressed a history to walk. The overridden callbacks only call the base class.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled so that script-driven sites render and count as visited in the
        // WebView.
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(currentWebsite);


        // The visit length comes from visitTime in seconds, defaulting to 60. That gives a 60000
        // ms timer that ticks once per second.
        int taskTime = visitTaskPref.getInt("visitTime", 60) * 1000;
        countDownTimer = new CountDownTimer(taskTime, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is recomputed from the preference on every tick rather than
                // taken from millisUntilFinished. With visitTime 60, the ticks show 58, 57 and so
                // on downward.
                dcreaseTime++;
                int totalVisitTime = visitTaskPref.getInt("visitTime",60);
                int remainingTaskTime = totalVisitTime - dcreaseTime;
                // Negative values are never shown, so the label stops at 0 and does not count
                // below it.
                if(remainingTaskTime >= 0) {
                    taskTimeText.setText(String.valueOf(remainingTaskTime));
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {

                // The daily-limit case is checked first. The visit date is written only when the
                // delayed check set the flag and the cached count still meets the limit, and the
                // reward path is skipped entirely in this branch.
                if(isTaskLimitAlreadyfull){

                    if (currentCompletedVistTasks >= dailyVistTaskLimit) {
                        // The date is formatted as dd-MM-yyyy with Locale.US, so the digits stay
                        // ASCII whatever the device language is.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        String currentDate = simpleDateFormat.format(new Date());
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        // Without a stored mobile number nothing is written and no dialog appears,
                        // so the user stays on the page.
                        if (!accountPref.getString("mobileNumber", "").isEmpty()) {
                            firebaseDatabase.getReference("Accounts")
                                    .child(accountPref.getString("mobileNumber", ""))
                                    .child("ActivityDates").child("visitDate")
                                    .setValue(currentDate)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {

                                                // daily task limit full dialog...
                                                Dialog taskLimitFullDialog = new Dialog(WebVisitRewardActivity.this);
                                                taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                Objects.requireNonNull(taskLimitFullDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                taskLimitFullDialog.setCancelable(false);
                                                taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
                                                Button okBtn = taskLimitFullDialog.findViewById(R.id.okBtn1);
                                                okBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        startActivity(new Intent(WebVisitRewardActivity.this, EarningAppHomePage.class));
                                                        finish();
                                                    }
                                                });
                                                taskLimitFullDialog.show();

                                                firebaseDatabase = FirebaseDatabase.getInstance();
                                                // The day's visit count is reset to 0 after the
                                                // dialog is shown. This write is not awaited, and
                                                // its failure goes unreported.
                                                firebaseDatabase.getReference("Accounts")
                                                        .child(accountPref.getString("mobileNumber", ""))
                                                        .child("ActivityTask")
                                                        .child("visitTasks")
                                                        .setValue(0);
                                            } else {
                                                Toast.makeText(WebVisitRewardActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }
                    }
                }
                else if (adsPref.getBoolean("admobEnabled",false)){
                    // AdMob takes precedence over StartApp when both flags are set. The reward is
                    // granted from onUserEarnedReward, and if the ad cannot be shown,
                    // StartAppAd.showAd is called and the reward is granted anyway.
                    if (admobRewardedAd != null) {
                        admobRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                StartAppAd.showAd(WebVisitRewardActivity.this);
                                addWiningAmount();
                            }
                        });
                        admobRewardedAd.show(WebVisitRewardActivity.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                addWiningAmount();
                            }
                        });
                    } else {
                        // With no ad loaded, the user is told so and the screen leaves for the
                        // home page after 2 s without any reward.
                        Toast.makeText(WebVisitRewardActivity.this, "Advertisements not available!", Toast.LENGTH_SHORT).show();
                        Toast.makeText(WebVisitRewardActivity.this, "Please Try Again later...!", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                khalilProgressDialog.dismissProgressDialog();
                                startActivity(new Intent(WebVisitRewardActivity.this,EarningAppHomePage.class));
                                finish();
                            }
                        },2000);
                    }
                }
                else if (adsPref.getBoolean("startappEnabled",false)){
                    // The StartApp reward is granted only when the video reports completion, and
                    // the toast appears right after the database writes are started rather than
                    // after they finish.
                    if (startRewardedVideoAd != null) {
                        startappRewardedAd.setVideoListener(new VideoListener() {
                            @Override
                            public void onVideoCompleted() {
                                addWiningAmount();
                                Toast.makeText(WebVisitRewardActivity.this, "Reward Amount Added successfully \u2714", Toast.LENGTH_LONG).show();
                            }
                        });
                        startappRewardedAd.showAd();
                    } else {
                        Toast.makeText(WebVisitRewardActivity.this, "Advertisements not available!", Toast.LENGTH_SHORT).show();
                        Toast.makeText(WebVisitRewardActivity.this, "Please Try Again later...!", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                khalilProgressDialog.dismissProgressDialog();
                                startActivity(new Intent(WebVisitRewardActivity.this,EarningAppHomePage.class));
                                finish();
                            }
                        },2000);
                    }
                }
                else {
                    // With neither ad network enabled, no reward path exists, so the user is sent
                    // home after 2 s.
                    Toast.makeText(WebVisitRewardActivity.this, "Advertisements not available!", Toast.LENGTH_SHORT).show();
                    Toast.makeText(WebVisitRewardActivity.this, "Please Try Again later...!", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            khalilProgressDialog.dismissProgressDialog();
                            startActivity(new Intent(WebVisitRewardActivity.this,EarningAppHomePage.class));
                            finish();
                        }
                    },2000);
                }
            }
        }.start();
    }

    /**
     * Grants one visit in two chained steps. First it writes the visit count as the cached value
     * plus one, and only after that succeeds does it add webVisitReward to accountBalance in a
     * transaction, whose commit shows the reward pop-up and marks the task complete.
     */
    public void addWiningAmount() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseDatabase.getReference("Accounts")
                .child(accountPref.getString("mobileNumber", ""))
                .child("ActivityTask")
                .child("visitTasks")
                .setValue(currentCompletedVistTasks+1)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The balance is touched only after the count write succeeds. A failed
                        // count write shows the exception text and grants nothing.
                        if (task.isSuccessful()) {
                            firebaseDatabase = FirebaseDatabase.getInstance();
                            firebaseDatabase.getReference("Accounts")
                                    .child(accountPref.getString("mobileNumber", ""))
                                    .child("accountBalance")
                                    .runTransaction(new Transaction.Handler() {
                                        @NonNull
                                        @Override
                                        public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                            // Runs on the stored balance, which may be a number or
                                            // a numeric string, and treats a missing value as 0.
                                            // For example, a stored 120 with a reward of 10
                                            // becomes 130; a retried transaction simply adds the
                                            // reward to the fresh value.
                                            Object storedBalance = currentData.getValue();
                                            currentData.setValue((storedBalance == null ? 0 : Integer.parseInt(storedBalance.toString())) + webVisitReward);
                                            return Transaction.success(currentData);
                                        }

                                        @Override
                                        public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                            // Only a committed transaction shows the pop-up and
                                            // marks the task complete. When it aborts or fails,
                                            // the error is toasted, isTaskcompleted stays false
                                            // and back navigation stays blocked.
                                            if (committed) {

                                                // reward pop up...
                                                Dialog rewardPopUpDialog = new Dialog(WebVisitRewardActivity.this);
                                                rewardPopUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                Objects.requireNonNull(rewardPopUpDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                rewardPopUpDialog.setCancelable(false);
                                                rewardPopUpDialog.setContentView(R.layout.reward_pop_layout);
                                                TextView rewardPopUpText = rewardPopUpDialog.findViewById(R.id.reward_coin_popup_text);
                                                rewardPopUpText.setText("You won " + webVisitReward + " Coin");
                                                // Closing the pop-up restores the immersive
                                                // full-screen mode and resets the close countdown
                                                // for any later pop-up.
                                                rewardPopUpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        hideStatusBar();
                                                        remainingCloseTime = 5;
                                                    }
                                                });

                                                TextView closingCountText = rewardPopUpDialog.findViewById(R.id.reward_coin_popup_closeCountText);
                                                LottieAnimationView popCloseBtn = rewardPopUpDialog.findViewById(R.id.reward_coin_popup_closeAnimBtn);

                                                // The close button is made visible only when the 5 s
                                                // countdown below finishes, and tapping it dismisses
                                                // the pop-up.
                                                popCloseBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        rewardPopUpDialog.dismiss();
                                                        remainingCloseTime = 5;
                                                    }
                                                });
                                                // Each tick lowers remainingCloseTime and shows it,
                                                // so the first tick displays 4. onFinish then hides
                                                // the number and reveals the close button.
                                                new CountDownTimer(5000, 1000) {
                                                    @SuppressLint("SetTextI18n")
                                                    @Override
                                                    public void onTick(long millisUntilFinished) {
                                                        remainingCloseTime--;
                                                        closingCountText.setText(String.valueOf(remainingCloseTime));
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        closingCountText.setVisibility(View.GONE);
                                                        popCloseBtn.setVisibility(View.VISIBLE);
                                                    }
                                                }.start();
                                                // This local container comes from the pop-up's own
                                                // layout and hides the activity's field of the same
                                                // name, so the pop-up gets its own banner.
                                                LinearLayout bannerAdContainer = rewardPopUpDialog.findViewById(R.id.bannerAdContainer);
                                                if (adsPref.getBoolean("admobEnabled",false)) {
                                                    AdView admobBanner = new AdView(rewardPopUpDialog.getContext());
                                                    admobBanner.setAdUnitId(adsPref.getString("admobBannerId",AdsControl.ADMOB_BANNER_ID));
                                                    admobBanner.setAdSize(AdSize.BANNER);
                                                    if (bannerAdContainer != null) {
                                                        bannerAdContainer.removeAllViews();
                                                    }
                                                    bannerAdContainer.addView(admobBanner);
                                                    // If the AdMob banner fails, a StartApp banner is
                                                    // added to the same container and loaded there.
                                                    admobBanner.setAdListener(new AdListener() {
                                                        @Override
                                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                            Banner startappBanner = new Banner(rewardPopUpDialog.getContext());
                                                            bannerAdContainer.addView(startappBanner);
                                                            startappBanner.loadAd();
                                                        }
                                                    });
                                                    AdRequest adRequest = new AdRequest.Builder().build();
                                                    admobBanner.loadAd(adRequest);

                                                }
                                                else if (adsPref.getBoolean("startappEnabled",false)){
                                                    Banner startappBanner = new Banner(rewardPopUpDialog.getContext());
                                                    if (bannerAdContainer != null) {
                                                        bannerAdContainer.removeAllViews();
                                                    }
                                                    bannerAdContainer.addView(startappBanner);
                                                    startappBanner.loadAd();
                                                }
                                                rewardPopUpDialog.show();
                                                Toast.makeText(WebVisitRewardActivity.this, "Now you can go back ", Toast.LENGTH_LONG).show();
                                                // The flag and label change together, and from then
                                                // on back navigation can leave for the home page.
                                                isTaskcompleted = true;
                                                taskTimeText.setText("Visit Completed \u2714");

                                            } else {
                                                Toast.makeText(WebVisitRewardActivity.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(WebVisitRewardActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Listens to VisitRewardsTask for the daily limit. On each change it stores VisitLimit and, 5
     * s later, compares it with the cached visit count; a full limit sets isTaskLimitAlreadyfull,
     * writes today's date, shows the limit dialog and resets the count to 0.
     */
    private void getDailyVistTaskLimit() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        visitTaskLimitListener = firebaseDatabase.getReference("VisitRewardsTask").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The value may be a number or a numeric string. A missing VisitLimit makes
                // requireNonNull throw inside this callback, before any check is scheduled.
                dailyVistTaskLimit = Integer.parseInt(Objects.requireNonNull(snapshot.child("VisitLimit").getValue()).toString());

                Handler handler = new Handler();
                // The check runs 5 s later and reads whatever the account listener has put in
                // currentCompletedVistTasks by then, which is still 0 if that listener has not
                // fired.
                handler.postDelayed(() -> {
                    // Any exception raised in the check or while starting the writes is swallowed,
                    // leaving the flag as it was.
                    try {

                        // For example, with a limit of 10, a count of 10 or more marks the limit
                        // full, while a count of 9 leaves the visit running toward a reward.
                        if (currentCompletedVistTasks >= dailyVistTaskLimit) {
                            isTaskLimitAlreadyfull = true;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            String currentDate = simpleDateFormat.format(new Date());
                            firebaseDatabase = FirebaseDatabase.getInstance();
                            if (!accountPref.getString("mobileNumber", "").isEmpty()) {
                                firebaseDatabase.getReference("Accounts")
                                        .child(accountPref.getString("mobileNumber", ""))
                                        .child("ActivityDates").child("visitDate")
                                        .setValue(currentDate)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {

                                                    // daily task limit full dialog...
                                                    Dialog taskLimitFullDialog = new Dialog(WebVisitRewardActivity.this);
                                                    taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    Objects.requireNonNull(taskLimitFullDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    taskLimitFullDialog.setCancelable(false);
                                                    taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
                                                    Button okBtn = taskLimitFullDialog.findViewById(R.id.okBtn1);
                                                    okBtn.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            startActivity(new Intent(WebVisitRewardActivity.this, EarningAppHomePage.class));
                                                            finish();
                                                        }
                                                    });
                                                    taskLimitFullDialog.show();

                                                    firebaseDatabase.getReference("Accounts")
                                                            .child(accountPref.getString("mobileNumber", ""))
                                                            .child("ActivityTask")
                                                            .child("visitTasks")
                                                            .setValue(0);
                                                } else {
                                                    Toast.makeText(WebVisitRewardActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }, 5000);
            }

            // Cancellation is ignored, so dailyVistTaskLimit keeps its last value, or 0 if it was
            // never read.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Keeps the balance and the completed-visit count in sync with this account's node. The
     * listener fires for every change under the node, including this screen's own writes, so
     * currentCompletedVistTasks follows each increment and reset.
     */
    public void getCurrentBalanceAndCompletedTasks() {

        firebaseDatabase = FirebaseDatabase.getInstance();
        balanceAndTasksListener = firebaseDatabase.getReference("Accounts")
                .child(accountPref.getString("mobileNumber", ""))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Both values are parsed from their string form. If either field is
                        // missing, requireNonNull throws inside the callback and neither field is
                        // updated for that change.
                        currentBalance = Integer.parseInt(Objects.requireNonNull(snapshot.child("accountBalance").getValue()).toString());
                        currentCompletedVistTasks = Integer.parseInt(Objects.requireNonNull(snapshot.child("ActivityTask").child("visitTasks").getValue()).toString());

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // A cancelled listener only logs its message, and the cached fields keep
                        // their last values.
                        Log.d("appdev", "onCancelled: " + error.getMessage());
                    }
                });

    }

    /**
     * Back first walks the WebView history. At its start, the user may leave only after the reward
     * has committed, and leaving goes to the home page.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();

        } else {
            if (isTaskcompleted) {
                startActivity(new Intent(WebVisitRewardActivity.this, EarningAppHomePage.class));
                finish();
            } else {
                Toast.makeText(this, "You cannot go back until your Visit Time is Finished", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Immersive mode is re-applied whenever the activity returns, since system UI visibility flags
     * can be cleared while it is away.
     */
    @Override
    protected void onRestart() {
        hideStatusBar();
        super.onRestart();
    }
    /**
     * Both checks run on every start and resume; losing the connection replaces this screen with
     * the internet-error screen and ends the visit without a reward.
     */
    @Override
    protected void onStart() {
        hideStatusBar();
        checkInternetConnection();
        super.onStart();
    }
    @Override
    protected void onResume() {
        hideStatusBar();
        checkInternetConnection();
        super.onResume();
    }
    public void hideStatusBar(){
        mainLayout = findViewById(R.id.mainLayout);
        // The sticky immersive flag together with fullscreen hides the status bar, which reappears
        // only briefly after a swipe from the edge.
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
    /**
     * On no connection the error screen is opened and this activity finishes, which cancels the
     * timer and detaches the listeners in onDestroy.
     */
    public void checkInternetConnection() {
        if (!CheckInternetConnection.check(this)) {
            startActivity(new Intent(WebVisitRewardActivity.this, InternetErrorActivity.class));
            finish();
        }
    }

    /**
     * Shows the progress dialog, then loads one rewarded ad from the enabled network, preferring
     * AdMob. Success stores the ad and dismisses the dialog; failure, or neither network being
     * enabled, toasts and leaves for the home page after 2 s.
     */
    private void loadRewardedAd(Context context ){
        khalilProgressDialog.showProgressDialog();
        if(adsPref.getBoolean("admobEnabled",false)){

            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(context, adsPref.getString("admobVideoId",AdsControl.ADMOB_REWARDED_ID), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    admobRewardedAd = rewardedAd;
                    khalilProgressDialog.dismissProgressDialog();
                }
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    admobRewardedAd = null;
                    Toast.makeText(context, "Advertisements not available!", Toast.LENGTH_SHORT).show();
                    Toast.makeText(context, "Please Try Again later...!", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            khalilProgressDialog.dismissProgressDialog();
                            startActivity(new Intent(WebVisitRewardActivity.this,EarningAppHomePage.class));
                            finish();
                        }
                    },2000);
                }
            });
        }else if(adsPref.getBoolean("startappEnabled",false)) {
            // The StartApp SDK is initialised again with the same id lookup as in onCreate before
            // the rewarded-video request is made.
            StartAppSDK.init(context, adsPref.getString("startAppId",AdsControl.STARTAPP_APP_ID));
            startappRewardedAd = new StartAppAd(context);
            startappRewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    startRewardedVideoAd = ad;
                    khalilProgressDialog.dismissProgressDialog();
                }
                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    startRewardedVideoAd = null;
                    Toast.makeText(context, "Advertisements not available!", Toast.LENGTH_SHORT).show();
                    Toast.makeText(context, "Please Try Again later...!", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            khalilProgressDialog.dismissProgressDialog();
                            startActivity(new Intent(WebVisitRewardActivity.this,EarningAppHomePage.class));
                            finish();
                        }
                    },2000);
                }
            });
        }else {
            // With neither network enabled nothing is requested, and the screen leaves 2 s later
            // even though the visit timer is already running.
            startRewardedVideoAd = null;
            Toast.makeText(context, "Advertisements not available!", Toast.LENGTH_SHORT).show();
            Toast.makeText(context, "Please Try Again later...!", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    khalilProgressDialog.dismissProgressDialog();

                    startActivity(new Intent(WebVisitRewardActivity.this,EarningAppHomePage.class));
                    finish();
                }
            },2000);
        }


    }
    /**
     * Fills the activity's banner slot. AdMob goes into bannerAdContainer, and on a failed load
     * that container is hidden and the StartApp container in the layout is shown instead; with
     * only StartApp enabled, the StartApp container is shown directly.
     */
    private void loadBannerAd(Context context ){
        bannerAdContainer = findViewById(R.id.bannerAdContainer);

        if(adsPref.getBoolean("admobEnabled",false)){
            admobAdView = new AdView(context);
            admobAdView.setAdUnitId(adsPref.getString("admobBannerId",AdsControl.ADMOB_BANNER_ID));
            admobAdView.setAdSize(AdSize.BANNER);
            if (bannerAdContainer != null) {
                bannerAdContainer.removeAllViews();
            }
            bannerAdContainer.addView(admobAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            admobAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // INVISIBLE rather than GONE keeps the container's space in the layout while
                    // the StartApp container is revealed.
                    bannerAdContainer.setVisibility(View.INVISIBLE);
                    findViewById(R.id.startappBannerAdContainer).setVisibility(View.VISIBLE);
                }
            });
            admobAdView.loadAd(adRequest);

        } else if(adsPref.getBoolean("startappEnabled",false)) {
            bannerAdContainer.setVisibility(View.INVISIBLE);
            findViewById(R.id.startappBannerAdContainer).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Cancelling the timer keeps onFinish from showing ads or dialogs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer!= null){
            countDownTimer.cancel();
        }
        // Listeners are removed from the same paths they were added on. The account path is
        // rebuilt from the stored mobileNumber, so it matches only if that value has not changed
        // since onCreate.
        firebaseDatabase.getReference("VisitRewardsTask").removeEventListener(visitTaskLimitListener);
        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).removeEventListener(balanceAndTasksListener);
    }
}
