// Stand-in for Firebase Auth's PhoneAuthProvider: "sends" a 6-digit code by SMS. The SMS is the log line
// (tag FirebaseAuthStub, "SMS to <number>: verification code <code>"); onCodeSent follows on the main looper.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class PhoneAuthProvider {

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
        options.auth.prefs().edit()
                .putString(FirebaseAuth.CODE_KEY + verificationId, code)
                .commit();
        Log.i(FirebaseAuth.TAG, "SMS to " + options.phoneNumber + ": verification code " + code);
        new Handler(Looper.getMainLooper()).post(() ->
                options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
