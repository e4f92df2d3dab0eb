// Stand-in for Firebase Auth's FirebaseAuth: the sign-in service. The signed-in user lives in the app's
// SharedPreferences "stub_firebase_auth" (so it lasts with the app's data). A Google credential signs in the
// device account (system properties google.account.name / .email / .photo); a phone credential must carry the
// code that PhoneAuthProvider sent for its verification id, and adds the number to the signed-in user.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    static final String TAG = "FirebaseAuthStub";
    static final String CODE_KEY = "code_";
    static final String NUMBER_KEY = "number_";
    private static final String UID = "uid";
    private static final String NAME = "name";
    private static final String EMAIL = "email";
    private static final String PHOTO = "photo";
    private static final String PHONE = "phone";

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
        if (!prefs.contains(UID)) {
            return null;
        }
        return new FirebaseUser(prefs.getString(UID, null), prefs.getString(NAME, null),
                prefs.getString(EMAIL, null), prefs.getString(PHOTO, null), prefs.getString(PHONE, null));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String sent = prefs.getString(CODE_KEY + phone.verificationId, null);
            if (sent == null || !sent.equals(phone.smsCode)) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                        "The verification code is invalid"));
            }
            String number = prefs.getString(NUMBER_KEY + phone.verificationId, "");
            if (!prefs.contains(UID)) {
                editor.putString(UID, uid(number));
            }
            editor.putString(PHONE, number);
        } else {
            String email = System.getProperty("google.account.email", "device.user@example.com");
            if (!uid(email).equals(prefs.getString(UID, null))) {
                editor.remove(PHONE);
            }
            editor.putString(UID, uid(email))
                    .putString(NAME, System.getProperty("google.account.name", "Device User"))
                    .putString(EMAIL, email)
                    .putString(PHOTO, System.getProperty("google.account.photo",
                            "android.resource://com.fenvarex.freefiretournament/drawable/appicon_rounded"));
        }
        editor.commit();
        FirebaseUser user = getCurrentUser();
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        prefs().edit().remove(UID).remove(NAME).remove(EMAIL).remove(PHOTO).remove(PHONE).commit();
    }

    private static String uid(String key) {
        return UUID.nameUUIDFromBytes(key.getBytes()).toString().replace("-", "");
    }
}
