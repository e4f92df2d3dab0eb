// Stand-in for Google sign-in's GoogleSignIn: hands out the client and reads the sign-in result. A result with
// data is the device's one Google account (system properties google.account.name / .email / .photo, with
// defaults); no data means the user cancelled (ApiException with status CANCELED).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        return Tasks.forResult(new GoogleSignInAccount("stub-id-token-" + UUID.randomUUID(),
                System.getProperty("google.account.name", "Device User"),
                System.getProperty("google.account.email", "device.user@example.com"),
                Uri.parse(System.getProperty("google.account.photo",
                        "android.resource://com.fenvarex.freefiretournament/drawable/appicon_rounded"))));
    }
}
