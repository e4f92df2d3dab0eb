/*
 * Robolectric tests for the Ludo section's LudoKingHomePage, built on the shared AppTestSupport
 * helpers. Each test signs in with loginAs, seeds database entries with write, and opens the page
 * either through Home's card or directly. It then runs queued work with idle and checks the shown
 * fragment, the "fragmentName" entry in "appPref", the bottom bar's selection and visibility, and
 * the Intents the page starts. Logging out is simulated by emptying "mobileNumber" in
 * "accountPref" directly.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.context;
import static com.fenvarex.freefiretournament.AppTestSupport.goOffline;
import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.openHome;
import static com.fenvarex.freefiretournament.AppTestSupport.read;
import static com.fenvarex.freefiretournament.AppTestSupport.setUpPicasso;
import static com.fenvarex.freefiretournament.AppTestSupport.shown;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.fenvarex.freefiretournament.Fragments.ReferFragment;
import com.fenvarex.freefiretournament.HomPageNavFragments.ProfilePage_NavFragment;
import com.fenvarex.freefiretournament.HomPageNavFragments.WalletPage_NavFragment;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.fenvarex.freefiretournament.LudoKingTournaments.ChallengesFragment;
import com.fenvarex.freefiretournament.LudoKingTournaments.HowToPlayFragment;
import com.fenvarex.freefiretournament.LudoKingTournaments.LudoKingHomePage;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Ludo section's frame: tabs, Back, the logged-out and blocked cases, the offline screen. */
@RunWith(RobolectricTestRunner.class)
public class LudoKingHomePageTest {

    /**
     * Used both as the signed-in number and as the key segment in the "Accounts/" and
     * "BlockedAccounts/" database paths, so the seeded entries match the logged-in user.
     */
    private static final String ME = "+911111111111";

    @Before
    public void setUp() {
        setUpPicasso();
    }

    /** The section as the app reaches it: a signed-in splash (it caches AppControl, which the wallet tab reads), Home, the card. */
    private static LudoKingHomePage open() {
        HomeActivity start = openHome();
        start.findViewById(R.id.ludoking_card_HomeActivity).performClick();
        idle();
        // The page is built from the Intent that Home started after the card click, so it receives
        // whatever that click put in. The idle call that follows lets startup work finish before
        // any assertion runs.
        LudoKingHomePage home = Robolectric.buildActivity(LudoKingHomePage.class, nextStarted(start)).setup().get();
        idle();
        return home;
    }

    /**
     * Returns null when nothing has saved a name yet. Otherwise it is the label of the page last
     * recorded by the section.
     */
    private static String fragmentName() {
        return context().getSharedPreferences("appPref", Context.MODE_PRIVATE).getString("fragmentName", null);
    }

    @Test
    public void tabsOpenTheirPagesAndBackReturnsToChallengesThenHome() {
        loginAs(ME, "Asha Rao", 100, 0);
        LudoKingHomePage home = open();
        BottomNavigationView bar = home.findViewById(R.id.bottomNavigationBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(shown(home) instanceof ChallengesFragment);
        assertEquals(R.id.navigation_challenges, bar.getSelectedItemId());

        // These three arrays are parallel and must keep the same length and order. For example, i
        // = 1 clicks refer and expects ReferFragment, the saved name "Refer&Earn" and refer as the
        // selected item.
        int[] tabs = {R.id.navigation_wallet, R.id.navigation_refer, R.id.navigation_profile_nav,
                R.id.navigation_howtoplay_ludotournament};
        Class<?>[] pages = {WalletPage_NavFragment.class, ReferFragment.class, ProfilePage_NavFragment.class,
                HowToPlayFragment.class};
        String[] names = {"Wallet", "Refer&Earn", "Profile", "HowToPlay"};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(pages[i], shown(home).getClass());
            assertEquals(names[i], fragmentName());
            assertEquals(tabs[i], bar.getSelectedItemId());

            // Back from any tab returns to Challenges rather than leaving, restoring its name and
            // its selected item, so every loop pass starts again from Challenges.
            home.onBackPressed();
            idle();
            assertTrue(shown(home) instanceof ChallengesFragment);
            assertEquals("Challenges", fragmentName());
            assertEquals(R.id.navigation_challenges, bar.getSelectedItemId());
        }

        // Only from Challenges does Back start HomeActivity and finish the section.
        home.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void loggedOutUserTappingATabIsSentToLoginAndBackDoesNothing() {
        loginAs(ME, "Asha Rao", 100, 0);
        LudoKingHomePage home = open();
        // logged out elsewhere (e.g. from the profile tab)
        context().getSharedPreferences("accountPref", Context.MODE_PRIVATE).edit().putString("mobileNumber", "").commit();

        home.findViewById(R.id.navigation_wallet).performClick();
        idle();
        // With an empty number, the tab click starts LoginActivity instead of switching pages,
        // leaves Challenges shown and hides the bar as INVISIBLE.
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(shown(home) instanceof ChallengesFragment);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.bottomNavigationBar).getVisibility());

        home.onBackPressed();
        // In this state Back starts nothing and keeps the page open, so the user cannot slip back
        // out.
        assertNull(nextStarted(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void blockedAccountGetsAnUncancellableDialogAndIsLoggedOut() {
        loginAs(ME, "Asha Rao", 100, 0);
        write("BlockedAccounts/" + ME + "/blockReason", "Fake screenshots");
        LudoKingHomePage home = open();

        // This takes the most recent dialog; the test expects it to be the block dialog raised
        // during open().
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Fake screenshots",
                ((TextView) dialog.findViewById(R.id.blockReasonTv_userBlockedDialogLayout)).getText().toString());

        dialog.findViewById(R.id.okBtn_userBlockedDialogLayout).performClick();
        // The OK button logs the user out by writing an empty number, the same state the previous
        // test sets by hand.
        assertEquals("", context().getSharedPreferences("accountPref", Context.MODE_PRIVATE).getString("mobileNumber", null));
        Intent next = nextStarted(home);
        // Other activities may be started before login, so the started Intents are drained until
        // LoginActivity appears or none remain, in which case next is null.
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(home);
        }
        assertTrue(next != null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aBlockedAccountGetsOneDialog() {
        loginAs(ME, "Asha Rao", 100, 0);
        write("BlockedAccounts/" + ME + "/blockReason", "Fake screenshots");
        // The page is built directly without going through Home. Only dialogs holding the
        // block-reason view are counted, so any other dialogs do not affect the count of exactly
        // one.
        Robolectric.buildActivity(LudoKingHomePage.class).setup();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.blockReasonTv_userBlockedDialogLayout) != null).count());
    }

    @Test
    public void challengesPageLeftForATabNoLongerFollowsTheAccount() {
        loginAs(ME, "Asha Rao", 100, 0);
        LudoKingHomePage home = Robolectric.buildActivity(LudoKingHomePage.class).setup().get();
        idle();
        home.findViewById(R.id.navigation_howtoplay_ludotournament).performClick();
        idle();
        // Writing null deletes the account node after the user has moved to the How to Play tab.
        write("Accounts/" + ME, null); // the account is deleted, as DeleteMyAccountActivity does
        assertTrue(shown(home) instanceof HowToPlayFragment);
        // This confirms the delete really reached the database, so the unchanged page reflects the
        // page itself and not a failed write.
        assertFalse(read("Accounts/" + ME).exists());
    }

    @Test
    public void offlineOpensTheInternetErrorScreen() {
        loginAs(ME, "Asha Rao", 100, 0);
        // Going offline before the build means setup alone must start InternetErrorActivity and
        // show the "Internet Error" toast, with no idle call needed.
        goOffline();
        LudoKingHomePage home = Robolectric.buildActivity(LudoKingHomePage.class).setup().get();

        assertEquals(InternetErrorActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("Internet Error", ShadowToast.getTextOfLatestToast());
    }
}
