// Stand-in for Firebase Auth's AuthCredential: what signInWithCredential takes (a phone code or a Google id token).
package com.google.firebase.auth;

public abstract class AuthCredential {

    AuthCredential() {
    }
}
