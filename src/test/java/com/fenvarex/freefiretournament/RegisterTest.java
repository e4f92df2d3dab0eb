/*
 * Drives sign-up through the register form with a fixed device id, a signed-in Google user, and a
 * referrer already registered with a refer code in ReferCodeList. The main test goes from the
 * splash through home into the form, agrees to the privacy dialog, fails one phone code, waits out
 * the resend timer and confirms with the latest code sent. It then checks the stored account, the
 * code lookup entry, the device claim, the referrer's history entry and the saved preferences.
 * Other tests check each form error in turn, the one-account-per-device rule, an already
 * registered number, and what happens when phone-code verification is switched off.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.context;
import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.idleFor;
import static com.fenvarex.freefiretournament.AppTestSupport.lastSmsCode;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.read;
import static com.fenvarex.freefiretournament.AppTestSupport.registered;
import static com.fenvarex.freefiretournament.AppTestSupport.setUpPicasso;
import static com.fenvarex.freefiretournament.AppTestSupport.value;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvarex.freefiretournament.LoginSignUpPages.RegisterActivity;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The form is typed without the country prefix: typing 9812345678 must produce the account key
     * +919812345678.
     */
    static final String REFERRER = "+919000000001";
    static final String NUMBER = "+919812345678";

    @Before
    public void phone() {
        setUpPicasso();
        // A fixed ANDROID_ID lets RegisteredDevices/device-a1 be checked after sign-up and claimed
        // in advance in the device test.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "device-a1");
        AppTestSupport.signInWithGoogle();
        // the referrer registered earlier on another phone
        registered(REFERRER, "Asha Rao", "asha12345");
        // The code is stored both on the account and in ReferCodeList, which is the lookup a typed
        // referral code is matched against.
        write("Accounts/" + REFERRER + "/myReferCode", "AshaRao12348");
        write("ReferCodeList/AshaRao12348", REFERRER);
    }

    /**
     * Builds a fresh form on every call, so each case in formChecks starts from an empty activity.
     */
    private static RegisterActivity fill(String name, String number, String referral, String password, String confirm) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        idle();
        ((TextView) register.findViewById(R.id.register_fullNameEditTxt)).setText(name);
        ((TextView) register.findViewById(R.id.register_mobileNumberEditTxt)).setText(number);
        ((TextView) register.findViewById(R.id.register_referralNumEditTxt)).setText(referral);
        ((TextView) register.findViewById(R.id.register_passwordEditTxt)).setText(password);
        ((TextView) register.findViewById(R.id.register_confirmPasswordEditTxt)).setText(confirm);
        return register;
    }

    /**
     * setChecked is used instead of a click, which in the main test opens the privacy dialog; the
     * tests that use this helper expect the button to submit anyway.
     */
    private static void signUp(RegisterActivity register) {
        ((CheckBox) register.findViewById(R.id.privacy_checkbox)).setChecked(true);
        register.findViewById(R.id.register_signUpBtn).performClick();
        idle();
    }

    /**
     * Enters the code in the OTP dialog, submits it, and lets the verification callbacks finish.
     */
    private static void enterCode(Dialog otpDialog, String code) {
        ((TextView) otpDialog.findViewById(R.id.otpPinView)).setText(code);
        otpDialog.findViewById(R.id.otp_submit_btn).performClick();
        idle();
    }

    @Test
    public void newUserSignsUpWithPhoneCodeAndReferralAndIsLoggedIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // The clock is advanced past the splash delay so the splash routes to home.
        idleFor(5000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(splash)).setup().get();
        idle();
        home.findViewById(R.id.signupLayout).performClick();
        Intent toRegister = nextStarted(home);
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());

        RegisterActivity register = fill("Neha Singh", "9812345678", "AshaRao12348", "pass12345", "pass12345");
        View signUpBtn = register.findViewById(R.id.register_signUpBtn);
        // With every field filled, sign-up stays disabled until the privacy policy is agreed to.
        assertFalse(signUpBtn.isEnabled());
        // the privacy policy must be agreed to in its dialog
        register.findViewById(R.id.privacy_checkbox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_policy_disagreeBtn).performClick();
        assertFalse(signUpBtn.isEnabled());
        register.findViewById(R.id.privacy_checkbox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_policy_agreeBtn).performClick();
        assertTrue(signUpBtn.isEnabled());

        signUpBtn.performClick();
        idle();
        Dialog otp = ShadowDialog.getLatestDialog();
        String firstCode = lastSmsCode();
        // The code entered always differs from the one sent: if the sent code is 000000 it enters
        // 111111, otherwise 000000.
        enterCode(otp, firstCode.equals("000000") ? "111111" : "000000");
        assertTrue(ShadowToast.showedToast("OTP Verification Failed"));
        // A failed code writes no account.
        assertNull(value("Accounts/" + NUMBER));

        // after the 60 s wait a new code can be sent
        idleFor(60000);
        // The resend layout appears only after the countdown. Resending sends a fresh code, which
        // is read again with lastSmsCode.
        assertEquals(View.VISIBLE, otp.findViewById(R.id.otp_resend_code_layout).getVisibility());
        otp.findViewById(R.id.otp_resend_code_btn).performClick();
        idle();
        enterCode(otp, lastSmsCode());

        DataSnapshot account = read("Accounts/" + NUMBER);
        assertEquals("Neha Singh", account.child("userName").getValue());
        assertEquals("pass12345", account.child("password").getValue());
        // 20 matches the signupBonus that the splash test finds cached from AppControl.
        assertEquals(20L, account.child("accountBalance").getValue());
        assertEquals(0L, account.child("winningBalance").getValue());
        assertEquals(0L, account.child("totalKills").getValue());
        String referCode = (String) account.child("myReferCode").getValue();
        // Only the start of the code, built from the name with its space removed, and its ending
        // are fixed by the test.
        assertTrue(referCode.startsWith("NehaSingh") && referCode.endsWith("10"));
        assertEquals(NUMBER, value("ReferCodeList/" + referCode));
        assertEquals(NUMBER, value("RegisteredDevices/device-a1"));
        // The referrer's history entry is keyed by the new user's number, carries a
        // not-yet-received reward status and has some date set.
        DataSnapshot referral = read("Accounts/" + REFERRER + "/ReferListHistory/" + NUMBER);
        assertEquals("Not Received Yet", referral.child("referralStatus").getValue());
        assertNotNull(referral.child("referralDate").getValue());

        assertEquals(HomeActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        // Both the number and the new refer code are saved to accountPref, which keeps the user
        // logged in.
        assertEquals(NUMBER, context().getSharedPreferences("accountPref", Context.MODE_PRIVATE).getString("mobileNumber", ""));
        assertEquals(referCode, context().getSharedPreferences("accountPref", Context.MODE_PRIVATE).getString("myReferCode", ""));
    }

    /**
     * Returns the field's error text, or null when no error is set.
     */
    private static String errorOf(RegisterActivity register, int id) {
        CharSequence error = ((TextView) register.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void formChecksRefuseIncompleteOrWrongInput() {
        // Each case gets exactly one field wrong and expects that field's error: name, number,
        // referral, password length, missing confirmation, then mismatch.
        RegisterActivity r = fill("", "9812345678", "", "pass12345", "pass12345");
        signUp(r);
        assertEquals("Full Name", errorOf(r, R.id.register_fullNameEditTxt));
        r = fill("Neha", "", "", "pass12345", "pass12345");
        signUp(r);
        assertEquals("Mobile Number", errorOf(r, R.id.register_mobileNumberEditTxt));
        // A referral equal to the user's own number, typed the same way, is refused.
        r = fill("Neha", "9812345678", "9812345678", "pass12345", "pass12345");
        signUp(r);
        assertEquals("you can't put your own number as referral number", errorOf(r, R.id.register_referralNumEditTxt));
        // pass123 has 7 characters, one short of the minimum 8.
        r = fill("Neha", "9812345678", "", "pass123", "pass123");
        signUp(r);
        assertEquals("Minimum 8 Characters required", errorOf(r, R.id.register_passwordEditTxt));
        r = fill("Neha", "9812345678", "", "pass12345", "");
        signUp(r);
        assertEquals("Confirm Password", errorOf(r, R.id.register_confirmPasswordEditTxt));
        r = fill("Neha", "9812345678", "", "pass12345", "pass12346");
        signUp(r);
        assertEquals("Password not Matched", errorOf(r, R.id.register_confirmPasswordEditTxt));
        // No phone code was requested in any case, since nothing was logged under the auth tag,
        // and no account exists.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuthStub").isEmpty());
        assertNull(value("Accounts/" + NUMBER));
    }

    @Test
    public void aSecondAccountOnTheSameDeviceIsRefused() {
        // The device is claimed for another number in advance, so submitting must show a
        // confirmation dialog and a toast, write nothing and start nothing.
        write("RegisteredDevices/device-a1", REFERRER);
        RegisterActivity r = fill("Neha Singh", "9812345678", "", "pass12345", "pass12345");
        signUp(r);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.yesBtnChip_confirmationDialog));
        assertEquals("You Can't Create New account on this device.", ShadowToast.getTextOfLatestToast());
        assertNull(value("Accounts/" + NUMBER));
        assertNull(nextStarted(r));
    }

    @Test
    public void anAlreadyRegisteredNumberGetsNoCode() {
        // 9000000001 becomes the referrer's key, so the number check fails before any code is sent
        // and the stored password stays as it was.
        RegisterActivity r = fill("Asha Again", "9000000001", "", "pass12345", "pass12345");
        signUp(r);
        assertEquals("This Mobile Number already registered", errorOf(r, R.id.register_mobileNumberEditTxt));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuthStub").isEmpty());
        assertEquals("asha12345", value("Accounts/" + REFERRER + "/password"));
    }

    @Test
    public void withPhoneCodesOffTheAccountIsMadeAtOnceAndAnUnknownReferCodeCreditsNobody() {
        // With phone codes off, the account is written as soon as the form is submitted.
        write("AppControl/otpVerificationSwitchON", false);
        RegisterActivity r = fill("Neha Singh", "9812345678", "NoSuchCode1", "pass12345", "pass12345");
        signUp(r);
        assertEquals("Neha Singh", value("Accounts/" + NUMBER + "/userName"));
        // The unknown code is still stored on the new account as typed, but no history entry
        // appears for the referrer.
        assertEquals("NoSuchCode1", value("Accounts/" + NUMBER + "/referralNumber"));
        assertNull(value("Accounts/" + REFERRER + "/ReferListHistory"));
        assertEquals(HomeActivity.class.getName(), nextStarted(r).getComponent().getClassName());
    }

    @Test
    public void withPhoneCodesOffAnAlreadyRegisteredNumberKeepsItsAccount() {
        write("AppControl/otpVerificationSwitchON", false);
        RegisterActivity r = fill("Asha Again", "9000000001", "", "pass12345", "pass12345");
        signUp(r);
        assertEquals("This Mobile Number already registered", errorOf(r, R.id.register_mobileNumberEditTxt));
        assertEquals("asha12345", value("Accounts/" + REFERRER + "/password"));
        assertNull(nextStarted(r));
    }

    @Test
    public void aNameWithADotGivesAReferCodeThatIsADatabaseKey() {
        write("AppControl/otpVerificationSwitchON", false);
        signUp(fill("Neha S. Singh", "9812345678", "", "pass12345", "pass12345"));
        String referCode = (String) value("Accounts/" + NUMBER + "/myReferCode");
        assertTrue(referCode, referCode.startsWith("NehaSSingh"));
        assertEquals(NUMBER, value("ReferCodeList/" + referCode));
    }
}
