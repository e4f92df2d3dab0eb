/*
 * Robolectric tests of the scratch card page, opened either through the hub or directly. A test
 * seeds the day's counter, rubs the card with synthetic touch events, and checks the coin text,
 * the balance and the counter that the page writes back. At the daily limit, the page writes
 * today's date and resets the counter to 0. Other tests check that each scratch pays only once,
 * that a balance update arriving late is still added to, and that the page's listeners neither
 * multiply nor outlive it.
 */
package com.fenvarex.freefiretournament.EarningApp;

import static com.fenvarex.freefiretournament.AppTestSupport.context;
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
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvarex.freefiretournament.HomeActivity;
import com.fenvarex.freefiretournament.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchRewardTest {

    private static final String ME = "+911111111111";
    /**
     * The ten coin amounts a card can reveal; each win is checked to be one of them, and the last
     * test checks the tenth (20) can come up.
     */
    private static final List<Integer> VALUES = Arrays.asList(1, 2, 3, 4, 5, 6, 8, 10, 15, 20);

    /**
     * Opens the page from the hub, so it gets the intent the hub builds; the hub finishes on the
     * click. The wait of 1500 ms lets the page's delayed handlers run before the test acts.
     */
    private static ScratchRewardActivity openFromHub() {
        EarningAppHomePage hub = Robolectric.buildActivity(EarningAppHomePage.class).setup().get();
        idle();
        hub.findViewById(R.id.scratchRewardCardBtn).performClick();
        Intent toScratch = nextStarted(hub);
        assertTrue(hub.isFinishing());
        ScratchRewardActivity scratch = Robolectric.buildActivity(ScratchRewardActivity.class, toScratch).setup().get();
        idle();
        idleFor(1500);
        return scratch;
    }

    /** Rubs the card row by row with the finger, as a user does. */
    private static void rub(View card) {
        // Layout must have given the card a size, or the strokes would cover nothing.
        int w = card.getWidth();
        int h = card.getHeight();
        assertTrue(w > 0 && h > 0);
        long t = SystemClock.uptimeMillis();
        // The finger goes down near the top-left corner.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, h / 20f, 0));
        // Each of the 10 rows gets two moves at its own edge, which alternates right, left, right,
        // so the strokes zigzag over the whole card. For example, with h = 200, row 0 moves to x =
        // w at y = 10 and y = 30, and row 1 moves to x = 0 at y = 30 and y = 50.
        for (int row = 0; row < 10; row++) {
            float y = h * (row + 0.5f) / 10;
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, row % 2 == 0 ? w : 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, row % 2 == 0 ? w : 0, y + h / 10f, 0));
        }
        // The finger lifts at the bottom-left; the idle then delivers whatever the scratch posted
        // and wrote.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, h, 0));
        idle();
    }

    /**
     * The limit dialog is told apart from the reward popup by its okBtn1 button.
     */
    private static boolean limitDialogShowing() {
        return ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.okBtn1) != null;
    }

    private static String text(ScratchRewardActivity scratch, int id) {
        return ((TextView) scratch.findViewById(id)).getText().toString();
    }

    @Test
    public void scratchingTheLastCardPaysAfterTheAdAndFillsTheDay() {
        // With 4 of the day's cards used, the page reports one card left, so the daily limit is 5.
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        returningUser(ME);
        write("Accounts/" + ME + "/ActivityTask/scratchTasks", 4);
        ScratchRewardActivity scratch = openFromHub();
        assertEquals("Remaining Cards: 1", text(scratch, R.id.remainingScratchCardText));

        rub(scratch.findViewById(R.id.scratchView));
        String coins = text(scratch, R.id.scratchCoinsText);
        // The coin text is a whole amount shown as a float, for example "8.0 Coins".
        assertTrue(coins, coins.matches("[0-9]+\\.0 Coins"));
        int won = (int) Float.parseFloat(coins.replace(" Coins", ""));
        assertTrue(VALUES.contains(won));
        // The new balance is the old 15 plus the win. It is read back as a Long because the
        // database returns whole numbers as Long.
        assertEquals((long) (15 + won), value("Accounts/" + ME + "/accountBalance"));

        // the fifth card fills the day: limit dialog, scratchDate today, counter reset
        assertTrue(limitDialogShowing());
        assertEquals(today(), value("Accounts/" + ME + "/ActivityDates/scratchDate"));
        assertEquals(0L, value("Accounts/" + ME + "/ActivityTask/scratchTasks"));
        // When the day is full, the button for a new card is hidden.
        assertEquals(View.INVISIBLE, scratch.findViewById(R.id.loadNewScratchCardBtn).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn1).performClick();
        // OK on the limit dialog goes to HomeActivity.
        assertEquals(HomeActivity.class.getName(), nextStarted(scratch).getComponent().getClassName());
    }

    @Test
    public void scratchInStartAppModeShowsTheStartAppAdBeforePaying() {
        // AdMob is off and only StartApp is enabled, so the StartApp path alone decides the
        // payment.
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(false);
        context().getSharedPreferences("adsPref", Context.MODE_PRIVATE).edit().putBoolean("startappEnabled", true).commit();
        returningUser(ME);
        ScratchRewardActivity scratch = openFromHub();
        assertEquals("Remaining Cards: 5", text(scratch, R.id.remainingScratchCardText));

        rub(scratch.findViewById(R.id.scratchView));
        assertTrue(ShadowToast.showedToast("Reward Amount Added successfully ✔"));
        int won = (int) Float.parseFloat(text(scratch, R.id.scratchCoinsText).replace(" Coins", ""));
        assertEquals((long) (15 + won), value("Accounts/" + ME + "/accountBalance"));
        // One paid card raises the counter from 0 to 1 and the remaining count from 5 to 4.
        assertEquals(1L, value("Accounts/" + ME + "/ActivityTask/scratchTasks"));
        assertEquals("Remaining Cards: 4", text(scratch, R.id.remainingScratchCardText));
        assertTrue(dialogText(R.id.reward_coin_popup_text).startsWith("You Won " + won));
    }

    @Test
    public void aFullDayBlocksTheCardAtOnceAndPaysNothing() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        returningUser(ME);
        write("Accounts/" + ME + "/ActivityTask/scratchTasks", 5);
        ScratchRewardActivity scratch = openFromHub();
        assertTrue(limitDialogShowing());
        assertEquals(today(), value("Accounts/" + ME + "/ActivityDates/scratchDate"));

        // Rubbing the blocked card pays nothing and reveals no coin text.
        rub(scratch.findViewById(R.id.scratchView));
        assertEquals(15L, value("Accounts/" + ME + "/accountBalance"));
        assertEquals("", text(scratch, R.id.scratchCoinsText));
    }

    @Test
    public void aCardScratchedBeforeTheNewBalanceArrivesAddsToIt() {
        // The page is built directly, with no idle after setup.
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(false);
        returningUser(ME);
        ScratchRewardActivity scratch = Robolectric.buildActivity(ScratchRewardActivity.class).setup().get();
        // a deposit lands; the page has not heard of it when the card is scratched
        FirebaseDatabase.getInstance().getReference("Accounts/" + ME + "/accountBalance").setValue(40);
        // The deposit of 40 is written without idling, so the page has not heard of it; rub's idle
        // delivers the deposit and the scratch together. A result of 40 + won shows the payment
        // builds on the stored balance, not on the value the page last saw.
        rub(scratch.findViewById(R.id.scratchView));
        int won = (int) Float.parseFloat(text(scratch, R.id.scratchCoinsText).replace(" Coins", ""));
        assertEquals((long) (40 + won), value("Accounts/" + ME + "/accountBalance"));
    }

    @Test
    public void limitChecksDoNotPileUpWithBalanceChangesNorOutliveThePage() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        returningUser(ME);
        write("Accounts/" + ME + "/ActivityDates/scratchDate", today());
        ActivityController<ScratchRewardActivity> page = Robolectric.buildActivity(ScratchRewardActivity.class).setup();
        idle();
        write("Accounts/" + ME + "/accountBalance", 20);
        write("Accounts/" + ME + "/accountBalance", 25);
        write("ScratchRewardsTask/ScratchLimit", 0);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.okBtn1) != null).count());

        // After destroy, a full counter stays at 5. The full-day test shows that an open page
        // resets a full counter to 0, so this proves the page's listeners are gone.
        page.pause().stop().destroy();
        write("ScratchRewardsTask/ScratchLimit", 5);
        write("Accounts/" + ME + "/ActivityTask/scratchTasks", 5);
        assertEquals(5L, value("Accounts/" + ME + "/ActivityTask/scratchTasks"));
    }

    @Test
    public void theTenthValueCanBeWonToo() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(false);
        returningUser(ME);
        // A limit of 1000 keeps the day from filling over the 150 cards, so each card can pay.
        write("ScratchRewardsTask/ScratchLimit", 1000);
        // one card in ten holds scV10 (20): 150 fresh cards miss it only once in millions of runs
        boolean tenth = false;
        // The loop stops at the first 20. Each page is destroyed before the next one, so listeners
        // from earlier pages cannot act on later cards.
        for (int card = 0; card < 150 && !tenth; card++) {
            ActivityController<ScratchRewardActivity> page = Robolectric.buildActivity(ScratchRewardActivity.class).setup();
            idle();
            rub(page.get().findViewById(R.id.scratchView));
            tenth = text(page.get(), R.id.scratchCoinsText).equals("20.0 Coins");
            page.pause().stop().destroy();
        }
        assertTrue(tenth);
    }
}
