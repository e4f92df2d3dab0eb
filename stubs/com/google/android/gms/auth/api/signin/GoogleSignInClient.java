// Stand-in for Google sign-in's GoogleSignInClient: the sign-in Intent (action
// com.google.android.gms.auth.GOOGLE_SIGN_IN, answered with a result: any data Intent = signed in, null = cancelled)
// and signOut.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
