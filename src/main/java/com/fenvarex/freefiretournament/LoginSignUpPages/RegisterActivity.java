/*
 * Runs the sign-up screen. It checks the form fields in a fixed order, then reads the AppControl
 * node of Firebase Realtime Database to decide two things: whether a device already listed under
 * RegisteredDevices is turned away, and whether a phone OTP must be confirmed first. The account
 * is written in a transaction at Accounts/<country code + number>, so an existing account is never
 * replaced. After a commit, the device ID is recorded and a refer code is stored locally, on the
 * account and in ReferCodeList, before loginNow saves the session and opens HomeActivity.
 * checkReferralSystem runs alongside and adds the new user to the referrer's ReferListHistory.
 */
package com.fenvarex.freefiretournament.LoginSignUpPages;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.DataHolder.ReferListDataHolder;
import com.fenvarex.freefiretournament.DataHolder.RegisterDB;
import com.fenvarex.freefiretournament.HomeActivity;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.HideStatusBar;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.chaos.view.PinView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Most work happens in nested database and auth callbacks that run on the main thread. They share
 * state through the fields below, not through parameters, so checkInputData must fill those fields
 * before any later step reads them.
 */
public class RegisterActivity extends AppCompatActivity {

    ImageView loginBtn,signUpBtn;
    TextInputEditText fullNameTv,mobileNumTv,passwordTv,confirmPasswordTv,referralNumTv;
    /**
     * Filled by checkInputData from the form and read later by the async callbacks. androidID is
     * the ANDROID_ID setting, used as the key under RegisteredDevices.
     */
    String fullNameTxt,mobileNumTxt,referralNumberTxt,passwordTxt,confirmPasswordTxt,androidID;
    CountryCodePicker ccp;
    SharedPreferences accountPref;
    /**
     * One progress dialog shared by every step. Steps show it before a network call and dismiss it
     * in their completion or failure callbacks.
     */
    KhalilProgressDialog khalilProgressDialog;
    /**
     * Becomes the fifth argument of the RegisterDB written for a new account. It is only read from
     * the cached appControlPref, so it is 0 when that key was never saved.
     */
    int signupBonus = 0;

    // Firebase Code Starts Here
    FirebaseAuth firebaseAuth;
    FirebaseDatabase firebaseDatabase;
    // Firebase Code Ends Here



    // Root layout used to hide the status and navigation bar
    View rootView;

    // OTP Dialog Variables Code Starts Here
    SharedPreferences appControlPref;
    /**
     * Holds the verification ID passed to onCodeSent, not the digits the user types. The submit
     * button pairs it with the PinView text in PhoneAuthProvider.getCredential, and each resend
     * replaces it.
     */
    String otpCode;
    /**
     * Seconds shown on the resend countdown. Each timer tick subtracts one, and it goes back to 60
     * when a timer finishes or a new code is sent. Starting from 60, the first tick shows 59.
     */
    int otpDelayTime = 60;
    /**
     * Stays false until the first AppControl snapshot arrives. A sign-up tap before that snapshot
     * therefore takes the path that creates the account without an OTP.
     */
    Boolean otpVerificationSwitchON = false;
    /**
     * Starts from the cached appControlPref value and is then replaced by the live AppControl
     * listener. Only that listener applies it to the country code picker.
     */
    Boolean otpCountryCodeChangerSwitchON = true;
    // OTP Dialog Variables Code Ends Here


    MaterialCheckBox privacyPolicyCheckBox;
    LinearLayout subscribeYTBtn;

    /**
     * onCreate binds the views, loads the cached controls and wires every listener. It ends by
     * attaching the live AppControl listener, so every view it touches already exists when the
     * first snapshot arrives.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // androidID Code Starts Here
        androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // androidID Code Ends Here

        // Firebase Code Starts Here
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Firebase Code Ends Here


        khalilProgressDialog = new KhalilProgressDialog(this,"Please Wait...,", R.raw.loading2, false);


        // Hide Status And Navigation Bar Code Starts Here
        rootView = findViewById(R.id.registerActivity_rootLayout);
        // Called again in onResume, because the bars can come back while the activity is in the
        // background.
        HideStatusBar.hideStatusAndNavigationBar(rootView);
        // Hide Status And Navigation Bar Code Ends Here

        fullNameTv = findViewById(R.id.register_fullNameEditTxt);
        mobileNumTv = findViewById(R.id.register_mobileNumberEditTxt);
        referralNumTv = findViewById(R.id.register_referralNumEditTxt);
        passwordTv = findViewById(R.id.register_passwordEditTxt);
        confirmPasswordTv = findViewById(R.id.register_confirmPasswordEditTxt);
        subscribeYTBtn = findViewById(R.id.subscribeYtBtn);

        // Saving User Account Into SharedPreferences Code Starts Here
        accountPref = getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        // Saving User Account Into SharedPreferences Code Ends Here

        signUpBtn = findViewById(R.id.register_signUpBtn);
        loginBtn = findViewById(R.id.register_loginBtn);


        // Sign-up starts dimmed and disabled. Only the checkbox listener below can enable it, so
        // the form cannot be sent before the privacy policy is agreed to.
        signUpBtn.setAlpha(0.5f);
        signUpBtn.setEnabled(false);


        // AppControl SharedPreferences Code Starts Here
        appControlPref = getSharedPreferences("appControlPref",Context.MODE_PRIVATE);
        // Falls back to true and 0 when this preferences file holds no saved values.
        otpCountryCodeChangerSwitchON = appControlPref.getBoolean("otpCountryCodeChangerSwitchON",true);
        signupBonus = appControlPref.getInt("signupBonus",0);
        // AppControl SharedPreferences Code Ends Here


        // CountryCodePicker Code Starts Here
        ccp = findViewById(R.id.ccp);
        // CountryCodePicker Code Ends Here



        subscribeYTBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link comes from appControlPref, with a built-in fallback, and goes to
                // ACTION_VIEW, so any app that handles that URI can open it.
                String channelUrl = appControlPref.getString("youtubeChannelLink","https://video.example/c/ExampleChannel");
                @SuppressLint("IntentReset") Intent ytChannelIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(channelUrl));
                startActivity(ytChannelIntent);
            }
        });


        // Privacy Policy Code Starts Here
        privacyPolicyCheckBox = findViewById(R.id.privacy_checkbox);
        // A click on the checkbox toggles it first and then opens this dialog. The Agree or
        // Disagree choice then sets the final checked state, whatever the click left behind.
        privacyPolicyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog privacyPolicyDialog = new Dialog(RegisterActivity.this);
                privacyPolicyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                privacyPolicyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The dialog cannot be cancelled, so back and outside touches do nothing. It
                // closes only through Agree or Disagree, which always set the checkbox explicitly.
                privacyPolicyDialog.setCancelable(false);
                privacyPolicyDialog.setContentView(R.layout.privacy_policy_dialog);

                WebView privacyPolicyWebsite = privacyPolicyDialog.findViewById(R.id.privacy_policy_webView);
                Button privacyPolicyAgreeBtn = privacyPolicyDialog.findViewById(R.id.privacy_policy_agreeBtn);
                Button privacyPolicyDisagreeBtn = privacyPolicyDialog.findViewById(R.id.privacy_policy_disagreeBtn);
                ProgressBar privacyPolicyProgressBar = privacyPolicyDialog.findViewById(R.id.privacy_policy_progressBar);

                privacyPolicyAgreeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // setChecked fires the OnCheckedChangeListener only when the state
                        // changes. That listener is what enables or disables the sign-up button.
                        privacyPolicyCheckBox.setChecked(true);
                        privacyPolicyDialog.dismiss();
                    }
                });

                privacyPolicyDisagreeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        privacyPolicyCheckBox.setChecked(false);
                        privacyPolicyDialog.dismiss();
                    }
                });



                // The policy address is read from appControlPref, with a fixed fallback when no
                // link was saved.
                String webUrl = appControlPref.getString("privacyPolicyWebLink", "https://privacy.example/policy");
                // Load Url Code Starts Here
                privacyPolicyWebsite.loadUrl(webUrl);
                // Load Url Code Ends Here


                // WebView Client Code Starts Here
                privacyPolicyWebsite.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Both clients below drive the same progress bar. A page start shows it,
                        // and either a finished page or 80% progress hides it.
                        privacyPolicyProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        privacyPolicyProgressBar.setVisibility(View.GONE);
                    }
                });
                // WebView Client Code Ends Here

                // WebView Chrome Client Code Starts Here
                privacyPolicyWebsite.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        super.onProgressChanged(view, progress);
                        // Hides the bar at 80% so the user sees content before the load finishes.
                        // For example, 75 keeps the bar visible and 80 hides it.
                        if(progress >= 80){
                            privacyPolicyProgressBar.setVisibility(View.GONE);
                        }else{
                            privacyPolicyProgressBar.setVisibility(View.VISIBLE);

                        }

                    }
                });
                // WebView Chrome Client Code Ends Here

                privacyPolicyDialog.show();

            }
        });
        // Privacy Policy Code Ends Here


        privacyPolicyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state. Sign-up is fully opaque and clickable only while the
                // policy checkbox is ticked.
                if(b){
                    signUpBtn.setAlpha(1F);
                    signUpBtn.setEnabled(true);
                }else{
                    signUpBtn.setAlpha(0.5F);
                    signUpBtn.setEnabled(false);
                }
            }
        });


        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishing here means back from the login screen does not return to this form.
                startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                finish();

            }
        });


        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All validation and account creation starts from this single call.
                checkInputData();

            }
        });

        // Called last, after ccp has been bound, because the listener's callback calls
        // ccp.setCcpClickable and showArrow.
        getAppControlValuesFromDatabase();

    }

    /**
     * Attaches a listener that stays active. It fires once with the current AppControl data and
     * again after every change under that node, updating both switch fields and the picker each
     * time.
     */
    private void getAppControlValuesFromDatabase() {
        // Read OTP And Country Code Switches From AppControl Code Starts Here
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseDatabase.getReference("AppControl").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // If either child is missing, getValue() returns null and requireNonNull throws.
                // parseBoolean returns true only for "true" in any letter case; every other value
                // becomes false.
                otpVerificationSwitchON = Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("otpVerificationSwitchON").getValue()).toString());
                otpCountryCodeChangerSwitchON = Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("otpCountryCodeChangerSwitchON").getValue()).toString());

                // When the switch is off, the user cannot tap the picker, so the selected country
                // code is locked.
                if(otpCountryCodeChangerSwitchON){

                    ccp.setCcpClickable(true);
                    ccp.showArrow(true);

                }else{

                    ccp.setCcpClickable(false);
                    ccp.showArrow(false);

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Dismisses the shared progress dialog in case a sign-up step had shown it when
                // the read was cancelled.
                khalilProgressDialog.dismissProgressDialog();
                Toast.makeText(RegisterActivity.this, "Something went wrong -- AppControl Error", Toast.LENGTH_SHORT).show();
            }
        });
        // Read OTP And Country Code Switches From AppControl Code Ends Here
    }


    /**
     * Checks the fields in order and stops at the first failure, which gets an error and focus.
     * With a name filled in and an empty mobile field, for example, only the mobile field is
     * marked.
     */
    private void checkInputData() {

        if(!fullNameTv.getText().toString().isEmpty()){

            if(!mobileNumTv.getText().toString().isEmpty()){

                // Compares the typed mobile digits, without the country code, to the referral
                // field text exactly as written. Only an identical string is refused.
                if (!mobileNumTv.getText().toString().equals(referralNumTv.getText().toString())){


                    if(!passwordTv.getText().toString().isEmpty()){
                        // Counts characters as typed. For example, "abc12345" has 8 and passes,
                        // while "abc1234" has 7 and is refused.
                        if(passwordTv.getText().length()>=8){

                            if(!confirmPasswordTv.getText().toString().isEmpty()){



                                // Storing Textbox Data To Variable Code Starts Here
                                fullNameTxt = fullNameTv.getText().toString();
                                // Prefixes the picker's code, so picking +91 and typing 9876543210
                                // gives "+919876543210". That string is both the Accounts key and
                                // the number the OTP is sent to.
                                mobileNumTxt = ccp.getSelectedCountryCodeWithPlus() + mobileNumTv.getText().toString();
                                // An empty referral field is stored as the text "null", not a Java
                                // null, so RegisterDB always receives a string.
                                if(referralNumTv.getText().toString().isEmpty()){referralNumberTxt = "null";}
                                else{referralNumberTxt = referralNumTv.getText().toString();}
                                passwordTxt = passwordTv.getText().toString();
                                confirmPasswordTxt = confirmPasswordTv.getText().toString();
                                // Storing Textbox Data To Variable Code Ends Here


                                if(passwordTxt.equals(confirmPasswordTxt)){

                                    if(referralNumTv.getText().toString().isEmpty()){referralNumberTxt = "null";}

                                    // Reads AppControl again on each tap, so the
                                    // one-account-per-device rule reflects the current server
                                    // value, not a cached one.
                                    FirebaseDatabase.getInstance().getReference("AppControl")
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                    // This child has no null guard, so a missing
                                                    // forceSignUpOnlyOneAccountOnOneDevice makes the
                                                    // toString call throw.
                                                    Boolean forceSignUpOnlyOneAccountOnOneDevice = Boolean.parseBoolean(snapshot.child("forceSignUpOnlyOneAccountOnOneDevice").getValue().toString());

                                                    if(forceSignUpOnlyOneAccountOnOneDevice){
                                                        FirebaseDatabase.getInstance().getReference("RegisteredDevices")
                                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                                        // RegisteredDevices maps each ANDROID_ID to the
                                                                        // mobile number it registered, written by
                                                                        // createUserAccount. Any entry for this device
                                                                        // blocks a new account while the rule is on.
                                                                        if(snapshot.child(androidID).exists()){

                                                                            khalilProgressDialog.dismissProgressDialog();

                                                                            Toast.makeText(RegisterActivity.this, "You Can't Create New account on this device.", Toast.LENGTH_SHORT).show();

                                                                            Dialog deviceAlreadyRegisterAletDialog = new Dialog(RegisterActivity.this);
                                                                            deviceAlreadyRegisterAletDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                                            deviceAlreadyRegisterAletDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                                            // This alert can be cancelled, unlike the OTP and
                                                                            // policy dialogs. Its single chip only dismisses it,
                                                                            // and the form stays as filled.
                                                                            deviceAlreadyRegisterAletDialog.setCancelable(true);
                                                                            deviceAlreadyRegisterAletDialog.setContentView(R.layout.device_already_register_layout);

                                                                            Chip yesBtn = deviceAlreadyRegisterAletDialog.findViewById(R.id.yesBtnChip_confirmationDialog);
                                                                            yesBtn.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View view) {
                                                                                    deviceAlreadyRegisterAletDialog.dismiss();
                                                                                }
                                                                            });

                                                                            deviceAlreadyRegisterAletDialog.show();

                                                                        }else{
                                                                            // Both branches end the same way: OTP first when
                                                                            // that switch is on, otherwise a direct write. The
                                                                            // device check only adds a gate in front.
                                                                            if(otpVerificationSwitchON){
                                                                                SendOTPtoThePhoneNumber();
                                                                            }else{
                                                                                createUserAccount();
                                                                            }
                                                                        }

                                                                    }

                                                                    @Override
                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                    }
                                                                });
                                                    }else{
                                                        if(otpVerificationSwitchON){
                                                            SendOTPtoThePhoneNumber();
                                                        }else{
                                                            createUserAccount();
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });


                                }else{
                                    // The mismatch is flagged on the confirm field without moving
                                    // focus, so the user can edit either password.
                                    confirmPasswordTv.setError("Password not Matched");
                                }

                            }else{
                                confirmPasswordTv.setError("Confirm Password");
                                confirmPasswordTv.requestFocus();
                            }

                        }else{
                            passwordTv.setError("Minimum 8 Characters required");
                            passwordTv.requestFocus();
                        }
                    }else{
                        passwordTv.setError("Password");
                        passwordTv.requestFocus();
                    }



                }else{
                    referralNumTv.setError("you can't put your own number as referral number");
                    referralNumTv.requestFocus();
                }



            }else{
                mobileNumTv.setError("Mobile Number");
                mobileNumTv.requestFocus();
            }

        }else{
            fullNameTv.setError("Full Name");
            fullNameTv.requestFocus();
        }

    }


    /**
     * Writes the account with a transaction, so two sign-ups for one number cannot both succeed.
     * Firebase may call doTransaction more than once, the first time possibly with null cached
     * data. A real server value then aborts the write on the retry.
     */
    private void createUserAccount() {

        khalilProgressDialog.showProgressDialog();

        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseDatabase.getReference("Accounts").child(mobileNumTxt)
                .runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                        // An account already under this number is kept as it is
                        if(currentData.getValue() != null){
                            // Aborting reports committed false with no error, which onComplete
                            // shows as the already-registered message.
                            return Transaction.abort();
                        }
                        // The four trailing zeros and the bonus are RegisterDB's starting numeric
                        // values. The password and referral strings are stored as collected by
                        // checkInputData.
                        currentData.setValue(new RegisterDB(fullNameTxt, passwordTxt, mobileNumTxt, referralNumberTxt, signupBonus, 0, 0,0,0));
                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {

                        // There are three outcomes. Committed continues the sign-up, a database
                        // error is shown as a toast, and an abort means the number was taken.
                        if(committed){

                            // The device is recorded after every commit, even when the one-device
                            // rule is off. If the rule is turned on later, that device is already
                            // blocked.
                            FirebaseDatabase.getInstance().getReference("RegisteredDevices").child(androidID)
                                    .setValue(mobileNumTxt)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        // This callback runs whether the device write succeeded or
                                        // failed, so sign-up always continues to the refer code
                                        // and referral steps.
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {

                                            khalilProgressDialog.dismissProgressDialog();
                                            Toast.makeText(RegisterActivity.this, "Account Created Successfully", Toast.LENGTH_SHORT).show();
                                            // Both calls start async reads and do not wait for
                                            // each other. The refer code chain ends in loginNow,
                                            // which finishes the activity, while the referral
                                            // write may still be pending.
                                            generateAndSaveTheReferCode();
                                            checkReferralSystem();

                                        }
                                    });

                        }else if(error != null){

                            khalilProgressDialog.dismissProgressDialog();
                            Toast.makeText(RegisterActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

                        }else{

                            khalilProgressDialog.dismissProgressDialog();
                            mobileNumTv.setError("This Mobile Number already registered");
                            mobileNumTv.requestFocus();

                        }

                    }
                });


    }



    /**
     * Builds a refer code: the full name without space . # $ [ ], then minutes and seconds, then
     * the name's original length. For example, "Team Alpha" at :07:42 gives "TeamAlpha" + "0742" +
     * "10" = "TeamAlpha074210".
     */
    private void generateAndSaveTheReferCode() {

        // "mmss" means minutes then seconds within the hour, not month. The same name entered at
        // the same minute and second in another hour produces the same code.
        String dateTime = new SimpleDateFormat("mmss").format(new Date());
        // Realtime Database keys cannot contain . # $ [ ], so removing them lets the code be used
        // as a child key of ReferCodeList.
        String referCode = fullNameTxt.replaceAll("[ .#$\\[\\]]","")+dateTime+fullNameTxt.length();


        firebaseDatabase.getReference("ReferCodeList").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Downloads the whole ReferCodeList and checks only whether this code is already a
                // child.
                if(!snapshot.child(referCode).exists()){

                    // The code is saved in the local preferences before either database write, so
                    // it is kept on the device even if a write fails.
                    SharedPreferences.Editor accountPrefEdit = accountPref.edit();
                    accountPrefEdit.putString("myReferCode",referCode);
                    accountPrefEdit.apply();
                    // apply() saves in the background, and the following commit() writes
                    // synchronously and blocks until the preferences are on disk.
                    accountPrefEdit.commit();


                    // The writes are chained: first the account's myReferCode, then
                    // ReferCodeList/<code> → mobile number. A failure at either step is only
                    // logged and the chain goes on, so loginNow is always reached.
                    firebaseDatabase.getReference("Accounts").child(mobileNumTxt)
                            .child("myReferCode").setValue(referCode).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if(!task.isSuccessful()){
                                        Log.d(TAG, "onComplete: Refer code failed to save to firebase database (Accounts)");
                                    }
                                    FirebaseDatabase.getInstance().getReference("ReferCodeList").child(referCode)
                                            .setValue(mobileNumTxt).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if(!task.isSuccessful()){
                                                        Log.d(TAG, "onComplete: Refer code failed to generate and save to firebase database (ReferCodeList)");
                                                    }
                                                    // loginNow gets the collected number and name and
                                                    // closes this activity.
                                                    loginNow(mobileNumTxt,fullNameTxt);
                                                }
                                            });
                                }
                            });
                }else{

                    // Code already taken, so a "D" is added to make it unique
                    String referCode = fullNameTxt.replaceAll("[ .#$\\[\\]]","")+"D"+dateTime+fullNameTxt.length();

                    SharedPreferences.Editor accountPrefEdit = accountPref.edit();
                    accountPrefEdit.putString("myReferCode",referCode);
                    accountPrefEdit.apply();
                    accountPrefEdit.commit();


                    // Uses the same chain as above, but for the "D" variant, for example
                    // "TeamAlphaD074210".
                    firebaseDatabase.getReference("Accounts").child(mobileNumTxt)
                            .child("myReferCode").setValue(referCode).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if(!task.isSuccessful()){
                                        Log.d(TAG, "onComplete: Refer code failed to save to firebase database (Accounts)");
                                    }
                                    FirebaseDatabase.getInstance().getReference("ReferCodeList").child(referCode)
                                            .setValue(mobileNumTxt).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if(!task.isSuccessful()){
                                                        Log.d(TAG, "onComplete: Refer code failed to generate and save to firebase database (ReferCodeList)");
                                                    }
                                                    loginNow(mobileNumTxt,fullNameTxt);
                                                }
                                            });
                                }
                            });


                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    // First Verify The OTP Code Then User Account Will Be Created  Code Starts Here
    private void SendOTPtoThePhoneNumber(){

        // Opens the OTP path. It first checks that Accounts has no entry for the number. Then
        // verifyPhoneNumber runs with a 60-second timeout, and its callbacks either create the
        // account at once or open the code dialog.
        khalilProgressDialog.showProgressDialog();

        firebaseDatabase.getReference("Accounts").child(mobileNumTxt).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // An existing account stops the flow here, before any SMS is requested.
                if(!snapshot.exists()){

                    khalilProgressDialog.showProgressDialog();

                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    PhoneAuthOptions phoneAuthOptions = PhoneAuthOptions.newBuilder(firebaseAuth)
                            .setPhoneNumber(mobileNumTxt)
                            .setTimeout(60L, TimeUnit.SECONDS)
                            .setActivity(RegisterActivity.this)
                            .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                                @Override
                                public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                                    // Called when verification finishes without the user typing a
                                    // code, such as instant verification on the device. The
                                    // account is then created without the dialog.
                                    createUserAccount();
                                }

                                @Override
                                public void onVerificationFailed(@NonNull FirebaseException e) {
                                    // Verification failures close the progress dialog and show the
                                    // provider's message. The form stays as filled so the user can
                                    // try again.
                                    khalilProgressDialog.dismissProgressDialog();
                                    Toast.makeText(RegisterActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                                    super.onCodeSent(s, forceResendingToken);
                                    // Saved in the field so both the submit button and a later
                                    // resend work with the newest verification ID.
                                    otpCode = s;
                                    khalilProgressDialog.dismissProgressDialog();
                                    Toast.makeText(RegisterActivity.this, "Verification Code Sent", Toast.LENGTH_SHORT).show();

                                    Dialog otpVerificationDialog = new Dialog(RegisterActivity.this);
                                    otpVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    otpVerificationDialog.getWindow()
                                            .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    // The dialog cannot be cancelled, so only the close icon or a
                                    // successful submit ends it.
                                    otpVerificationDialog.setCancelable(false);
                                    otpVerificationDialog.setContentView(R.layout.otp_verification_dialog);

                                    PinView otpPinTxt = otpVerificationDialog.findViewById(R.id.otpPinView);
                                    LinearLayout otpDelayTimeTextLayout = otpVerificationDialog.findViewById(R.id.otp_wait_layout);
                                    LinearLayout otpResendCodeLayout = otpVerificationDialog.findViewById(R.id.otp_resend_code_layout);
                                    Button otpSubmitBtn = otpVerificationDialog.findViewById(R.id.otp_submit_btn);
                                    Button otpResendCodeBtn = otpVerificationDialog.findViewById(R.id.otp_resend_code_btn);
                                    TextView otpDelayTimeText = otpVerificationDialog.findViewById(R.id.otp_resend_dealy_time_txt);
                                    ImageView closeBtn = otpVerificationDialog.findViewById(R.id.otpDialogCloseBtn);

                                    closeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            otpVerificationDialog.dismiss();
                                        }
                                    });

                                    // A 60-second timer that ticks about once a second. Each tick
                                    // updates the shown seconds, and onFinish swaps the wait text
                                    // for the resend button.
                                    new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                            otpDelayTime = otpDelayTime - 1 ;
                                            otpDelayTimeText.setText(String.valueOf(otpDelayTime));
                                        }

                                        @Override
                                        public void onFinish() {

                                            otpDelayTime = 60;
                                            otpDelayTimeTextLayout.setVisibility(View.GONE);
                                            otpResendCodeLayout.setVisibility(View.VISIBLE);
                                        }
                                    }.start();

                                    otpSubmitBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // An empty PIN only shows a toast, and no credential
                                            // is built.
                                            if(!otpPinTxt.getText().toString().isEmpty()){

                                                // Combines the saved verification ID with the typed
                                                // digits. signInWithCredential then checks the pair
                                                // with Firebase Auth.
                                                PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(otpCode,
                                                        otpPinTxt.getText().toString());

                                                firebaseAuth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<AuthResult> task) {

                                                        if(task.isSuccessful()){
                                                            // A successful sign-in creates the account, and
                                                            // createUserAccount shows the progress dialog again
                                                            // for its own write.
                                                            createUserAccount();
                                                        }else{
                                                            Toast.makeText(RegisterActivity.this, "OTP Verification Failed", Toast.LENGTH_SHORT).show();
                                                            Toast.makeText(RegisterActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                });



                                            }else{
                                                Toast.makeText(RegisterActivity.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });

                                    otpResendCodeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Requests a new code for the same number. Its
                                            // callbacks match the first request, except that
                                            // onCodeSent resets the timer state instead of opening
                                            // another dialog.
                                            PhoneAuthOptions phoneAuthOptions = PhoneAuthOptions.newBuilder(firebaseAuth)
                                                    .setPhoneNumber(mobileNumTxt)
                                                    .setTimeout(60L, TimeUnit.SECONDS)
                                                    .setActivity(RegisterActivity.this)
                                                    .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                                                        @Override
                                                        public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                                                            createUserAccount();
                                                        }

                                                        @Override
                                                        public void onVerificationFailed(@NonNull FirebaseException e) {
                                                            khalilProgressDialog.dismissProgressDialog();
                                                            Toast.makeText(RegisterActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                                        }

                                                        @Override
                                                        public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                                                            super.onCodeSent(s, forceResendingToken);
                                                            // Reset before the new timer starts, so the
                                                            // countdown shows 59 again instead of carrying on
                                                            // from the last value.
                                                            otpDelayTime = 60;
                                                            otpDelayTimeTextLayout.setVisibility(View.VISIBLE);
                                                            otpResendCodeLayout.setVisibility(View.GONE);
                                                            // Replacing otpCode here means a code from the
                                                            // earlier SMS no longer pairs with the ID used on
                                                            // submit.
                                                            otpCode = s;
                                                            khalilProgressDialog.dismissProgressDialog();
                                                            Toast.makeText(RegisterActivity.this, "Verification Code Sent", Toast.LENGTH_SHORT).show();

                                                            new CountDownTimer(60000, 1000) {
                                                                @Override
                                                                public void onTick(long l) {
                                                                    otpDelayTime = otpDelayTime - 1 ;
                                                                    otpDelayTimeText.setText(String.valueOf(otpDelayTime));
                                                                }

                                                                @Override
                                                                public void onFinish() {
                                                                    otpDelayTime = 60;
                                                                    otpDelayTimeTextLayout.setVisibility(View.GONE);
                                                                    otpResendCodeLayout.setVisibility(View.VISIBLE);
                                                                }
                                                            }.start();
                                                        }
                                                    })
                                                    .build();
                                            PhoneAuthProvider.verifyPhoneNumber(phoneAuthOptions);

                                        }
                                    });

                                    otpVerificationDialog.show();

                                }
                            })
                            .build();
                    PhoneAuthProvider.verifyPhoneNumber(phoneAuthOptions);


                }else{
                    // Covers a number already present under Accounts. The user gets an inline
                    // error and a longer toast explaining the one-account-per-number rule.
                    khalilProgressDialog.dismissProgressDialog();
                    mobileNumTv.setError("This Mobile Number already registered");
                    Toast.makeText(RegisterActivity.this, "This Mobile Number is already registered with an other account." +
                            "You can create only one account with one Mobile Number.", Toast.LENGTH_LONG).show();
                    mobileNumTv.requestFocus();

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Shows the error's details as text when the existence check is cancelled.
                Toast.makeText(RegisterActivity.this, error.getDetails().toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    // First Verify The OTP Code Then User Account Will Be Created  Code Ends Here



    @Override
    protected void onResume() {

        // Hide Status And Navigation Bar Code Starts Here
        HideStatusBar.hideStatusAndNavigationBar(rootView);
        // Hide Status And Navigation Bar Code Ends Here

        super.onResume();

        // Check Internet Connection Code Starts Here
        if (!CheckInternetConnection.check(this)) {
            // Redirects to InternetErrorActivity without finishing this one, so coming back
            // repeats the check in onStart and onResume.
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
        // Check Internet Connection Code Ends Here

    }


    // Refer Person Systems Code Starts Here
    public void checkReferralSystem(){

        // Reads the referral field again and looks its text up as a key in ReferCodeList, whose
        // values are the owners' mobile numbers. An empty field writes nothing.
        firebaseDatabase = FirebaseDatabase.getInstance();

        if(!referralNumTv.getText().toString().isEmpty()){
            // Reads the raw field into a local that shadows the field of the same name, so the
            // "null" placeholder is never looked up.
            String referralNumberTxt = referralNumTv.getText().toString();
            firebaseDatabase.getReference("ReferCodeList").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    if(snapshot.child(referralNumberTxt).exists()){
                        // Now Finally Refer List History SAved to referal person Number

                        firebaseDatabase.getReference("ReferCodeList").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // Reads ReferCodeList a second time and checks the key again
                                // before reading its value, which is the referrer's number.
                                if(snapshot.child(referralNumberTxt).exists()){

                                    String referPersonNumber = Objects.requireNonNull(snapshot.child(referralNumberTxt).getValue()).toString();
                                    // The pattern gives year-month-day and 24-hour
                                    // hour:minute:second in the device's default time zone.
                                    String currentDateNTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                                    // The entry is keyed by the new user's number, so writing it
                                    // again replaces the same entry rather than adding a
                                    // duplicate. It starts with the status "Not Received Yet".
                                    firebaseDatabase.getReference("Accounts").child(referPersonNumber)
                                            .child("ReferListHistory")
                                            .child(mobileNumTxt)
                                            .setValue(new ReferListDataHolder(mobileNumTxt,"Not Received Yet",currentDateNTime))
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {

                                                    if(!task.isSuccessful()){
                                                        Toast.makeText(RegisterActivity.this, "Something Went Wrong -- Refer List History Error", Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                            });

                                    // Now Finally Refer List History SAved to referal person Number


                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });




                    }


                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(RegisterActivity.this, "Something Went Wrong -- Refer List History Error", Toast.LENGTH_SHORT).show();
                }
            });

        }


    }
    // Refer Person Systems Code Ends Here



    public void loginNow(String mobileNumber,String userName){

        // Storing Account Data To SharedPreferences Code Starts Here
        SharedPreferences.Editor accountPrefEdit = accountPref.edit();
        // Saves the mobileNumber and userName keys in accountPref and then opens HomeActivity.
        accountPrefEdit.putString("mobileNumber",mobileNumber);
        accountPrefEdit.putString("userName",userName);
        accountPrefEdit.apply();
        accountPrefEdit.commit();
        // Storing Account Data To SharedPreferences Code Ends Here

        // Code Add For To Save Profile Image Link To Firebase Data
        try {
            // getCurrentUser() is null when no phone sign-in took place, and getPhotoUrl() can be
            // null. Either case throws inside this try, is logged, and the profile link write is
            // skipped.
            FirebaseAuth auth = FirebaseAuth.getInstance();
            FirebaseDatabase.getInstance().getReference("Accounts").child(mobileNumber).child("profileImageLink")
                    .setValue(auth.getCurrentUser().getPhotoUrl().toString());

        }catch (Exception e){
            Log.d(TAG, "loginNow: "+e.getLocalizedMessage());
        }
        // Code Add For To Save Profile Image Link To Firebase Data

        startActivity(new Intent(RegisterActivity.this,HomeActivity.class));
        // Finishing removes the sign-up screen, so back from HomeActivity does not return to it.
        finish();

    }


    /**
     * Runs before onResume on each start and performs the same connectivity check.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Check Internet Connection Code Starts Here
        if (!CheckInternetConnection.check(this)) {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
        // Check Internet Connection Code Ends Here

    }

    /**
     * Back closes only this activity. It does not go to the login screen the way the login button
     * does.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


}
