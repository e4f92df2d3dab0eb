/*
 * Robolectric tests for the ways an account can be left. Before each test, the test support
 * helpers log in a fixed account. Each test drives HomeActivity or DeleteMyAccountActivity by
 * clicking its views and runs the pending work with idle(). It then checks three kinds of result:
 * the accountPref values, the database values read through value(), and the next intent the screen
 * started. tapProfileMenu and hasText find and click a row of the profile menu by its visible
 * text.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.context;
import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.openHome;
import static com.fenvarex.freefiretournament.AppTestSupport.setUpPicasso;
import static com.fenvarex.freefiretournament.AppTestSupport.value;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.LoginSignUpPages.DeleteMyAccountActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Leaving an account: delete it, log out (home tab, profile menu), or be blocked while Home is open. */
@RunWith(RobolectricTestRunner.class)
public class AccountExitTest {

    /**
     * Number used for the login and as the key under Accounts/ and BlockedAccounts/ in the
     * database checks.
     */
    static final String NUMBER = "+919876543210";

    @Before
    public void loggedIn() {
        // Runs before every test, so each test begins with Picasso set up and this account logged
        // in with the given name and values.
        setUpPicasso();
        loginAs(NUMBER, "Ravi Kumar", 50, 0);
    }

    /**
     * Switches the bottom bar to the profile tab, then clicks the first menu row that contains a
     * TextView with exactly this title; it fails the test when no row matches.
     */
    private static void tapProfileMenu(HomeActivity home, String title) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationBar)).setSelectedItemId(R.id.navigation_profile_nav);
        idle();
        RecyclerView menu = home.findViewById(R.id.profileOpetionRecyclerView_profileLayout);
        // The fixed 1080-by-20000 exact size gives the RecyclerView room to create and bind every
        // row, so rows far down the menu exist as children to search.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 20000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (hasText(row, title)) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no profile menu row " + title);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String stored(String key) {
        return context().getSharedPreferences("accountPref", Context.MODE_PRIVATE).getString(key, null);
    }

    private static void assertLoggedOut() {
        // Logging out stores an empty string, so a removed key would read as null and fail this
        // check.
        assertEquals("", stored("mobileNumber"));
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        // The next intent started from the given screen must exist and name the expected activity
        // class.
        Intent next = nextStarted(from);
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deleteAccountFromProfileAfterPasswordAndConfirmation() {
        HomeActivity home = openHome();
        tapProfileMenu(home, "Delete Account");
        Intent toDelete = nextStarted(home);
        assertTrue(home.isFinishing());
        DeleteMyAccountActivity delete = Robolectric.buildActivity(DeleteMyAccountActivity.class, toDelete).setup().get();
        assertEquals("Your Account number: " + NUMBER,
                ((TextView) delete.findViewById(R.id.myAccountNumberTv)).getText().toString());
        TextView password = delete.findViewById(R.id.login_passwordEditTxt);

        // A wrong password must set an error on the field and must not go on to the confirmation
        // step.
        password.setText("password124");
        delete.findViewById(R.id.forgetPassword_submitBtn).performClick();
        idle();
        assertEquals("incorrect password", password.getError().toString());

        password.setText("password123");
        delete.findViewById(R.id.forgetPassword_submitBtn).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Answering no closes the dialog and leaves the account record in the database.
        confirm.findViewById(R.id.noBtnChip_confirmationDialog).performClick();
        assertFalse(confirm.isShowing());
        assertNotNull(value("Accounts/" + NUMBER));

        // Submitting the correct password again reopens the confirmation, and answering yes
        // deletes the record, clears the login and returns to the splash screen.
        delete.findViewById(R.id.forgetPassword_submitBtn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtnChip_confirmationDialog).performClick();
        idle();
        assertEquals(null, value("Accounts/" + NUMBER));
        assertLoggedOut();
        assertOpened(delete, SplashActivity.class);
        assertTrue(delete.isFinishing());
    }

    @Test
    public void logoutFromTheHomeTabShowsTheLoginButtonsAgain() {
        HomeActivity home = openHome();
        View logout = home.findViewById(R.id.logoutLayout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn_appAccountLogout_Dialog).performClick();
        idle();

        assertLoggedOut();
        assertEquals("", stored("userName"));
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(View.GONE, logout.getVisibility());
        // The bottom bar is expected to be INVISIBLE rather than GONE after logout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.bottomNavigationBar).getVisibility());
    }

    @Test
    public void logoutFromTheProfileMenuOpensLogin() {
        HomeActivity home = openHome();
        tapProfileMenu(home, "Logout");
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn_appAccountLogout_Dialog).performClick();
        idle();
        assertLoggedOut();
        assertEquals("", stored("myReferCode"));
        assertOpened(home, LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void accountBlockedWhileHomeIsOpenIsLoggedOut() {
        HomeActivity home = openHome();
        // The block is written after Home is already open, so the dialog can only come from a live
        // listener on the block node.
        write("BlockedAccounts/" + NUMBER + "/blockReason", "Fake payment proof");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Fake payment proof",
                ((TextView) dialog.findViewById(R.id.blockReasonTv_userBlockedDialogLayout)).getText().toString());
        // The dialog cannot be dismissed without pressing OK, and OK logs the user out and opens
        // login.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.okBtn_userBlockedDialogLayout).performClick();
        idle();
        assertLoggedOut();
        assertOpened(home, LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeStartedAgainShowsOneBlockDialog() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Takes Home through a full stop-and-restart cycle before the block is written.
        controller.pause().stop().start().resume();
        write("BlockedAccounts/" + NUMBER + "/blockReason", "Fake payment proof");
        // Exactly one dialog must show, so a restarted Home must not show the block dialog twice.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
