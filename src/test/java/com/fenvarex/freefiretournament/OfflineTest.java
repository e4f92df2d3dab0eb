/*
 * Checks that once the network is cut after a logged-in session is set up, each listed screen
 * starts the internet-error screen as soon as it is created. The ordinary screens stay open under
 * it, while the two earning pages finish themselves. The error screen is then built from the
 * intent the last ordinary screen started, and its retry button is pressed twice. While offline,
 * retry only shows a toast. After the network returns, retry finishes the screen. goOffline hands
 * back the NetworkInfo that online later restores, so the two calls must come in that order.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.goOffline;
import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.online;
import static com.fenvarex.freefiretournament.AppTestSupport.setUpPicasso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;

import com.fenvarex.freefiretournament.EarningApp.EarningAppHomePage;
import com.fenvarex.freefiretournament.EarningApp.SpinRewardActivity;
import com.fenvarex.freefiretournament.EarningApp.WebVisitRewardActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.DeleteMyAccountActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.ForgetPasswordActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Test
    public void everyScreenOpensTheOfflineScreenWhichRetryClosesOnceOnline() {
        setUpPicasso();
        loginAs("+919876543210", "Ravi Kumar", 50, 0);
        Robolectric.buildActivity(EarningAppHomePage.class).setup(); // the hub sets up the user's earning tasks
        idle();
        // The network is cut only after the hub has been built, so the hub itself starts online;
        // the returned NetworkInfo is kept for online() at the end.
        NetworkInfo network = goOffline();

        // After the loop this holds the intent started by the last listed screen, and it launches
        // the error screen below.
        Intent offline = null;
        for (Class<? extends Activity> screen : java.util.Arrays.asList(SplashActivity.class, HomeActivity.class,
                LoginActivity.class, RegisterActivity.class, ForgetPasswordActivity.class, DeleteMyAccountActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            offline = nextStarted(activity);
            assertEquals(screen.getSimpleName(), InternetErrorActivity.class.getName(), offline.getComponent().getClassName());
            // These screens do not finish, so closing the error screen leaves them underneath it.
            assertFalse(activity.isFinishing());
        }

        // the earning pages open it too and close themselves
        for (Class<? extends Activity> page : java.util.Arrays.asList(SpinRewardActivity.class, WebVisitRewardActivity.class)) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            assertEquals(page.getSimpleName(), InternetErrorActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }

        InternetErrorActivity error = Robolectric.buildActivity(InternetErrorActivity.class, offline).setup().get();
        error.findViewById(R.id.retryBtn_internetError).performClick();
        // Retry while still offline only toasts and leaves the error screen open.
        assertEquals("Still no internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(error.isFinishing());

        online(network);
        error.findViewById(R.id.retryBtn_internetError).performClick();
        // idle() lets the connectivity check settle before the finish is asserted.
        idle();
        assertTrue(error.isFinishing());
    }
}
