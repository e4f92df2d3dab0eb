/*
 * Robolectric tests of the web visit reward page, which loads a site into a WebView and counts
 * down the visit time on the main looper. Back is ignored during the countdown. When the countdown
 * ends, the page pays 5 coins after the ad, raises the day's visit counter and lets the user go
 * back to the hub; the next opening loads the next site. The tests also cover a brief pause during
 * the visit, a page that is destroyed, and a day already full.
 */
package com.fenvarex.freefiretournament.EarningApp;

import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.idleFor;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.value;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static com.fenvarex.freefiretournament.EarningApp.EarningHubTest.adsAsSplashCaches;
import static com.fenvarex.freefiretournament.EarningApp.EarningHubTest.dialogText;
import static com.fenvarex.freefiretournament.EarningApp.EarningHubTest.returningUser;
import static com.fenvarex.freefiretournament.EarningApp.EarningHubTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.fenvarex.freefiretournament.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebVisitRewardTest {

    private static final String ME = "+911111111111";

    /**
     * Opens the page from the hub's visit card and waits 1500 ms so the site load and the timer
     * setup run.
     */
    private static WebVisitRewardActivity openFromHub() {
        EarningAppHomePage hub = Robolectric.buildActivity(EarningAppHomePage.class).setup().get();
        idle();
        hub.findViewById(R.id.visitRewardCardBtn).performClick();
        WebVisitRewardActivity visit = Robolectric.buildActivity(WebVisitRewardActivity.class, nextStarted(hub)).setup().get();
        idle();
        idleFor(1500);
        return visit;
    }

    /**
     * The URL the page last asked its WebView to load, as the shadow records it.
     */
    private static String loadedUrl(WebVisitRewardActivity visit) {
        return shadowOf((WebView) visit.findViewById(R.id.visitRewardWebView)).getLastLoadedUrl();
    }

    @Test
    public void visitingTheSiteForItsTimePaysAfterTheAdAndSitesGoInTurn() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        returningUser(ME);
        // the balance as Spin and Scratch leave it: a float sum
        write("Accounts/" + ME + "/accountBalance", 17.0f);
        WebVisitRewardActivity visit = openFromHub();
        assertEquals("https://example.com/visit-1", loadedUrl(visit));
        TextView time = visit.findViewById(R.id.visitRewardTimeText);

        idleFor(3000);
        // After 3000 ms the time text holds the whole seconds left, so the countdown is shorter
        // than the three plus ten seconds covered here.
        int left = Integer.parseInt(time.getText().toString());
        assertTrue(left > 0 && left < 10);
        // Back during the countdown neither starts a screen nor finishes the page.
        visit.onBackPressed();
        assertNull(nextStarted(visit));
        assertFalse(visit.isFinishing());

        // Another 7000 ms end the countdown, and the idle delivers the payment and the popup.
        idleFor(7000);
        idle();
        assertEquals("You won 5 Coin", dialogText(R.id.reward_coin_popup_text));
        assertEquals("Visit Completed ✔", time.getText().toString());
        assertEquals(22L, value("Accounts/" + ME + "/accountBalance"));
        assertEquals(1L, value("Accounts/" + ME + "/ActivityTask/visitTasks"));
        // Back after the visit returns to the hub.
        visit.onBackPressed();
        assertEquals(EarningAppHomePage.class.getName(), nextStarted(visit).getComponent().getClassName());

        // The next visit opens the second site.
        assertEquals("https://example.com/visit-2", loadedUrl(openFromHub()));
    }

    @Test
    public void leavingTheAppBrieflyDuringTheVisitStillEndsIt() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        returningUser(ME);
        // The hub is opened first, as it would be before the visit page.
        Robolectric.buildActivity(EarningAppHomePage.class).setup();
        idle();
        ActivityController<WebVisitRewardActivity> visit = Robolectric.buildActivity(WebVisitRewardActivity.class).setup();
        idleFor(3000);
        // The visit is paused for 2000 ms and resumed. After 3, 2 and 6 seconds it has still
        // completed and paid, leaving 15 + 5 = 20.
        visit.pause();
        idleFor(2000);
        visit.resume();
        idleFor(6000);
        idle();
        assertEquals("Visit Completed ✔", ((TextView) visit.get().findViewById(R.id.visitRewardTimeText)).getText().toString());
        assertEquals(20L, value("Accounts/" + ME + "/accountBalance"));
    }

    @Test
    public void aClosedVisitPageListensNoLonger() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        returningUser(ME);
        // The page is destroyed before the writes. The counter of 5 is now over the limit of 4,
        // yet the visit date keeps its old value, so no listener of the dead page handled the full
        // day.
        Robolectric.buildActivity(WebVisitRewardActivity.class).setup().pause().stop().destroy();
        write("Accounts/" + ME + "/accountBalance", 15.5);
        write("Accounts/" + ME + "/ActivityTask/visitTasks", 5);
        write("VisitRewardsTask/VisitLimit", 4);
        idleFor(5000);
        assertEquals("14-08-1947", value("Accounts/" + ME + "/ActivityDates/visitDate"));
    }

    @Test
    public void aFullDayShowsTheLimitAndPaysNothing() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        returningUser(ME);
        // A counter of 5 fills the day: within 5000 ms the date becomes today, the counter is
        // reset to 0 and the limit dialog shows.
        write("Accounts/" + ME + "/ActivityTask/visitTasks", 5);
        WebVisitRewardActivity visit = openFromHub();
        idleFor(5000);
        assertEquals(today(), value("Accounts/" + ME + "/ActivityDates/visitDate"));
        assertEquals(0L, value("Accounts/" + ME + "/ActivityTask/visitTasks"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Waiting past the visit time still pays nothing, and OK returns to the hub.
        idleFor(10000);
        assertEquals(15L, value("Accounts/" + ME + "/accountBalance"));
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn1).performClick();
        assertEquals(EarningAppHomePage.class.getName(), nextStarted(visit).getComponent().getClassName());
    }
}
