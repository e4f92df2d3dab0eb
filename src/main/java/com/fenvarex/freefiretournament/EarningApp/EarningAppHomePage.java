/*
 * Runs the rewards home screen. It shows the user's balance, opens the spin, scratch,
 * website-visit and WhatsApp reward tasks, and blocks a task when its stored completion date
 * equals today's date. onCreate loads the preference files and starts Firebase Realtime Database
 * reads. Persistent listeners cover the balance, reward amounts, visit-task settings, task on/off
 * flags and WhatsApp result notices; one-shot reads cover completion dates and task counters.
 * Results are cached in fields or copied into SharedPreferences, ads come from AdMob or StartApp
 * according to flags in adsPref, and onDestroy detaches every persistent listener registered here.
 */
package com.fenvarex.freefiretournament.EarningApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvarex.freefiretournament.HomeActivity;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * All state lives in package-private fields that onCreate sets and the Firebase callbacks
 * overwrite later, so any field filled by a callback can still hold its default when a click
 * handler runs.
 */
public class EarningAppHomePage extends AppCompatActivity {

    /**
     * Created in onCreate, recreated in loadInterstitialADs after StartApp is initialised, and set
     * to null when StartApp reports it has no ad.
     */
    StartAppAd startAppAd;
    /**
     * Holds only the nextMinute counter that runCountDown resets to 0.
     */
    SharedPreferences spinCountPref;
    /**
     * Starts as an anonymous InterstitialAd whose methods do nothing; loadInterstitialADs later
     * swaps in the loaded AdMob ad, or null when the load fails.
     */
    InterstitialAd admInterstitialAd_dailyCheckin;
    /**
     * Each file is opened by name in onCreate; accountPref's mobileNumber key is the account id
     * used in every per-user database path in this class.
     */
    SharedPreferences accountPref,rewardPref, visitTaskPref, adsPref, appControlPref;
    /**
     * Per-user counters read from the ActivityTask node; they stay 0 until that read succeeds.
     */
    int spinTasks, scratchTasks, visitTasks;
    FirebaseDatabase firebaseDatabase;
    /**
     * Last accountBalance parsed by getCurrentBalance; it keeps its previous value, initially 0,
     * when the stored value is missing or not a number.
     */
    float currentBalance;
    /**
     * The completion dates stay null until getTaskCompleteDates returns, and currentDate is
     * formatted once in onCreate.
     */
    String checkinDate,spinDate,scratchDate,visitDate,currentDate,quizDate;
    LinearLayout bannerAdContainer;
    AdView admobAdView;
    LinearLayout homeBalanceLayout;
    ImageView balanceIcon;
    TextView balanceText;
    CardView spinRewardCard,scratchRewardCard,visitRewardCard,whatsappJoiningRewardsCard;
    LinearLayout topDecoLayout;
    /**
     * Chooses which WhatsApp screen the card opens; it stays false until the one-shot read in
     * onCreate finds a non-zero whatsappTaskNumber.
     */
    boolean isAlreadyJoinedATask = false;
    /**
     * Points at the Accounts child named by the stored mobile number; onDestroy uses it to detach
     * the three listeners registered on that same path.
     */
    DatabaseReference accountReference;
    /**
     * Handles of the persistent listeners, kept so onDestroy can detach each one; otherwise the
     * callbacks would keep firing and touch views of a destroyed activity.
     */
    ValueEventListener resultNotificationListener, balanceListener, accountsListener, rewardAmountListener, visitTaskValuesListener,
            spinSwitchListener, scratchSwitchListener, visitSwitchListener, whatsappSwitchListener, balanceUpdatesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning_app_home_page);

        // Read later by the WhatsApp result dialog, which puts its coinExchangeCurrency value
        // before the reward amount.
        appControlPref = getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        startAppAd = new StartAppAd(this);
        // Gives the field a non-null value before any ad load; calling show on this instance
        // displays nothing and fires no callback.
        admInterstitialAd_dailyCheckin = new InterstitialAd() {
            @Nullable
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

            @Nullable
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
        // CountDownTimer delivers its ticks through the main looper, so the first onTick runs
        // after onCreate returns, when spinCountPref, assigned a few lines below, is already set.
        runCountDown();

        adsPref = getSharedPreferences("adsPref", Context.MODE_PRIVATE);
        rewardPref = getSharedPreferences("rewardPref", Context.MODE_PRIVATE);
        accountPref = getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        visitTaskPref = getSharedPreferences("visitTaskPref", Context.MODE_PRIVATE);
        firebaseDatabase = FirebaseDatabase.getInstance();

        homeBalanceLayout = findViewById(R.id.home_balance_layout);
        balanceIcon = findViewById(R.id.homeBalanceLayout_icon);
        spinRewardCard = findViewById(R.id.spinRewardCardBtn);
        scratchRewardCard = findViewById(R.id.scratchRewardCardBtn);
        visitRewardCard = findViewById(R.id.visitRewardCardBtn);
        whatsappJoiningRewardsCard = findViewById(R.id.whatsappJoinRewardCardBtn);
        topDecoLayout = findViewById(R.id.topDeco_layout_HomeFragment);
        balanceText = findViewById(R.id.home_balance_text);

        // currentDate is compared by plain string equality with the stored dates, so a task counts
        // as done today only when its stored date was written in this same day-month-year pattern.
        @SuppressLint("SimpleDateFormat") final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy", Locale.US);
        currentDate = sdf.format(new Date());
        spinCountPref = getSharedPreferences("spinCountPref", Context.MODE_PRIVATE);

        // This instance exists only so onDestroy can detach the listeners that other methods add
        // on this same account path.
        accountReference = FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",""));
        // Each call only registers a database read or starts an ad load, then returns at once.
        // Results arrive later on the main thread in no fixed order, so the fields stay at their
        // defaults until their own callback has run.
        getCurrentBalance();
        getTaskCompleteDates();
        getAndSaveRewardValues();
        getCompletedTasksDetails();
        getVisitRewardTaskValues();
        getBalanceUpdates();
        loadInterstitialADs();
        checkRewardSwitch();
        loadBannerAd(EarningAppHomePage.this);
        checkWhatsappTaskResultNotification();

        // One-shot read: a missing whatsappTaskNumber leaves the flag false, a value of "0" clears
        // it, and any other value marks a task as already joined.
        FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.child("whatsappTaskNumber").exists()){
                            if (!snapshot.child("whatsappTaskNumber").getValue().toString().equals("0")){
                                isAlreadyJoinedATask = true;
                            }else {
                                isAlreadyJoinedATask = false;
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // On a failed read the flag keeps its current value and only the error
                        // details are shown.
                        Toast.makeText(EarningAppHomePage.this, error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                    }
                });

        // The balance row, its icon and its text each open the wallet screen, so a tap anywhere on
        // the balance area behaves the same.
        homeBalanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EarningAppHomePage.this, WalletActivity.class));
            }
        });

        balanceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EarningAppHomePage.this,WalletActivity.class));
            }
        });

        balanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EarningAppHomePage.this,WalletActivity.class));
            }
        });



        // Each task card delegates to a click method that first checks that task's daily limit
        // against currentDate.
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

        whatsappJoiningRewardsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the one-shot read above returns, the flag is false, so an early tap opens
                // the joining screen.
                if (isAlreadyJoinedATask){
                    startActivity(new Intent(EarningAppHomePage.this,WhatsappTaskDetailsPage.class));
                }else {
                    startActivity(new Intent(EarningAppHomePage.this,WhatsappJoiningRewardActivity.class));
                }
            }
        });

    }

    /**
     * Listens on the account node and, whenever a WhatsappTaskRewardResultNotification child
     * exists, shows a non-cancelable dialog with the task's outcome and plays a sound. The dialog
     * stays open until its close button deletes that child. The delete fires this listener again,
     * and with the child gone no new dialog is built.
     */
    private void checkWhatsappTaskResultNotification() {

        resultNotificationListener = FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",""))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.child("WhatsappTaskRewardResultNotification").exists()){

                            String currencySymbol = appControlPref.getString("coinExchangeCurrency","");
                            // All five result fields are read with getValue().toString(), so the
                            // notification node must carry every one of them.
                            String whatsappTaskRewardAmount = snapshot.child("WhatsappTaskRewardResultNotification").child("taskRewardAmount").getValue().toString();
                            String taskAccepterFullName = snapshot.child("WhatsappTaskRewardResultNotification").child("taskAccepterName").getValue().toString();
                            String taskTitleTxt = snapshot.child("WhatsappTaskRewardResultNotification").child("taskTitle").getValue().toString();
                            String taskDateTime = snapshot.child("WhatsappTaskRewardResultNotification").child("taskDateTime").getValue().toString();
                            // Boolean.parseBoolean returns true only for the text true in any
                            // letter case, so any other stored value leads to the failure message.
                            boolean isWhatsappTaskCompleteRequestApproved = Boolean.parseBoolean(snapshot.child("WhatsappTaskRewardResultNotification").child("whatsappTaskCompleteRequestApproved").getValue().toString());

                            final Dialog showNotificationDialog = new Dialog(EarningAppHomePage.this);
                            showNotificationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            // Back presses and outside taps cannot close it; only the close button
                            // can, after the database delete completes.
                            showNotificationDialog.setCancelable(false);
                            showNotificationDialog.setContentView(R.layout.whatsapp_task_result_notification_dialog_layout);

                            ImageView closeBtn = showNotificationDialog.findViewById(R.id.closeBtn__whatsappTaskResultNotification);
                            TextView notificationTitle = showNotificationDialog.findViewById(R.id.taskTitle_whatsappTaskResultNotification);
                            LottieAnimationView lottieAnimationView = showNotificationDialog.findViewById(R.id.lottieAnimView);

                            // Approved results keep the Lottie animation and play the money sound;
                            // rejected ones hide the animation and play the fail sound.
                            if (isWhatsappTaskCompleteRequestApproved){
                                String notificationTitleTxt = "Congratulations\uD83C\uDF89 "+taskAccepterFullName+"\nWhatsapp Task Completed ✅\n You received "+currencySymbol+""+whatsappTaskRewardAmount+" as Rewards.\n\nTask Title: "+taskTitleTxt+"\nTask Date: "+taskDateTime;
                                notificationTitle.setText(notificationTitleTxt);

                                // A new player is created for each dialog, and its completion
                                // listener releases it once the sound ends.
                                MediaPlayer mediaPlayer = MediaPlayer.create(EarningAppHomePage.this,R.raw.money_notification_sound);
                                mediaPlayer.start();
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        mediaPlayer.release();
                                    }
                                });
                            }else {
                                lottieAnimationView.setVisibility(View.GONE);
                                String notificationTitleTxt = "Bad News \uD83D\uDE14 "+taskAccepterFullName+"\nWhatsapp Task not Completed ❌\n Please Try Again and follow the task instructions properly.\n\nTask Title: "+taskTitleTxt+"\nTask Date: "+taskDateTime;
                                notificationTitle.setText(notificationTitleTxt);

                                MediaPlayer mediaPlayer = MediaPlayer.create(EarningAppHomePage.this,R.raw.mario_fail);
                                mediaPlayer.start();
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        mediaPlayer.release();
                                    }
                                });
                            }

                            closeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dialog is dismissed in the completion callback, which
                                    // runs when the delete finishes whether it succeeded or
                                    // failed.
                                    FirebaseDatabase.getInstance().getReference("Accounts")
                                            .child(accountPref.getString("mobileNumber","")).child("WhatsappTaskRewardResultNotification").removeValue()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    showNotificationDialog.dismiss();
                                                }
                                            });
                                }
                            });
                            showNotificationDialog.show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }



    /**
     * Runs a 90-second timer that checks once a second whether the current minute of the hour, 0
     * to 59, is greater than the stored nextMinute, and if so writes 0 to it. When the timer ends
     * it writes 0 again without checking. For example, with nextMinute at 15 and the clock at
     * minute 20, 20 > 15, so 0 is stored; at minute 10 nothing changes.
     */
    private void runCountDown() {
        new CountDownTimer(90000, 1000){
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onTick(long millisUntilFinished) {
                final SimpleDateFormat sdf = new SimpleDateFormat("mm", Locale.US);
                int minute = Integer.parseInt(sdf.format(new Date()));
                if (minute > spinCountPref.getInt("nextMinute",0)){
                    SharedPreferences.Editor spinCountPrefEditor = spinCountPref.edit();
                    spinCountPrefEditor.putInt("nextMinute",0);
                    spinCountPrefEditor.apply();

                    // apply has already scheduled the write; commit then writes the same editor's
                    // state synchronously and returns whether it succeeded.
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
     * Prepares a full-screen ad for the daily check-in. With AdMob enabled it initialises AdMob
     * and loads an interstitial, and it falls back to initialising and loading StartApp if that
     * load fails. With only StartApp enabled it loads StartApp directly; with neither flag set
     * nothing loads and both fields keep their onCreate values.
     */
    private void loadInterstitialADs() {
        if (adsPref.getBoolean("admobEnabled",false)){
            MobileAds.initialize(this);
            // Resets the field to an anonymous instance with empty methods; it stays there until
            // the load callback below replaces it.
            admInterstitialAd_dailyCheckin = new InterstitialAd() {
                @Nullable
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

                @Nullable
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
            // The unit id comes from adsPref, with the AdsControl constant as the fallback when
            // none is stored.
            InterstitialAd.load(this, adsPref.getString("admobInterstitialId", AdsControl.ADMOB_INTERSTITIAL_ID),adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    admInterstitialAd_dailyCheckin = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // With the field null, the AdMob branch of clickOnDailyCheckinBtn skips the ad
                    // and calls addDailyCheckinReward directly.
                    admInterstitialAd_dailyCheckin = null;

                    //Init StartApp and load the ads here
                    StartAppSDK.init(EarningAppHomePage.this, adsPref.getString("startAppId", AdsControl.STARTAPP_APP_ID));
                    startAppAd = new StartAppAd(EarningAppHomePage.this);

                    //Now load the Ads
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
        }
        else if (adsPref.getBoolean("startappEnabled",false)){
            StartAppSDK.init(this, adsPref.getString("startAppId", AdsControl.STARTAPP_APP_ID));
            startAppAd = new StartAppAd(this);

            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(@NonNull Ad ad) {

                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    // With the ad null, the StartApp branch of clickOnDailyCheckinBtn finds no
                    // ready ad to show.
                    startAppAd = null;
                }
            });
        }

    }

    /**
     * Blocks the check-in when checkinDate equals today; otherwise it shows an interstitial from
     * the enabled network and then calls addDailyCheckinReward. checkinDate is null until
     * getTaskCompleteDates answers, and equals(null) is false, so an early tap counts as not yet
     * collected. With no ad network enabled, the reward method is called straight away.
     */
    public void clickOnDailyCheckinBtn() {
        if (currentDate.equals(checkinDate)){
            Toast.makeText(this, "Daily Checkin Reward Already Collected", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "Daily Checkin Reward Will be Available tomorrow", Toast.LENGTH_SHORT).show();
        }else {
            if (adsPref.getBoolean("admobEnabled",false)) {
                //ADMOB ADS CLICK
                if (admInterstitialAd_dailyCheckin != null) {
                    // The callback is attached before show so the dismissal is caught;
                    // addDailyCheckinReward runs only after the user closes the ad.
                    admInterstitialAd_dailyCheckin.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            SharedPreferences.Editor adsPrefEditor = adsPref.edit();
                            // The AdMob path stores startapp under interstitialCheckin, and the
                            // StartApp path below stores admob.
                            adsPrefEditor.putString("interstitialCheckin","startapp");
                            adsPrefEditor.apply();

                            adsPrefEditor.commit();
                            addDailyCheckinReward();
                        }
                    });
                    admInterstitialAd_dailyCheckin.show(EarningAppHomePage.this);
                } else {
                    SharedPreferences.Editor adsPrefEditor = adsPref.edit();
                    adsPrefEditor.putString("interstitialCheckin","startapp");
                    adsPrefEditor.apply();

                    adsPrefEditor.commit();
                    addDailyCheckinReward();
                }
            }
            else if (adsPref.getBoolean("startappEnabled",false)){
                //START APP ADS CLICK
                if (startAppAd != null && startAppAd.isReady()){
                    // adHidden calls addDailyCheckinReward after the user closes the ad, and
                    // adNotDisplayed calls it when the ad could not be shown.
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            SharedPreferences.Editor adsPrefEditor = adsPref.edit();
                            adsPrefEditor.putString("interstitialCheckin","admob");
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

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            addDailyCheckinReward();
                        }
                    });
                }
            }
            else {
                addDailyCheckinReward();
            }

        }
    }

    public void addDailyCheckinReward() {

    }

    /**
     * Opens the spin screen unless spinDate equals today. In that case it shows a non-cancelable
     * limit dialog that its OK button closes, plus two toasts. A null spinDate, before the dates
     * read returns, never equals currentDate, so the spin screen opens.
     */
    public void clickOnSpinRewardBtn() {
        if (currentDate.equals(spinDate)){
            final Dialog taskLimitFullDialog = new Dialog(EarningAppHomePage.this);
            taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            taskLimitFullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            taskLimitFullDialog.setCancelable(false);
            // The shared limit layout's text2 view is filled with a task-specific message.
            taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
            TextView taskLimitFullText = taskLimitFullDialog.findViewById(R.id.text2);
            taskLimitFullText.setText("Daily Spin Reward Limit Full");
            taskLimitFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    taskLimitFullDialog.dismiss();
                }
            });
            Button okBtn1 = taskLimitFullDialog.findViewById(R.id.okBtn1);
            okBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    taskLimitFullDialog.dismiss();
                }
            });
            taskLimitFullDialog.show();

            Toast.makeText(this, "Daily Spin Rewards limit is Full", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "Daily Spin Rewards Will be Available tomorrow", Toast.LENGTH_SHORT).show();
        }else {
            startActivity(new Intent(EarningAppHomePage.this, SpinRewardActivity.class));
        }
    }

    /**
     * Same limit check as the spin button but using scratchDate; on success it also finishes this
     * activity, so this instance is no longer in the back stack behind the scratch screen.
     */
    public void clickOnScratchRewardBtn() {
        if (currentDate.equals(scratchDate)){
            final Dialog taskLimitFullDialog = new Dialog(EarningAppHomePage.this);
            taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            taskLimitFullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            taskLimitFullDialog.setCancelable(false);
            taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
            TextView taskLimitFullText = taskLimitFullDialog.findViewById(R.id.text2);
            taskLimitFullText.setText("Daily Scratch Reward Limit Full");
            taskLimitFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    taskLimitFullDialog.dismiss();
                }
            });
            Button okBtn1 = taskLimitFullDialog.findViewById(R.id.okBtn1);
            okBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    taskLimitFullDialog.dismiss();
                }
            });
            taskLimitFullDialog.show();

            Toast.makeText(this, "Daily Scratch Rewards limit is Full", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "Daily Scratch Rewards Will be Available tomorrow", Toast.LENGTH_SHORT).show();
        }else {
            startActivity(new Intent(EarningAppHomePage.this,ScratchRewardActivity.class));
            finish();
        }
    }

    /**
     * Same limit check using visitDate; unlike the scratch button, it leaves this activity open
     * when starting the visit screen.
     */
    public void clickOnWevVisitRewardBtn() {
        if (currentDate.equals(visitDate)){
            final Dialog taskLimitFullDialog = new Dialog(EarningAppHomePage.this);
            taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            taskLimitFullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            taskLimitFullDialog.setCancelable(false);
            taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
            TextView taskLimitFullText = taskLimitFullDialog.findViewById(R.id.text2);
            taskLimitFullText.setText("Daily WebSite Visit Reward Limit Full");
            taskLimitFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    taskLimitFullDialog.dismiss();
                }
            });
            Button okBtn1 = taskLimitFullDialog.findViewById(R.id.okBtn1);
            okBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    taskLimitFullDialog.dismiss();
                }
            });
            taskLimitFullDialog.show();

            Toast.makeText(this, "Daily Visit Rewards limit is Full", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "Daily Visit Rewards Will be Available tomorrow", Toast.LENGTH_SHORT).show();
        }else {
            startActivity(new Intent(EarningAppHomePage.this,WebVisitRewardActivity.class));
        }
    }

    /**
     * Keeps currentBalance in step with the account's accountBalance through a persistent
     * listener. A missing value makes requireNonNull throw and a non-numeric one makes parseFloat
     * throw. Both are caught and leave the previous value; a stored 25, for example, gives 25.0f.
     */
    public void getCurrentBalance() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        balanceListener = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try {
                            currentBalance = Float.parseFloat(Objects.requireNonNull(snapshot.child("accountBalance")
                                    .getValue()).toString());
                        }catch (Exception e){
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // Cancellations are logged under the rewardsLog tag and leave
                        // currentBalance unchanged.
                        Log.d("rewardsLog", "onCancelled: "+error.getMessage());
                    }
                });

    }

    /**
     * Watches the whole Accounts node to notice when the signed-in account disappears. If a mobile
     * number is stored but no child has that key, the saved account details are cleared and the
     * login screen replaces this one. Otherwise a one-shot read loads the three ActivityTask
     * counters, creating them as 0 when the node is missing. Because the listener sits on
     * Accounts, a change to any account runs this check again.
     */
    public void getCompletedTasksDetails() {
        accountsListener = FirebaseDatabase.getInstance().getReference("Accounts")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // This local shadows the field inside the callback; both refer to the same
                        // accountPref file.
                        final SharedPreferences accountPref = getSharedPreferences("accountPref",Context.MODE_PRIVATE);

                        // An empty mobile number skips the whole check, so a signed-out state
                        // never triggers the redirect from here.
                        if (!accountPref.getString("mobileNumber","").isEmpty()){
                            if (!snapshot.child(accountPref.getString("mobileNumber","")).exists()){
                                SharedPreferences.Editor accountPrefEditor = accountPref.edit();
                                // After these keys are emptied, a later run of this check finds an
                                // empty number and stops at the test above.
                                accountPrefEditor.putString("mobileNumber","");
                                accountPrefEditor.putString("myReferCode","");
                                accountPrefEditor.putString("userName","");
                                accountPrefEditor.apply();

                                accountPrefEditor.commit();
                                startActivity(new Intent(EarningAppHomePage.this, LoginActivity.class));
                                finish();
                            }
                            else {
                                FirebaseDatabase.getInstance().getReference("Accounts")
                                .child(accountPref.getString("mobileNumber", ""))
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        try {
                                            // A missing or non-numeric counter throws and is
                                            // logged; counters parsed before the failure keep
                                            // their new values and later ones keep their old ones.
                                            if (snapshot.child("ActivityTask").exists()) {
                                                spinTasks = Integer.parseInt(Objects.requireNonNull(snapshot.child("ActivityTask")
                                                        .child("spinTasks").getValue()).toString());
                                                scratchTasks = Integer.parseInt(Objects.requireNonNull(snapshot.child("ActivityTask")
                                                        .child("scratchTasks").getValue()).toString());
                                                visitTasks = Integer.parseInt(Objects.requireNonNull(snapshot.child("ActivityTask")
                                                        .child("visitTasks").getValue()).toString());

                                            } else {
                                                // Creates the three counters as separate child
                                                // writes; the fields keep 0 for this run because the
                                                // node is not read again here.
                                                firebaseDatabase.getReference("Accounts")
                                                        .child(accountPref.getString("mobileNumber", ""))
                                                        .child("ActivityTask").child("spinTasks").setValue(0);
                                                firebaseDatabase.getReference("Accounts")
                                                        .child(accountPref.getString("mobileNumber", ""))
                                                        .child("ActivityTask").child("scratchTasks").setValue(0);
                                                firebaseDatabase.getReference("Accounts")
                                                        .child(accountPref.getString("mobileNumber", ""))
                                                        .child("ActivityTask").child("visitTasks").setValue(0);

                                            }
                                        }catch (Exception e){
                                            Log.d("rewardsLog", "onDataChange: "+e.getLocalizedMessage());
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
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * One-shot read of the account's ActivityDates node. When the node exists, all four dates are
     * loaded in order, and a missing one throws, stops the remaining assignments and is logged.
     * When the node is absent and a mobile number is stored, each date is created with the same
     * fixed string, which never equals today's currentDate. The fields stay null until a later
     * read, and the click methods also treat null as not done.
     */
    public void getTaskCompleteDates() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try {
                            if (snapshot.child("ActivityDates").exists()) {
                                checkinDate = Objects.requireNonNull(snapshot.child("ActivityDates")
                                        .child("checkinDate").getValue()).toString();
                                spinDate = Objects.requireNonNull(snapshot.child("ActivityDates")
                                        .child("spinDate").getValue()).toString();
                                scratchDate = Objects.requireNonNull(snapshot.child("ActivityDates")
                                        .child("scratchDate").getValue()).toString();
                                visitDate = Objects.requireNonNull(snapshot.child("ActivityDates")
                                        .child("visitDate").getValue()).toString();
                            } else {
                                if (!accountPref.getString("mobileNumber","").isEmpty()){
                                    firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                                            .child("ActivityDates").child("checkinDate").setValue("14-08-1947");
                                    firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                                            .child("ActivityDates").child("spinDate").setValue("14-08-1947");
                                    firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                                            .child("ActivityDates").child("scratchDate").setValue("14-08-1947");
                                    firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                                            .child("ActivityDates").child("visitDate").setValue("14-08-1947");
                                }
                            }
                        }catch (Exception e){
                            Log.d("rewardsLog", "onDataChange: "+e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Copies the dailyCheckinReward value into rewardPref as a float whenever the RewardAmount
     * node changes. A missing or non-numeric value throws before putFloat, and the exception is
     * swallowed, so the previously cached value remains. Both log lines read back with a default
     * of 10, so a logged 10 may mean the key is absent.
     */
    public void getAndSaveRewardValues() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        rewardAmountListener = firebaseDatabase.getReference("RewardAmount").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    SharedPreferences.Editor rewardPrefEditor = rewardPref.edit();
                    rewardPrefEditor.putFloat("dailyCheckinReward",
                            Float.parseFloat(Objects.requireNonNull(snapshot.child("dailyCheckinReward")
                                    .getValue()).toString()));

                    rewardPrefEditor.apply();

                    rewardPrefEditor.commit();
                    Log.d("rewardsLog", "RewardAmount: dailyCheckinReward = " + rewardPref.getFloat("dailyCheckinReward", 10));
                    Log.d("rewardsLog", "RewardAmount: webVisitReward = " + rewardPref.getInt("webVisitReward", 10));
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Caches the website-visit settings from VisitRewardsTask into visitTaskPref: the reward
     * amount, enable flag, five site addresses and visit time. The edits are staged on one editor
     * and written only by apply at the end. If any child is missing or not a number, the exception
     * skips the write and none of the new values are saved.
     */
    public void getVisitRewardTaskValues() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        visitTaskValuesListener = firebaseDatabase.getReference("VisitRewardsTask").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    SharedPreferences.Editor visitTaskPrefEditor = visitTaskPref.edit();
                    visitTaskPrefEditor.putInt("visitWebsiteRewardAmount",
                            Integer.parseInt(Objects.requireNonNull(snapshot.child("visitWebsiteRewardAmount").getValue()).toString()));

                    visitTaskPrefEditor.putBoolean("enableVistTask",
                            Boolean.parseBoolean(snapshot.child("enableVistTask").getValue().toString()));
                    visitTaskPrefEditor.putString("website1",
                            Objects.requireNonNull(snapshot.child("website1").getValue()).toString());
                    visitTaskPrefEditor.putString("website2",
                            Objects.requireNonNull(snapshot.child("website2").getValue()).toString());
                    visitTaskPrefEditor.putString("website3",
                            Objects.requireNonNull(snapshot.child("website3").getValue()).toString());
                    visitTaskPrefEditor.putString("website4",
                            Objects.requireNonNull(snapshot.child("website4").getValue()).toString());
                    visitTaskPrefEditor.putString("website5",
                            Objects.requireNonNull(snapshot.child("website5").getValue()).toString());

                    visitTaskPrefEditor.putInt("visitTime",
                            Integer.parseInt(Objects.requireNonNull(snapshot.child("visitTime").getValue()).toString()));

                    visitTaskPrefEditor.apply();
                    visitTaskPrefEditor.commit();
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Registers four persistent listeners, one per task settings node, each showing or hiding its
     * card from an on/off flag. Boolean.parseBoolean yields true only for the text true in any
     * case; anything else hides the card with GONE, which also removes its layout space. The cards
     * update while the screen is open whenever a flag changes.
     */
    public void checkRewardSwitch() {
        spinSwitchListener = FirebaseDatabase.getInstance().getReference("SpinWheelRewardsTask")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (Boolean.parseBoolean(snapshot.child("enableSpinWheelTask").getValue().toString())){
                            spinRewardCard.setVisibility(View.VISIBLE);
                        }else {
                            spinRewardCard.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

        scratchSwitchListener = FirebaseDatabase.getInstance().getReference("ScratchRewardsTask")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (Boolean.parseBoolean(snapshot.child("enableScratchRewardTask").getValue().toString())){
                            scratchRewardCard.setVisibility(View.VISIBLE);
                        }else {
                            scratchRewardCard.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

        // The visit card reads the same enableVistTask key from the same VisitRewardsTask node
        // that getVisitRewardTaskValues caches.
        visitSwitchListener = FirebaseDatabase.getInstance().getReference("VisitRewardsTask")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (Boolean.parseBoolean(snapshot.child("enableVistTask").getValue().toString())){
                            visitRewardCard.setVisibility(View.VISIBLE);
                        }else {
                            visitRewardCard.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

        whatsappSwitchListener = FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (Boolean.parseBoolean(snapshot.child("enableWhatsappTaskReward").getValue().toString())){
                            whatsappJoiningRewardsCard.setVisibility(View.VISIBLE);
                        }else {
                            whatsappJoiningRewardsCard.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }


    /**
     * A second listener on the account path that stores accountBalance in accountPref and shows it
     * in the balance text. String.valueOf on a float always prints a decimal part, so a stored 10
     * shows as 10.0 and 12.5 as 12.5. A missing or non-numeric balance is caught before putFloat,
     * leaving both the preference and the text unchanged.
     */
    public void getBalanceUpdates() {
        balanceUpdatesListener = FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber","")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    SharedPreferences.Editor accountPrefEditor = accountPref.edit();
                    accountPrefEditor.putFloat("accountBalance",
                            Float.parseFloat(Objects.requireNonNull(snapshot.child("accountBalance")
                                    .getValue()).toString()));

                    accountPrefEditor.apply();
                    accountPrefEditor.commit();
                    balanceText.setText(String.valueOf(accountPref.getFloat("accountBalance",0)));

                }catch (Exception e){

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    //Show Dialog
    public void showDelayLoadinDialog(int delayTime) {
        // Shows a progress dialog and dismisses it after delayTime milliseconds.
        ProgressDialogCustom progressDialogCustom = new ProgressDialogCustom(EarningAppHomePage.this,
                "Getting Latest Data...",
                R.raw.server,
                true);
        progressDialogCustom.showProgressDialog();
        // The no-argument Handler binds to the calling thread's looper, so this method must run on
        // a thread with one, normally the main thread, where the dismissal then also runs.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialogCustom.dismissProgressDialog();
            }
        }, delayTime);
    }

    /**
     * Back always opens HomeActivity and closes this screen, instead of returning to whatever was
     * below it in the stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches all ten persistent listeners. The three on the account path use
        // accountReference; the rest use new references to the paths they were added on.
        accountReference.removeEventListener(resultNotificationListener);
        accountReference.removeEventListener(balanceListener);
        accountReference.removeEventListener(balanceUpdatesListener);
        FirebaseDatabase.getInstance().getReference("Accounts").removeEventListener(accountsListener);
        FirebaseDatabase.getInstance().getReference("RewardAmount").removeEventListener(rewardAmountListener);
        FirebaseDatabase.getInstance().getReference("VisitRewardsTask").removeEventListener(visitTaskValuesListener);
        FirebaseDatabase.getInstance().getReference("SpinWheelRewardsTask").removeEventListener(spinSwitchListener);
        FirebaseDatabase.getInstance().getReference("ScratchRewardsTask").removeEventListener(scratchSwitchListener);
        FirebaseDatabase.getInstance().getReference("VisitRewardsTask").removeEventListener(visitSwitchListener);
        FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").removeEventListener(whatsappSwitchListener);
    }


    //Ads related tasks

    private void loadBannerAd(Context context) {
        // With AdMob enabled, places a medium-rectangle AdMob banner in bannerAdContainer and
        // switches to the StartApp container if it fails to load. With only StartApp enabled, it
        // hides the AdMob container and shows the StartApp one at once. With neither flag set, the
        // layout is left as inflated.
        bannerAdContainer = findViewById(R.id.bannerAdContainer);
        if (adsPref.getBoolean("admobEnabled",false)){
            admobAdView = new AdView(context);
            admobAdView.setAdUnitId(adsPref.getString("admobBannerId", AdsControl.ADMOB_BANNER_ID));
            admobAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            if (bannerAdContainer!=null){
                // Removes any earlier banner so repeated calls do not stack ad views.
                bannerAdContainer.removeAllViews();
            }
            bannerAdContainer.addView(admobAdView);

            AdRequest adRequest = new AdRequest.Builder().build();

            //Code to make bannerAdContainer Invisible
            admobAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // INVISIBLE keeps the container's layout space, while the StartApp branch
                    // below uses GONE, which removes it.
                    bannerAdContainer.setVisibility(View.INVISIBLE);
                    findViewById(R.id.startappBannerAdContainer).setVisibility(View.VISIBLE);
                }
            });

            // The listener is set before loadAd so a quick failure is not missed.
            admobAdView.loadAd(adRequest);
        } else if (adsPref.getBoolean("startappEnabled",false)){
            //showing Start app banner ads here
            bannerAdContainer.setVisibility(View.GONE);
            findViewById(R.id.startappBannerAdContainer).setVisibility(View.VISIBLE);
        }
    }
}
