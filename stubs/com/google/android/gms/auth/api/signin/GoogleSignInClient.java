// Stand-in for Google sign-in's GoogleSignInClient: the sign-in Intent (action
// com.google.android.gms.auth.GOOGLE_SIGN_IN, which the Play services app would answer: any data Intent = signed in,
// null = cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
