/*
 * Lets the signed-in user delete their account after re-entering their password. The mobile number
 * stored in accountPref keys the node Accounts/<number>. Submit reads that node once and compares
 * its "password" child with the entered text. On a match, a confirmation dialog opens. Choosing
 * yes clears the stored account values and removes the node, and on success the app returns to
 * SplashActivity. An empty stored number skips all of this and goes straight to SplashActivity.
 */
package com.fenvarex.freefiretournament.LoginSignUpPages;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.SplashActivity;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.HideStatusBar;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class DeleteMyAccountActivity extends AppCompatActivity {
    Button submitBtn;
    TextInputEditText passwordTb;
    KhalilProgressDialog khalilProgressDialog;
    SharedPreferences accountPref;
    FirebaseDatabase firebaseDatabase;
    String otpCode;
    int otpDelayTime = 60;
    String registeredMobileNumTxt;
    TextView myAccountNumberTv;
    View rootView;
    FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_my_account);
        accountPref = getSharedPreferences("accountPref", MODE_PRIVATE);
        rootView = findViewById(R.id.rootView);
        HideStatusBar.hideStatusAndNavigationBar(rootView);
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Defaults to "" so the isEmpty check in the submit handler detects that no account is
        // stored. The "not found" default below is used only for the displayed label.
        registeredMobileNumTxt = accountPref.getString("mobileNumber","");
        submitBtn = findViewById(R.id.forgetPassword_submitBtn);
        passwordTb = findViewById(R.id.login_passwordEditTxt);
        khalilProgressDialog = new KhalilProgressDialog(DeleteMyAccountActivity.this,"Please Wait...", R.raw.loading,true);
        myAccountNumberTv = findViewById(R.id.myAccountNumberTv);
        myAccountNumberTv.setText("Your Account number: "+accountPref.getString("mobileNumber","not found"));

        submitBtn.setOnClickListener(v -> {
            // Checks run in order: stored number, then non-empty password, then the server read.
            // Only the last step shows the progress dialog.
            if (!registeredMobileNumTxt.isEmpty()) {
                if (!passwordTb.getText().toString().isEmpty()) {
                    khalilProgressDialog.showProgressDialog();
                    // Single-value read: the listener fires once and is then removed, so later
                    // edits to the node do not re-trigger this check.
                    firebaseDatabase.getReference("Accounts").child(registeredMobileNumTxt).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                String password = snapshot.child("password").getValue().toString();
                                // Exact, case-sensitive comparison of the stored string with the
                                // typed text.
                                if (password.equals(passwordTb.getText().toString())) {
                                    // The progress dialog is dismissed before the confirmation
                                    // dialog opens, so the two are never shown together.
                                    khalilProgressDialog.dismissProgressDialog();
                                    deleteAccount();
                                } else {
                                    khalilProgressDialog.dismissProgressDialog();
                                    passwordTb.setError("incorrect password");
                                    passwordTb.requestFocus();
                                }
                            } else {
                                khalilProgressDialog.dismissProgressDialog();
                                Toast.makeText(DeleteMyAccountActivity.this, "Invalid or Non-registered Mobile number", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            khalilProgressDialog.dismissProgressDialog();
                            Toast.makeText(DeleteMyAccountActivity.this, error.getDetails(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    passwordTb.setError("Password");
                    passwordTb.requestFocus();
                }
            } else {
                // With no stored number there is nothing to delete, so the user is sent to
                // SplashActivity and this screen is finished.
                startActivity(new Intent(DeleteMyAccountActivity.this, SplashActivity.class));
                finish();
            }
        });
    }
    /**
     * Builds a title-less dialog with a transparent window and a custom layout. The yes chip
     * performs the deletion; the no chip only closes the dialog.
     */
    public void deleteAccount() {
        final Dialog confirmDeleteAccountDialog = new Dialog(DeleteMyAccountActivity.this);
        confirmDeleteAccountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDeleteAccountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so Back or an outside tap cannot close it. Only the yes or no chip can.
        confirmDeleteAccountDialog.setCancelable(false);
        confirmDeleteAccountDialog.setContentView(R.layout.confirmation_dialog_layout);

        TextView titleTv = confirmDeleteAccountDialog.findViewById(R.id.titleTv_confirmationDialog);
        TextView descriptionTv = confirmDeleteAccountDialog.findViewById(R.id.questionTv_confirmationDialog);
        Chip yesBtn = confirmDeleteAccountDialog.findViewById(R.id.yesBtnChip_confirmationDialog);
        Chip noBtn = confirmDeleteAccountDialog.findViewById(R.id.noBtnChip_confirmationDialog);

        titleTv.setText("⚠ Are you sure you want to delete your account?");
        descriptionTv.setText("This action is irreversible. Once you delete your account, all associated data will be permanently lost.⛔");
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteAccountDialog.dismiss();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //clearing the stored account because it is being deleted
                SharedPreferences.Editor accountPrefEditor = accountPref.edit();
                // Clearing happens before the server call, so the stored values are emptied
                // whether or not the removal later succeeds.
                accountPrefEditor.putString("mobileNumber", "");
                accountPrefEditor.putString("myReferCode", "");
                accountPrefEditor.putString("userName", "");
                accountPrefEditor.apply();
                accountPrefEditor.commit();

               //now deleting account from firebase
                firebaseDatabase.getReference("Accounts").child(registeredMobileNumTxt)
                        .removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // The dialog is closed on both outcomes, before the result is
                                // checked.
                                confirmDeleteAccountDialog.dismiss();
                                if (task.isSuccessful()) {
                                    khalilProgressDialog.dismissProgressDialog();

                                    //clearing the stored account again and returning to SplashActivity
                                    SharedPreferences.Editor accountPrefEditor = accountPref.edit();
                                    accountPrefEditor.putString("mobileNumber", "");
                                    accountPrefEditor.putString("myReferCode", "");
                                    accountPrefEditor.putString("userName", "");
                                    accountPrefEditor.apply();
                                    accountPrefEditor.commit();

                                    Toast.makeText(DeleteMyAccountActivity.this, "Account Deleted Permanently \uD83D\uDEAE", Toast.LENGTH_LONG).show();
                                    // Finishing after starting SplashActivity keeps Back from
                                    // returning to this screen for an account that no longer
                                    // exists.
                                    startActivity(new Intent(DeleteMyAccountActivity.this, SplashActivity.class));
                                    finish();
                                } else {
                                    khalilProgressDialog.dismissProgressDialog();
                                    // Shows the exception's full toString text, which includes its
                                    // class name and message.
                                    Toast.makeText(DeleteMyAccountActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        confirmDeleteAccountDialog.show();
    }

    @Override
    protected void onResume() {
        // The view is looked up again and the bars are hidden on every resume, because returning
        // to the activity can bring them back.
        rootView = findViewById(R.id.rootView);
        HideStatusBar.hideStatusAndNavigationBar(rootView);
        super.onResume();
        //checking internetConnection if not connected then redirect to internet error page
        if (!CheckInternetConnection.check(this)) {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Both onStart and onResume run this check, so an offline state is caught on first launch
        // and again on each return.
        if (!CheckInternetConnection.check(this)) {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }
}
