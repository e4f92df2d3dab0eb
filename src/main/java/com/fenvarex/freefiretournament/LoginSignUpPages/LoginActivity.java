/*
 * Signs a user in by checking the entered mobile number and password against Firebase Realtime
 * Database data. A login tap runs checkInputs, which validates the fields and may prepend +91,
 * then tryLogin. tryLogin reads BlockedAccounts first and shows a blocking dialog if the number is
 * listed; otherwise it reads Accounts/<number>, compares the stored password, saves account
 * details to the "accountPref" preferences and opens HomeActivity. A live listener on AppControl
 * sets otpVerificationSwitchON, which decides whether the forget-password link is visible. onStart
 * and onResume open InternetErrorActivity when there is no connection.
 */
package com.fenvarex.freefiretournament.LoginSignUpPages;

import static android.content.ContentValues.TAG;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.HomeActivity;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.HideStatusBar;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

public class LoginActivity extends AppCompatActivity {

    TextView forgetPasswordBtn;
    ImageView signUpBtn, loginBtn;
    TextInputEditText mobileNumberTb, passwordTb;
    View rootView;

    /**
     * Created once and reused for every login attempt; tryLogin shows it, and each outcome
     * dismisses it, the blocked case only when the dialog's OK button is tapped.
     */
    KhalilProgressDialog khalilProgressDialog;

    /**
     * The "accountPref" file that a successful login fills with stayLoggedIn, mobileNumber,
     * myReferCode and userName; LudoKingHomePage treats a non-empty mobileNumber here as being
     * logged in.
     */
    SharedPreferences accountPref;
    FirebaseDatabase firebaseDatabase;

    /**
     * Stays false until the first AppControl snapshot arrives; here it only drives the
     * forget-password link's visibility.
     */
    Boolean otpVerificationSwitchON  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // App Control Preference
        getSharedPreferences("appControlPref", MODE_PRIVATE);

        // Built once here so tryLogin and its callbacks can show and dismiss the same instance.
        khalilProgressDialog = new KhalilProgressDialog(LoginActivity.this, "Please wait...", R.raw.loading, false);

        loginBtn = findViewById(R.id.login_loginBtn);
        signUpBtn = findViewById(R.id.login_signupBtn);
        mobileNumberTb = findViewById(R.id.login_mobileEditTxt);
        passwordTb = findViewById(R.id.login_passwordEditTxt);
        forgetPasswordBtn = findViewById(R.id.forget_passwordBtn);
        accountPref = getSharedPreferences("accountPref", MODE_PRIVATE);
        rootView = findViewById(R.id.loginActivity_rootLayout);

        // Firebase
        firebaseDatabase = FirebaseDatabase.getInstance();

        // Register and forget-password screens are opened without finishing this activity, so Back
        // returns to the login form.
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });



        // Login button click listener
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation and the login request go through checkInputs, which calls tryLogin
                // only when both fields are filled and the number already has a usable prefix.
                checkInputs();
            }
        });


        // ----------- Reading otpVerificationSwitchON from firebase database ------------------
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Unlike the single reads in tryLogin, this listener stays registered and fires again on
        // every change under AppControl, so toggling the flag remotely shows or hides the link
        // while the screen is open.
        firebaseDatabase.getReference("AppControl")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // Boolean.parseBoolean returns true only for the text "true" in any letter
                        // case: stored true or "TRUE" gives true, while "yes" or "1" gives false.
                        otpVerificationSwitchON = Boolean.parseBoolean(snapshot.child("otpVerificationSwitchON").getValue().toString());

                        if (otpVerificationSwitchON){
                            forgetPasswordBtn.setVisibility(View.VISIBLE);
                        }
                        else {
                            forgetPasswordBtn.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                        // If the flag cannot be read, the link is hidden, so password reset is
                        // unavailable rather than shown by default.
                        forgetPasswordBtn.setVisibility(View.INVISIBLE);
                        Toast.makeText(LoginActivity.this, "Something went wrong -- "+"AppControl Error", Toast.LENGTH_SHORT).show();
                    }
                });




    }


    /**
     * Checks the mobile field before the password field; only the first empty one gets the error
     * and focus, so an empty number hides a missing password until the number is filled.
     */
    private void checkInputs() {

        if (!mobileNumberTb.getText().toString().isEmpty()) {
            if (!passwordTb.getText().toString().isEmpty()) {

                String mobileNumberTxt = mobileNumberTb.getText().toString();
                String passwordTxt =passwordTb.getText().toString();

                // Prefix rule traced: "9876543210" has no "+" and does not start with "91", so it
                // becomes "+919876543210". "9123456789" starts with "91" but has length 10, so it
                // is also prefixed. "919876543210" (length 12) and "+447700900123" skip this
                // branch and go to tryLogin unchanged.
                if (!mobileNumberTxt.startsWith("+") && (!mobileNumberTxt.startsWith("91") || mobileNumberTxt.length() == 10)){
                    // When the prefix is added, no login request is made. The user must tap again,
                    // and the second pass sees the leading "+" and reaches tryLogin.
                    Toast.makeText(this, "Default IN country code (+91) added - now click again on login button", Toast.LENGTH_LONG).show();
                    String countryCode = "+91";
                    mobileNumberTxt = countryCode+mobileNumberTxt;
                    mobileNumberTb.setText(mobileNumberTxt);
                }
                else {
                    // The number is used as given as the child key under both BlockedAccounts and
                    // Accounts, so it must match the stored key exactly, including any "+".
                    tryLogin(mobileNumberTxt, passwordTxt);
                }

            }
            else {
                passwordTb.setError("Enter Password");
                passwordTb.requestFocus();
            }
        }
        else {
            mobileNumberTb.setError("Enter Mobile Number");
            mobileNumberTb.requestFocus();
        }
    }


    /**
     * Makes two chained one-shot reads: the blocked check, then the account lookup, which starts
     * only when the number is not blocked. The progress dialog stays up across both reads.
     */
    private void tryLogin(final String mobileNumber, final String password) {
        khalilProgressDialog.showProgressDialog();

        // checking blocked accounts
        FirebaseDatabase.getInstance().getReference("BlockedAccounts")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // A listed number ends the login here. The Accounts node is never read and
                        // the password is not checked.
                        if (snapshot.child(mobileNumber).exists()){

                            //Account is blocked
                            String blockReasonTxt = snapshot.child(mobileNumber).child("blockReason").getValue().toString();

                            // The dialog is built in code around user_blocked_layout, with the
                            // stored blockReason shown in its text view.
                            Dialog blockedUserDialog = new Dialog(LoginActivity.this);
                            blockedUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // Window.requestFeature must run before setContentView, or Android
                            // throws, so this order has to be kept.
                            blockedUserDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            // Back and outside taps cannot close the dialog, so the OK button is
                            // the only way out.
                            blockedUserDialog.setCancelable(false);
                            blockedUserDialog.setContentView(R.layout.user_blocked_layout);

                            TextView userBlockedReasonTv = blockedUserDialog.findViewById(R.id.blockReasonTv_userBlockedDialogLayout);
                            Button okBtn = blockedUserDialog.findViewById(R.id.okBtn_userBlockedDialogLayout);

                            userBlockedReasonTv.setText(blockReasonTxt);

                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // This is the only place the blocked path hides the progress
                                    // dialog. Clearing both fields means the number has to be
                                    // typed again.
                                    khalilProgressDialog.dismissProgressDialog();
                                    blockedUserDialog.dismiss();
                                    mobileNumberTb.setText("");
                                    passwordTb.setText("");
                                }
                            });

                            blockedUserDialog.show();
                        }
                        else {

                            // Account is not blocked

                            // Reading Account data
                            firebaseDatabase.getReference("Accounts").child(mobileNumber)
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                                            // If account with this mobile number exist
                                            if (snapshot.exists()){

                                                // AccountExist

                                                // Checking entered password
                                                if (password.equals(Objects.requireNonNull(snapshot.child("password").getValue()).toString())){

                                                    // The checkbox is read at the moment of a successful
                                                    // login, so toggling it before pressing login
                                                    // decides the saved value.
                                                    CheckBox stayLoggedInCheckBox = findViewById(R.id.stayLoggedInCheckBox_LoginPage);

                                                    SharedPreferences.Editor accountPrefEdit = accountPref.edit();

                                                    // saving accountStatus
                                                    accountPrefEdit.putBoolean("stayLoggedIn", stayLoggedInCheckBox.isChecked());

                                                    // Saving mobile number to Preference
                                                    accountPrefEdit.putString("mobileNumber", mobileNumber);


                                                    // saving this account referral code
                                                    accountPrefEdit.putString("myReferCode", snapshot.child("myReferCode").getValue().toString());

                                                    // Saving userName
                                                    accountPrefEdit.putString("userName", Objects.requireNonNull(snapshot.child("userName").getValue()).toString());

                                                    // apply queues an asynchronous write, and the
                                                    // following commit writes the same edits
                                                    // synchronously, so they are on disk before
                                                    // HomeActivity starts.
                                                    accountPrefEdit.apply();
                                                    accountPrefEdit.commit();


                                                    // getting profile picture if exist
                                                    try {
                                                        // Copies the FirebaseAuth user's photo URL into
                                                        // Accounts/<number>/profileImageLink. If there is no
                                                        // current user or no photo, the exception is only
                                                        // logged, and login continues.
                                                        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(mobileNumber).child("profileImageLink").setValue(firebaseAuth.getCurrentUser().getPhotoUrl().toString());
                                                    }
                                                    catch (Exception e){
                                                        Log.d(TAG, "loginNow: "+ e.getLocalizedMessage());
                                                    }


                                                    // >>>>> Starting Home Page <<<<<<
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    // Finishing here means Back from HomeActivity does
                                                    // not return to the login form.
                                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                                    finish();
                                                }
                                                else {
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    // After a wrong password both fields keep their
                                                    // text, so the user can correct only the password
                                                    // and retry.
                                                    Toast.makeText(LoginActivity.this, "Incorrect Password", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                            else {

                                                // Account is not exist
                                                khalilProgressDialog.dismissProgressDialog();

                                                Toast.makeText(LoginActivity.this, "Mobile number is not registered.", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                            khalilProgressDialog.dismissProgressDialog();
                                            // Shows the database error's detail text for a failed
                                            // account read.
                                            Toast.makeText(LoginActivity.this, error.getDetails(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                        khalilProgressDialog.dismissProgressDialog();
                        // A failed blocked-list read stops the login before any account lookup.
                        Toast.makeText(LoginActivity.this, "Something went wrong -- "+"Blocked Checking Error", Toast.LENGTH_SHORT).show();

                    }
                });






    }

    @Override
    protected void onResume() {

        // Looks up the root view again and hides the status and navigation bars on every resume,
        // before calling super.
        rootView = findViewById(R.id.loginActivity_rootLayout);
        HideStatusBar.hideStatusAndNavigationBar(rootView);

        super.onResume();


        // check internet connection
        if (!CheckInternetConnection.check(LoginActivity.this)) {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            Intent startInternetErrorActivity = new Intent(getApplicationContext(), InternetErrorActivity.class);
            startActivity(startInternetErrorActivity);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs the same connectivity check as onResume, at the start of each visible phase.
        if (!CheckInternetConnection.check(LoginActivity.this)) {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            Intent startInternetErrorActivity = new Intent(getApplicationContext(), InternetErrorActivity.class);
            startActivity(startInternetErrorActivity);
        }

    }

    @Override
    public void onBackPressed() {

        // Back closes this activity without calling super.
        finish();
    }
}
