/*
 * Signs the user in to Firebase through the Google account picker. The button starts Google's
 * sign-in intent under RC_SIGN_IN, and onActivityResult takes the chosen account from the returned
 * intent and passes it to firebaseAuthWithGoogle. That method exchanges the account's ID token for
 * a Firebase credential while a progress dialog is shown. On success it moves to SplashActivity
 * and closes this screen; on any failure it shows a toast and leaves the user here to try again.
 */
package com.fenvarex.freefiretournament.LoginSignUpPages;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.SplashActivity;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

/**
 * Signs the user in to Firebase with a Google account. Once signed in, SplashActivity starts
 * again and routes the signed-in user on.
 */
public class SignInWithGoogleActivity extends AppCompatActivity {

    /**
     * Request code that links the intent started by the button to the result handled in
     * onActivityResult; results with any other code are ignored there.
     */
    private static final int RC_SIGN_IN = 100;

    Button signInWithGoogleBtn;
    GoogleSignInClient googleSignInClient;
    FirebaseAuth firebaseAuth;
    KhalilProgressDialog khalilProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_with_google);

        firebaseAuth = FirebaseAuth.getInstance();
        // Dialog that covers the screen only while Firebase checks the credential in
        // firebaseAuthWithGoogle.
        khalilProgressDialog = new KhalilProgressDialog(this, "Please Wait...", R.raw.loading, false);

        // The default sign-in options plus the account's email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        signInWithGoogleBtn = findViewById(R.id.signInWithGoogleBtn);
        // Opens Google's account picker; the chosen account comes back through onActivityResult
        // with RC_SIGN_IN.
        signInWithGoogleBtn.setOnClickListener(v -> startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the result of this screen's own sign-in request.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult rethrows a failed or cancelled sign-in as ApiException, so control
                // goes to the catch and Firebase is never called.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Toast.makeText(this, "Google Sign In Failed -- " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        khalilProgressDialog.showProgressDialog();
        // The Google ID token becomes a Firebase credential; the null second argument is the
        // access token, which this sign-in does not pass.
        firebaseAuth.signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Dismissed before the branch so the dialog goes away on both success and
                        // failure.
                        khalilProgressDialog.dismissProgressDialog();
                        if (task.isSuccessful()) {
                            // finish() removes this screen from the back stack, so Back from the
                            // next screen does not return to sign-in.
                            startActivity(new Intent(SignInWithGoogleActivity.this, SplashActivity.class));
                            finish();
                        } else {
                            // The toast shows the exception object itself; the user stays here and
                            // can tap the button again.
                            Toast.makeText(SignInWithGoogleActivity.this, "Sign In Failed -- " + task.getException(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
