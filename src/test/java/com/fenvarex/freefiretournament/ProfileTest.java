/*
 * Exercises the profile page in both of its hosts against account data written into the test
 * database. stats seeds one account whose kill count is stored negative, and assertProfile expects
 * the positive number, so both pages must drop the sign. tap finds a menu row by its title, clicks
 * it and returns the intent the host started, so each test can check where every entry leads.
 * Further tests check that the admin switch hides the delete entry, that the tournament page
 * updates while it is shown, that it stops updating once another tab replaces it, and that an
 * account without a photo still renders.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.noPhoto;
import static com.fenvarex.freefiretournament.AppTestSupport.openHome;
import static com.fenvarex.freefiretournament.AppTestSupport.setUpPicasso;
import static com.fenvarex.freefiretournament.AppTestSupport.shown;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static com.fenvarex.freefiretournament.HomeTest.rows;
import static com.fenvarex.freefiretournament.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.LoginSignUpPages.DeleteMyAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The profile tab of HomeActivity and the profile page of the tournament screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs before every test, ahead of any activity being built.
     */
    @Before
    public void picasso() {
        setUpPicasso();
    }

    /**
     * The 50 given to loginAs reappears as the shown balance. totalKills is written as -7, so the
     * expected "7" proves the page strips the sign.
     */
    private static void stats() {
        loginAs("+919000000001", "Asha Rao", 50, 0);
        write("Accounts/+919000000001/totalKills", -7);
        write("Accounts/+919000000001/totalWonCoins", 120);
        write("Accounts/+919000000001/totalMatchesPlayed", 9);
    }

    /**
     * The avatar must hold some drawable even for an account without a photo. Kills must read 7
     * from the stored -7, while the balance is passed in by the caller.
     */
    private static void assertProfile(View page, String balance) {
        assertNotNull(((ImageView) page.findViewById(R.id.profile_person_img_view)).getDrawable());
        assertEquals("Asha Rao", text(page, R.id.userNameTxt_profileLayout));
        assertEquals("+919000000001", text(page, R.id.userMobileNumberTxt_profileLayout));
        assertEquals("7", text(page, R.id.totalKillsTxt_profileLayout));
        assertEquals("120", text(page, R.id.totalWonCoinsTxt_profileLayout));
        assertEquals("9", text(page, R.id.matchesPlayedTxt_profileLayout));
        assertEquals(balance, text(page, R.id.profile_balanceTxt));
    }

    /** Taps the menu row with this title and returns what it started. */
    private static Intent tap(Activity host, View page, String title) {
        // rows is called before scanning so the list has its children. Only rows currently
        // attached as children are searched, so an entry outside them ends in the AssertionError
        // below.
        RecyclerView menu = page.findViewById(R.id.profileOpetionRecyclerView_profileLayout);
        rows(menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (((TextView) row.findViewById(R.id.profileOptionTitle_profileOptionItem)).getText().toString().equals(title)) {
                row.performClick();
                idle();
                // Returns the host's next started intent, which is null if the click started
                // nothing.
                return nextStarted(host);
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * An external link must be a VIEW intent whose data string matches exactly, so even a missing
     * trailing slash fails.
     */
    private static void assertView(Intent intent, String uri) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void profileTabShowsTheAccountAndEveryMenuEntryOpensItsPlace() {
        stats();
        HomeActivity home = openHome();
        home.findViewById(R.id.navigation_profile_nav).performClick();
        idle();
        View page = shown(home).getView();
        assertProfile(page, "50");
        // With deletion allowed there are 13 entries; the admin-off test expects 12.
        assertEquals(13, ((RecyclerView) page.findViewById(R.id.profileOpetionRecyclerView_profileLayout)).getAdapter().getItemCount());

        // The balance text is a second way into the wallet, alongside the My Wallet row.
        page.findViewById(R.id.profile_balanceTxt).performClick();
        assertEquals(WalletActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals(WalletActivity.class.getName(), tap(home, page, "My Wallet").getComponent().getClassName());

        Intent notifications = tap(home, page, "Notifications");
        // The started intent is fed back into a real activity to check the notice text it
        // displays.
        Activity notice = Robolectric.buildActivity(NotificationsActivity.class, notifications).setup().get();
        assertEquals("Welcome! New tournaments are added every day.", text(notice.findViewById(android.R.id.content), R.id.notificationTv_notificationsActivity));

        Intent aboutIntent = tap(home, page, "About Us");
        View about = Robolectric.buildActivity(AboutUsActivity.class, aboutIntent).setup().get().findViewById(android.R.id.content);
        assertEquals("Play game tournaments and Ludo challenges, finish reward tasks and collect coins in your wallet.",
                text(about, R.id.aboutTextTv_aboutUs));
        // contains is used rather than equals, so labels around the address and number are
        // allowed.
        assertTrue(text(about, R.id.adminEmailTv_aboutUs).contains("admin@example.com"));
        assertTrue(text(about, R.id.adminContactTv_aboutUs).contains("910000000001"));

        assertView(tap(home, page, "Youtube Channel"), "https://example.com/youtube");
        assertView(tap(home, page, "Customer Support"), "https://wa.me/910000000001");
        assertView(tap(home, page, "FAQ"), "https://example.com/faq");
        assertView(tap(home, page, "Privacy Policy"), "https://example.com/privacy-policy");
        assertView(tap(home, page, "Terms & Conditions"), "https://example.com/terms");
        assertView(tap(home, page, "Rate App"), "https://play.google.com/store/apps/details?id=com.fenvarex.freefiretournament");
        assertView(tap(home, page, "Visit Our Website"), "https://example.com/");

        // Share goes through a chooser, and the send intent wrapped inside it carries text that
        // ends with the referral code and the download link.
        Intent share = tap(home, page, "Share App");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("Referral Code: AshaRao1234\n\nDownload Link: https://example.com/app"));

        // Choosing Delete Account also finishes the home screen, which the next line checks.
        assertEquals(DeleteMyAccountActivity.class.getName(), tap(home, page, "Delete Account").getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void deleteAccountIsOfferedOnlyWhenTheAdminAllowsIt() {
        stats();
        // The switch is written before openHome, so the menu is built with it already off and
        // loses exactly one entry, 13 down to 12.
        write("AppControl/allowUserDeleteAccount", false);
        HomeActivity home = openHome();
        home.findViewById(R.id.navigation_profile_nav).performClick();
        idle();
        View page = shown(home).getView();
        assertEquals(12, ((RecyclerView) page.findViewById(R.id.profileOpetionRecyclerView_profileLayout)).getAdapter().getItemCount());
        assertFalse(rows(page.findViewById(R.id.profileOpetionRecyclerView_profileLayout)).contains("Delete Account"));
    }

    @Test
    public void tournamentProfilePageFollowsTheBalanceLiveAndOpensItsMenu() {
        stats();
        HomeActivity home = openHome();
        home.findViewById(R.id.freefire_card_HomeActivity).performClick();
        idle();
        // The tournament screen is built from the intent the freefire card started, so it receives
        // whatever that card sends.
        MainActivity_FreefireTournament tournament = Robolectric.buildActivity(MainActivity_FreefireTournament.class, nextStarted(home)).setup().get();
        idle();
        tournament.findViewById(R.id.navigation_profile).performClick();
        idle();
        // The profile page is whichever fragment sits in mainFrameLayout after the tab click.
        View page = tournament.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout).getView();
        assertProfile(page, "50");

        // Writes made while the page is showing must reach its views without reopening it: 75
        // shows as the balance and -8 shows as 8.
        write("Accounts/+919000000001/accountBalance", 75);
        write("Accounts/+919000000001/totalKills", -8);
        assertEquals("75", text(page, R.id.profile_balanceTxt));
        assertEquals("8", text(page, R.id.totalKillsTxt_profileLayout));

        // subList checks by position that the tournament menu begins with these three entries.
        assertEquals(Arrays.asList("My Wallet", "Notifications", "Youtube Channel"),
                rows(page.findViewById(R.id.profileOpetionRecyclerView_profileLayout)).subList(0, 3));
        assertEquals(AboutUsActivity.class.getName(), tap(tournament, page, "About Us").getComponent().getClassName());
        assertView(tap(tournament, page, "Customer Support"), "https://wa.me/910000000001");
        assertEquals(DeleteMyAccountActivity.class.getName(), tap(tournament, page, "Delete Account").getComponent().getClassName());
    }

    @Test
    public void tournamentProfilePageLeftForAnotherTabStopsFollowingTheAccount() {
        stats();
        MainActivity_FreefireTournament tournament = Robolectric.buildActivity(MainActivity_FreefireTournament.class).setup().get();
        tournament.findViewById(R.id.navigation_profile).performClick();
        idle();
        // old keeps the profile view after the switch to the refer tab. Since it no longer follows
        // the account, the writes of 75 and -8 must leave it at 50 and 7.
        View old = tournament.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout).getView();
        tournament.findViewById(R.id.navigation_refer).performClick();
        idle();
        write("Accounts/+919000000001/accountBalance", 75);
        write("Accounts/+919000000001/totalKills", -8);
        assertEquals("50", text(old, R.id.profile_balanceTxt));
        assertEquals("7", text(old, R.id.totalKillsTxt_profileLayout));
    }

    @Test
    public void aUserWithoutAProfilePhotoOpensBothProfilePages() {
        stats();
        // The photo is removed before either page opens, yet assertProfile still requires a
        // drawable in the avatar view.
        noPhoto();
        HomeActivity home = openHome();
        home.findViewById(R.id.navigation_profile_nav).performClick();
        idle();
        assertProfile(shown(home).getView(), "50");
        MainActivity_FreefireTournament tournament = Robolectric.buildActivity(MainActivity_FreefireTournament.class).setup().get();
        tournament.findViewById(R.id.navigation_profile).performClick();
        idle();
        assertProfile(tournament.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout).getView(), "50");
    }
}
