/*
 * Resets the stored password of a registered mobile number after the user proves ownership of that
 * number through phone verification. checkInputData validates the fields and reads Accounts to
 * confirm the number exists, then sendOTPtoThePhoneNumber asks Firebase Auth for a code. The first
 * onCodeSent opens the OTP dialog, and submitting a code signs in with the credential. Success, or
 * Firebase completing verification on its own, leads to updatePassword, which writes the new
 * password and closes the screen. mobileNumTxt, newPasswordTxt and otpCode carry state across
 * these callbacks, so every later step depends on checkInputData having set the first two.
 */
package com.fenvarex.freefiretournament.LoginSignUpPages;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.HideStatusBar;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;

import java.util.concurrent.TimeUnit;

/**
 * Resets the password of a registered number: the number is verified with a phone code, as
 * RegisterActivity does it, and then the new password is written to Accounts/<number>/password.
 */
public class ForgetPasswordActivity extends AppCompatActivity {

    Button submitBtn;
    TextInputEditText mobileNumTv, newPasswordTv, confirmPasswordTv;
    CountryCodePicker ccp;
    /**
     * Set in checkInputData once validation passes, and read later by the verification and update
     * callbacks.
     */
    String mobileNumTxt, newPasswordTxt;
    KhalilProgressDialog khalilProgressDialog;
    View rootView;

    FirebaseAuth firebaseAuth;
    FirebaseDatabase firebaseDatabase;

    // OTP Dialog Variables
    String otpCode;
    /**
     * Seconds left before resend is offered. The timer started in onCodeSent counts it down, and
     * it is reset to 60 for each new code.
     */
    int otpDelayTime = 60;
    /**
     * Null until the first code arrives, and again after the close button; onCodeSent uses this to
     * decide whether to build a new dialog.
     */
    Dialog otpVerificationDialog;
    LinearLayout otpDelayTimeTextLayout, otpResendCodeLayout;
    TextView otpDelayTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        khalilProgressDialog = new KhalilProgressDialog(this, "Please Wait...", R.raw.loading, false);

        rootView = findViewById(R.id.forgetPasswordActivity_rootLayout);
        // Also done again in onResume, each time the screen returns to the foreground.
        HideStatusBar.hideStatusAndNavigationBar(rootView);

        ccp = findViewById(R.id.ccp_forgetPassword);
        mobileNumTv = findViewById(R.id.forgetPassword_mobileNumberEditTxt);
        newPasswordTv = findViewById(R.id.forgetPassword_newPasswordEditTxt);
        confirmPasswordTv = findViewById(R.id.forgetPassword_confirmPasswordEditTxt);
        submitBtn = findViewById(R.id.forgetPassword_submitBtn);

        submitBtn.setOnClickListener(v -> checkInputData());
    }

    /**
     * Checks stop at the first failure: an empty number, then a new password under 8 characters,
     * then a confirmation that differs from it.
     */
    private void checkInputData() {
        if (mobileNumTv.getText().toString().isEmpty()) {
            mobileNumTv.setError("Mobile Number");
            mobileNumTv.requestFocus();
        } else if (newPasswordTv.getText().length() < 8) {
            newPasswordTv.setError("Password must be at least 8 characters");
            newPasswordTv.requestFocus();
        } else if (!newPasswordTv.getText().toString().equals(confirmPasswordTv.getText().toString())) {
            confirmPasswordTv.setError("Passwords do not match");
            confirmPasswordTv.requestFocus();
        } else {
            // The key is the picker's code with a plus sign followed by the typed digits, so it
            // must match how numbers are stored under Accounts; the typed part is not trimmed.
            mobileNumTxt = ccp.getSelectedCountryCodeWithPlus() + mobileNumTv.getText().toString();
            newPasswordTxt = newPasswordTv.getText().toString();

            khalilProgressDialog.showProgressDialog();
            // Reads the whole Accounts node once, only to test whether this number has an entry.
            firebaseDatabase.getReference("Accounts").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.child(mobileNumTxt).exists()) {
                        sendOTPtoThePhoneNumber();
                    } else {
                        khalilProgressDialog.dismissProgressDialog();
                        mobileNumTv.setError("This Mobile Number is not registered");
                        mobileNumTv.requestFocus();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    khalilProgressDialog.dismissProgressDialog();
                    Toast.makeText(ForgetPasswordActivity.this, error.getDetails(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // Sends the code; the first time it arrives the OTP dialog opens, a resend restarts its timer.
    private void sendOTPtoThePhoneNumber() {
        // The 60 second Firebase timeout matches the 60000 ms countdown, so resend is offered when
        // the waiting window ends.
        PhoneAuthOptions phoneAuthOptions = PhoneAuthOptions.newBuilder(firebaseAuth)
                .setPhoneNumber(mobileNumTxt)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(ForgetPasswordActivity.this)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    // Firebase can complete verification without a typed code, for example by
                    // reading the SMS itself, and then the password is updated directly.
                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                        updatePassword();
                    }

                    // Dismissing the progress dialog lets the user submit again after a failed
                    // request.
                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException e) {
                        khalilProgressDialog.dismissProgressDialog();
                        Toast.makeText(ForgetPasswordActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        super.onCodeSent(s, forceResendingToken);
                        // This is the verification id Firebase returns; it is needed together with
                        // the typed code to build the credential.
                        otpCode = s;
                        khalilProgressDialog.dismissProgressDialog();
                        Toast.makeText(ForgetPasswordActivity.this, "Verification Code Sent", Toast.LENGTH_SHORT).show();
                        // A resend reuses the open dialog, so only the first code builds it.
                        if (otpVerificationDialog == null) {
                            showOtpVerificationDialog();
                        }
                        // Each new code restarts the countdown at 60 and hides the resend option
                        // until it ends.
                        otpDelayTime = 60;
                        otpDelayTimeTextLayout.setVisibility(View.VISIBLE);
                        otpResendCodeLayout.setVisibility(View.GONE);
                        // Ticks every 1000 ms across 60000 ms, and each tick lowers the shown
                        // number by one.
                        new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long l) {
                                otpDelayTime = otpDelayTime - 1;
                                otpDelayTimeText.setText(String.valueOf(otpDelayTime));
                            }

                            // When time runs out, the wait text is swapped for the resend button.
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

    /**
     * Builds the dialog and binds its views to the fields the countdown uses, so onCodeSent must
     * call this before it touches those views.
     */
    private void showOtpVerificationDialog() {
        otpVerificationDialog = new Dialog(ForgetPasswordActivity.this);
        otpVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpVerificationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps can't close it; the close button is the way out, and it
        // nulls the field so the next code opens a fresh dialog.
        otpVerificationDialog.setCancelable(false);
        otpVerificationDialog.setContentView(R.layout.otp_verification_dialog);

        PinView otpPinTxt = otpVerificationDialog.findViewById(R.id.otpPinView);
        otpDelayTimeTextLayout = otpVerificationDialog.findViewById(R.id.otp_wait_layout);
        otpResendCodeLayout = otpVerificationDialog.findViewById(R.id.otp_resend_code_layout);
        Button otpSubmitBtn = otpVerificationDialog.findViewById(R.id.otp_submit_btn);
        Button otpResendCodeBtn = otpVerificationDialog.findViewById(R.id.otp_resend_code_btn);
        otpDelayTimeText = otpVerificationDialog.findViewById(R.id.otp_resend_dealy_time_txt);
        ImageView closeBtn = otpVerificationDialog.findViewById(R.id.otpDialogCloseBtn);

        closeBtn.setOnClickListener(view -> {
            otpVerificationDialog.dismiss();
            otpVerificationDialog = null;
        });

        otpSubmitBtn.setOnClickListener(view -> {
            if (!otpPinTxt.getText().toString().isEmpty()) {
                // The credential combines the verification id kept from onCodeSent with the
                // entered code.
                PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(otpCode, otpPinTxt.getText().toString());
                firebaseAuth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            updatePassword();
                        } else {
                            Toast.makeText(ForgetPasswordActivity.this, "OTP Verification Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(ForgetPasswordActivity.this, "Enter OTP", Toast.LENGTH_SHORT).show();
            }
        });

        // Resend runs the same request; its onCodeSent finds the dialog already open and only
        // restarts the timer.
        otpResendCodeBtn.setOnClickListener(view -> sendOTPtoThePhoneNumber());

        otpVerificationDialog.show();
    }

    /**
     * Shows the progress dialog again, because the submit path reaches here after onCodeSent has
     * already dismissed it.
     */
    private void updatePassword() {
        khalilProgressDialog.showProgressDialog();
        firebaseDatabase.getReference("Accounts").child(mobileNumTxt).child("password")
                .setValue(newPasswordTxt).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        khalilProgressDialog.dismissProgressDialog();
                        if (task.isSuccessful()) {
                            // The dialog can be null, for example when verification completed on
                            // its own before any code arrived, or after the close button was used.
                            if (otpVerificationDialog != null) {
                                otpVerificationDialog.dismiss();
                            }
                            Toast.makeText(ForgetPasswordActivity.this, "Password Changed Successfully", Toast.LENGTH_SHORT).show();
                            // Back to LoginActivity, which opened this screen.
                            finish();
                        } else {
                            // Shows the exception's text, and the screen stays open for another
                            // try.
                            Toast.makeText(ForgetPasswordActivity.this, String.valueOf(task.getException()), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Each return to the screen rechecks the connection and, when offline, opens
     * InternetErrorActivity on top of this one. Its retry button closes it once the connection is
     * back.
     */
    @Override
    protected void onResume() {
        HideStatusBar.hideStatusAndNavigationBar(rootView);
        super.onResume();

        if (!CheckInternetConnection.check(this)) {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }
}
