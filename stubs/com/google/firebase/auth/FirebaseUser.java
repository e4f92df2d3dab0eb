// Stand-in for Firebase Auth's FirebaseUser: the signed-in user's profile photo (null after a phone-only sign-in).
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String photoUrl;

    FirebaseUser(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
