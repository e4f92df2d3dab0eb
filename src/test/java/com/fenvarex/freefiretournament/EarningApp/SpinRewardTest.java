/*
 * Robolectric tests of the spin wheel page and of how all three reward pages behave with no ad
 * network enabled. A spin is driven by clicking the button and letting the wheel, the ad and the
 * popup timers run on the main looper. The tests check the wheel labels, that each win is added to
 * the balance, and the daily counter. When the counter reaches the limit, the page writes today's
 * date, resets the counter and shows a limit dialog that leads back to the hub.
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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvarex.freefiretournament.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

@RunWith(RobolectricTestRunner.class)
public class SpinRewardTest {

    private static final String ME = "+911111111111";

    /**
     * Opens the hub and clicks the given card, returning the intent the hub started so the page
     * can be built from it.
     */
    private static Intent openFromHub(int cardId) {
        EarningAppHomePage hub = Robolectric.buildActivity(EarningAppHomePage.class).setup().get();
        idle();
        hub.findViewById(cardId).performClick();
        return nextStarted(hub);
    }

    /** Spins, lets the wheel stop and the rewarded ad run; returns the coins the popup says were won. */
    private static float spinOnce(SpinRewardActivity spin) {
        assertTrue(spin.findViewById(R.id.spinBtn).isEnabled());
        spin.findViewById(R.id.spinBtn).performClick();
        idleFor(4500);
        idle();
        String won = dialogText(R.id.reward_coin_popup_text);
        assertTrue(won, won.matches("You won [0-9.]+ coins"));
        return Float.parseFloat(won.replaceAll("[^0-9.]", ""));
    }

    private static void closeRewardPopup() {
        // The close button only becomes visible after a delay, so the test waits 5000 ms and
        // checks it is visible before clicking.
        Dialog popup = ShadowDialog.getLatestDialog();
        idleFor(5000);
        View close = popup.findViewById(R.id.reward_coin_popup_closeAnimBtn);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle();
    }

    @Test
    public void spinWinsCoinsAfterTheAdUntilTheDailyLimit() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        returningUser(ME);
        // A counter of 3 leaves "Remaining Spins: 2", so the daily limit is 5.
        write("Accounts/" + ME + "/ActivityTask/spinTasks", 3);
        SpinRewardActivity spin = Robolectric.buildActivity(SpinRewardActivity.class,
                openFromHub(R.id.spinRewardCardBtn)).setup().get();
        idle();
        idleFor(1500);
        TextView remaining = spin.findViewById(R.id.remainingSpinTaskText);
        assertEquals("Remaining Spins: 2", remaining.getText().toString());
        List<String> wheel = new ArrayList<>();
        // Reads the wheel's items straight from the activity's list, which this test can reach
        // because it shares the activity's package; their top labels give the five segment values.
        for (LuckyItem item : spin.luckyItemArrayList) {
            wheel.add(item.topText);
        }
        assertEquals(Arrays.asList("1", "2", "5", "10", "20"), wheel);

        float won = spinOnce(spin);
        // The whole number of coins won must match one of the wheel labels.
        assertTrue(wheel.contains(String.valueOf((int) won)));
        assertEquals((long) (15 + won), value("Accounts/" + ME + "/accountBalance"));
        // One spin raises the counter from 3 to 4 and lowers the remaining spins to 1.
        assertEquals(4L, value("Accounts/" + ME + "/ActivityTask/spinTasks"));
        assertEquals("Remaining Spins: 1", remaining.getText().toString());
        closeRewardPopup();

        // The second spin is the fifth of the day, so the balance holds both wins. Once its popup
        // closes, the day is marked full.
        float wonAgain = spinOnce(spin);
        assertEquals((long) (15 + won + wonAgain), value("Accounts/" + ME + "/accountBalance"));
        closeRewardPopup();
        assertEquals(today(), value("Accounts/" + ME + "/ActivityDates/spinDate"));
        assertEquals(0L, value("Accounts/" + ME + "/ActivityTask/spinTasks"));
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        limit.findViewById(R.id.okBtn1).performClick();
        // OK on the limit dialog returns to the hub and finishes the spin page.
        assertEquals(EarningAppHomePage.class.getName(), nextStarted(spin).getComponent().getClassName());
        assertTrue(spin.isFinishing());
    }

    @Test
    public void rewardPagesCloseWhenNoAdNetworkIsOn() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(false);
        returningUser(ME);
        // With AdMob and StartApp both off, each page stays open at 1500 ms but has gone to the
        // hub and finished by 3500 ms. The page's simple name labels a failing assertion.
        List<Class<? extends Activity>> pages = Arrays.asList(
                SpinRewardActivity.class, ScratchRewardActivity.class, WebVisitRewardActivity.class);
        for (Class<? extends Activity> page : pages) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            idle();
            idleFor(1500);
            assertFalse(activity.isFinishing());
            idleFor(2000);
            assertEquals(page.getSimpleName(), EarningAppHomePage.class.getName(),
                    nextStarted(activity).getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
        // None of the pages pays anything when it closes for lack of ads.
        assertEquals(15L, value("Accounts/" + ME + "/accountBalance"));
    }
}
