package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.UpComingMatchesFragments.UpcomingFragment_cod;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TournamentTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void eachGameCardOpensItsTournamentOnUpcomingAndBackClosesIt() {
        loginAs("9000000001", "Asha Rao", 100, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        int[] cards = {R.id.pubg_card_HomeActivity, R.id.freefire_card_HomeActivity, R.id.cod_card_HomeActivity};
        Class<?>[] screens = {MainActivity_PubgTournament.class, MainActivity_FreefireTournament.class, MainActivity_CodTournament.class};
        String[] selections = {"pubg", "freefire", "cod"};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            Intent intent = nextStarted(home);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            AppCompatActivity screen = Robolectric.buildActivity((Class<AppCompatActivity>) screens[i], intent).setup().get();
            idle();
            assertEquals(selections[i], screen.getSharedPreferences("selectionPref", Context.MODE_PRIVATE).getString("TournamentSelection", null));
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
            assertTrue(shown instanceof UpcomingFragment_cod);
            assertEquals(R.id.navigation_upcoming, ((BottomNavigationView) screen.findViewById(R.id.bottomNavigationBar)).getSelectedItemId());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }
}
