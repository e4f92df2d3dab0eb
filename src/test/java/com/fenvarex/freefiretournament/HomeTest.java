/*
 * Tests HomeActivity. The Home tab shows card titles, match counters, the notice, the banner
 * slider and the top five players from the database, and it keeps following the database while
 * shown. Cards open their sections, after an interstitial when ads are on, and admin switches hide
 * cards and banners. A logged-out user is sent to login, and Back moves from other tabs to Home
 * and then offers to exit. The rows helper flattens a RecyclerView into one string per row so
 * lists can be compared as text.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.idleFor;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.openHome;
import static com.fenvarex.freefiretournament.AppTestSupport.setUpPicasso;
import static com.fenvarex.freefiretournament.AppTestSupport.shown;
import static com.fenvarex.freefiretournament.AppTestSupport.signInWithGoogle;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.RegisterDB;
import com.fenvarex.freefiretournament.EarningApp.EarningAppHomePage;
import com.fenvarex.freefiretournament.Fragments.ReferFragment;
import com.fenvarex.freefiretournament.HomPageNavFragments.HomePage_NavFragment;
import com.fenvarex.freefiretournament.HomPageNavFragments.LeaderBoradPage_NavFragment;
import com.fenvarex.freefiretournament.HomPageNavFragments.ProfilePage_NavFragment;
import com.fenvarex.freefiretournament.HomPageNavFragments.WalletPage_NavFragment;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.RegisterActivity;
import com.fenvarex.freefiretournament.LudoKingTournaments.LudoKingHomePage;
import com.library.foysaltech.smarteist.autoimageslider.SliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The Home tab and the bottom bar of HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before every test, ahead of any activity being built.
     */
    @Before
    public void picasso() {
        setUpPicasso();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows a RecyclerView shows, top to bottom, each as the texts of its TextViews joined by "|". */
    static List<String> rows(RecyclerView list) {
        // A 1080 by 40000 pixel box is tall enough that every row is laid out, so none is left
        // unbound off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            children.add(list.getChildAt(i));
        }
        // Child order need not match screen order, so rows are sorted by their top edge.
        children.sort((a, b) -> a.getTop() - b.getTop());
        List<String> rows = new ArrayList<>();
        for (View child : children) {
            StringBuilder row = new StringBuilder();
            texts(child, row);
            rows.add(row.toString());
        }
        return rows;
    }

    /**
     * Walks the view tree depth first, appending each TextView's text and skipping views that are
     * neither TextViews nor groups. A bar is added only when the builder already holds text, so
     * texts "#1", "Player 6" and "60" give "#1|Player 6|60", and leading empty texts leave no bar.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void player(String number, String name, int kills) {
        // Writes a whole account record under Accounts; only the number, name and kills vary
        // between players.
        write("Accounts/" + number, new RegisterDB(name, "password123", number, "null", 0, 0, kills, 3, 9));
    }

    @Test
    public void homeTabShowsTheAdminsCardsLiveCountersBannersNoticeAndTopFivePlayers() {
        loginAs("+919000000001", "Asha Rao", 50, 0);
        // The logged-in account's kills are set to -4.
        write("Accounts/+919000000001/totalKills", -4);
        for (int i = 1; i <= 6; i++) {
            // Players 1 to 6 get kills of -10 down to -60.
            player("+91800000000" + i, "Player " + i, -10 * i);
        }
        HomeActivity home = openHome();
        View page = shown(home).getView();

        assertEquals(View.VISIBLE, page.findViewById(R.id.logoutLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.signupLayout).getVisibility());
        assertEquals("PUBG Tournaments", text(page, R.id.pubgCardTitleTextView));
        assertEquals("Free Fire Tournaments", text(page, R.id.freefireCardTitleTextView));
        assertEquals("Call of Duty Tournaments", text(page, R.id.codCardTitleTextView));
        assertEquals("Watch & Earn", text(page, R.id.earningAppCardTitleTextView));
        assertEquals("Ludo King Challenges", text(page, R.id.ludokingCardTitleTextView));
        // Each counter reads as the game label, a colon and the count, taken from the match nodes
        // the tests start with.
        assertEquals("PUBG MOBILE : 4", text(page, R.id.pubgUpcomingEventsTv));
        assertEquals("Free Fire : 3", text(page, R.id.freefireUpcomingEventsTv));
        assertEquals("COD MOBILE : 5", text(page, R.id.codUpcomingEventsTv));
        assertEquals("PUBG MOBILE : 1", text(page, R.id.pubgOnGoingEventsTv));
        assertEquals("Free Fire : 2", text(page, R.id.freefireOnGoingEventsTv));
        assertEquals("COD MOBILE : 3", text(page, R.id.codOnGoingEventsTv));
        assertEquals("Welcome! New tournaments are added every day.", text(page, R.id.publicNotificationTv_HomeActivity));
        SliderView slider = page.findViewById(R.id.imageSlider);
        assertEquals(1, slider.getChildCount());

        // a new match and a match going live show at once
        write("UpComingMatches_PUBG/SquadMatches/match9/matchTitle", "PUBG Squad Match #9");
        write("OnGoingMatches_COD/live9/matchTitle", "COD Live #9");
        // Each count rises by one without reopening the page, so the counters follow the database
        // live: PUBG upcoming goes from 4 to 5 and COD ongoing from 3 to 4.
        assertEquals("PUBG MOBILE : 5", text(page, R.id.pubgUpcomingEventsTv));
        assertEquals("COD MOBILE : 4", text(page, R.id.codOnGoingEventsTv));
        // Removing a whole node drops its counter to 0, while removing Free Fire's solo upcoming
        // matches brings its count from 3 to 2, so that node held one of them.
        write("OnGoingMatches_PUBG", null);
        write("UpComingMatches_FreeFire/SoloMatches", null);
        assertEquals("PUBG MOBILE : 0", text(page, R.id.pubgOnGoingEventsTv));
        assertEquals("Free Fire : 2", text(page, R.id.freefireUpcomingEventsTv));

        List<String> top = rows(page.findViewById(R.id.topPlayerRecyclerView_HomePage));
        // The top five are Players 6 down to 2, in order; Player 1 (-10) and the user (-4) are
        // left out.
        assertEquals(5, top.size());
        assertTrue(top.get(0), top.get(0).startsWith("#1|Player 6|"));
        // Player 6, stored with -60, is shown with 60.
        assertTrue(top.get(0), top.get(0).contains("|60|"));
        assertTrue(top.get(4), top.get(4).startsWith("#5|Player 2|"));

        page.findViewById(R.id.viewMoreTopPlayers).performClick();
        idle();
        // View more switches to the leaderboard tab and stores "TopPlayers" under fragmentName in
        // the appPref preferences, as the bottom bar does.
        assertTrue(shown(home) instanceof LeaderBoradPage_NavFragment);
        assertEquals("TopPlayers", home.getSharedPreferences("appPref", Context.MODE_PRIVATE).getString("fragmentName", ""));
    }

    @Test
    public void gameCardsOpenTheirSectionsAfterTheInterstitial() {
        loginAs("+919000000001", "Asha Rao", 50, 0);
        HomeActivity home = openHome();
        View page = shown(home).getView();
        int[] cards = {R.id.pubg_card_HomeActivity, R.id.freefire_card_HomeActivity, R.id.cod_card_HomeActivity,
                R.id.earningApp_card_HomeActivity, R.id.ludoking_card_HomeActivity};
        Class<?>[] sections = {MainActivity_PubgTournament.class, MainActivity_FreefireTournament.class,
                MainActivity_CodTournament.class, EarningAppHomePage.class, LudoKingHomePage.class};
        // Card i must open section i.
        for (int i = 0; i < cards.length; i++) {
            page.findViewById(cards[i]).performClick();
            // an interstitial shows once: the cards after the first open at once
            if (i == 0) {
                // The first click starts nothing until idle lets the interstitial pass.
                assertNull("the interstitial shows first", nextStarted(home));
                idle();
            }
            assertEquals(sections[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void ludoKingCardFollowsTheAdminWhenHomeOpensWithoutTheSplash() {
        loginAs("+919000000001", "Asha Rao", 50, 0);
        // Built directly rather than through openHome, the way Home opens without the splash
        // screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // A switch written after opening hides the card at once.
        write("AppControl/enableLudoKingCard", false);
        assertEquals(View.GONE, home.findViewById(R.id.ludoking_card_HomeActivity).getVisibility());
    }

    @Test
    public void homeTabLeftForAnotherTabNoLongerFollowsTheDatabase() {
        loginAs("+919000000001", "Asha Rao", 50, 0);
        HomeActivity home = openHome();
        View old = shown(home).getView();
        // The adapter is kept so it can be checked after the tab is replaced.
        RecyclerView.Adapter<?> top = ((RecyclerView) old.findViewById(R.id.topPlayerRecyclerView_HomePage)).getAdapter();
        home.findViewById(R.id.navigation_leaderboard).performClick();
        idle();
        write("OnGoingMatches_COD/live9/matchTitle", "COD Live #9");
        write("AppControl/codCardTitle", "COD Cups");
        // After the writes, the old tab's view keeps its earlier counter and title, and its
        // adapter is emptied, so leaving the tab stopped its listeners.
        assertEquals("COD MOBILE : 3", text(old, R.id.codOnGoingEventsTv));
        assertEquals("Call of Duty Tournaments", text(old, R.id.codCardTitleTextView));
        assertEquals(0, top.getItemCount());
    }

    @Test
    public void adminSwitchesCardsOffAndAdsOff() {
        loginAs("+919000000001", "Asha Rao", 50, 0);
        // With AdMob switched off before Home opens, its banner is hidden.
        write("AdsControl/admob/admobEnabled", false);
        HomeActivity home = openHome();
        View page = shown(home).getView();
        assertEquals(View.GONE, page.findViewById(R.id.admobBannerAdView).getVisibility());

        write("AppControl/enablePubgCard", false);
        write("AppControl/enableLudoKingCard", false);
        // Only the switched-off cards hide; the others stay visible.
        assertEquals(View.GONE, page.findViewById(R.id.pubg_card_HomeActivity).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ludoking_card_HomeActivity).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cod_card_HomeActivity).getVisibility());

        // no ad: the card opens its section at once
        page.findViewById(R.id.cod_card_HomeActivity).performClick();
        // The section starts on the click itself, with no idle needed.
        assertEquals(MainActivity_CodTournament.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void loggedOutHomeSendsCardsAndTabsToLoginAndOffersSignUp() {
        // Google sign-in only, with no app account logged in.
        signInWithGoogle();
        HomeActivity home = openHome();
        View page = shown(home).getView();
        assertEquals(View.GONE, page.findViewById(R.id.logoutLayout).getVisibility());
        // For a logged-out user the bottom bar is INVISIBLE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.bottomNavigationBar).getVisibility());

        page.findViewById(R.id.signupLayout).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        page.findViewById(R.id.loginLayout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // A card and a tab both send a logged-out user to login, and the tab stays on Home.
        page.findViewById(R.id.freefire_card_HomeActivity).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.navigation_wallet).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(shown(home) instanceof HomePage_NavFragment);

        // logged out, the first Back on Home offers to exit
        home.onBackPressed();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.titleTv_confirmationDialog);
        assertEquals("Exit App?", title.getText().toString());
    }

    @Test
    public void bottomBarSwitchesTabsBackReturnsHomeAndTwoBacksOfferExit() {
        loginAs("+919000000001", "Asha Rao", 50, 0);
        HomeActivity home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomNavigationBar).getVisibility());
        int[] tabs = {R.id.navigation_leaderboard, R.id.navigation_wallet, R.id.navigation_refer,
                R.id.navigation_profile_nav, R.id.navigation_homepage};
        Class<?>[] pages = {LeaderBoradPage_NavFragment.class, WalletPage_NavFragment.class, ReferFragment.class,
                ProfilePage_NavFragment.class, HomePage_NavFragment.class};
        String[] names = {"TopPlayers", "Wallet", "Refer&Earn", "Profile", "Home"};
        // Each tab shows its fragment and stores its name under fragmentName.
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(pages[i], shown(home).getClass());
            assertEquals(names[i], home.getSharedPreferences("appPref", Context.MODE_PRIVATE).getString("fragmentName", ""));
        }

        home.findViewById(R.id.navigation_refer).performClick();
        idle();
        // Back from Refer returns to the Home tab instead of offering to exit.
        home.onBackPressed();
        idle();
        assertTrue(shown(home) instanceof HomePage_NavFragment);

        // The latest dialog before the Back presses, kept to tell whether a new one opens.
        Dialog before = ShadowDialog.getLatestDialog();
        home.onBackPressed();
        // The wait puts the second press outside the double-Back window, so it counts as a first
        // press again.
        idleFor(3600);
        home.onBackPressed();
        assertEquals("two Backs 3.6 s apart do not ask", before, ShadowDialog.getLatestDialog());
        // A third press right after the second falls inside the window and opens the exit dialog.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Exit App?", ((TextView) exit.findViewById(R.id.titleTv_confirmationDialog)).getText().toString());
        // No closes the dialog and leaves the activity running.
        exit.findViewById(R.id.noBtnChip_confirmationDialog).performClick();
        assertTrue(!exit.isShowing() && !home.isFinishing());
    }

    @Test
    public void withStartAppAdsACardOpensItsSectionWhenTheAdIsHidden() {
        loginAs("+919000000001", "Asha Rao", 50, 0);
        write("AdsControl/admob/admobEnabled", false);
        write("AdsControl/startapp/startappEnabled", true);
        HomeActivity home = openHome();
        View page = shown(home).getView();
        // With StartApp on and AdMob off, only the StartApp banner shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.startappBannerAd).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.admobBannerAdView).getVisibility());

        page.findViewById(R.id.ludoking_card_HomeActivity).performClick();
        // The card waits for the ad: nothing starts until idle.
        assertNull(nextStarted(home));
        idle();
        assertEquals(LudoKingHomePage.class.getName(), nextStarted(home).getComponent().getClassName());
        // the ad is used up: the next card opens at once
        page.findViewById(R.id.earningApp_card_HomeActivity).performClick();
        assertEquals(EarningAppHomePage.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
