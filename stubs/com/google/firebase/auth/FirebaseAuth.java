// Stand-in for Firebase Auth's FirebaseAuth: the sign-in service. The signed-in user lives in the app's
// SharedPreferences "stub_firebase_auth" (so it lasts with the app's data). A Google credential signs in the
// device account (its photo: system property google.account.photo); a phone credential must carry the code that
// PhoneAuthProvider sent for its verification id, and signs in while keeping the signed-in user's profile.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    static final String TAG = "FirebaseAuthStub";
    static final String CODE_KEY = "code_";
    private static final String SIGNED_IN = "signed_in";
    private static final String PHOTO = "photo";

    private final Context context;

    private FirebaseAuth(Context context) {
        this.context = context;
    }

    public static FirebaseAuth getInstance() {
        try {
            return new FirebaseAuth((Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences("stub_firebase_auth", Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        if (!prefs.getBoolean(SIGNED_IN, false)) {
            return null;
        }
        return new FirebaseUser(prefs.getString(PHOTO, null));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit().putBoolean(SIGNED_IN, true);
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String sent = prefs.getString(CODE_KEY + phone.verificationId, null);
            if (sent == null || !sent.equals(phone.smsCode)) {
                return Tasks.forException(new FirebaseException("The verification code is invalid"));
            }
        } else {
            editor.putString(PHOTO, System.getProperty("google.account.photo",
                    "android.resource://com.fenvarex.freefiretournament/drawable/appicon_rounded"));
        }
        editor.commit();
        return Tasks.forResult(new AuthResult() {
        });
    }
}
