/*
 * Runs a daily spin-the-wheel screen that credits a win only after the user finishes a rewarded
 * video from whichever ad network the adsPref flags turn on. On creation it starts Firebase
 * listeners that keep the spin limit, the completed-spin count and the balance current, and builds
 * the five wheel slices from a single read of SpinRewardValues. After a short delay it loads a
 * banner and a rewarded ad, and a loaded rewarded ad is what enables the spin button. A click
 * spins the wheel to a random slice, and the selection callback shows the ad, whose reward
 * callback calls addWiningAmount: it first raises spinTasks, then adds the prize to accountBalance
 * in a transaction, then shows the win dialog. When the completed count reaches the limit, a
 * non-cancelable dialog sends the user home, spinDate is set to today and spinTasks is reset to
 * zero.
 */
package com.fenvarex.freefiretournament.EarningApp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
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
import com.fenvarex.freefiretournament.Util.ProgressDialogCustom;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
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
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

/**
 * Holds the spin state that the Firebase listeners, the ad callbacks, the wheel callback and the
 * dialogs all read and write.
 */
public class SpinRewardActivity extends AppCompatActivity {

    LuckyWheelView luckyWheelView;
    /**
     * Set by the wheel's selection callback to the slice it stopped on, 0 to 4.
     */
    int currentRewardIndex = 0;
    /**
     * Non-null only after an AdMob rewarded load succeeds, and set back to null when a load fails;
     * the selection callback shows the ad only when this is set.
     */
    RewardedAd admobRewardedAd;
    /**
     * The StartApp ad received by the last successful load; only its null check gates showing,
     * while startappRewardedAd is the object that actually plays the video.
     */
    Ad startRewardedVideoAd;
    ArrayList<LuckyItem> luckyItemArrayList;
    LinearLayout bannerAdContainer;
    AdView admobAdView;
    Banner startappBannerAd;
    Button spinBtn;
    SharedPreferences spinCountPref;
    SharedPreferences adsPref;
    SharedPreferences accountPref;
    FirebaseDatabase firebaseDatabase;
    /**
     * Mirror of the account's ActivityTask/spinTasks value, refreshed by the listener in
     * getCurrentCompletedTask every time that node changes, including this screen's own writes.
     */
    int currentCompletedTask;
    int dailySpinTaskLimit = Integer.MAX_VALUE; // the daily limit is not taken as reached until SpinLimit is read
    /**
     * Mirror of accountBalance kept by getCurrentBalance; the credit itself is computed inside the
     * transaction from the stored value, not from this field.
     */
    float currentBalance;
    /**
     * True from the moment the wheel starts until it reports the selected slice; onBackPressed
     * ignores Back while it is true.
     */
    boolean isSpinnerisSpining = false;
    KhalilProgressDialog khalilProgressDialog;
    StartAppAd startappRewardedAd;

    /**
     * Prize values for the five slices, with defaults 1 to 5 until getSpinRewardValues replaces
     * them; slice index i pays spV(i+1).
     */
    int spV1 = 1;
    int spV2 = 2;
    int spV3 = 3;
    int spV4 = 4;
    int spV5 = 5;


    /**
     * One wheel slice per prize value, created and added to luckyItemArrayList in index order.
     */
    LuckyItem luckyItem1;
    LuckyItem luckyItem2;
    LuckyItem luckyItem3;
    LuckyItem luckyItem4;
    LuckyItem luckyItem5;

    RelativeLayout mainLayout;

    /**
     * Seconds left on the win dialog's countdown before its close button appears; put back to 5 on
     * close and on dismiss so the next dialog starts from 5 again.
     */
    int remainingCloseTime = 5;
    /**
     * Limit minus completed spins, recomputed by setRemainingSpinTaskText.
     */
    int remainingSpinTask;

    /**
     * Shows a progress dialog with the loading message, then dismisses it after delayTime
     * milliseconds through a Handler bound to the calling thread's looper.
     */
    public void showDelayLoadinDialog(int delayTime) {
        ProgressDialogCustom progressDialogCustom = new ProgressDialogCustom(SpinRewardActivity.this , "Getting Latest Advertisements..." , R.raw.server , false);
        progressDialogCustom.showProgressDialog();
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialogCustom.dismissProgressDialog();
            }
        } , delayTime);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_reward);
        // adsPref decides which ad network is used and which ad unit ids apply; accountPref
        // supplies the mobile number that keys every Accounts path below.
        adsPref = getSharedPreferences("adsPref", MODE_PRIVATE);
        accountPref = getSharedPreferences("accountPref", MODE_PRIVATE);
        spinBtn = findViewById(R.id.spinBtn);
        bannerAdContainer = findViewById(R.id.bannerAdContainer);
        spinCountPref = getSharedPreferences("spinCountPref" , MODE_PRIVATE);
        // One dialog instance shared by every loadRewardedAd call: each load shows it, and the
        // success or failure path dismisses it.
        khalilProgressDialog = new KhalilProgressDialog(SpinRewardActivity.this, "Getting Latest Advertisements...", R.raw.loading, false);
        // The stored StartApp id is used when present; otherwise the AdsControl constant is used.
        AdsControl.InitializeAdNetworkSDKs(SpinRewardActivity.this, adsPref.getString("startAppId", AdsControl.STARTAPP_APP_ID));
        // Ads are requested 1500 ms after setup, so the Firebase listeners started below have a
        // chance to fill currentCompletedTask and dailySpinTaskLimit, which loadRewardedAd checks
        // first; if SpinLimit has not arrived yet, the limit is still Integer.MAX_VALUE and the
        // check passes.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBannerAd(SpinRewardActivity.this);
                loadRewardedAd(SpinRewardActivity.this);
            }
        }, 1500);

        luckyWheelView = findViewById(R.id.spinWheelView);
        // With touch off, the wheel turns only through startLuckyWheelWithTargetIndex from the
        // spin button, so the slice paid out is always the one chosen in code.
        luckyWheelView.setTouchEnabled(false);
        luckyItemArrayList = new ArrayList<>();
        // These three start persistent listeners, so the fields they fill keep following the
        // database for as long as the activity lives.
        getCurrentCompletedTask();
        getCurrentBalance();
        getDailySpinTaskLimit();
        // The wheel gets its slices and its selection listener only after this read returns; until
        // then a spin has no items to land on.
        getSpinRewardValues();

    }

    /**
     * Turns the spin button off and shows the loading dialog, then either shows the limit dialog
     * or requests one rewarded ad; the button comes back on only when a load succeeds, and a
     * failed load sends the user home after 2 seconds.
     */
    private void loadRewardedAd(Context context) {
        khalilProgressDialog.showProgressDialog();
        spinBtn.setEnabled(false);
        // Example: with a limit of 10 and 10 completed spins, this branch runs and no ad is
        // requested.
        if (currentCompletedTask >= dailySpinTaskLimit) {
            //Daily Limit is Full
            final Dialog taskLimitFullDialog = new Dialog(SpinRewardActivity.this);
            taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            taskLimitFullDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            taskLimitFullDialog.setCancelable(false);
            taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
            taskLimitFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideStatusBar();
                }
            });
            Button okBtn = taskLimitFullDialog.findViewById(R.id.okBtn1);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SpinRewardActivity.this, EarningAppHomePage.class));
                    finish();
                }
            });
            taskLimitFullDialog.show();

            // Resetting spinTasks to 0 also fires the listener in getCurrentCompletedTask, which
            // sets currentCompletedTask back to 0 and refreshes the remaining-spins text.
            firebaseDatabase = FirebaseDatabase.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            String currentDate = sdf.format(new Date());
            // Both writes are made only when a mobile number is saved.
            if (!accountPref.getString("mobileNumber", "").isEmpty()) {
                firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                        .child("ActivityDates").child("spinDate").setValue(currentDate);
                firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                        .child("ActivityTask").child("spinTasks").setValue(0);
            }

        } else {
            // AdMob is checked first, so when both flags are true only AdMob is used.
            if (adsPref.getBoolean("admobEnabled", false)) {
                // The SDK is initialized again on every load, and a fresh AdRequest is built each
                // time.
                MobileAds.initialize(context);
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(context, adsPref.getString("admobVideoId", AdsControl.ADMOB_REWARDED_ID),
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                // Keeps the loaded ad for the wheel's selection callback and turns
                                // the spin button back on for the next spin.
                                admobRewardedAd = rewardedAd;
                                spinBtn.setEnabled(true);
                                khalilProgressDialog.dismissProgressDialog();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Clearing the field means a later selection cannot show an old
                                // ad; the delayed step then leaves this screen.
                                admobRewardedAd = null;
                                Toast.makeText(context, "Advertisements not available!", Toast.LENGTH_SHORT).show();
                                Toast.makeText(context, "Please Try Again later...!", Toast.LENGTH_SHORT).show();
                                Handler delayHandler = new Handler();
                                delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        spinBtn.setEnabled(false);
                                        khalilProgressDialog.dismissProgressDialog();
                                        startActivity(new Intent(SpinRewardActivity.this, EarningAppHomePage.class));
                                        finish();
                                    }
                                }, 2000);
                            }
                        });

            } else if (adsPref.getBoolean("startappEnabled", false)) {
                // Each load initializes StartApp and creates a new StartAppAd, so the listener and
                // showAd calls in the selection callback act on the latest instance.
                StartAppSDK.init(context, adsPref.getString("startAppId", AdsControl.STARTAPP_APP_ID));
                startappRewardedAd = new StartAppAd(context);
                startappRewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        spinBtn.setEnabled(true);
                        // The received ad is stored only as a marker that a video is ready; the
                        // selection callback checks it for null.
                        startRewardedVideoAd = ad;
                        khalilProgressDialog.dismissProgressDialog();
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        spinBtn.setEnabled(false);
                        startRewardedVideoAd = null;
                        Toast.makeText(context, "Advertisements not available!", Toast.LENGTH_SHORT).show();
                        Toast.makeText(context, "Please Try Again later...!", Toast.LENGTH_SHORT).show();
                        Handler delayHandler = new Handler();
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                khalilProgressDialog.dismissProgressDialog();
                                startActivity(new Intent(SpinRewardActivity.this, EarningAppHomePage.class));
                                finish();
                            }
                        }, 2000);
                    }
                });
            } else {
                // With neither network enabled, no spin is possible: the user is told, and after 2
                // seconds sent home.
                spinBtn.setEnabled(false);
                Toast.makeText(context, "Advertisements not available!", Toast.LENGTH_SHORT).show();
                Toast.makeText(context, "Please Try Again later...!", Toast.LENGTH_SHORT).show();
                Handler delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        khalilProgressDialog.dismissProgressDialog();
                        startActivity(new Intent(SpinRewardActivity.this, EarningAppHomePage.class));
                        finish();
                    }
                }, 2000);
            }
        }

    }

    /**
     * Fills the screen's banner slot: AdMob places a medium rectangle into bannerAdContainer,
     * while StartApp only swaps which container is visible.
     */
    private void loadBannerAd(Context context) {
        bannerAdContainer = findViewById(R.id.bannerAdContainer);

        if (adsPref.getBoolean("admobEnabled", false)) {
            admobAdView = new AdView(context);
            admobAdView.setAdUnitId(adsPref.getString("admobBannerId", AdsControl.ADMOB_BANNER_ID));
            // MEDIUM_RECTANGLE is the 300x250 AdMob size, unlike the smaller BANNER used inside
            // the win dialog.
            admobAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            if (bannerAdContainer != null) {
                bannerAdContainer.removeAllViews();
            }
            if (bannerAdContainer != null) {
                bannerAdContainer.removeAllViews();
            }
            // Any previous children are removed first, so repeated calls leave exactly one AdView
            // in the container.
            bannerAdContainer.addView(admobAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            admobAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed AdMob banner does not retry; the space is kept (INVISIBLE, not
                    // GONE) and the StartApp banner container is shown instead.
                    bannerAdContainer.setVisibility(View.INVISIBLE);
                    findViewById(R.id.startappBannerAdContainer).setVisibility(View.VISIBLE);
                }
            });
            admobAdView.loadAd(adRequest);

        } else if (adsPref.getBoolean("startappEnabled", false)) {
            // Same layout switch as the AdMob failure path, taken directly when StartApp is the
            // chosen network.
            bannerAdContainer.setVisibility(View.INVISIBLE);
            findViewById(R.id.startappBannerAdContainer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from every Firebase listener that changes the count, the limit or the balance; any
     * exception, such as a missing text view, leaves the text unchanged.
     */
    public void setRemainingSpinTaskText() {
        try {
            // Example: a limit of 10 with 3 completed spins shows "Remaining Spins: 7"; before
            // SpinLimit arrives, the value is Integer.MAX_VALUE minus the count.
            remainingSpinTask = dailySpinTaskLimit - currentCompletedTask;
            TextView remainingSpinTaskText = findViewById(R.id.remainingSpinTaskText);
            String remainingSpins = "Remaining Spins: " + String.valueOf(remainingSpinTask);
            remainingSpinTaskText.setText(remainingSpins);
        } catch (Exception e) {

        }
    }

    /**
     * Listens on the whole SpinWheelRewardsTask node, so any change to SpinLimit, or to the reward
     * values beside it, rereads the limit at once.
     */
    private void getDailySpinTaskLimit() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseDatabase.getReference("SpinWheelRewardsTask").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // SpinLimit must be present and integer-formatted: a missing value throws on
                // toString, and a non-integer value throws in parseInt.
                dailySpinTaskLimit = Integer.parseInt(snapshot.child("SpinLimit").getValue().toString());
                setRemainingSpinTaskText();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Records one finished spin and credits winingAmount, in that order: the balance transaction
     * runs only after the spinTasks write succeeds, so a failed count write credits nothing.
     */
    public void addWiningAmount(float winingAmount) {
        firebaseDatabase = FirebaseDatabase.getInstance();
        // The new count is the local mirror plus one; example: 3 becomes 4, and the ActivityTask
        // listener then reports 4 back, which lowers the remaining-spins text by one.
        firebaseDatabase.getReference("Accounts")
                .child(accountPref.getString("mobileNumber", ""))
                .child("ActivityTask")
                .child("spinTasks")
                .setValue(currentCompletedTask + 1).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // A transaction is used so the addition is based on the stored balance at
                    // commit time; Firebase reruns doTransaction when the stored value changes
                    // underneath.
                    firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                            .child("accountBalance").runTransaction(new Transaction.Handler() {
                                @NonNull
                                @Override
                                public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                    Object storedBalance = currentData.getValue();
                                    // A missing balance counts as 0; example: a stored "12.5" plus
                                    // a win of 3 gives 15.5, while a value that is not numeric
                                    // makes parseFloat throw.
                                    currentData.setValue((storedBalance == null ? 0 : Float.parseFloat(storedBalance.toString())) + winingAmount);
                                    return Transaction.success(currentData);
                                }

                                @Override
                                public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                    // The win dialog is shown only after the balance commit;
                                    // otherwise the error text is toasted and nothing is shown.
                                    if (committed) {

                                        final Dialog rewardPopDialog = new Dialog(SpinRewardActivity.this);
                                        rewardPopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        rewardPopDialog.getWindow().setBackgroundDrawable(
                                                new ColorDrawable(Color.TRANSPARENT));
                                        rewardPopDialog.setCancelable(false);
                                        rewardPopDialog.setContentView(R.layout.reward_pop_layout);
                                        // Dismissing re-hides the status bar, rechecks the limit
                                        // against the count that was just raised, and resets the
                                        // countdown for the next dialog.
                                        rewardPopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                hideStatusBar();
                                                checkIfTaskLimitIsFull();
                                                remainingCloseTime = 5;
                                            }
                                        });

                                        TextView closingCountText = rewardPopDialog.findViewById(R.id.reward_coin_popup_closeCountText);
                                        LottieAnimationView popCloseBtn = rewardPopDialog.findViewById(R.id.reward_coin_popup_closeAnimBtn);

                                        // dismiss() fires the dismiss listener above first; then a
                                        // new rewarded ad is requested, and it turns the spin
                                        // button back on only once it loads.
                                        popCloseBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                rewardPopDialog.dismiss();
                                                remainingCloseTime = 5;
                                                loadRewardedAd(SpinRewardActivity.this);
                                            }
                                        });

                                        // Runs for 5 seconds and ticks every second; the close
                                        // button stays hidden until onFinish, so the dialog can't
                                        // be closed sooner.
                                        new CountDownTimer(5000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                // Counts down from remainingCloseTime; example:
                                                // starting at 5, the first tick shows 4.
                                                remainingCloseTime = remainingCloseTime - 1;
                                                closingCountText.setText(String.valueOf(remainingCloseTime));
                                            }

                                            @Override
                                            public void onFinish() {
                                                // The count text is replaced by the close button;
                                                // onFinish does not touch remainingCloseTime, which
                                                // the close and dismiss handlers reset.
                                                closingCountText.setVisibility(View.GONE);
                                                popCloseBtn.setVisibility(View.VISIBLE);

                                            }
                                        }.start();

                                        TextView rewardCoinsText = rewardPopDialog.findViewById(R.id.reward_coin_popup_text);
                                        // winingAmount is a float, so an integer prize of 3 reads
                                        // as "You won 3.0 coins".
                                        rewardCoinsText.setText("You won " + winingAmount + " coins");

                                        // This local container belongs to the dialog's layout and
                                        // hides the screen's field of the same name inside this
                                        // callback.
                                        LinearLayout bannerAdContainer = rewardPopDialog.findViewById(R.id.bannerAdContainer);
                                        if (adsPref.getBoolean("admobEnabled", false)) {
                                            AdView admobBanner = new AdView(rewardPopDialog.getContext());
                                            admobBanner.setAdUnitId(adsPref.getString("admobBannerId", AdsControl.ADMOB_BANNER_ID));
                                            // The smaller BANNER size is used here, while the
                                            // screen itself shows a MEDIUM_RECTANGLE.
                                            admobBanner.setAdSize(AdSize.BANNER);
                                            if (bannerAdContainer != null) {
                                                bannerAdContainer.removeAllViews();
                                            }
                                            bannerAdContainer.addView(admobBanner);
                                            admobBanner.setAdListener(new AdListener() {
                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    // On AdMob failure, a StartApp banner is added
                                                    // beside the failed AdView inside the dialog's
                                                    // container.
                                                    Banner startappBanner = new Banner(rewardPopDialog.getContext());
                                                    bannerAdContainer.addView(startappBanner);
                                                    startappBanner.loadAd();
                                                }
                                            });
                                            AdRequest adRequest = new AdRequest.Builder().build();
                                            admobBanner.loadAd(adRequest);

                                        } else if (adsPref.getBoolean("startappEnabled", false)) {
                                            // With StartApp as the network, the container is
                                            // cleared and gets a single StartApp banner.
                                            Banner startappBanner = new Banner(rewardPopDialog.getContext());
                                            if (bannerAdContainer != null) {
                                                bannerAdContainer.removeAllViews();
                                            }
                                            bannerAdContainer.addView(startappBanner);
                                            startappBanner.loadAd();
                                        }
                                        rewardPopDialog.show();
                                    } else {
                                        // String.valueOf is used because error may be null when
                                        // the transaction is not committed.
                                        Toast.makeText(SpinRewardActivity.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    // Reached when the spinTasks write fails; the balance is left untouched.
                    Toast.makeText(SpinRewardActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Listens on the account's ActivityTask node, so both this screen's increments and its resets
     * to 0 flow back into currentCompletedTask.
     */
    private void getCurrentCompletedTask() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("ActivityTask")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // spinTasks must exist and hold an integer; a missing value throws on
                        // toString.
                        currentCompletedTask = Integer.parseInt(snapshot.child("spinTasks").getValue().toString());
                        setRemainingSpinTaskText();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Listens on the whole account node, so it also fires on spinTasks and spinDate writes, and
     * each time it rereads accountBalance and refreshes the spins text.
     */
    private void getCurrentBalance() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // accountBalance must exist here; a missing value throws on toString.
                        currentBalance = Float.parseFloat(snapshot.child("accountBalance").getValue().toString());
                        setRemainingSpinTaskText();

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Reads the five prize values once, builds the wheel from them, and installs the callback that
     * runs when the wheel stops; later database changes to these values do not reach the wheel.
     */
    private void getSpinRewardValues() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseDatabase.getReference("SpinWheelRewardsTask").child("SpinRewardValues").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each value must exist and parse as an integer: requireNonNull throws on a
                // missing child, and parseInt throws on text such as "2.5".
                spV1 = Integer.parseInt(Objects.requireNonNull(snapshot.child("spV1").getValue()).toString());
                spV2 = Integer.parseInt(Objects.requireNonNull(snapshot.child("spV2").getValue()).toString());
                spV3 = Integer.parseInt(Objects.requireNonNull(snapshot.child("spV3").getValue()).toString());
                spV4 = Integer.parseInt(Objects.requireNonNull(snapshot.child("spV4").getValue()).toString());
                spV5 = Integer.parseInt(Objects.requireNonNull(snapshot.child("spV5").getValue()).toString());

                // Slices are appended in prize order, so list position i shows spV(i+1); all five
                // get the same color, so only the text tells them apart.
                luckyItem1 = new LuckyItem();
                luckyItem1.topText = String.valueOf(spV1);
                luckyItem1.color = Color.parseColor("#8574F1");
                luckyItemArrayList.add(luckyItem1);
                luckyItem2 = new LuckyItem();
                luckyItem2.topText = String.valueOf(spV2);
                luckyItem2.color = Color.parseColor("#8574F1");
                luckyItemArrayList.add(luckyItem2);
                luckyItem3 = new LuckyItem();
                luckyItem3.topText = String.valueOf(spV3);
                luckyItem3.color = Color.parseColor("#8574F1");
                luckyItemArrayList.add(luckyItem3);
                luckyItem4 = new LuckyItem();
                luckyItem4.topText = String.valueOf(spV4);
                luckyItem4.color = Color.parseColor("#8574F1");
                luckyItemArrayList.add(luckyItem4);
                luckyItem5 = new LuckyItem();
                luckyItem5.topText = String.valueOf(spV5);
                luckyItem5.color = Color.parseColor("#8574F1");
                luckyItemArrayList.add(luckyItem5);

                // Runs when the wheel stops on the target slice: it clears the spinning flag,
                // rechecks the limit, and if spins remain shows the rewarded ad whose reward pays
                // that slice.
                luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
                    @Override
                    public void LuckyRoundItemSelected(final int index) {
                        isSpinnerisSpining = false;
                        currentRewardIndex = index;
                        // The limit is checked again here because the count or the limit may have
                        // changed through the listeners while the wheel was turning.
                        if (currentCompletedTask >= dailySpinTaskLimit) {
                            //Daily Limit is Full
                            final Dialog taskLimitFullDialog = new Dialog(SpinRewardActivity.this);
                            taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            taskLimitFullDialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                            taskLimitFullDialog.setCancelable(false);
                            taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
                            Button okBtn = taskLimitFullDialog.findViewById(R.id.okBtn1);
                            taskLimitFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    hideStatusBar();
                                }
                            });
                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(SpinRewardActivity.this, EarningAppHomePage.class));
                                    finish();
                                }
                            });
                            taskLimitFullDialog.show();

                            // Same reset as in loadRewardedAd: today's date goes to spinDate,
                            // spinTasks goes to 0, and the listener brings currentCompletedTask
                            // back to 0.
                            firebaseDatabase = FirebaseDatabase.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            String currentDate = sdf.format(new Date());
                            if (!accountPref.getString("mobileNumber", "").isEmpty()) {
                                firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                                        .child("ActivityDates").child("spinDate").setValue(currentDate);
                                firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                                        .child("ActivityTask").child("spinTasks").setValue(0);
                            }

                        } else {
                            // Uses the same network order as loadRewardedAd, so the ad shown comes
                            // from the same network that loaded it.
                            if (adsPref.getBoolean("admobEnabled", false)) {

                                if (admobRewardedAd != null) {
                                    admobRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            spinBtn.setEnabled(true);
                                            loadRewardedAd(SpinRewardActivity.this);
                                            Toast.makeText(SpinRewardActivity.this, "Ads are not available - Please try again later", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // closed before the reward: the spin button is still off, a new ad turns it on
                                            if (!spinBtn.isEnabled()) {
                                                loadRewardedAd(SpinRewardActivity.this);
                                            }
                                        }
                                    });
                                    // Only the reward callback credits a prize, so closing the
                                    // video early pays nothing and instead triggers the reload in
                                    // onAdDismissedFullScreenContent.
                                    admobRewardedAd.show(SpinRewardActivity.this, new OnUserEarnedRewardListener() {
                                        @Override
                                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                            // Maps the slice index to its prize; example: index 2
                                            // credits spV3. Any index outside 0 to 4 credits
                                            // nothing.
                                            if (index == 0) {
                                                addWiningAmount(spV1);
                                            }
                                            if (index == 1) {
                                                addWiningAmount(spV2);

                                            }
                                            if (index == 2) {
                                                addWiningAmount(spV3);
                                            }
                                            if (index == 3) {
                                                addWiningAmount(spV4);
                                            }
                                            if (index == 4) {
                                                addWiningAmount(spV5);

                                            }
                                            // Turning the button on here stops the dismiss
                                            // callback from reloading, since it reloads only while
                                            // the button is off.
                                            spinBtn.setEnabled(true);
                                        }
                                    });
                                } else {
                                    // No AdMob ad is loaded: no prize is paid for this spin, and a
                                    // new ad is requested.
                                    Toast.makeText(SpinRewardActivity.this, "Ads are not available - Please try again later", Toast.LENGTH_SHORT).show();
                                    spinBtn.setEnabled(false);
                                    loadRewardedAd(SpinRewardActivity.this);
                                }

                            } else if (adsPref.getBoolean("startappEnabled", false)) {
                                if (startRewardedVideoAd != null) {
                                    // The prize is paid only when the video completes, using the
                                    // same index-to-prize mapping as the AdMob branch.
                                    startappRewardedAd.setVideoListener(new VideoListener() {
                                        @Override
                                        public void onVideoCompleted() {
                                            if (index == 0) {
                                                addWiningAmount(spV1);
                                            }
                                            if (index == 1) {
                                                addWiningAmount(spV2);

                                            }
                                            if (index == 2) {
                                                addWiningAmount(spV3);
                                            }
                                            if (index == 3) {
                                                addWiningAmount(spV4);
                                            }
                                            if (index == 4) {
                                                addWiningAmount(spV5);
                                            }
                                            spinBtn.setEnabled(true);
                                            // This toast appears as soon as the credit is
                                            // requested, before Firebase confirms the write.
                                            Toast.makeText(SpinRewardActivity.this, "Reward Amount Added successfully ✔", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // Only adHidden reacts; the other display events are ignored.
                                    startappRewardedAd.showAd(new AdDisplayListener() {
                                        @Override
                                        public void adHidden(Ad ad) {
                                            // left before the video completed: the spin button is still off, a new ad turns it on
                                            if (!spinBtn.isEnabled()) {
                                                loadRewardedAd(SpinRewardActivity.this);
                                            }
                                        }

                                        @Override
                                        public void adDisplayed(Ad ad) {
                                        }

                                        @Override
                                        public void adClicked(Ad ad) {
                                        }

                                        @Override
                                        public void adNotDisplayed(Ad ad) {
                                        }
                                    });
                                } else {
                                    // The button is turned on here, but the loadRewardedAd call
                                    // right after turns it off again until the new ad arrives.
                                    spinBtn.setEnabled(true);
                                    loadRewardedAd(SpinRewardActivity.this);
                                    Toast.makeText(SpinRewardActivity.this, "Ads are not available - Please try again later", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }


                    }
                });
                // Data and round count are set only after the listener above is installed, so the
                // first spin already reports its slice.
                luckyWheelView.setData(luckyItemArrayList);
                luckyWheelView.setRound(getRandomRound());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }


    /**
     * Returns how many full turns the wheel makes before stopping: nextInt(5) gives 0 to 4, so the
     * result runs from 5 to 9; example: a draw of 2 gives 7 turns.
     */
    public int getRandomRound() {
        Random random = new Random();
        final int minRound = 5;
        final int maxRound = 10;
        int randomRound = random.nextInt(maxRound - minRound) + minRound;
        return randomRound;
    }


    /**
     * Takes a View so it can serve as the spin button's click handler; it either shows the limit
     * dialog or starts one spin.
     */
    public void onSpinBtnClick(View view) {
        // Same limit dialog and spinDate/spinTasks reset as in loadRewardedAd, taken when the
        // limit is reached before a spin starts.
        if (currentCompletedTask >= dailySpinTaskLimit) {
            //Daily Limit is Full
            final Dialog taskLimitFullDialog = new Dialog(SpinRewardActivity.this);
            taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            taskLimitFullDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            taskLimitFullDialog.setCancelable(false);
            taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
            taskLimitFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideStatusBar();
                }
            });
            Button okBtn = taskLimitFullDialog.findViewById(R.id.okBtn1);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SpinRewardActivity.this, EarningAppHomePage.class));
                    finish();
                }
            });
            taskLimitFullDialog.show();

            firebaseDatabase = FirebaseDatabase.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            String currentDate = sdf.format(new Date());
            if (!accountPref.getString("mobileNumber", "").isEmpty()) {
                firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                        .child("ActivityDates").child("spinDate").setValue(currentDate);
                firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                        .child("ActivityTask").child("spinTasks").setValue(0);
            }

        } else {
            // The slice is chosen here, before the animation, and the wheel is told to land on it;
            // example: index 3 later pays spV4.
            int index = getRandomIndex();
            luckyWheelView.startLuckyWheelWithTargetIndex(index);
            // The button stays off until a reward is paid, a show fails, or a new ad loads, so one
            // spin can't start on top of another.
            spinBtn.setEnabled(false);
            // Blocks Back until LuckyRoundItemSelected clears the flag.
            isSpinnerisSpining = true;
        }
    }

    /**
     * Picks one of the five slice indexes with equal chance; example: nextInt returning 4 selects
     * index 4, which pays spV5.
     */
    private int getRandomIndex() {
        int index[] = {0, 1, 2, 3, 4};
        Random random = new Random();
        int i = random.nextInt(index.length);
        return index[i];
    }

    @Override
    protected void onStart() {
        // The status bar is hidden before super.onStart, and the connection is checked on every
        // start.
        hideStatusBar();
        super.onStart();
        checkInternetConnection();
    }

    @Override
    protected void onResume() {
        mainLayout = findViewById(R.id.mainLayout);
        // The same immersive fullscreen flags as hideStatusBar are set again on every resume, and
        // the connection is rechecked.
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        super.onResume();
        checkInternetConnection();
    }

    @Override
    protected void onRestart() {
        mainLayout = findViewById(R.id.mainLayout);
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        super.onRestart();
    }

    /**
     * Looks up mainLayout each time and applies the immersive flags; dialog dismiss listeners call
     * it because the flags may be cleared while a dialog is showing.
     */
    public void hideStatusBar() {
        mainLayout = findViewById(R.id.mainLayout);
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    @Override
    public void onBackPressed() {
        // While the wheel is turning, Back is ignored, so the activity stays open until the wheel
        // reports its result.
        if (!isSpinnerisSpining) {
            super.onBackPressed();
        }
    }

    // this function is used to check if task limit is full
    public void checkIfTaskLimitIsFull() {
        // Called when the win dialog is dismissed, after the count has been raised; it shows the
        // same non-cancelable home dialog and resets spinDate and spinTasks as the other limit
        // checks do.
        if (currentCompletedTask >= dailySpinTaskLimit) {
            //Daily Limit is Full
            final Dialog taskLimitFullDialog = new Dialog(SpinRewardActivity.this);
            taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            taskLimitFullDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            taskLimitFullDialog.setCancelable(false);
            taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
            taskLimitFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideStatusBar();
                }
            });
            Button okBtn = taskLimitFullDialog.findViewById(R.id.okBtn1);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SpinRewardActivity.this, EarningAppHomePage.class));
                    finish();
                }
            });
            taskLimitFullDialog.show();

            firebaseDatabase = FirebaseDatabase.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            String currentDate = sdf.format(new Date());
            if (!accountPref.getString("mobileNumber", "").isEmpty()) {
                firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                        .child("ActivityDates").child("spinDate").setValue(currentDate);
                firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                        .child("ActivityTask").child("spinTasks").setValue(0);
            }

        }
    }

    // this function is used to check if network connection is present
    public void checkInternetConnection()
    {
        // Runs from onStart and onResume; when CheckInternetConnection reports no connection, it
        // opens InternetErrorActivity and finishes this screen.
        if (!CheckInternetConnection.check(SpinRewardActivity.this))
        {
            startActivity(new Intent(SpinRewardActivity.this , InternetErrorActivity.class));
            finish();
        }
    }
}
