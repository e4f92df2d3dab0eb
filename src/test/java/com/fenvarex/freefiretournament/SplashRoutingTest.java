/*
 * Checks where the splash screen sends the user, depending on sign-in state, the AppControl
 * settings and the stored account. A routed splash starts its next screen only after a delay, so
 * tests advance the clock with idleFor before reading nextStarted. Blocking cases show a dialog
 * that cannot be cancelled and start nothing even after waiting. The tests also check that
 * settings read at start are cached into two preference files, that push registration uses the
 * admin's app id, that a cancelled Google sign-in stays on its screen, and that stopping the
 * splash detaches its account check.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.context;
import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.idleFor;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.SignInWithGoogleActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    private static SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return splash;
    }

    /**
     * Takes the last message under the push log tag and greedily strips everything up to its final
     * space, so "init with abc" becomes "abc", the app id passed at registration.
     */
    private static String lastPushAppId() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("OneSignalStub");
        return items.get(items.size() - 1).msg.replaceAll(".* ", "");
    }

    @Test
    public void signedInUpToDateAppCachesSettingsRegistersPushAndGoesHome() {
        AppTestSupport.signInWithGoogle();
        SplashActivity splash = startSplash();
        // With the update check on, 5000 ms covers the routing delay.
        idleFor(5000);
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        SharedPreferences appControl = context().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        // Values read from AppControl at start are cached into appControlPref and adsPref.
        assertEquals(20, appControl.getInt("signupBonus", 0));
        assertEquals("910000000001", appControl.getString("adminContact", null));
        assertTrue(appControl.getBoolean("allowUserDeleteAccount", false));
        SharedPreferences ads = context().getSharedPreferences("adsPref", Context.MODE_PRIVATE);
        assertTrue(ads.getBoolean("admobEnabled", false));
        assertEquals("ca-app-pub-3940256099942544/6300978111", ads.getString("admobBannerId", null));
        // a new install's first start registers push with the admin's id once AppControl is read
        assertEquals("00000000-0000-0000-0000-000000000000", lastPushAppId());
    }

    @Test
    public void updateRequiredBlocksOnSplashAndOpensTheAppLink() {
        loginAs("+919876543210", "Ravi Kumar", 50, 0);
        // A required version name that differs from the installed one makes the splash show a
        // blocking update dialog.
        write("AppControl/appVersionName", "2.0");
        SplashActivity splash = startSplash();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.updateBtn_appUpdateDialogLayout).performClick();
        Intent browser = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/app", browser.getDataString());

        // Even after waiting past the routing delay nothing starts, and the stored mobile number
        // is cleared to empty.
        idleFor(6000);
        assertNull(nextStarted(splash));
        assertEquals("", context().getSharedPreferences("accountPref", Context.MODE_PRIVATE).getString("mobileNumber", null));
    }

    @Test
    public void appSwitchedOffShowsTheAdminsMessageAndGoesNowhere() {
        AppTestSupport.signInWithGoogle();
        write("AppControl/appSwitchON", false);
        write("AppControl/appSwitchOFFmessage", "Down for maintenance until 6 PM");
        SplashActivity splash = startSplash();
        // 6000 ms is longer than any routing delay used here, so the null below shows the splash
        // truly stops.
        idleFor(6000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Down for maintenance until 6 PM",
                ((TextView) dialog.findViewById(R.id.appSwitchOffReasomMessageTv_appSwitchDialogLayout)).getText().toString());
        assertNull(nextStarted(splash));
    }

    @Test
    public void withUpdateCheckOffTheSwitchAloneRoutesAfterThreeSeconds() {
        AppTestSupport.signInWithGoogle();
        // With update checking off, the differing version is ignored and only the app switch
        // decides, so routing needs just 3000 ms.
        write("AppControl/appUpdateCheckingEnable", false);
        write("AppControl/appVersionName", "2.0");
        SplashActivity splash = startSplash();
        idleFor(3000);
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void accountDeletedElsewhereSendsTheSplashToLogin() {
        loginAs("+919876543210", "Ravi Kumar", 50, 0);
        // The account is removed before the splash starts. Finding it missing sends the user to
        // login without any clock advance, finishes the splash and clears the saved number.
        write("Accounts/+919876543210", null);
        SplashActivity splash = startSplash();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("", context().getSharedPreferences("accountPref", Context.MODE_PRIVATE).getString("mobileNumber", null));
    }

    @Test
    public void cancelledGoogleSignInStaysOnTheSignInScreenWithAToast() {
        SignInWithGoogleActivity signIn = Robolectric.buildActivity(SignInWithGoogleActivity.class).setup().get();
        signIn.findViewById(R.id.signInWithGoogleBtn).performClick();
        Intent google = nextStarted(signIn);
        // Delivers a cancelled result for the Google intent, with no data.
        shadowOf(signIn).receiveResult(google, Activity.RESULT_CANCELED, null);
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(nextStarted(signIn));
        assertFalse(signIn.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google Sign In Failed"));
    }

    @Test
    public void aStoppedSplashNoLongerChecksTheAccount() {
        loginAs("+919876543210", "Ravi Kumar", 50, 0);
        // The controller is kept so the splash can be paused and stopped after it has routed.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(5000);
        assertEquals(HomeActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
        controller.pause().stop();
        // If the account listener were still attached, deleting the account would start login; no
        // further start shows it was removed on stop.
        write("Accounts/+919876543210", null);
        assertNull(nextStarted(controller.get()));
    }
}
