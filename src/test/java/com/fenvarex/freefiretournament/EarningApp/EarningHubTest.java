/*
 * Robolectric tests of the earning hub screen and the watch-and-earn fragment. Each test logs an
 * account in, seeds the preferences the splash would leave, then opens the screen, so the screen
 * finds both on setup. Later database writes go through AppTestSupport, which idles the main
 * looper, so the screen's open listeners react at once and the assertions can follow straight
 * after a write. The static helpers here (today, adsAsSplashCaches, returningUser, dialogText) are
 * also used by the scratch, spin and web-visit tests, so changing what they seed changes those
 * tests too.
 */
package com.fenvarex.freefiretournament.EarningApp;

import static com.fenvarex.freefiretournament.AppTestSupport.context;
import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.value;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.HomPageNavFragments.WatchEarnPage_NavFragment;
import com.fenvarex.freefiretournament.HomeActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EarningHubTest {

    private static final String ME = "+911111111111";

    /**
     * Formats the current date as day-month-year with Locale.US, so the result does not depend on
     * the JVM's default locale. It is the form the tests compare with the stored task dates.
     */
    static String today() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    /** What Splash caches from AdsControl (AdMob as given, StartApp off) and AppControl. */
    static void adsAsSplashCaches(boolean admob) {
        // AdMob follows the argument and StartApp is always off, so passing false leaves no ad
        // network enabled unless a test turns StartApp on afterwards.
        context().getSharedPreferences("adsPref", Context.MODE_PRIVATE).edit()
                .putBoolean("admobEnabled", admob).putBoolean("startappEnabled", false)
                .putString("admobBannerId", "ca-app-pub-3940256099942544/6300978111")
                .putString("admobInterstitialId", "ca-app-pub-3940256099942544/1033173712")
                .putString("admobVideoId", "ca-app-pub-3940256099942544/5224354917")
                .putString("startAppId", "200000000").commit();
        // The currency prefix ends up in popup text, for example "You received Rs.10 as Rewards."
        // in the result popup test.
        context().getSharedPreferences("appControlPref", Context.MODE_PRIVATE).edit()
                .putString("coinExchangeCurrency", "Rs.").commit();
    }

    /** An account that has opened the hub before: its task dates and counters exist. */
    static void returningUser(String number) {
        // Every task date is set to the same fixed past date, so no task counts as already done
        // today.
        Map<String, Object> dates = new HashMap<>();
        for (String key : new String[]{"checkinDate", "spinDate", "scratchDate", "visitDate"}) {
            dates.put(key, "14-08-1947");
        }
        // Each counter starts at 0, so a test only writes the counter it needs to change.
        Map<String, Object> tasks = new HashMap<>();
        for (String key : new String[]{"spinTasks", "scratchTasks", "visitTasks"}) {
            tasks.put(key, 0);
        }
        // Each map is written at its parent path, which replaces whatever the account held under
        // ActivityDates and ActivityTask.
        write("Accounts/" + number + "/ActivityDates", dates);
        write("Accounts/" + number + "/ActivityTask", tasks);
    }

    /**
     * Reads the text of a view in the most recently shown dialog. It fails with a
     * NullPointerException if no dialog was shown, and with a ClassCastException if the id is not
     * a TextView.
     */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void hubShowsBalanceAndCardsAndRoutesToTasksWalletAndHome() {
        // The scratch date is today while the other dates are old, so only the scratch card is
        // blocked. The WhatsApp task is disabled, so its card should be hidden.
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        write("Accounts/" + ME + "/ActivityDates/checkinDate", "14-08-1947");
        write("Accounts/" + ME + "/ActivityDates/spinDate", "14-08-1947");
        write("Accounts/" + ME + "/ActivityDates/scratchDate", today());
        write("Accounts/" + ME + "/ActivityDates/visitDate", "14-08-1947");
        write("WhatsappTaskSystem/enableWhatsappTaskReward", false);
        // setup() runs the activity through create, start and resume; the idle after it delivers
        // the first database reads.
        EarningAppHomePage hub = Robolectric.buildActivity(EarningAppHomePage.class).setup().get();
        idle();

        // A stored 15 shows as "15.0", so the hub formats the balance as a floating value.
        assertEquals("15.0", ((TextView) hub.findViewById(R.id.home_balance_text)).getText().toString());
        // The balance text changes without reopening the screen, which proves the balance listener
        // stays attached.
        write("Accounts/" + ME + "/accountBalance", 40);
        assertEquals("40.0", ((TextView) hub.findViewById(R.id.home_balance_text)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.spinRewardCardBtn).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.scratchRewardCardBtn).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.visitRewardCardBtn).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.whatsappJoinRewardCardBtn).getVisibility());
        // Spin card visibility follows the enable flag live, hiding and reappearing on each write.
        write("SpinWheelRewardsTask/enableSpinWheelTask", false);
        assertEquals(View.GONE, hub.findViewById(R.id.spinRewardCardBtn).getVisibility());
        write("SpinWheelRewardsTask/enableSpinWheelTask", true);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.spinRewardCardBtn).getVisibility());

        // the account's task counters start at 0 on the first visit
        assertEquals(0L, value("Accounts/" + ME + "/ActivityTask/spinTasks"));

        // nextStarted pops the next started intent, so each click is checked against its own
        // intent.
        hub.findViewById(R.id.spinRewardCardBtn).performClick();
        assertEquals(SpinRewardActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        hub.findViewById(R.id.visitRewardCardBtn).performClick();
        assertEquals(WebVisitRewardActivity.class.getName(), nextStarted(hub).getComponent().getClassName());

        hub.findViewById(R.id.scratchRewardCardBtn).performClick();
        // Scratching is already done today, so the click starts nothing and shows the limit dialog
        // instead.
        assertNull(nextStarted(hub));
        assertEquals("Daily Scratch Reward Limit Full", dialogText(R.id.text2));
        // The OK button closes the limit dialog; the assertion checks it is no longer showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        hub.findViewById(R.id.home_balance_text).performClick();
        assertEquals(WalletActivity.class.getName(), nextStarted(hub).getComponent().getClassName());

        // Back from the hub starts Home and finishes the hub.
        hub.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void hubSendsToLoginWhenTheAccountIsGone() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        EarningAppHomePage hub = Robolectric.buildActivity(EarningAppHomePage.class).setup().get();
        idle();
        // Nothing is started while the account exists.
        assertNull(nextStarted(hub));

        // Deleting the whole account node must send the open hub to login, finish it and clear
        // mobileNumber to "". The default "x" in the read separates a cleared value from a missing
        // key.
        write("Accounts/" + ME, null);
        assertEquals(LoginActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        assertTrue(hub.isFinishing());
        assertEquals("", context().getSharedPreferences("accountPref", Context.MODE_PRIVATE).getString("mobileNumber", "x"));
    }

    /**
     * Builds a task result notification as the admin would leave it. The approved flag decides
     * which text, animation and sound the popup uses.
     */
    private static Map<String, Object> result(boolean approved) {
        Map<String, Object> notification = new HashMap<>();
        notification.put("taskRewardAmount", 10);
        notification.put("taskAccepterName", "Test User");
        notification.put("taskTitle", "Share our poster in 3 groups");
        notification.put("taskDateTime", "01-01-2025 10:00:00 AM");
        notification.put("whatsappTaskCompleteRequestApproved", approved);
        return notification;
    }

    @Test
    public void whatsappTaskResultPopupShowsApprovalOrRejectionAndCloseRemovesIt() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        returningUser(ME);
        // Records every MediaPlayer created, so the test can check which sound played. The media
        // info provider gives any data source empty media info, so the shadow players can start.
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        // The notification is stored before the hub opens, so the popup comes from the first read.
        write("Accounts/" + ME + "/WhatsappTaskRewardResultNotification", result(true));
        EarningAppHomePage hub = Robolectric.buildActivity(EarningAppHomePage.class).setup().get();
        idle();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        String text = dialogText(R.id.taskTitle_whatsappTaskResultNotification);
        assertTrue(text, text.contains("Whatsapp Task Completed") && text.contains("You received Rs.10 as Rewards."));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.lottieAnimView).getVisibility());
        // An approval plays exactly one sound, the money sound, and it is started.
        assertEquals(1, sounds.size());
        assertEquals(R.raw.money_notification_sound, sounds.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        // Closing the popup deletes the notification from the database. The idle lets that removal
        // finish before the path is read back as null.
        popup.findViewById(R.id.closeBtn__whatsappTaskResultNotification).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertNull(value("Accounts/" + ME + "/WhatsappTaskRewardResultNotification"));

        // the admin rejects the next one while the hub is open
        write("Accounts/" + ME + "/WhatsappTaskRewardResultNotification", result(false));
        // The rejection arrives while the hub is open, so the popup comes from the live listener,
        // not from setup.
        Dialog rejected = ShadowDialog.getLatestDialog();
        assertTrue(rejected.isShowing());
        assertTrue(dialogText(R.id.taskTitle_whatsappTaskResultNotification).contains("Whatsapp Task not Completed"));
        assertEquals(View.GONE, rejected.findViewById(R.id.lottieAnimView).getVisibility());
        // The second player created is the fail sound, and the rejection shows no animation.
        assertEquals(R.raw.mario_fail, sounds.get(1).getSourceResId());
        rejected.findViewById(R.id.closeBtn__whatsappTaskResultNotification).performClick();
        idle();
        assertFalse(rejected.isShowing());
        assertNull(value("Accounts/" + ME + "/WhatsappTaskRewardResultNotification"));
    }

    @Test
    public void aClosedHubShowsNoResultPopupLater() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        returningUser(ME);
        // The hub is taken through its full lifecycle to destroy before the write. With no dialog
        // afterwards, its notification listener must have been detached.
        Robolectric.buildActivity(EarningAppHomePage.class).setup().pause().stop().destroy();
        write("Accounts/" + ME + "/WhatsappTaskRewardResultNotification", result(false));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void watchEarnPageListensNoLongerOnceItsViewIsGone() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        returningUser(ME);
        // The fragment is hosted by a plain AppCompatActivity, so any redirect can only come from
        // the fragment's own listener.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment page = new WatchEarnPage_NavFragment();
        // commitNow adds the fragment synchronously, so its view exists before the idle delivers
        // its first reads.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        // After removal, deleting the account must not start login, so the fragment's account
        // listener ends with its view.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        write("Accounts/" + ME, null);
        assertNull(nextStarted(host));
    }
}
