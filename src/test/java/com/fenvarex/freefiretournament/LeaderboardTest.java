/*
 * Drives the leaderboard tab of HomeActivity against seeded players and reads its rows back
 * through HomeTest.rows. One test checks which players are ranked and how their kill counts show;
 * the other checks that the tab's list empties once the user switches to another tab.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.openHome;
import static com.fenvarex.freefiretournament.AppTestSupport.setUpPicasso;
import static com.fenvarex.freefiretournament.AppTestSupport.shown;
import static com.fenvarex.freefiretournament.HomeTest.player;
import static com.fenvarex.freefiretournament.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The leaderboard tab lists the 20 players with the most kills. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    @Before
    public void picasso() {
        setUpPicasso();
    }

    @Test
    public void leaderboardShowsTopTwentyByKillsAsPositiveNumbers() {
        loginAs("+919000000001", "Asha Rao", 50, 0);
        for (int i = 1; i <= 22; i++) {
            // Player i is stored with -i kills, so Player 22 (-22) ranks first and Players 1 and 2
            // fall outside the top 20. An i below 10 gets a leading zero, so every number has the
            // same length, e.g. 5 becomes 05.
            player("+9180000000" + (i < 10 ? "0" : "") + i, "Player " + i, -i);
        }
        HomeActivity home = openHome();
        home.findViewById(R.id.navigation_leaderboard).performClick();
        idle();

        List<String> board = rows(shown(home).getView().findViewById(R.id.topPlayerRecyclerView_HomePage));
        assertEquals(20, board.size());
        assertEquals("#1|Player 22|9|22|3", board.get(0));
        assertEquals("#20|Player 3|9|3|3", board.get(19));
        for (String row : board) {
            // Stored negatives must show without a sign, and the logged-in account must not be
            // ranked.
            assertTrue(row, !row.contains("-") && !row.contains("Asha Rao"));
        }
    }

    @Test
    public void leaderboardLeftForAnotherTabStopsItsList() {
        loginAs("+919000000001", "Asha Rao", 50, 0);
        HomeActivity home = openHome();
        home.findViewById(R.id.navigation_leaderboard).performClick();
        idle();
        // The adapter is kept so its count can still be read after the tab's view is swapped out.
        RecyclerView.Adapter<?> board = ((RecyclerView) shown(home).getView().findViewById(R.id.topPlayerRecyclerView_HomePage)).getAdapter();
        assertTrue(board.getItemCount() > 0);
        home.findViewById(R.id.navigation_homepage).performClick();
        idle();
        assertEquals(0, board.getItemCount());
    }
}
