/*
 * Tests the password reset reached from the login screen. A phone code sets the new password, and
 * login then works with it; short, mismatched or unregistered entries and a wrong code change
 * nothing. The entry point is hidden while phone codes are switched off. Each test starts from an
 * account registered with the password secret123.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.lastSmsCode;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.value;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvarex.freefiretournament.LoginSignUpPages.ForgetPasswordActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * The same account that LoginTest registers and logs in, so its helpers apply here.
     */
    static final String NUMBER = LoginTest.NUMBER;

    /**
     * Runs before every test, so each one starts with the account holding its original password.
     */
    @Before
    public void registeredAccount() {
        AppTestSupport.signInWithGoogle();
        LoginTest.registered(NUMBER, "secret123");
    }

    private static ForgetPasswordActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        View forget = login.findViewById(R.id.forget_passwordBtn);
        // The button is checked as visible before the click, since the last test shows that it can
        // be hidden.
        assertEquals(View.VISIBLE, forget.getVisibility());
        forget.performClick();
        Intent intent = nextStarted(login);
        // The page is built from the started intent, so it gets whatever the login screen put in
        // that intent.
        return Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
    }

    /**
     * Fills all three fields and submits; idle lets the asynchronous number check finish before
     * the caller looks at errors or dialogs.
     */
    private static void submit(ForgetPasswordActivity forget, String number, String password, String confirm) {
        ((TextView) forget.findViewById(R.id.forgetPassword_mobileNumberEditTxt)).setText(number);
        ((TextView) forget.findViewById(R.id.forgetPassword_newPasswordEditTxt)).setText(password);
        ((TextView) forget.findViewById(R.id.forgetPassword_confirmPasswordEditTxt)).setText(confirm);
        forget.findViewById(R.id.forgetPassword_submitBtn).performClick();
        idle();
    }

    private static void enterCode(Dialog otpDialog, String code) {
        ((TextView) otpDialog.findViewById(R.id.otpPinView)).setText(code);
        otpDialog.findViewById(R.id.otp_submit_btn).performClick();
        idle();
    }

    @Test
    public void phoneCodeSetsTheNewPasswordAndLoginWorksWithIt() {
        ForgetPasswordActivity forget = openFromLogin();
        submit(forget, "9876543210", "newpass99", "newpass99");
        Dialog otp = ShadowDialog.getLatestDialog();
        assertTrue(otp.isShowing());
        // lastSmsCode gives the code sent for this reset, so entering it passes verification.
        enterCode(otp, lastSmsCode());

        // The new password is stored on the account, a toast confirms it, and the page finishes.
        assertEquals("newpass99", value("Accounts/" + NUMBER + "/password"));
        assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());

        // Logging in with the new password reaches HomeActivity.
        LoginActivity login = LoginTest.login(NUMBER, "newpass99", true);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void unregisteredNumberBadPasswordsAndWrongCodeAreRefused() {
        ForgetPasswordActivity forget = openFromLogin();
        TextView number = forget.findViewById(R.id.forgetPassword_mobileNumberEditTxt);
        // "short" has 5 characters, below the 8 the form requires.
        submit(forget, "9876543210", "short", "short");
        assertEquals("Password must be at least 8 characters",
                ((TextView) forget.findViewById(R.id.forgetPassword_newPasswordEditTxt)).getError().toString());
        submit(forget, "9876543210", "newpass99", "newpass98");
        assertEquals("Passwords do not match",
                ((TextView) forget.findViewById(R.id.forgetPassword_confirmPasswordEditTxt)).getError().toString());
        // A well-formed entry with an unknown number fails only on the registration check.
        submit(forget, "1111111111", "newpass99", "newpass99");
        assertEquals("This Mobile Number is not registered", number.getError().toString());

        submit(forget, "9876543210", "newpass99", "newpass99");
        String code = lastSmsCode();
        // Chooses a six-digit code that differs from the one sent: 111111 if the real code is
        // 000000, otherwise 000000.
        enterCode(ShadowDialog.getLatestDialog(), code.equals("000000") ? "111111" : "000000");
        assertEquals("OTP Verification Failed", ShadowToast.getTextOfLatestToast());
        // A failed code leaves the old password in place and keeps the page open.
        assertEquals("secret123", value("Accounts/" + NUMBER + "/password"));
        assertFalse(forget.isFinishing());
    }

    @Test
    public void forgotPasswordIsHiddenWhilePhoneCodesAreSwitchedOff() {
        write("AppControl/otpVerificationSwitchON", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // INVISIBLE rather than GONE, so the button still takes up its space in the layout.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.forget_passwordBtn).getVisibility());
    }
}
