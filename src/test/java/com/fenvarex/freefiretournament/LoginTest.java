/*
 * Exercises LoginActivity against the test database. login fills the number and password fields,
 * sets the stay-logged-in box, taps the button and idles. The tests then read field errors,
 * toasts, the next started activity and the accountPref preferences. Every test starts signed in
 * with Google and with NUMBER registered under a known password and refer code. A number typed
 * without a country code is rewritten on the first tap and only submitted on the second.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.context;
import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.idleFor;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.value;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static final String NUMBER = "+919876543210";

    /** An account registered earlier (as RegisterActivity leaves it), not logged in on this phone. */
    static void registered(String number, String password) {
        // Stores the refer code beside the account, so a successful login can be checked to copy
        // it into accountPref.
        AppTestSupport.registered(number, "Ravi Kumar", password);
        write("Accounts/" + number + "/myReferCode", "RaviKumar123410");
    }

    static LoginActivity login(String number, String password, boolean stayLoggedIn) {
        // Builds a fresh activity on every call, so errors and field text from an earlier attempt
        // stay on that earlier activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        ((TextView) login.findViewById(R.id.login_mobileEditTxt)).setText(number);
        ((TextView) login.findViewById(R.id.login_passwordEditTxt)).setText(password);
        ((CheckBox) login.findViewById(R.id.stayLoggedInCheckBox_LoginPage)).setChecked(stayLoggedIn);
        login.findViewById(R.id.login_loginBtn).performClick();
        idle();
        return login;
    }

    /**
     * Holds the preferences the app fills on login; an empty mobileNumber means no account is kept
     * on this phone.
     */
    static SharedPreferences accountPref() {
        return context().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
    }

    @Before
    public void signedInWithGoogle() {
        AppTestSupport.signInWithGoogle();
        registered(NUMBER, "secret123");
    }

    @Test
    public void loginWithNumberAndPasswordOpensHome() {
        LoginActivity login = login("9876543210", "secret123", true);
        // without a country code the app adds +91 and asks for a second tap
        assertEquals(NUMBER, ((TextView) login.findViewById(R.id.login_mobileEditTxt)).getText().toString());
        // The first tap only rewrote the number, so nothing has started yet.
        assertNull(nextStarted(login));
        login.findViewById(R.id.login_loginBtn).performClick();
        idle();

        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(NUMBER, accountPref().getString("mobileNumber", ""));
        assertEquals("Ravi Kumar", accountPref().getString("userName", ""));
        assertEquals("RaviKumar123410", accountPref().getString("myReferCode", ""));
        // After login, the account's profile image link points at the app's own rounded icon
        // drawable.
        assertEquals("android.resource://com.fenvarex.freefiretournament/drawable/appicon_rounded",
                value("Accounts/" + NUMBER + "/profileImageLink"));
    }

    @Test
    public void emptyFieldsUnknownNumberAndWrongPasswordAreRefused() {
        // With both fields empty, the number field carries the error. A second attempt with only
        // the number filled flags the password field.
        LoginActivity empty = login("", "", false);
        assertEquals("Enter Mobile Number", ((TextView) empty.findViewById(R.id.login_mobileEditTxt)).getError().toString());
        empty = login(NUMBER, "", false);
        assertEquals("Enter Password", ((TextView) empty.findViewById(R.id.login_passwordEditTxt)).getError().toString());

        // An unregistered number and a wrong password each give a toast and start nothing.
        LoginActivity unknown = login("+911111111111", "secret123", false);
        assertEquals("Mobile number is not registered.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(unknown));

        LoginActivity wrong = login(NUMBER, "secret124", false);
        assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(wrong));
        // A failed login leaves no number saved for the next start.
        assertEquals("", accountPref().getString("mobileNumber", ""));
    }

    @Test
    public void blockedNumberGetsTheBlockDialogAndIsNotLoggedIn() {
        // An entry with a reason under BlockedAccounts stops the login even though the password is
        // right.
        write("BlockedAccounts/" + NUMBER + "/blockReason", "Cheating in match #12");
        LoginActivity login = login(NUMBER, "secret123", true);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Cheating in match #12",
                ((TextView) dialog.findViewById(R.id.blockReasonTv_userBlockedDialogLayout)).getText().toString());
        // Dismissing the block dialog closes it and clears the number field, and the user stays
        // logged out.
        dialog.findViewById(R.id.okBtn_userBlockedDialogLayout).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals("", ((TextView) login.findViewById(R.id.login_mobileEditTxt)).getText().toString());
        assertNull(nextStarted(login));
        assertEquals("", accountPref().getString("mobileNumber", ""));
    }

    @Test
    public void stayLoggedInBoxDecidesWhetherTheNextStartKeepsTheAccount() {
        login(NUMBER, "secret123", true);
        // Starting the splash again acts as the next app launch; with the box ticked, the saved
        // number survives it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertEquals(NUMBER, accountPref().getString("mobileNumber", ""));

        login(NUMBER, "secret123", false);
        // Logging in without the box still saves the number for this session; only the next splash
        // start clears it.
        assertEquals(NUMBER, accountPref().getString("mobileNumber", ""));
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertEquals("", accountPref().getString("mobileNumber", ""));
    }

    @Test
    public void aLocalNumberBeginningWith91GetsTheCountryCode() {
        // Here the local number itself starts with 91, e.g. 9123456789. The app still prepends
        // +91, giving +919123456789, rather than taking the leading 91 as a country code.
        registered("+919123456789", "secret123");
        LoginActivity login = login("9123456789", "secret123", true);
        assertEquals("+919123456789", ((TextView) login.findViewById(R.id.login_mobileEditTxt)).getText().toString());
        login.findViewById(R.id.login_loginBtn).performClick();
        idle();
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
