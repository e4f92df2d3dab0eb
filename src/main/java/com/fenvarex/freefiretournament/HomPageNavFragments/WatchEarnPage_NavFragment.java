/*
 * Builds the earn tab of the home screen, which shows the user's balance, three reward cards
 * (spin, scratch, website visit) and an ad slot, all driven by Firebase Realtime Database data and
 * SharedPreferences. onCreateView binds the views and registers listeners on the user's account
 * node, the Accounts root and the reward config nodes. Their callbacks cache values in preference
 * files, update the balance text, toggle card visibility and record the dates tasks were last
 * done. A card click compares today's formatted date with the stored date and either shows a limit
 * dialog or opens the reward activity. Ads follow adsPref: AdMob when enabled, otherwise StartApp,
 * and a failed AdMob interstitial falls back to StartApp.
 */
package com.fenvarex.freefiretournament.HomPageNavFragments;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.EarningApp.AdsControl;
import com.fenvarex.freefiretournament.EarningApp.ScratchRewardActivity;
import com.fenvarex.freefiretournament.EarningApp.SpinRewardActivity;
import com.fenvarex.freefiretournament.EarningApp.WebVisitRewardActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.ProgressDialogCustom;
import com.fenvarex.freefiretournament.WalletActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class WatchEarnPage_NavFragment extends Fragment {

    /**
     * Interstitial shown before the daily check-in reward; it is replaced by a loaded AdMob ad, or
     * set to null when loading fails.
     */
    InterstitialAd admInterstitialAd_dailyCheckin;
    /**
     * StartApp interstitial, used when StartApp is the enabled network or as the AdMob fallback;
     * it is set to null when it fails to receive an ad, so callers check for null and for
     * isReady().
     */
    StartAppAd startAppAd;

    LinearLayout homeBalanceLayout, topDecoLayout;
    ImageView balanceIcon;
    TextView balanceText;
    CardView spinRewardCard, scratchRewardCard, quizRewardCard, visitRewardCard, dailyCheckCard;
    FirebaseDatabase firebaseDatabase;
    /**
     * Last account balance parsed by getCurrentBalance; it keeps its previous value when the
     * database value is missing or unparsable.
     */
    float currentBalance;

    /**
     * accountPref holds the logged-in mobileNumber, which keys every per-user database path here,
     * plus the cached balance. visitTaskPref receives the website visit task configuration copied
     * from the database.
     */
    SharedPreferences accountPref, visitTaskPref;

    /**
     * Holds the "nextMinute" value that runCountDown resets to 0.
     */
    SharedPreferences spinCountPref;
    /**
     * rewardPref caches reward amounts from the database. adsPref selects the ad network and holds
     * the ad unit ids.
     */
    SharedPreferences rewardPref, adsPref;

    /**
     * StartApp medium-rectangle view from the layout, made visible when StartApp is chosen or
     * AdMob's banner fails to load.
     */
    Mrec startappBannerAdContainer;
    LinearLayout bannerAdContainer;
    DatabaseReference accountReference;
    /**
     * Handles kept so onDestroyView can detach each persistent listener; listeners added with
     * addListenerForSingleValueEvent are not stored because they fire once.
     */
    ValueEventListener balanceListener, accountsListener, rewardAmountListener, visitTaskValuesListener,
            spinSwitchListener, scratchSwitchListener, visitSwitchListener, balanceUpdatesListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       // Inflated without attaching to container (false), because the fragment manager adds the
       // returned view itself.
       View rootView = inflater.inflate(R.layout.fragment_watch_earn_page__nav, container, false);

       startAppAd = new StartAppAd(getActivity());

       // An anonymous InterstitialAd whose methods do nothing or return null; it keeps the field
       // non-null until loadInterstitialADs assigns a loaded ad or null.
       admInterstitialAd_dailyCheckin = new InterstitialAd() {
           @Override
           public String getAdUnitId() {
               return null;
           }

           @Override
           public void show(@NonNull Activity activity) {

           }

           @Override
           public void setFullScreenContentCallback(@Nullable FullScreenContentCallback fullScreenContentCallback) {

           }

           @Nullable
           @Override
           public FullScreenContentCallback getFullScreenContentCallback() {
               return null;
           }

           @Override
           public void setImmersiveMode(boolean b) {

           }

           @NonNull
           @Override
           public ResponseInfo getResponseInfo() {
               return null;
           }

           @Override
           public void setOnPaidEventListener(@Nullable OnPaidEventListener onPaidEventListener) {

           }

           @Nullable
           @Override
           public OnPaidEventListener getOnPaidEventListener() {
               return null;
           }
       };

       // The timer's callbacks read spinCountPref, which is only assigned further down;
       // CountDownTimer delivers its ticks through the main thread's message queue, so they run
       // after this method returns.
       runCountDown();

       startappBannerAdContainer = rootView.findViewById(R.id.startappBannerAdContainer);
       bannerAdContainer = rootView.findViewById(R.id.bannerAdContainer);

       // All four preference files must be opened before the loader calls below, since their
       // listeners and getters read them.
       adsPref = getActivity().getSharedPreferences("adsPref",MODE_PRIVATE);
       rewardPref = getActivity().getSharedPreferences("rewardPref", MODE_PRIVATE);
       accountPref = getActivity().getSharedPreferences("accountPref", MODE_PRIVATE);
       visitTaskPref = getActivity().getSharedPreferences("visitTaskPref", MODE_PRIVATE);

       firebaseDatabase = FirebaseDatabase.getInstance();

        homeBalanceLayout = rootView.findViewById(R.id.home_balance_layout);
        balanceIcon = rootView.findViewById(R.id.homeBalanceLayout_icon);
        spinRewardCard = rootView.findViewById(R.id.spinRewardCardBtn);
        scratchRewardCard = rootView.findViewById(R.id.scratchRewardCardBtn);
        visitRewardCard = rootView.findViewById(R.id.visitRewardCardBtn);
        topDecoLayout = rootView.findViewById(R.id.topDeco_layout_HomeFragment);
        balanceText = rootView.findViewById(R.id.home_balance_text);

        // Formats today's date as day-month-year, for example "05-03-2024"; the click handlers
        // compare this string with the stored task dates, so both sides must use the same pattern.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy", Locale.US);
        currentDate = sdf.format(new Date());

        spinCountPref = getActivity().getSharedPreferences("spinCountPref", MODE_PRIVATE);

        // Kept as a field so onDestroyView can remove the balance listeners; an empty mobileNumber
        // makes the path a child named "".
        accountReference = FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", ""));
        // Order matters little, because every loader below only registers an asynchronous
        // callback; the fields they fill (dates, balance) stay null or 0 until the first callback
        // arrives.
        getCurrentBalance();
        getTaskCompleteDates();
        animateTheLayout();
        getAndSaveRewardValues();
        getCompletedTasksDetails();
        getVisitRewardTaskValues();
        getBalanceUpdates();

        // Must run after adsPref is assigned, because both the network choice and the ad unit ids
        // come from it.
        loadInterstitialADs();
        checkRewardSwitch();
        loadBannerAd(getActivity());

        // The layout, the icon and the text all open the wallet screen, so a tap anywhere on the
        // balance area works.
        homeBalanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WalletActivity.class));
            }
        });

        balanceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WalletActivity.class));
            }
        });
        balanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WalletActivity.class));
            }
        });
        spinRewardCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnSpinRewardBtn();
            }
        });
        scratchRewardCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnScratchRewardBtn();
            }
        });
        visitRewardCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnWevVisitRewardBtn();
            }
        });

        return rootView;
    }

    /**
     * Detaches each of the eight persistent listeners so database callbacks stop touching this
     * fragment's views after they are destroyed. VisitRewardsTask carries two listeners, one for
     * cached values and one for the card switch, so both are removed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        accountReference.removeEventListener(balanceListener);
        accountReference.removeEventListener(balanceUpdatesListener);
        FirebaseDatabase.getInstance().getReference("Accounts").removeEventListener(accountsListener);
        FirebaseDatabase.getInstance().getReference("RewardAmount").removeEventListener(rewardAmountListener);
        FirebaseDatabase.getInstance().getReference("VisitRewardsTask").removeEventListener(visitTaskValuesListener);
        FirebaseDatabase.getInstance().getReference("SpinWheelRewardsTask").removeEventListener(spinSwitchListener);
        FirebaseDatabase.getInstance().getReference("ScratchRewardsTask").removeEventListener(scratchSwitchListener);
        FirebaseDatabase.getInstance().getReference("VisitRewardsTask").removeEventListener(visitSwitchListener);
    }

    /**
     * Runs for 90 seconds and ticks once per second. On each tick it takes the current minute of
     * the hour and, when that minute is past the stored "nextMinute", resets the stored value to
     * 0. For example, a stored 25 with the clock at minute 30 becomes 0, while a stored 40 at
     * minute 30 is kept. When the timer finishes, the value is reset to 0 whatever it holds.
     */
    private void runCountDown() {
        new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat sdf1 = new SimpleDateFormat("mm", Locale.US);
                // "mm" gives 0 to 59, so the comparison uses the minute within the current hour
                // only; a value stored near the end of an hour is compared with small minutes
                // after the hour wraps.
                int currentMinute = Integer.parseInt(sdf1.format(new Date()));
                if (currentMinute>spinCountPref.getInt("nextMinute",0)){
                    SharedPreferences.Editor spinCountPrefEditor = spinCountPref.edit();
                    spinCountPrefEditor.putInt("nextMinute",0);
                    // apply() queues an asynchronous write and commit() writes synchronously; both
                    // persist the same edit.
                    spinCountPrefEditor.apply();
                    spinCountPrefEditor.commit();
                }
            }

            @Override
            public void onFinish() {
                SharedPreferences.Editor spinCountPrefEditor = spinCountPref.edit();
                spinCountPrefEditor.putInt("nextMinute",0);
                spinCountPrefEditor.apply();
                spinCountPrefEditor.commit();
            }
        }.start();
    }

    /**
     * Picks one interstitial network from adsPref. When AdMob is enabled, it initializes MobileAds
     * and loads an interstitial with the stored unit id, defaulting to AdsControl's constant. If
     * that load fails, it initializes StartApp and loads a StartApp ad instead. When only StartApp
     * is enabled, it loads a StartApp ad directly. With neither flag set, nothing is loaded.
     */
    private void loadInterstitialADs() {
        if (adsPref.getBoolean("admobEnabled",false)) {
            MobileAds.initialize(getActivity());
            admInterstitialAd_dailyCheckin = new InterstitialAd() {
                @Override
                public String getAdUnitId() {
                    return null;
                }

                @Override
                public void show(@NonNull Activity activity) {

                }

                @Override
                public void setFullScreenContentCallback(@Nullable FullScreenContentCallback fullScreenContentCallback) {

                }

                @Nullable
                @Override
                public FullScreenContentCallback getFullScreenContentCallback() {
                    return null;
                }

                @Override
                public void setImmersiveMode(boolean b) {

                }

                @NonNull
                @Override
                public ResponseInfo getResponseInfo() {
                    return null;
                }

                @Override
                public void setOnPaidEventListener(@Nullable OnPaidEventListener onPaidEventListener) {

                }

                @Nullable
                @Override
                public OnPaidEventListener getOnPaidEventListener() {
                    return null;
                }
            };
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(getActivity(), adsPref.getString("admobInterstitialId", AdsControl.ADMOB_INTERSTITIAL_ID), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // Replaces the do-nothing object with the real ad, so clickOnDailyCheckinBtn
                    // shows this one.
                    admInterstitialAd_dailyCheckin = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                    // Null tells clickOnDailyCheckinBtn to grant the reward without an AdMob ad.
                    admInterstitialAd_dailyCheckin = null;

                    // Fallback: StartApp is initialized here only after AdMob fails, with its app
                    // id from adsPref or AdsControl's default.
                    StartAppSDK.init(getActivity(), adsPref.getString("startAppId", AdsControl.STARTAPP_APP_ID));
                    startAppAd = new StartAppAd(getActivity());

                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(@NonNull Ad ad) {

                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                            startAppAd = null;
                        }
                    });

                }
            });
        }else if (adsPref.getBoolean("startappEnabled",false)){
            StartAppSDK.init(getActivity(), adsPref.getString("startAppId", AdsControl.STARTAPP_APP_ID));
            startAppAd = new StartAppAd(getActivity());
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(@NonNull Ad ad) {

                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    startAppAd = null;
                }
            });
        }
    }

    /**
     * Dates as "dd-MM-yyyy"-style strings. currentDate is set in onCreateView; the rest are filled
     * by getTaskCompleteDates and stay null until its callback arrives, which makes the equals
     * checks false and leaves the tasks open. quizDate is never assigned here.
     */
    String currentDate,checkinDate, spinDate, scratchDate, visitDate, quizDate;
    /**
     * A check-in is allowed once per date: a match between checkinDate and today only shows two
     * toasts. Otherwise the enabled network's interstitial is shown and addDailyCheckinReward runs
     * after the ad closes. It also runs at once when the AdMob ad is null, or when no network is
     * enabled.
     */
    public void clickOnDailyCheckinBtn() {
        if (currentDate.equals(checkinDate)) {
            Toast.makeText(getActivity(), "Daily Checkin Reward Already Collected", Toast.LENGTH_SHORT).show();
            Toast.makeText(getActivity(), "Daily Checkin Reward Will be Available tomorrow", Toast.LENGTH_SHORT).show();
        } else {

            if (adsPref.getBoolean("admobEnabled",false)) {
                if (admInterstitialAd_dailyCheckin != null) {
                    admInterstitialAd_dailyCheckin.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            SharedPreferences.Editor adsPrefEditor = adsPref.edit();
                            // Records in adsPref which network the next check-in interstitial
                            // should use: after an AdMob ad it names StartApp, and the StartApp
                            // path below names AdMob.
                            adsPrefEditor.putString("interstitialCheckin", "startapp");
                            adsPrefEditor.apply();
                            adsPrefEditor.commit();
                            addDailyCheckinReward();
                        }
                    });
                    admInterstitialAd_dailyCheckin.show(getActivity());
                } else {
                    SharedPreferences.Editor adsPrefEditor = adsPref.edit();
                    adsPrefEditor.putString("interstitialCheckin", "startapp");
                    adsPrefEditor.apply();
                    adsPrefEditor.commit();
                    addDailyCheckinReward();
                }
            }else if (adsPref.getBoolean("startappEnabled",false)){
                // The StartApp ad is shown only when it exists and has finished loading.
                if (startAppAd != null && startAppAd.isReady()){
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            SharedPreferences.Editor adsPrefEditor = adsPref.edit();
                            adsPrefEditor.putString("interstitialCheckin", "admob");
                            adsPrefEditor.apply();
                            adsPrefEditor.commit();
                            addDailyCheckinReward();
                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        // A StartApp ad that could not be displayed still grants the reward, but
                        // it leaves "interstitialCheckin" unchanged.
                        @Override
                        public void adNotDisplayed(Ad ad) {
                            addDailyCheckinReward();
                        }
                    });
                }
            }else {
                addDailyCheckinReward();
            }
        }
    }

    public void addDailyCheckinReward(){

    }

    /**
     * If spinDate equals today, the daily limit is reached: a non-cancelable dialog with an OK
     * button is shown, followed by two toasts. Otherwise SpinRewardActivity opens. For example,
     * with currentDate "05-03-2024", a spinDate of "05-03-2024" blocks and "04-03-2024" opens the
     * activity.
     */
    public void clickOnSpinRewardBtn() {
        if (currentDate.equals(spinDate)) {
            final Dialog taskLimitFullDialog = new Dialog(getActivity());
            taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            taskLimitFullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so back or outside taps do not close it; only the OK button
            // dismisses it.
            taskLimitFullDialog.setCancelable(false);
            taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
            TextView taskLimitFullText = taskLimitFullDialog.findViewById(R.id.text2);
            taskLimitFullText.setText("Daily Spin Reward Limit Full");
            taskLimitFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    taskLimitFullDialog.dismiss();
                }
            });
            Button okBtn = taskLimitFullDialog.findViewById(R.id.okBtn1);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskLimitFullDialog.dismiss();
                }
            });
            taskLimitFullDialog.show();
            Toast.makeText(getActivity(), "Daily Spin Rewards limit is Full", Toast.LENGTH_SHORT).show();
            Toast.makeText(getActivity(), "Daily Spin Rewards Will be Available tomorrow", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), SpinRewardActivity.class));
        }
    }

    /**
     * Same same-day check as the spin card, against scratchDate; it opens ScratchRewardActivity
     * when the dates differ.
     */
    public void clickOnScratchRewardBtn() {
        if (currentDate.equals(scratchDate)) {
            final Dialog taskLimitFullDialog = new Dialog(getActivity());
            taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            taskLimitFullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            taskLimitFullDialog.setCancelable(false);
            taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
            TextView taskLimitFullText = taskLimitFullDialog.findViewById(R.id.text2);
            taskLimitFullText.setText("Daily Scratch Reward Limit Full");
            taskLimitFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    taskLimitFullDialog.dismiss();
                }
            });
            Button okBtn = taskLimitFullDialog.findViewById(R.id.okBtn1);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskLimitFullDialog.dismiss();
                }
            });

            taskLimitFullDialog.show();
            Toast.makeText(getActivity(), "Daily Scratch Rewards limit is Full", Toast.LENGTH_SHORT).show();
            Toast.makeText(getActivity(), "Daily Scratch Rewards Will be Available tomorrow", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), ScratchRewardActivity.class));
        }
    }

    /**
     * Same same-day check, against visitDate; it opens WebVisitRewardActivity when the dates
     * differ.
     */
    public void clickOnWevVisitRewardBtn() {
        if (currentDate.equals(visitDate)) {
            final Dialog taskLimitFullDialog = new Dialog(getActivity());
            taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            taskLimitFullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            taskLimitFullDialog.setCancelable(false);
            taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
            TextView taskLimitFullText = taskLimitFullDialog.findViewById(R.id.text2);
            taskLimitFullText.setText("Daily WebSite Visit Reward Limit Full");
            taskLimitFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    taskLimitFullDialog.dismiss();
                }
            });
            Button okBtn = taskLimitFullDialog.findViewById(R.id.okBtn1);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskLimitFullDialog.dismiss();
                }
            });
            taskLimitFullDialog.show();
            Toast.makeText(getActivity(), "Daily Visit Rewards limit is Full", Toast.LENGTH_SHORT).show();
            Toast.makeText(getActivity(), "Daily Visit Rewards Will be Available tomorrow", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), WebVisitRewardActivity.class));
        }
    }

    /**
     * Keeps currentBalance in step with the account's accountBalance child. The stored value is
     * converted with toString and parseFloat, so a stored 25 becomes 25.0f. A missing child makes
     * requireNonNull throw, and the empty catch leaves the previous balance in place.
     */
    public void getCurrentBalance() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        balanceListener = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    currentBalance = Float.parseFloat(Objects.requireNonNull(snapshot.child("accountBalance").getValue()).toString());
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d("appdev", "onCancelled: " + error.getMessage());

            }
        });
    }

    /**
     * Per-user task counters read from the account's ActivityTask node by
     * getCompletedTasksDetails; each is 0 until read.
     */
    int spinTasks, scratchTasks, visitTasks;

    /**
     * Listens to the whole Accounts node, so it fires on any account change. If a number is stored
     * but its account no longer exists, it clears the saved login, opens LoginActivity and
     * finishes the host activity. Otherwise it reads the account once for the task counters. With
     * no number stored, it does nothing.
     */
    public void getCompletedTasksDetails() {
        accountsListener = FirebaseDatabase.getInstance().getReference("Accounts").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // An empty mobileNumber means nobody is logged in, and the existence check below
                // would be meaningless.
                if (!accountPref.getString("mobileNumber", "").isEmpty()) {
                    if (!snapshot.child(accountPref.getString("mobileNumber", "")).exists()) {
                        SharedPreferences.Editor accountPrefEditor = accountPref.edit();
                        accountPrefEditor.putString("mobileNumber", "");
                        accountPrefEditor.putString("myReferCode", "");
                        accountPrefEditor.putString("userName", "");
                        accountPrefEditor.apply();
                        accountPrefEditor.commit();
                        // Clearing mobileNumber first means the next check in the login flow sees
                        // a logged-out state rather than the deleted account.
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    } else {
                        // A single read is enough here, because the outer listener calls it again
                        // on every Accounts change.
                        FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", "")).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                try {
                                    if (snapshot.child("ActivityTask").exists()) {
                                        // Values pass through toString before parsing, so a stored
                                        // Long 3 becomes "3" and then 3. If any counter is
                                        // missing, requireNonNull throws after the earlier ones
                                        // have already been set, and the catch logs the error.
                                        spinTasks = Integer.parseInt(Objects.requireNonNull(snapshot.child("ActivityTask").child("spinTasks").getValue()).toString());
                                        scratchTasks = Integer.parseInt(Objects.requireNonNull(snapshot.child("ActivityTask").child("scratchTasks").getValue()).toString());
                                        visitTasks = Integer.parseInt(Objects.requireNonNull(snapshot.child("ActivityTask").child("visitTasks").getValue()).toString());
                                    } else {
                                        // Creates all three counters at 0 the first time the node
                                        // is absent; the fields stay at their current values until
                                        // a later read.
                                        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("ActivityTask").child("spinTasks").setValue(0);
                                        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("ActivityTask").child("scratchTasks").setValue(0);
                                        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("ActivityTask").child("visitTasks").setValue(0);
                                    }
                                } catch (Exception e) {
                                    Log.d("appdev", "onDataChange: " + e.getLocalizedMessage());
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Reads the four last-done dates once. If the account has no ActivityDates node and a number
     * is stored, it writes a fixed past date into each one. That date can never equal the
     * formatted current date, so every task starts available. Those writes do not fill the fields,
     * which stay null for this view and so also allow the tasks.
     */
    public void getTaskCompleteDates() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    if (snapshot.child("ActivityDates").exists()) {
                        // All four children must exist; a missing one throws in requireNonNull,
                        // and the catch logs it with any earlier dates already assigned.
                        checkinDate = Objects.requireNonNull(snapshot.child("ActivityDates").child("checkinDate").getValue()).toString();
                        spinDate = Objects.requireNonNull(snapshot.child("ActivityDates").child("spinDate").getValue()).toString();
                        scratchDate = Objects.requireNonNull(snapshot.child("ActivityDates").child("scratchDate").getValue()).toString();
                        visitDate = Objects.requireNonNull(snapshot.child("ActivityDates").child("visitDate").getValue()).toString();
                    } else {
                        if (!accountPref.getString("mobileNumber", "").isEmpty()) {
                            firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("ActivityDates").child("checkinDate").setValue("14-08-1947");
                            firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("ActivityDates").child("spinDate").setValue("14-08-1947");
                            firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("ActivityDates").child("scratchDate").setValue("14-08-1947");
                            firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("ActivityDates").child("visitDate").setValue("14-08-1947");
                        }
                    }
                } catch (Exception e) {
                    Log.d("appdev", "onDataChange: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * setAnimation attaches each animation so it runs when the view is next drawn, which is its
     * first layout here. Spin and visit share one animation and scratch uses another.
     */
    public void animateTheLayout() {
        topDecoLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.home_fragment_anim4));
        spinRewardCard.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.home_fragment_anim2));
        visitRewardCard.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.home_fragment_anim2));
        scratchRewardCard.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.home_fragment_anim3));
    }

    /**
     * Copies dailyCheckinReward from the RewardAmount node into rewardPref as a float, again on
     * every change. A missing value throws inside the try, and the empty catch leaves the stored
     * amount unchanged. The logs read back the stored values with 10 as the default.
     */
    public void getAndSaveRewardValues() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        rewardAmountListener = firebaseDatabase.getReference("RewardAmount").addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    SharedPreferences.Editor rewardPrefEditor = rewardPref.edit();
                    rewardPrefEditor.putFloat("dailyCheckinReward", Float.parseFloat(Objects.requireNonNull(snapshot.child("dailyCheckinReward").getValue()).toString()));
                    rewardPrefEditor.apply();
                    rewardPrefEditor.commit();
                    Log.d("appdev", "RewardAmount: dailyCheckinReward = " + rewardPref.getFloat("dailyCheckinReward", 10));
                    Log.d("appdev", "RewardAmount: webVisitReward = " + rewardPref.getInt("webVisitReward", 10));

                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Mirrors the website visit task configuration into visitTaskPref on every change: the reward
     * amount, the enable flag, five website strings and the visit time. All puts share one editor,
     * so if any child is missing or unparsable, the exception is thrown before apply and nothing
     * from that snapshot is saved.
     */
    public void getVisitRewardTaskValues() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        visitTaskValuesListener = firebaseDatabase.getReference("VisitRewardsTask").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    SharedPreferences.Editor visitTaskPrefEditor = visitTaskPref.edit();
                    visitTaskPrefEditor.putInt("visitWebsiteRewardAmount", Integer.parseInt(Objects.requireNonNull(snapshot.child("visitWebsiteRewardAmount").getValue()).toString()));
                    // The key "enableVistTask" is spelled as it is in the database node, and
                    // checkRewardSwitch reads the same key.
                    visitTaskPrefEditor.putBoolean("enableVistTask", Boolean.parseBoolean(snapshot.child("enableVistTask").getValue().toString()));
                    visitTaskPrefEditor.putString("website1", Objects.requireNonNull(snapshot.child("website1").getValue()).toString());
                    visitTaskPrefEditor.putString("website2", Objects.requireNonNull(snapshot.child("website2").getValue()).toString());
                    visitTaskPrefEditor.putString("website3", Objects.requireNonNull(snapshot.child("website3").getValue()).toString());
                    visitTaskPrefEditor.putString("website4", Objects.requireNonNull(snapshot.child("website4").getValue()).toString());
                    visitTaskPrefEditor.putString("website5", Objects.requireNonNull(snapshot.child("website5").getValue()).toString());
                    visitTaskPrefEditor.putInt("visitTime", Integer.parseInt(Objects.requireNonNull(snapshot.child("visitTime").getValue()).toString()));
                    visitTaskPrefEditor.apply();
                    visitTaskPrefEditor.commit();

                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Registers one listener per reward node that shows or hides its card from a boolean flag.
     * Boolean.parseBoolean returns true only for the text "true" in any letter case, so "false",
     * "1" or other text hide the card. Each node must hold its flag, since a null value reaches
     * toString() with no catch around it.
     */
    public void checkRewardSwitch() {
        spinSwitchListener = FirebaseDatabase.getInstance().getReference("SpinWheelRewardsTask").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (Boolean.parseBoolean(snapshot.child("enableSpinWheelTask").getValue().toString())) {
                    spinRewardCard.setVisibility(View.VISIBLE);
                } else {
                    // GONE rather than INVISIBLE, so the remaining cards close the gap in the
                    // layout.
                    spinRewardCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        scratchSwitchListener = FirebaseDatabase.getInstance().getReference("ScratchRewardsTask").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (Boolean.parseBoolean(snapshot.child("enableScratchRewardTask").getValue().toString())) {
                    scratchRewardCard.setVisibility(View.VISIBLE);
                } else {
                    scratchRewardCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        visitSwitchListener = FirebaseDatabase.getInstance().getReference("VisitRewardsTask").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (Boolean.parseBoolean(snapshot.child("enableVistTask").getValue().toString())) {
                    visitRewardCard.setVisibility(View.VISIBLE);
                } else {
                    visitRewardCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Listens to the user's account node, stores accountBalance in accountPref and shows it in
     * balanceText. String.valueOf on the float gives text such as "20.0" for 20 or "12.5" for
     * 12.5. A missing or unparsable balance throws before anything is written, and the displayed
     * text stays as it was.
     */
    public void getBalanceUpdates() {
        balanceUpdatesListener = FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    SharedPreferences.Editor accountPrefEditor = accountPref.edit();
                    accountPrefEditor.putFloat("accountBalance", Float.parseFloat(Objects.requireNonNull(snapshot.child("accountBalance").getValue()).toString()));
                    accountPrefEditor.apply();
                    accountPrefEditor.commit();
                    // The text is read back from preferences rather than from the parsed value;
                    // because this is the same editor's committed write, the two are equal.
                    balanceText.setText(String.valueOf(accountPref.getFloat("accountBalance", 0)));
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Shows a progress dialog and closes it after delayTime milliseconds. The Handler is bound to
     * the calling thread's looper, so this must be called from a thread that has one, such as the
     * main thread.
     */
    public void showDelayLoadinDialog(int delayTime) {
        ProgressDialogCustom progressDialogCustom = new ProgressDialogCustom(getActivity(), "Getting Latest Data...", R.raw.server, true);
        progressDialogCustom.showProgressDialog();
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialogCustom.dismissProgressDialog();
            }
        }, delayTime);
    }

    //Banner AD code
    AdView admobAdView;

    /**
     * Chooses the banner network from adsPref. With AdMob, a medium rectangle AdView is placed in
     * bannerAdContainer and loaded; if that fails, the container is hidden and the StartApp view
     * is shown instead. With StartApp only, the AdMob container is removed from the layout and the
     * StartApp view is shown. With neither, both views keep their layout visibility.
     */
    private void loadBannerAd(Context context) {

        if (adsPref.getBoolean("admobEnabled",false)) {
            admobAdView = new AdView(context);
            admobAdView.setAdUnitId(adsPref.getString("admobBannerId", AdsControl.ADMOB_BANNER_ID));
            admobAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            // Clearing first keeps repeated calls from stacking several AdViews in the container.
            if (bannerAdContainer != null)
                bannerAdContainer.removeAllViews();
            bannerAdContainer.addView(admobAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            admobAdView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    // INVISIBLE keeps the failed container's space in the layout, unlike the GONE
                    // used in the StartApp branch below.
                    bannerAdContainer.setVisibility(View.INVISIBLE);
                    startappBannerAdContainer.setVisibility(View.VISIBLE);
                }
            });
            admobAdView.loadAd(adRequest);
        }else if (adsPref.getBoolean("startappEnabled",false)){
            // GONE frees the AdMob container's space, so the StartApp view takes its place in the
            // layout.
            bannerAdContainer.setVisibility(View.GONE);
            startappBannerAdContainer.setVisibility(View.VISIBLE);
        }
    }
}
