/*
 * Plays a muted, looping splash video, starts the OneSignal push service, and then branches on
 * whether a Firebase user is signed in. On the signed-in path it first blanks cached account
 * fields unless the user chose to stay logged in. It then registers lasting listeners that copy
 * the AppControl and AdsControl database nodes into SharedPreferences, and reads AppControl once
 * more to choose between a delayed jump to HomeActivity, a blocking update dialog and a blocking
 * switch-off dialog. The static database and preference fields let the static getAppControlDetails
 * reach state that onCreate must set first. onStart and onResume share a flag so one return to the
 * screen opens at most one offline screen.
 */
package com.fenvarex.freefiretournament;

import static android.content.ContentValues.TAG;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.Fragments.WithdrawCoinsFragment;
import com.fenvarex.freefiretournament.LoginSignUpPages.SignInWithGoogleActivity;
import com.fenvarex.freefiretournament.Util.AccountCheck;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.util.Objects;

/**
 * Launch screen. It loops a local video while it routes the user. Signed-out users go to sign-in.
 * Signed-in users go to HomeActivity once the remote AppControl version and on/off switches allow
 * it, or when AppControl can't be read. Along the way it caches remote settings into
 * SharedPreferences.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Assigned only on the signed-in path of onCreate, just before checkStayLoggedInStatus and the
     * update dialog use it; it stays null for signed-out users.
     */
    SharedPreferences accountPref;
    SharedPreferences adsPref;
    /**
     * Static so the static getAppControlDetails and its listener can write to it; onCreate assigns
     * it before anything reads it.
     */
    static SharedPreferences appControlPref;
    /**
     * Assigned only when a user is signed in, and it must be set before getAppControlDetails runs,
     * since that method dereferences it at once.
     */
    static FirebaseDatabase firebaseDatabase;
    /**
     * Holds the installed versionName; the AppControl callback compares it as an exact string
     * against the remote version.
     */
    String appVerion;
    FirebaseUser firebaseUser;
    View splashMainLayout;
    /**
     * Starts empty so the update button falls back to the store page for this package when the
     * remote appLink is an empty string.
     */
    String appLink = "";
    // true mutes the splash video
    Boolean EnableSilence_of_SplashVideo = true;
    // true from onStart to the onResume that follows it, which then leaves the offline screen to onStart
    boolean internetCheckedOnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // The layout must be set before findViewById below, or the video view and root layout
        // lookups return null.
        setContentView(R.layout.activity_splash);

        adsPref = getSharedPreferences("adsPref", Context.MODE_PRIVATE);
        appControlPref = getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        splashMainLayout = findViewById(R.id.splashMainLayout);

        hideStatusAndNavigationBar();


        VideoView videoView = findViewById(R.id.videoView);
        // Builds an android.resource URI from the package name and the raw resource id, so the
        // video plays from the app package without any network access.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_screen_video_big_xl);
        videoView.setVideoURI(uri);
        videoView.start();
        // Volume and looping can only be set on the MediaPlayer, which exists once the video is
        // prepared; looping keeps the screen moving through the fixed delays and database reads.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (EnableSilence_of_SplashVideo) {
                    // Zero on both the left and right channels mutes the video completely.
                    mediaPlayer.setVolume(0, 0);
                }
                mediaPlayer.setLooping(true);
            }
        });

        // Runs before the sign-in check, so OneSignal starts for signed-out users too, using
        // whatever app id an earlier signed-in run saved.
        initializeOneSignalService();
        // Check whether User is logged In or not and also allow user stay logged In
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        // No current user means no account or remote-config work at all; the splash just waits
        // 5000 ms and opens sign-in.
        if (firebaseUser == null) {
            // A Handler created with no looper on the main thread posts to the main looper, so the
            // delayed startActivity and finish run on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, SignInWithGoogleActivity.class));
                    finish();
                }
            }, 5000);
        } else {
            // Order matters here: firebaseDatabase and accountPref are assigned before
            // checkStayLoggedInStatus and getAppControlDetails, which dereference them; calling
            // either first would throw a NullPointerException.
            firebaseDatabase = FirebaseDatabase.getInstance();
            accountPref = getSharedPreferences("accountPref", Context.MODE_PRIVATE);
            checkStayLoggedInStatus();
            getAppControlDetails(this);
            getAdsPrefDetails();
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // versionName is the human-readable version string from the manifest, shown on
                // screen and later compared as text.
                appVerion = packageInfo.versionName;
                TextView appVersionTv = findViewById(R.id.appVersionTv);
                appVersionTv.setText(appVerion);
                // A single-value read: it fires once, unlike the lasting listener that
                // getAppControlDetails registers on the same node.
                FirebaseDatabase.getInstance().getReference("AppControl").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing appVersionName, appLink or appUpdateCheckingEnable child makes
                        // requireNonNull throw inside this callback, so none of the branches below
                        // run.
                        String latestAppVersionName = Objects.requireNonNull(snapshot.child("appVersionName").getValue()).toString();
                        appLink = Objects.requireNonNull(snapshot.child("appLink").getValue()).toString();
                        // parseBoolean is true only for the text "true" in any letter case; a
                        // value such as "yes" or "1" counts as false and skips the version check.
                        boolean appUpdateCheckingEnable = Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("appUpdateCheckingEnable").getValue()).toString());
                        if (appUpdateCheckingEnable) {
                            // Equality is exact text, not a version ordering: a local "1.2"
                            // against a remote "1.2.0" counts as out of date and opens the update
                            // dialog.
                            if (appVerion.equals(latestAppVersionName)) { // app is up to date
                                // Reads the same AppControl node again as a fresh single event to
                                // get the on/off switch and its message.
                                FirebaseDatabase.getInstance().getReference("AppControl").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        boolean appSwitchON = Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("appSwitchON").getValue()).toString());
                                        String appSwitchOFFMessageTxt = Objects.requireNonNull(snapshot.child("appSwitchOFFmessage").getValue()).toString();
                                        // appSwitchON goes through the same parseBoolean rule, so
                                        // any text other than "true" shows the switch-off dialog
                                        // instead of opening HomeActivity.
                                        if (appSwitchON) { // on
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                                    finish();
                                                }
                                            }, 5000);
                                        } else { // off
                                            final Dialog appSwitchDialog = new Dialog(SplashActivity.this);
                                            // requestFeature has to come before setContentView,
                                            // because Android rejects window features once content
                                            // has been added.
                                            Objects.requireNonNull(appSwitchDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
                                            appSwitchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            // A non-cancelable dialog ignores back presses and
                                            // outside touches, so the OK button is the only way
                                            // out of this screen.
                                            appSwitchDialog.setCancelable(false);
                                            appSwitchDialog.setContentView(R.layout.app_switch_dialog_layout);
                                            TextView appSwitchOFFMessageTv = appSwitchDialog.findViewById(R.id.appSwitchOffReasomMessageTv_appSwitchDialogLayout);
                                            Button okBtn = appSwitchDialog.findViewById(R.id.okBtn_appSwitchDialogLayout);
                                            appSwitchOFFMessageTv.setText(appSwitchOFFMessageTxt);
                                            okBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    appSwitchDialog.dismiss();
                                                    // System.exit(0) ends the whole process, not just
                                                    // this activity, so the user can't go past the
                                                    // switch-off message.
                                                    System.exit(0);
                                                    finish();
                                                }
                                            });
                                            appSwitchDialog.show();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        // If the switch can't be read, the user still reaches
                                        // HomeActivity after the same 5000 ms as the switch-on
                                        // case.
                                        Toast.makeText(SplashActivity.this, "Something went wrong -- AppControl Error", Toast.LENGTH_SHORT).show();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                                finish();
                                            }
                                        }, 5000);
                                    }
                                });
                            } else { // update the latest app
                                // This dialog is non-cancelable and schedules no navigation, so an
                                // outdated app stays on the splash until it is updated.
                                final Dialog appUpdateDialog = new Dialog(SplashActivity.this);
                                Objects.requireNonNull(appUpdateDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                               appUpdateDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                appUpdateDialog.setCancelable(false);
                                appUpdateDialog.setContentView(R.layout.app_update_notification_dialog_layout);
                                Button updateBtn = appUpdateDialog.findViewById(R.id.updateBtn_appUpdateDialogLayout);

                                updateBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // appLink was filled from AppControl above; only an empty
                                        // remote value makes the button open the store page for
                                        // this package.
                                        if (appLink.isEmpty()) {
                                            appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                        }
                                        // ACTION_VIEW with the link hands it to whatever app can
                                        // open it, usually a browser or the store app.
                                        Intent appUpdateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
                                        startActivity(appUpdateIntent);
                                    }
                                });
                                appUpdateDialog.show();
                                // Blanks the same three account keys as checkStayLoggedInStatus,
                                // whatever the stayLoggedIn setting is, whenever the app is found
                                // to be out of date.
                                SharedPreferences.Editor accountPrefEditor = accountPref.edit();
                                accountPrefEditor.putString("mobileNumber", "");
                                accountPrefEditor.putString("myReferCode", "");
                                accountPrefEditor.putString("userName", "");
                                accountPrefEditor.apply();
                                accountPrefEditor.commit();
                            }
                        } else {

                            // With update checking turned off, only the on/off switch decides the
                            // route, and the waits here are 3000 ms instead of 5000 ms.
                            FirebaseDatabase.getInstance().getReference("AppControl").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    boolean appSwitchON = Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("appSwitchON").getValue()).toString());
                                    String appSwitchOFFMessageTxt = Objects.requireNonNull(snapshot.child("appSwitchOFFmessage").getValue()).toString();
                                    if (appSwitchON) { // on
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                                finish();
                                            }
                                        }, 3000);
                                    } else { // off
                                        final Dialog appSwitchDialog = new Dialog(SplashActivity.this);
                                        Objects.requireNonNull(appSwitchDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
                                        appSwitchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        appSwitchDialog.setCancelable(false);
                                        appSwitchDialog.setContentView(R.layout.app_switch_dialog_layout);
                                        TextView appSwitchOFFMessageTv = appSwitchDialog.findViewById(R.id.appSwitchOffReasomMessageTv_appSwitchDialogLayout);
                                        Button okBtn = appSwitchDialog.findViewById(R.id.okBtn_appSwitchDialogLayout);
                                        appSwitchOFFMessageTv.setText(appSwitchOFFMessageTxt);
                                        okBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                appSwitchDialog.dismiss();
                                                System.exit(0);
                                                finish();
                                            }
                                        });
                                        appSwitchDialog.show();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    // As on the update-checked path, a failed switch read still
                                    // leads to HomeActivity, here after 3000 ms.
                                    Toast.makeText(SplashActivity.this, "Something went wrong -- AppControl Error", Toast.LENGTH_SHORT).show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                            finish();
                                        }
                                    }, 3000);
                                }
                            });

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(SplashActivity.this, "Something went wrong -- AppControl Error", Toast.LENGTH_SHORT).show();
                        // Without AppControl the version and switch checks can't run; the splash
                        // goes on to HomeActivity as it does with both checks passed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                finish();
                            }
                        }, 5000);
                    }
                });
            } catch (PackageManager.NameNotFoundException e) {
                // Only a toast is shown on this path; no navigation is scheduled, so the splash
                // stays on screen.
                Toast.makeText(this, "Something Went wrong -- App Version Name Error", Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void checkStayLoggedInStatus() {
        // A missing stayLoggedIn key reads as false, so accounts that never set it get their
        // cached mobile number, refer code and user name blanked on every signed-in launch.
        if (!accountPref.getBoolean("stayLoggedIn", false)) {
            SharedPreferences.Editor accountPrefEditor = accountPref.edit();
            accountPrefEditor.putString("mobileNumber", "");
            accountPrefEditor.putString("myReferCode", "");
            accountPrefEditor.putString("userName", "");
            accountPrefEditor.apply();
            accountPrefEditor.commit();
        }
    }

    private void getAdsPrefDetails() {
        // addValueEventListener fires now and again on every later change to AdsControl while it
        // stays registered, so the cached ad settings follow remote edits without a restart.
        FirebaseDatabase.getInstance().getReference("AdsControl").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                SharedPreferences.Editor adsPrefEditor = adsPref.edit();
                // Each value goes through toString, so a node stored as the boolean true or the
                // text "true" both give true; a missing child throws and stops the whole write,
                // leaving the earlier cached values.
                adsPrefEditor.putBoolean("admobEnabled", Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("admob").child("admobEnabled").getValue()).toString()));
                adsPrefEditor.putString("admobBannerId", Objects.requireNonNull(snapshot.child("admob").child("admobBannerId").getValue()).toString());
                adsPrefEditor.putString("admobInterstitialId", Objects.requireNonNull(snapshot.child("admob").child("admobInterstitialId").getValue()).toString());
                adsPrefEditor.putString("admobVideoId", Objects.requireNonNull(snapshot.child("admob").child("admobVideoId").getValue()).toString());

                // The startapp keys come from a sibling node of admob and follow the same null and
                // parseBoolean rules.
                adsPrefEditor.putBoolean("startappEnabled", Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("startapp").child("startappEnabled").getValue()).toString()));
                adsPrefEditor.putString("startAppId", Objects.requireNonNull(snapshot.child("startapp").child("startAppId").getValue()).toString());
                adsPrefEditor.apply();
                adsPrefEditor.commit();
            }

            // An empty handler means a cancelled read leaves adsPref holding whatever an earlier
            // run saved.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void initializeOneSignalService() {
        // The first level is for logcat output and the second for on-screen alerts, so the SDK
        // logs everything but shows no dialogs.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        // The id comes from the value saved by getAppControlDetails on an earlier run; that method
        // hands OneSignal the id again once AppControl has been read on this start.
        OneSignal.setAppId(appControlPref.getString("oneSignalAppId", "null"));
    }

    /**
     * Precondition: the static firebaseDatabase and appControlPref must already be set, as
     * onCreate does before calling this; otherwise the first line throws a NullPointerException.
     */
    public static void getAppControlDetails(Context context) {
        // A lasting listener: this class registers it and does not remove it, so each change to
        // AppControl rewrites every cached key and repeats the follow-up calls at the end.
        firebaseDatabase.getReference("AppControl").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                SharedPreferences.Editor appControlPrefEditor = appControlPref.edit();
                // Every required child goes through requireNonNull, so one missing key throws, and
                // nothing from this snapshot is saved because apply is never reached.
                appControlPrefEditor.putString("publicNotification", Objects.requireNonNull(snapshot.child("publicNotification").getValue()).toString());
                appControlPrefEditor.putString("demoAccountNumber", Objects.requireNonNull(snapshot.child("demoAccountNumber").getValue()).toString());
                appControlPrefEditor.putString("officialWebsite", Objects.requireNonNull(snapshot.child("officialWebsite").getValue()).toString());
                appControlPrefEditor.putString("coinExchangeCurrency", Objects.requireNonNull(snapshot.child("coinExchangeCurrency").getValue()).toString());
                // The rate is parsed as a float, so "0.5" is stored as 0.5f and a whole number
                // like "2" also parses; text such as "half" throws a NumberFormatException.
                appControlPrefEditor.putFloat("coinExchageRate", Float.parseFloat(Objects.requireNonNull(snapshot.child("coinExchageRate").getValue()).toString()));
                appControlPrefEditor.putString("privacyPolicyWebLink", Objects.requireNonNull(snapshot.child("privacyPolicyWebLink").getValue()).toString());
                appControlPrefEditor.putString("faqWebLink", Objects.requireNonNull(snapshot.child("faqWebLink").getValue()).toString());
                appControlPrefEditor.putString("termsConditionsWebLink", Objects.requireNonNull(snapshot.child("termsConditionsWebLink").getValue()).toString());
                // The three integer settings use parseInt, which accepts "50" but throws on
                // "50.0", so these nodes must hold whole numbers.
                appControlPrefEditor.putInt("signupBonus", Integer.parseInt(Objects.requireNonNull(snapshot.child("signupBonus").getValue()).toString()));
                appControlPrefEditor.putInt("referralBonus", Integer.parseInt(Objects.requireNonNull(snapshot.child("referralBonus").getValue()).toString()));
                appControlPrefEditor.putInt("minimumWithdrawal", Integer.parseInt(Objects.requireNonNull(snapshot.child("minimumWithdrawal").getValue()).toString()));
                appControlPrefEditor.putString("oneSignalAppId", Objects.requireNonNull(snapshot.child("oneSignalAppId").getValue()).toString());
                appControlPrefEditor.putString("youtubeChannelLink", Objects.requireNonNull(snapshot.child("youtubeChannelLink").getValue()).toString());
                appControlPrefEditor.putString("appLink", Objects.requireNonNull(snapshot.child("appLink").getValue()).toString());
                appControlPrefEditor.putString("referMessage", Objects.requireNonNull(snapshot.child("referMessage").getValue()).toString());
                appControlPrefEditor.putBoolean("enablePubgCard", Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("enablePubgCard").getValue()).toString()));
                appControlPrefEditor.putBoolean("enableFreefireCard", Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("enableFreefireCard").getValue()).toString()));
                appControlPrefEditor.putBoolean("enableCallOfDutyCard", Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("enableCallOfDutyCard").getValue()).toString()));
                appControlPrefEditor.putBoolean("enableEarningAppCard", Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("enableEarningAppCard").getValue()).toString()));
                appControlPrefEditor.putBoolean("enableLudoKingCard", Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("enableLudoKingCard").getValue()).toString()));
                appControlPrefEditor.putBoolean("allowUserDeleteAccount", Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("allowUserDeleteAccount").getValue()).toString()));
                // The admin fields are optional: if adminContact is present and adminEmail
                // missing, adminContact stays staged and adminEmail and appAboutText are skipped,
                // but the editor is still applied.
                try {
                    appControlPrefEditor.putString("adminContact", Objects.requireNonNull(snapshot.child("adminContact").getValue()).toString());
                    appControlPrefEditor.putString("adminEmail", Objects.requireNonNull(snapshot.child("adminEmail").getValue()).toString());
                    appControlPrefEditor.putString("appAboutText", Objects.requireNonNull(snapshot.child("appAboutText").getValue()).toString());
                } catch (Exception e) {
                    Log.d(TAG, "Admin Contact details failed to fetch from firebase");
                }
                appControlPrefEditor.apply();
                appControlPrefEditor.commit();
                // These static hooks run only after the new values are applied, so they act on the
                // exchange rate from this snapshot.
                WalletActivity.setExchangeRateValues();
                WithdrawCoinsFragment.setExchangeRateValuesInStrings();
                // Hands OneSignal the id just fetched, replacing the one
                // initializeOneSignalService read from an earlier run's cache.
                OneSignal.setAppId(appControlPref.getString("oneSignalAppId", "null"));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // The context parameter is used because this static method has no activity of its
                // own to show the toast on.
                Toast.makeText(context, "Something went wrong -- AppControl Details Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideStatusAndNavigationBar() {
        // Hides the status and navigation bars; the sticky immersive flag lets a swipe from the
        // edge show them briefly before they hide again.
        splashMainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failed check opens the offline screen only when this resume did not follow onStart,
        // for example after a dialog or a partly covering window had hidden this screen.
        if (!CheckInternetConnection.check(SplashActivity.this)) {
            if (!internetCheckedOnStart) {
                Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
            }
        } else if (firebaseUser != null) {
            // The account check runs on each resume that is online and signed in, including the
            // first resume after onCreate.
            AccountCheck.checkAccountAvailablity(SplashActivity.this);
        }
        // Cleared on each resume, so a later resume without a new onStart runs its own offline
        // check.
        internetCheckedOnStart = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The connection is also checked here, so the check runs on every start, not only on
        // resume; the onResume that follows opens no second offline screen.
        if (CheckInternetConnection.check(SplashActivity.this)) {
        } else {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
        // Set after the check so the onResume that follows this start skips its offline branch.
        internetCheckedOnStart = true;
    }
}
