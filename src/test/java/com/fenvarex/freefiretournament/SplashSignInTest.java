/*
 * Drives a signed-out user through the whole entry flow in one Robolectric test. The splash
 * forwards to Google sign-in after a delay. A RESULT_OK reply to the Google request signs in
 * Firebase and sends the user back to the splash, and a fresh splash built from that intent
 * forwards to Home. Each hop reads the intent the previous screen started and passes it to the
 * next buildActivity, so the three stages must run in this order.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.idleFor;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvarex.freefiretournament.LoginSignUpPages.SignInWithGoogleActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashSignInTest {

    @Test
    public void signedOutUserGoesFromSplashThroughGoogleSignInToHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the clock 5000 ms so the splash's delayed forward has fired before the next
        // started intent is read.
        idleFor(5000);
        Intent toSignIn = nextStarted(splash);
        assertEquals(SignInWithGoogleActivity.class.getName(), toSignIn.getComponent().getClassName());
        // The splash is expected to finish as it forwards, rather than stay under the sign-in
        // screen.
        assertTrue(splash.isFinishing());

        SignInWithGoogleActivity signIn = Robolectric.buildActivity(SignInWithGoogleActivity.class, toSignIn).setup().get();
        signIn.findViewById(R.id.signInWithGoogleBtn).performClick();
        ShadowActivity.IntentForResult google = shadowOf(signIn).getNextStartedActivityForResult();
        // Answers the request the button started with RESULT_OK and an empty intent. idle() then
        // lets the sign-in callbacks run before the current Firebase user is checked.
        shadowOf(signIn).receiveResult(google.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent back = nextStarted(signIn);
        // Once signed in, the sign-in screen sends the user back to the splash rather than
        // straight to Home, and the splash does the routing.
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());

        SplashActivity signedIn = Robolectric.buildActivity(SplashActivity.class, back).setup().get();
        // idle() lets queued work from the new splash run, and idleFor(5000) then passes its
        // forwarding delay, so the next started intent is the one to Home.
        idle();
        idleFor(5000);
        assertEquals(HomeActivity.class.getName(), nextStarted(signedIn).getComponent().getClassName());
    }
}
