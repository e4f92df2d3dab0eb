// Stand-in for Firebase Auth's GoogleAuthProvider: turns a Google sign-in's id token into a credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new GoogleCredential(idToken);
    }

    static class GoogleCredential extends AuthCredential {

        final String idToken;

        GoogleCredential(String idToken) {
            this.idToken = idToken;
        }
    }
}
