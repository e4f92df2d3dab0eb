/*
 * Checks the three game tournament screens reached from Home's cards. It covers which screen each
 * card opens, the game stored in selectionPref, and the bottom-navigation tabs with their
 * fragments. It also covers the upcoming, ongoing and results lists filled from seeded data, live
 * reactions to database writes (a new result, emptied nodes, a blocked account) and the redirect
 * when offline. openFromHome logs in, opens Home and builds whatever screen the tapped card
 * starts. tab switches the bottom bar and idles, and column lays out a RecyclerView and reads one
 * TextView from each row.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.goOffline;
import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.online;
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
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.MatchResultRecordListAdapter_freefire;
import com.fenvarex.freefiretournament.DataHolder.MatchResultsRecordDataHolder;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.fenvarex.freefiretournament.Fragments.ProfileFragment;
import com.fenvarex.freefiretournament.Fragments.ReferFragment;
import com.fenvarex.freefiretournament.OngoingMatchesFragments.OngoingFragment_cod;

import com.fenvarex.freefiretournament.UpComingMatchesFragments.UpcomingFragment_cod;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TournamentTest {

    @Before
    public void setUp() {
        // Runs before every test, since any of them may open Home and a tournament screen.
        setUpPicasso();
    }

    @Test
    public void eachGameCardOpensItsTournamentOnUpcomingAndBackClosesIt() {
        // loginAs takes the number, a display name, then the deposit balance and the winning
        // balance, the same order the wallet tests' openWallet passes them in.
        loginAs("9000000001", "Asha Rao", 100, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // The three arrays are parallel: index i pairs a Home card with the screen it must start
        // and the TournamentSelection value that screen must store.
        int[] cards = {R.id.pubg_card_HomeActivity, R.id.freefire_card_HomeActivity, R.id.cod_card_HomeActivity};
        Class<?>[] screens = {MainActivity_PubgTournament.class, MainActivity_FreefireTournament.class, MainActivity_CodTournament.class};
        String[] selections = {"pubg", "freefire", "cod"};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            Intent intent = nextStarted(home);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // screens holds Class<?>, so the cast is needed to satisfy buildActivity's generic
            // type.
            @SuppressWarnings("unchecked")
            AppCompatActivity screen = Robolectric.buildActivity((Class<AppCompatActivity>) screens[i], intent).setup().get();
            idle();
            // Each screen records the chosen game in selectionPref under TournamentSelection; for
            // example, the Free Fire card must leave "freefire" there.
            assertEquals(selections[i], screen.getSharedPreferences("selectionPref", Context.MODE_PRIVATE).getString("TournamentSelection", null));
            // All three screens are expected to open on the same UpcomingFragment_cod class, with
            // the Upcoming item selected in the bottom bar.
            assertTrue(shown(screen) instanceof UpcomingFragment_cod);
            assertEquals(R.id.navigation_upcoming, ((BottomNavigationView) screen.findViewById(R.id.bottomNavigationBar)).getSelectedItemId());
            tab(screen, R.id.navigation_refer);
            assertTrue(shown(screen) instanceof ReferFragment);
            tab(screen, R.id.navigation_profile);
            assertTrue(shown(screen) instanceof ProfileFragment);
            // Back on a tournament screen finishes it instead of stepping between tabs, so the
            // loop returns to the same Home and taps the next card.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void upcomingTabListsTheSelectedGamesSoloDuoAndSquadMatches() {
        AppCompatActivity pubg = openFromHome(R.id.pubg_card_HomeActivity);
        RecyclerView solo = pubg.findViewById(R.id.soloMatchesRecyclerView_UpcomingFragment);
        RecyclerView duo = pubg.findViewById(R.id.duoMatchesRecyclerView_UpcomingFragment);
        RecyclerView squad = pubg.findViewById(R.id.squadMatchesRecyclerView_UpcomingFragment);
        assertEquals(View.VISIBLE, solo.getVisibility());
        assertEquals(View.VISIBLE, pubg.findViewById(R.id.squadMatchesLabel_UpcomingFragment).getVisibility());
        assertEquals(View.GONE, pubg.findViewById(R.id.notFoundLayout_UpcomingFragment).getVisibility());
        // Two PUBG solo matches are seeded, and column lays out the list so that both rows exist
        // as children.
        assertEquals(Arrays.asList("PUBG Solo Match #1", "PUBG Solo Match #2"), column(solo, R.id.matchTitleTv_matchItemLayout));
        // subList(1, 2) keeps only the second solo row's map text.
        assertEquals(Arrays.asList("Map: Miramar"), column(solo, R.id.matchMapTv_matchItemLayout).subList(1, 2));
        assertEquals(Arrays.asList("PUBG Duo Match #3"), column(duo, R.id.matchTitleTv_matchItemLayout));
        // The prize pool view shows its label and the amount on two lines.
        assertEquals(Arrays.asList("Prize Pool\n800"), column(squad, R.id.matchPrizePoolTv_matchItemLayout));
    }

    @Test
    public void ongoingTabListsTheGamesLiveMatchesAndWatchOpensTheStream() {
        AppCompatActivity cod = openFromHome(R.id.cod_card_HomeActivity);
        tab(cod, R.id.navigation_ongoing);
        assertTrue(shown(cod) instanceof OngoingFragment_cod);
        RecyclerView list = cod.findViewById(R.id.onGoingMatchesRecyclerView_OngoingFragment);
        assertEquals(Arrays.asList("COD Mobile Live Match #1", "COD Mobile Live Match #2", "COD Mobile Live Match #3"),
                column(list, R.id.matchTitleTv_matchItemLayout));
        // Taps Watch on the second row (child index 1), so the intent must carry that match's
        // stream address and not the first row's.
        list.getChildAt(1).findViewById(R.id.watchLiveBtn_matchItemLayout).performClick();
        Intent watch = nextStarted(cod);
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://example.com/watch/cod-2", watch.getDataString());
    }

    @Test
    public void resultsTabNumbersTheGamesResultsDownFromTheTotal() {
        AppCompatActivity freefire = openFromHome(R.id.freefire_card_HomeActivity);
        tab(freefire, R.id.navigation_results);
        RecyclerView list = freefire.findViewById(R.id.matchResultsRecyclerView_ResultsFragment);
        assertTrue(list.getAdapter() instanceof MatchResultRecordListAdapter_freefire);
        // With three seeded Free Fire results, the top row is numbered #3 and the numbers count
        // down to #1, so the numbering depends on the total count.
        assertEquals(Arrays.asList("#3", "#2", "#1"), column(list, R.id.resultNumberTv_matchResultItemLayout));
        assertEquals(Arrays.asList("Karan", "Neha", "Imran"), column(list, R.id.playerNameTv_matchResultItemLayout));
        assertEquals(Arrays.asList("11", "7", "2"), column(list, R.id.playerKillsTv_matchResultItemLayout));
        assertEquals(Arrays.asList("150", "90", "30"), column(list, R.id.playerWinningsTv_matchResultItemLayout));

        // the admin publishes one more result while the tab is open
        write("MatchResults_FreeFire/result4", new MatchResultsRecordDataHolder("Zoya", 1, 10));
        // The list is looked up again after the write so the check reads what the results tab
        // shows now. A fourth result shifts every number up by one: #4, #3, #2, #1.
        list = freefire.findViewById(R.id.matchResultsRecyclerView_ResultsFragment);
        assertEquals(Arrays.asList("#4", "#3", "#2", "#1"), column(list, R.id.resultNumberTv_matchResultItemLayout));
    }

    @Test
    public void blockedAccountGetsTheReasonAndOkLogsOutToLogin() {
        AppCompatActivity pubg = openFromHome(R.id.pubg_card_HomeActivity);
        // Blocking the logged-in number while the screen is open must raise the dialog at once,
        // without a restart.
        write("BlockedAccounts/9000000001/blockReason", "Cheating in match #4");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cheating in match #4", ((TextView) dialog.findViewById(R.id.blockReasonTv_userBlockedDialogLayout)).getText().toString());
        // Not cancelable, so Back or a tap outside does not dismiss it; the test leaves it through
        // the OK button.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.okBtn_userBlockedDialogLayout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(pubg).getComponent().getClassName());
        assertTrue(pubg.isFinishing());
        // Logging out sets mobileNumber to an empty string rather than removing it, so getString
        // returns "" and not the null default.
        assertEquals("", pubg.getSharedPreferences("accountPref", Context.MODE_PRIVATE).getString("mobileNumber", null));
    }

    @Test
    public void offlineOnStartOrResumeOpensTheOfflineScreen() {
        loginAs("9000000001", "Asha Rao", 100, 0);
        // The NetworkInfo kept here is passed back to online() later to reconnect.
        NetworkInfo network = goOffline();
        ActivityController<MainActivity_FreefireTournament> controller = Robolectric.buildActivity(MainActivity_FreefireTournament.class).setup();
        idle();
        // Offline at start, the screen launches InternetErrorActivity during setup.
        assertEquals(InternetErrorActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());

        online(network);
        // Clears the intents left from the offline start, so the null check below sees only what
        // the resume started.
        shadowOf(controller.get()).clearNextStartedActivities();
        controller.pause().resume();
        // Online again, a pause and resume start nothing.
        assertNull(nextStarted(controller.get()));
        goOffline();
        // Offline again, a resume alone must launch the error screen, so the check runs on resume
        // and not only when the activity is created.
        controller.pause().resume();
        assertEquals(InternetErrorActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
    }

    @Test
    public void matchTabsShowNotFoundWhenTheAdminEmptiesTheirNodes() {
        // Results are emptied before the screen opens, so the results tab starts with no data.
        write("MatchResults_COD", null);
        AppCompatActivity cod = openFromHome(R.id.cod_card_HomeActivity);
        // Emptying solo and squad hides their labels, while the remaining duo section keeps the
        // not-found layout hidden.
        write("UpComingMatches_COD/SoloMatches", null);
        write("UpComingMatches_COD/SquadMatches", null);
        assertEquals(View.GONE, cod.findViewById(R.id.soloMatchesLabel_UpcomingFragment).getVisibility());
        assertEquals(View.VISIBLE, cod.findViewById(R.id.duoMatchesLabel_UpcomingFragment).getVisibility());
        assertEquals(View.GONE, cod.findViewById(R.id.notFoundLayout_UpcomingFragment).getVisibility());
        // The not-found layout appears only once the last of the three sections is emptied.
        write("UpComingMatches_COD/DuoMatches", null);
        assertEquals(View.VISIBLE, cod.findViewById(R.id.notFoundLayout_UpcomingFragment).getVisibility());

        tab(cod, R.id.navigation_ongoing);
        assertEquals(View.VISIBLE, cod.findViewById(R.id.onGoingMatchesRecyclerView_OngoingFragment).getVisibility());
        // Emptying the ongoing node while its tab is shown swaps the list for the not-found layout
        // live.
        write("OnGoingMatches_COD", null);
        assertEquals(View.GONE, cod.findViewById(R.id.onGoingMatchesRecyclerView_OngoingFragment).getVisibility());
        assertEquals(View.VISIBLE, cod.findViewById(R.id.notFoundLayout_OngoingFragment).getVisibility());

        tab(cod, R.id.navigation_results);
        assertEquals(View.GONE, cod.findViewById(R.id.matchResultsRecyclerView_ResultsFragment).getVisibility());
        assertEquals(View.VISIBLE, cod.findViewById(R.id.notFoundLayout_ResultsFragment).getVisibility());
    }

    /** Logs in, opens home and taps the game's card; returns the tournament screen it opens. */
    private AppCompatActivity openFromHome(int card) {
        // Every caller uses the same account, and the login happens here so tests need not do it
        // first.
        loginAs("9000000001", "Asha Rao", 100, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(card).performClick();
        Intent intent = nextStarted(home);
        // Class.forName on the started intent's component lets one helper open whichever screen
        // the card starts. A missing class becomes an AssertionError, so the test fails rather
        // than erroring out.
        try {
            @SuppressWarnings("unchecked")
            Class<AppCompatActivity> screen = (Class<AppCompatActivity>) Class.forName(intent.getComponent().getClassName());
            AppCompatActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void tab(AppCompatActivity screen, int item) {
        ((BottomNavigationView) screen.findViewById(R.id.bottomNavigationBar)).setSelectedItemId(item);
        // idle() lets the new tab's fragment transaction and its data loads finish before the
        // caller looks for its views.
        idle();
    }

    /** The text of one view in each shown row of a list. */
    private static List<String> column(RecyclerView list, int id) {
        // RecyclerView attaches row views only when laid out. Measuring 1080 wide and 10000 tall,
        // both EXACTLY, gives room for every seeded row, so the children cover the whole list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are read in child order, which is the order the layout attached them.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void tournamentStartedAgainShowsOneBlockDialog() {
        loginAs("9000000001", "Asha Rao", 100, 0);
        ActivityController<MainActivity_CodTournament> controller = Robolectric.buildActivity(MainActivity_CodTournament.class).setup();
        // One full stop-and-start cycle. A single block write afterwards must show exactly one
        // dialog, so the block watch must not end up registered twice across the restart.
        controller.pause().stop().start().resume();
        write("BlockedAccounts/9000000001/blockReason", "Cheating in match #4");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
