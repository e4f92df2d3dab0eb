/*
 * Runs a scratch-card screen that pays coins into the user's Firebase account balance once the
 * card is scratched and, when an ad network is enabled, a rewarded ad is completed. onCreate shows
 * a loading dialog and initializes the ad SDKs, then loads a banner and a rewarded ad 1.5 s later;
 * if the rewarded ad fails, or no network is enabled, the user is sent back to EarningAppHomePage
 * after 2 s. getCurrentBalance listens on the account node and passes the completed-card count to
 * getTaskLimit, whose listener calls checkTaskLimitStatus and setRemainingCardText. The reveal
 * listener picks the ad path, and addWiningAmount adds the reward in a transaction, raises the
 * scratch counter and shows a pop-up. Whenever the completed count reaches the limit, a blocking
 * dialog appears, and the account's scratch date is written and its counter is reset to 0.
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
import com.fenvarex.freefiretournament.HomeActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.fenvarex.freefiretournament.Util.ProgressDialogCustom;
import com.anupkumarpanwar.scratchview.ScratchView;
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
import java.util.Random;

public class ScratchRewardActivity extends AppCompatActivity {
    ScratchView scratchCardView;
    FirebaseDatabase firebaseDatabase;
    SharedPreferences accountPref;
    /**
     * Only checkTaskLimitStatus sets this to true, and nothing here sets it back, so once the
     * limit is reached in this activity instance every later reveal takes the limit branch instead
     * of paying a reward.
     */
    boolean isScratchTaskLimitFull=false;
    TextView remainCardText,scratchCoinsText;
    /**
     * Mirrors Accounts/<mobileNumber>/ActivityTask/scratchTasks as delivered by the account
     * listener; it serves both as the left side of every limit check and as the base for the +1
     * written after a reward.
     */
    int currentCompletedCardTask;
    int remainingCardTask;
    /**
     * Read from ScratchRewardsTask/ScratchLimit; until that listener first fires it is 0, so a
     * limit check made before the data arrives compares against 0 and counts as full.
     */
    int taskLimit;
    LinearLayout loadNewCardBtn;
    /**
     * Holds ten reward amounts, one per index 0..9, matching the range of the random index picked
     * in onCreate.
     */
    int []scratchRewardValues;
    int currentRewardIndex=0;
    boolean isSpinnerisSpining=false;
    /**
     * These start at 1..10 and are overwritten with the database values each time the
     * reward-values listener fires.
     */
    int scV1=1;
    int scV2=2;
    int scV3=3;
    int scV4=4;
    int scV5=5;
    int scV6=6;
    int scV7=7;
    int scV8=8;
    int scV9=9;
    int scV10=10;
    float currentBalance;
    LinearLayout bannerAdContainer;
    AdView admobAdView;
    Banner startappBannerAd;
    RewardedAd admobRewardedAd;
    StartAppAd startappRewardedAd;
    /**
     * Set only when the StartApp rewarded video has loaded; the reveal listener checks this field,
     * not startappRewardedAd, to decide whether an ad can be shown.
     */
    Ad startRewardedVideoAd;
    SharedPreferences adsPref;
    KhalilProgressDialog khalilProgressDialog;
    /**
     * Countdown shown on the reward pop-up; each timer tick lowers it by one, and only the
     * pop-up's close button puts it back to 5, so a later pop-up starts from whatever value the
     * close left behind.
     */
    int remainingCloseTime=5;
    RelativeLayout mainLayout;
    /**
     * Kept so getCurrentBalance and getTaskLimit can remove their previous registration before
     * adding a new one, and so onDestroy can detach both.
     */
    ValueEventListener balanceListener, taskLimitListener;

        /**
         * Shows a progress dialog and schedules its dismissal delayTime milliseconds later through
         * a Handler bound to the calling thread's looper, so the dismiss runs on that same thread.
         */
        public void showDelayLoadinDialog(int delayTime){
            ProgressDialogCustom progressDialogCustom = new ProgressDialogCustom(this,"Getting Latest Data...",R.raw.server,false);
            progressDialogCustom.showProgressDialog();
            Handler delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialogCustom.dismissProgressDialog();
                }
            },delayTime);
        }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_reward);

        // This dialog stays up until a rewarded-ad load callback dismisses it, either at once on
        // success or just before leaving the screen on failure.
        khalilProgressDialog = new KhalilProgressDialog(this,"Getting Latest Advertisements...",R.raw.loading,false);
        khalilProgressDialog.showProgressDialog();

        adsPref = getSharedPreferences("adsPref",Context.MODE_PRIVATE);
        // The StartApp id comes from adsPref when one is saved there; otherwise the AdsControl
        // default is used.
        AdsControl.InitializeAdNetworkSDKs(this,adsPref.getString("startAppId",AdsControl.STARTAPP_APP_ID));

        // Ad loading is posted to run 1.5 s later on the main thread, so it happens after onCreate
        // has finished finding views and registering listeners below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBannerAd(ScratchRewardActivity.this);
                loadRewardedAd(ScratchRewardActivity.this);
            }
        },1500);

        bannerAdContainer = findViewById(R.id.bannerAdContainer);


        adsPref=getSharedPreferences("adsPref",Context.MODE_PRIVATE);
        accountPref = getSharedPreferences("accountPref",Context.MODE_PRIVATE);
        remainCardText = findViewById(R.id.remainingScratchCardText);
        loadNewCardBtn = findViewById(R.id.loadNewScratchCardBtn);
        // The button never loads another card in place: below the limit it opens
        // EarningAppHomePage and finishes this activity; at or above the limit it shows the limit
        // dialog instead.
        loadNewCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because taskLimit is 0 until the limit listener answers, a tap before any data
                // arrives also lands in this branch.
                if (currentCompletedCardTask >= taskLimit) {
                    loadNewCardBtn.setVisibility(View.INVISIBLE);
                    Dialog taskLimitFullDialog = new Dialog(ScratchRewardActivity.this);
                    taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    taskLimitFullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    taskLimitFullDialog.setCancelable(false);
                    taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);
                    TextView taskLimitFullText = taskLimitFullDialog.findViewById(R.id.text2);
                    taskLimitFullText.setText("Daily Scratch Task Limit Full");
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
                            // The OK button in this dialog goes to EarningAppHomePage, while the
                            // limit dialogs opened by the reveal listener, the reward pop-up and
                            // checkTaskLimitStatus go to HomeActivity.
                            startActivity(new Intent(ScratchRewardActivity.this, EarningAppHomePage.class));
                            finish();

                        }
                    });

                    taskLimitFullDialog.show();

                    // Records today's date as day-month-year under ActivityDates/scratchDate and
                    // sets scratchTasks back to 0; since the account listener watches the whole
                    // account node, the 0 write fires it again and currentCompletedCardTask
                    // becomes 0.
                    firebaseDatabase = FirebaseDatabase.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    String currentDate = sdf.format(new Date());

                    // Both writes are skipped when no mobile number has been saved in accountPref.
                    if (!accountPref.getString("mobileNumber", "").isEmpty()) {
                        firebaseDatabase.getReference("Accounts")
                                .child(accountPref.getString("mobileNumber", ""))
                                .child("ActivityDates")
                                .child("scratchDate")
                                .setValue(currentDate);
                        firebaseDatabase.getReference("Accounts")
                                .child(accountPref.getString("mobileNumber",""))
                                .child("ActivityTask")
                                .child("scratchTasks")
                                .setValue(0);
                    }
                }
                else{
                    startActivity(new Intent(ScratchRewardActivity.this,EarningAppHomePage.class));
                    finish();
                }
            }
        });


        scratchCardView = findViewById(R.id.scratchView);

        // Registers the listener only; the values arrive asynchronously, and each arrival replaces
        // scratchRewardValues with a new array.
        getScratchRewardValues();


         // Built from whatever the scV fields hold at this moment. The reveal callbacks read the
         // scratchRewardValues field when they run, so they use whichever array was assigned last,
         // whether this one or one from the database.
         scratchRewardValues = new int[]{scV1,scV2,scV3,scV4,scV5,scV6,scV7,scV8,scV9,scV10};

        Random random = new Random();
        // Picked once per activity creation, in the range 0..9, and captured by the reveal
        // callbacks; for example 3 selects the fourth amount, scV4.
        int index = random.nextInt(10);

        scratchCardView.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView scratchView) {


                // Below the limit, AdMob takes precedence when enabled, StartApp is used next, and
                // with neither network enabled the reward is paid directly without an ad.
                if (!isScratchTaskLimitFull) {

                    if (adsPref.getBoolean("admobEnabled",false)) {

                        // Null while the ad is still loading or after it failed to load; either
                        // way the user only sees a toast and gets no reward.
                        if (admobRewardedAd != null) {

                            // A failure to show the ad produces only a toast; no reward is added
                            // on that path.
                            admobRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    Toast.makeText(ScratchRewardActivity.this, "Ads are not available - Please try again later", Toast.LENGTH_SHORT).show();
                                }
                            });

                            // The reward is paid from the earned-reward callback, so closing the
                            // ad early, before the reward is earned, pays nothing.
                            admobRewardedAd.show(ScratchRewardActivity.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    addWiningAmount(index, scratchRewardValues);

                                }
                            });
                        }
                        else{
                            Toast.makeText(ScratchRewardActivity.this, "Ads are not available - Please try again later", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else{

                        if(adsPref.getBoolean("startappEnabled",false)){

                            if(startRewardedVideoAd!=null){

                                // StartApp pays only when the video completes; the success toast
                                // is shown right away, before the balance transaction finishes.
                                startappRewardedAd.setVideoListener(new VideoListener() {
                                    @Override
                                    public void onVideoCompleted() {
                                        addWiningAmount(index, scratchRewardValues);

                                        Toast.makeText(ScratchRewardActivity.this, "Reward Amount Added successfully ✔", Toast.LENGTH_LONG).show();

                                    }
                                });

                                startappRewardedAd.showAd();

                            }
                            else{
                                Toast.makeText(ScratchRewardActivity.this, "Ads are not available - Please try again later", Toast.LENGTH_SHORT).show();
                            }

                        }
                        else {
                            // With neither network enabled, loadRewardedAd also leaves the screen
                            // after 2 s, so this direct payment only happens if the card is
                            // revealed within that window.
                            addWiningAmount(index, scratchRewardValues);
                        }

                    }


                }
                else {

                    // Repeats the limit check for reveals made after the flag was set; it shows
                    // the blocking dialog again and resets the stored date and counter.
                    if (currentCompletedCardTask >= taskLimit) {
                        loadNewCardBtn.setVisibility(View.INVISIBLE);
                        Dialog taskLimitFullDialog = new Dialog(ScratchRewardActivity.this);
                        taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        taskLimitFullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        taskLimitFullDialog.setCancelable(false);
                        taskLimitFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                hideStatusBar();

                            }
                        });
                        taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);

                        Button okBtn = taskLimitFullDialog.findViewById(R.id.okBtn1);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This dialog cannot be cancelled, so OK is the only way out, and
                                // it leads to HomeActivity.
                                startActivity(new Intent(ScratchRewardActivity.this, HomeActivity.class));
                                finish();


                            }
                        });

                        taskLimitFullDialog.show();

                        firebaseDatabase = FirebaseDatabase.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        String currentDate = sdf.format(new Date());

                        if (!accountPref.getString("mobileNumber", "").isEmpty()) {
                            firebaseDatabase.getReference("Accounts")
                                    .child(accountPref.getString("mobileNumber", ""))
                                    .child("ActivityDates")
                                    .child("scratchDate")
                                    .setValue(currentDate);
                            firebaseDatabase.getReference("Accounts")
                                    .child(accountPref.getString("mobileNumber",""))
                                    .child("ActivityTask")
                                    .child("scratchTasks")
                                    .setValue(0);
                        }


                    }
                }

            }

            // Left empty: payment depends only on onRevealed, which ScratchView calls once it
            // counts the card as revealed.
            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float percent) {


            }
        });

        getCurrentBalance();



    }


    /**
     * Listens on ScratchRewardsTask/ScratchRewardValues and re-parses all ten amounts on every
     * change. A missing child makes requireNonNull throw a NullPointerException, and a value that
     * is not an integer string makes parseInt throw.
     */
    private void getScratchRewardValues(){

        FirebaseDatabase.getInstance().getReference("ScratchRewardsTask")
                .child("ScratchRewardValues")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // Each value is turned to text and parsed: a stored 25 becomes "25" and
                        // then 25, while a stored 2.5 gives "2.5" and parseInt throws
                        // NumberFormatException.
                        scV1 = Integer.parseInt(Objects.requireNonNull(snapshot.child("scV1").getValue()).toString());
                        scV2 = Integer.parseInt(Objects.requireNonNull(snapshot.child("scV2").getValue()).toString());
                        scV3 = Integer.parseInt(Objects.requireNonNull(snapshot.child("scV3").getValue()).toString());
                        scV4 = Integer.parseInt(Objects.requireNonNull(snapshot.child("scV4").getValue()).toString());
                        scV5 = Integer.parseInt(Objects.requireNonNull(snapshot.child("scV5").getValue()).toString());
                        scV6 = Integer.parseInt(Objects.requireNonNull(snapshot.child("scV6").getValue()).toString());
                        scV7 = Integer.parseInt(Objects.requireNonNull(snapshot.child("scV7").getValue()).toString());
                        scV8 = Integer.parseInt(Objects.requireNonNull(snapshot.child("scV8").getValue()).toString());
                        scV9 = Integer.parseInt(Objects.requireNonNull(snapshot.child("scV9").getValue()).toString());
                        scV10 = Integer.parseInt(Objects.requireNonNull(snapshot.child("scV10").getValue()).toString());

                        // Replaces the array reference instead of editing the old one, so a reveal
                        // callback that reads the field afterwards picks up the new amounts.
                        scratchRewardValues = new int[]{scV1,scV2,scV3,scV4,scV5,scV6,scV7,scV8,scV9,scV10};

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


    }

    /**
     * Pays rewardValues[index] into the account. It runs a balance transaction, then on commit
     * writes the raised scratch counter, and after that write succeeds shows the reward pop-up and
     * refreshes the account listener.
     */
    public void addWiningAmount(int index, int []rewardValues){


        // Widens the int to float, so an amount of 5 appears as "5.0 Coins" and later as "You Won
        // 5.0 coins".
        float currentCoins = rewardValues[index];

        scratchCoinsText = findViewById(R.id.scratchCoinsText);
        scratchCoinsText.setText(String.valueOf(currentCoins) + " Coins");


        firebaseDatabase = FirebaseDatabase.getInstance();
        // A transaction re-runs doTransaction against the latest server value when another write
        // conflicts with it, so concurrent balance changes are added to instead of overwritten.
        firebaseDatabase.getReference("Accounts")
                .child(accountPref.getString("mobileNumber",""))
                .child("accountBalance")
                .runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                        Object storedBalance = currentData.getValue();
                        // A stored "12.5" plus 5.0 gives 17.5; a missing balance counts as 0,
                        // giving 5.0. A stored value that is not numeric makes parseFloat throw
                        // inside the transaction.
                        currentData.setValue((storedBalance == null ? 0 : Float.parseFloat(storedBalance.toString()))+currentCoins);
                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                        // The scratch counter is raised only after the balance transaction has
                        // committed, so a failed payment does not use up a card.
                        if(committed){
                            firebaseDatabase = FirebaseDatabase.getInstance();
                            // Writes the cached count plus one (for example 3 becomes 4) rather
                            // than a value read inside a transaction. The account listener then
                            // reports 4, which re-registers the limit listener and runs
                            // checkTaskLimitStatus.
                            firebaseDatabase.getReference("Accounts")
                                    .child(accountPref.getString("mobileNumber",""))
                                    .child("ActivityTask")
                                    .child("scratchTasks")
                                    .setValue(currentCompletedCardTask+1)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if(task.isSuccessful()){


                                                // The pop-up is built and shown only after the
                                                // counter write succeeds; a failed write shows the
                                                // exception text instead.
                                                Dialog rewardPopDialog = new Dialog(ScratchRewardActivity.this);
                                                rewardPopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                rewardPopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                                                rewardPopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        hideStatusBar();

                                                        // By the time the pop-up is dismissed, the account
                                                        // listener has normally already updated
                                                        // currentCompletedCardTask, so this check sees the
                                                        // count after the reward.
                                                        if (currentCompletedCardTask >= taskLimit) {
                                                            loadNewCardBtn.setVisibility(View.INVISIBLE);
                                                            Dialog taskLimitFullDialog = new Dialog(ScratchRewardActivity.this);
                                                            taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            taskLimitFullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
                                                                    startActivity(new Intent(ScratchRewardActivity.this, HomeActivity.class));
                                                                    finish();


                                                                }
                                                            });

                                                            taskLimitFullDialog.show();

                                                            firebaseDatabase = FirebaseDatabase.getInstance();
                                                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                                            String currentDate = sdf.format(new Date());

                                                            if (!accountPref.getString("mobileNumber", "").isEmpty()) {
                                                                firebaseDatabase.getReference("Accounts")
                                                                        .child(accountPref.getString("mobileNumber", ""))
                                                                        .child("ActivityDates")
                                                                        .child("scratchDate")
                                                                        .setValue(currentDate);
                                                                firebaseDatabase.getReference("Accounts")
                                                                        .child(accountPref.getString("mobileNumber",""))
                                                                        .child("ActivityTask")
                                                                        .child("scratchTasks")
                                                                        .setValue(0);
                                                            }
                                                        }
                                                    }
                                                });

                                                // The pop-up cannot be cancelled by back or an
                                                // outside tap; it closes through the animated close
                                                // button, which the countdown makes visible when it
                                                // finishes.
                                                rewardPopDialog.setCancelable(false);
                                                rewardPopDialog.setContentView(R.layout.reward_pop_layout);

                                                TextView rewardCoinsText = rewardPopDialog.findViewById(R.id.reward_coin_popup_text);
                                                TextView closingCountText = rewardPopDialog.findViewById(R.id.reward_coin_popup_closeCountText);
                                                LottieAnimationView popCloseBtn = rewardPopDialog.findViewById(R.id.reward_coin_popup_closeAnimBtn);

                                                popCloseBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        rewardPopDialog.dismiss();
                                                        // Resets the shared countdown so the next pop-up
                                                        // counts down from 5 again.
                                                        remainingCloseTime=5;
                                                    }
                                                });

                                                // Runs for 5 s, ticking about once per second; the
                                                // first tick changes the shown number from 5 to 4,
                                                // and onFinish swaps the number for the close
                                                // button.
                                                new CountDownTimer(5000,1000) {
                                                    @Override
                                                    public void onTick(long millisUntilFinished) {

                                                        remainingCloseTime = remainingCloseTime-1;

                                                        closingCountText.setText(String.valueOf(remainingCloseTime));
                                                    }

                                                    @Override
                                                    public void onFinish() {

                                                        closingCountText.setVisibility(View.GONE);
                                                        popCloseBtn.setVisibility(View.VISIBLE);
                                                    }
                                                }.start();

                                                // Uses the float amount, so 5 coins reads "You Won
                                                // 5.0 coins".
                                                rewardCoinsText.setText("You Won "+currentCoins +" coins");

                                                LinearLayout bannerAdContainer = rewardPopDialog.findViewById(R.id.bannerAdContainer);


                                                // AdMob is used when enabled, and if its banner
                                                // fails a StartApp banner is added to the same
                                                // container. Otherwise StartApp is used when
                                                // enabled; with neither enabled the pop-up has no
                                                // banner.
                                                if (adsPref.getBoolean("admobEnabled",false)) {

                                                    AdView admobBanner = new AdView(rewardPopDialog.getContext());
                                                    admobBanner.setAdUnitId(adsPref.getString("admobBannerId", AdsControl.ADMOB_BANNER_ID));
                                                    admobBanner.setAdSize(AdSize.BANNER);

                                                    if (bannerAdContainer != null) {
                                                        bannerAdContainer.removeAllViews();
                                                    }
                                                    bannerAdContainer.addView(admobBanner);

                                                    // Fall back to a StartApp banner when the popup's AdMob banner fails
                                                    admobBanner.setAdListener(new AdListener(){
                                                        @Override
                                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                            Banner startappBanner = new Banner(rewardPopDialog.getContext());
                                                            bannerAdContainer.addView(startappBanner);
                                                            startappBanner.loadAd();
                                                        }
                                                    });

                                                    AdRequest adRequest = new AdRequest.Builder().build();
                                                    admobBanner.loadAd(adRequest);
                                                }
                                                else if (adsPref.getBoolean("startappEnabled",false)) {

                                                    Banner startappBanner = new Banner(rewardPopDialog.getContext());
                                                    if (bannerAdContainer != null) {
                                                        bannerAdContainer.removeAllViews();
                                                    }
                                                    bannerAdContainer.addView(startappBanner);
                                                    startappBanner.loadAd();
                                                }

                                                rewardPopDialog.show();
                                                // Re-registers the account listener, which removes
                                                // the old one and immediately receives the current
                                                // account data again.
                                                getCurrentBalance();


                                            }
                                            else{
                                                Toast.makeText(ScratchRewardActivity.this,task.getException().toString(),Toast.LENGTH_SHORT).show();

                                            }

                                        }
                                    });

                        }
                        else{
                            // Shows the database error as text; String.valueOf prints "null" if
                            // the transaction ends uncommitted without an error object.
                            Toast.makeText(ScratchRewardActivity.this,String.valueOf(error),Toast.LENGTH_SHORT).show();

                        }

                    }
                });


    }


    /**
     * Remaining cards are the limit minus the completed count, e.g. 10 − 3 shows "Remaining Cards:
     * 7"; a count above the limit gives a negative number.
     */
    private void setRemainingCardText(){
        remainCardText = findViewById(R.id.remainingScratchCardText);
        remainingCardTask = taskLimit-currentCompletedCardTask;
        String remainAvailabeCards = "Remaining Cards: "+String.valueOf(remainingCardTask);
        remainCardText.setText(remainAvailabeCards);

    }

    /**
     * Called on every account change, so it removes the previous listener before adding a new one
     * to keep a single registration. A newly added listener receives the current data at once, so
     * every call re-runs the limit check.
     */
    private void getTaskLimit(){
        firebaseDatabase = FirebaseDatabase.getInstance();
        if (taskLimitListener != null) {
            firebaseDatabase.getReference("ScratchRewardsTask").removeEventListener(taskLimitListener);
        }
        // The listener watches the whole ScratchRewardsTask node, so a change to the reward
        // amounts also re-runs the limit check; a missing ScratchLimit makes getValue() return
        // null and toString() throw.
        taskLimitListener = firebaseDatabase.getReference("ScratchRewardsTask")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        taskLimit = Integer.parseInt(snapshot.child("ScratchLimit").getValue().toString());
                        // The check runs before the text update; if it resets the counter, the
                        // text first shows the old count and is corrected when the reset fires the
                        // account listener again.
                        checkTaskLimitStatus();
                        setRemainingCardText();

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


    }

    /**
     * Listens on the whole Accounts/<mobileNumber> node; each change re-parses the balance and the
     * scratch count, then re-registers the task-limit listener, which drives the limit check and
     * the remaining-card text.
     */
    private void getCurrentBalance(){

        firebaseDatabase = FirebaseDatabase.getInstance();
        if (balanceListener != null) {
            firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber","")).removeEventListener(balanceListener);
        }
        balanceListener = firebaseDatabase.getReference("Accounts")
                .child(accountPref.getString("mobileNumber",""))
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing accountBalance or scratchTasks child gives null from
                        // getValue(), so toString() throws; a stored 17.5 parses to 17.5f.
                        currentBalance = Float.parseFloat(snapshot.child("accountBalance").getValue().toString());
                        currentCompletedCardTask = Integer.parseInt(snapshot.child("ActivityTask").child("scratchTasks").getValue().toString());
                        getTaskLimit();


                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * At or above the limit, it marks the limit as full, hides the button, shows the blocking
     * dialog and resets the counter. The reset fires the account listener, which calls this method
     * again with a count of 0, so the dialog is not shown a second time unless the limit itself is
     * 0.
     */
    public void checkTaskLimitStatus(){


        if(currentCompletedCardTask>=taskLimit){
            isScratchTaskLimitFull=true;
            loadNewCardBtn.setVisibility(View.INVISIBLE);
            Dialog taskLimitFullDialog = new Dialog(this);
            taskLimitFullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            taskLimitFullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            taskLimitFullDialog.setCancelable(false);
            taskLimitFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideStatusBar();
                }
            });
            taskLimitFullDialog.setContentView(R.layout.daily_task_limit_full_layout);

            Button okBtn = taskLimitFullDialog.findViewById(R.id.okBtn1);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ScratchRewardActivity.this, HomeActivity.class));
                    finish();


                }
            });

            taskLimitFullDialog.show();

            // Both the date stamp and the zeroed counter are written under the account of the
            // saved mobile number, and only when one exists.
            firebaseDatabase = FirebaseDatabase.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            String currentDate = sdf.format(new Date());

            if (!accountPref.getString("mobileNumber", "").isEmpty()) {
                firebaseDatabase.getReference("Accounts")
                        .child(accountPref.getString("mobileNumber", ""))
                        .child("ActivityDates")
                        .child("scratchDate")
                        .setValue(currentDate);
                firebaseDatabase.getReference("Accounts")
                        .child(accountPref.getString("mobileNumber",""))
                        .child("ActivityTask")
                        .child("scratchTasks")
                        .setValue(0);
            }


        }
    }
    /**
     * With AdMob enabled, it puts a medium-rectangle AdView into bannerAdContainer and, if that ad
     * fails to load, swaps to startappBannerAdContainer. With only StartApp enabled, it makes the
     * same swap right away.
     */
    private void loadBannerAd(Context context){

        bannerAdContainer = findViewById(R.id.bannerAdContainer);

        if (adsPref.getBoolean("admobEnabled",false)) {

            admobAdView = new AdView(context);
            admobAdView.setAdUnitId(adsPref.getString("admobBannerId", AdsControl.ADMOB_REWARDED_ID));
            admobAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            if (bannerAdContainer != null) {
                bannerAdContainer.removeAllViews();
            }
            bannerAdContainer.addView(admobAdView);
            AdRequest adRequest = new AdRequest.Builder().build();

            admobAdView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                    // INVISIBLE still keeps the failed container's space in the layout, unlike
                    // GONE.
                    bannerAdContainer.setVisibility(View.INVISIBLE);
                    findViewById(R.id.startappBannerAdContainer).setVisibility(View.VISIBLE);
                }
            });

            admobAdView.loadAd(adRequest);
        }
        else if (adsPref.getBoolean("startappEnabled",false)) {

            bannerAdContainer.setVisibility(View.INVISIBLE);
            findViewById(R.id.startappBannerAdContainer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads one rewarded ad from the enabled network, with AdMob first. On success it keeps the ad
     * and closes the loading dialog; on failure, or with no network enabled, it shows two toasts
     * and leaves for EarningAppHomePage after 2 s.
     */
    private void loadRewardedAd(Context context){

        if (adsPref.getBoolean("admobEnabled",false)) {

            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(context, adsPref.getString("admobVideoId", AdsControl.ADMOB_REWARDED_ID),
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

                            // The reveal listener shows this exact instance; nothing here loads a
                            // replacement, so it is the only AdMob rewarded ad this activity
                            // instance can show.
                            admobRewardedAd = rewardedAd;
                            khalilProgressDialog.dismissProgressDialog();

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            admobRewardedAd = null;
                            Toast.makeText(context,"Advertisements not available!",Toast.LENGTH_SHORT).show();
                            Toast.makeText(context,"Please Try Again later...!",Toast.LENGTH_SHORT).show();

                            // The 2 s delay lets the toasts appear before the loading dialog
                            // closes and the activity finishes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    khalilProgressDialog.dismissProgressDialog();

                                    startActivity(new Intent(ScratchRewardActivity.this,EarningAppHomePage.class));
                                    finish();
                                }
                            },2000);

                        }
                    });

        }
        else if (adsPref.getBoolean("startappEnabled",false)) {

            // StartApp is initialized again here with the same id that onCreate passed to
            // AdsControl.
            StartAppSDK.init(context, adsPref.getString("startAppId", AdsControl.STARTAPP_APP_ID));

            startappRewardedAd = new StartAppAd(context);
            startappRewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                @Override
                public void onReceiveAd(@NonNull Ad ad) {

                    // This non-null field is what allows the StartApp branch of the reveal
                    // listener to show the ad.
                    startRewardedVideoAd = ad;
                    khalilProgressDialog.dismissProgressDialog();

                }

                @Override
                public void onFailedToReceiveAd(@Nullable Ad ad) {

                    startRewardedVideoAd = null;
                    Toast.makeText(context,"Advertisements not available!",Toast.LENGTH_SHORT).show();
                    Toast.makeText(context,"Please Try Again later...!",Toast.LENGTH_SHORT).show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            khalilProgressDialog.dismissProgressDialog();
                            startActivity(new Intent(ScratchRewardActivity.this,EarningAppHomePage.class));
                            finish();
                        }
                    },2000);

                }
            });

        }
        else{

            // With no ad network enabled, the screen never stays open past these 2 s.
            Toast.makeText(context,"Advertisements not available!",Toast.LENGTH_SHORT).show();
            Toast.makeText(context,"Please Try Again later...!",Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    khalilProgressDialog.dismissProgressDialog();
                    startActivity(new Intent(ScratchRewardActivity.this,EarningAppHomePage.class));
                    finish();
                }
            },2000);
        }
    }

    /**
     * Called from every dialog's dismiss listener so that immersive full-screen mode is applied
     * again after a dialog closes.
     */
    public void hideStatusBar() {
        mainLayout = findViewById(R.id.mainLayout);
        //Hide the status bar.
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Only delegates to the default, so back closes the activity without any of the limit or
     * reward handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Detaches both long-lived listeners using the same database paths they were registered on, so
     * later account or limit changes no longer call into this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber","")).removeEventListener(balanceListener);
        if (taskLimitListener != null) {
            FirebaseDatabase.getInstance().getReference("ScratchRewardsTask").removeEventListener(taskLimitListener);
        }
    }
}
