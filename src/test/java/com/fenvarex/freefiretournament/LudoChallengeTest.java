/*
 * Plays the Ludo challenge flows of LudoKingHomePage and LudoContestDetailsPage against the test
 * database, with helpers writing what the other player's phone would write. A test seeds nodes
 * through bobChallengeLive, match or acceptedLoss, opens a page, taps buttons, then checks
 * database nodes, toasts, dialogs and views. The static contest field keeps the last contest
 * page's controller so a test can close that page. The sounds list collects each MediaPlayer
 * created during the test. creditOnChange lands a balance credit from elsewhere in the middle of
 * the app's own update.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.context;
import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.idleFor;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.noPhoto;
import static com.fenvarex.freefiretournament.AppTestSupport.read;
import static com.fenvarex.freefiretournament.AppTestSupport.setUpPicasso;
import static com.fenvarex.freefiretournament.AppTestSupport.value;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.LudoChallengeDataHolder;
import com.fenvarex.freefiretournament.DataHolder.RegisterDB;
import com.fenvarex.freefiretournament.LudoKingTournaments.LudoContestDetailsPage;
import com.fenvarex.freefiretournament.LudoKingTournaments.LudoKingHomePage;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.library.foysaltech.smarteist.autoimageslider.SliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Ludo challenges: create, accept, cancel, the contest page (room code, screenshot, loss, report) and the result popups. */
@RunWith(RobolectricTestRunner.class)
public class LudoChallengeTest {

    /**
     * ME is the logged-in account; BOB is the other player, registered in setUp.
     */
    private static final String ME = "+911111111111";
    private static final String BOB = "+912222222222";
    /**
     * A single match key shared by the live list entry and both history entries. Challenges the
     * app creates get keys ending in a count of 1 and the challenger's full name, as
     * createChallengeTakesTheAmountAndGoesLive checks.
     */
    private static final String MATCH = "1735700000000 1 Bob Sen";
    /**
     * MY and BOBS point to the same match in each account's own history.
     */
    private static final String MY = "Accounts/" + ME + "/MyLudoChallengesHistory/" + MATCH;
    private static final String BOBS = "Accounts/" + BOB + "/MyLudoChallengesHistory/" + MATCH;

    /**
     * Filled by the MediaPlayer create listener in setUp, so a test can count the sounds the app
     * started; each test instance gets a new list.
     */
    private final List<Object> sounds = new ArrayList<>();
    /**
     * Static because contestPage is static; it holds the controller of the page opened last, so
     * tests can pause, stop and destroy that page.
     */
    private static ActivityController<LudoContestDetailsPage> contest;

    @Before
    public void setUp() {
        setUpPicasso();
        // Robolectric's MediaPlayer shadow needs media info for each data source; this provider
        // gives empty info for any source, so the app's sounds can be created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        // The currency prefix set here is why amounts read as Rs.100 or Rs.50 on screen.
        context().getSharedPreferences("appControlPref", Context.MODE_PRIVATE).edit()
                .putString("coinExchangeCurrency", "Rs.").commit();
        // ME starts each test with a balance of 100, shown as Rs.100.
        loginAs(ME, "Asha Rao", 100, 0);
        // BOB's sixth argument, 30, is his winning balance: after he wins an 80 challenge, the
        // tests expect 110.
        write("Accounts/" + BOB, new RegisterDB("Bob Sen", "password123", BOB, "null", 200, 30, 0, 0, 0));
    }

    // ---- the other phone's side, written through the database ----

    private static LudoChallengeDataHolder challenge(String challenger, String challengerName, String accepter,
                                                     String accepterName, String status, int count) {
        // The Ludo username is ludo_ plus the first three letters of the challenger's name in
        // lower case, e.g. ludo_bob for BOB, so names need at least three characters. The stake is
        // fixed at 50 and the winnings at 80.
        return new LudoChallengeDataHolder("ludo_" + challengerName.substring(0, 3).toLowerCase(), challenger,
                challengerName, "file:///photos/" + challenger + ".png", accepter, accepterName,
                "file:///photos/" + accepter + ".png", "01-01-2025 10:00:00", status, MATCH, 50, 80, count);
    }

    /** Bob's phone put a 50 challenge live. */
    private static void bobChallengeLive() {
        // The accepter fields hold the Waiting... placeholder until someone accepts. A count of -1
        // is what the app itself writes for a new challenge, as the create test shows.
        LudoChallengeDataHolder live = challenge(BOB, "Bob Sen", "Waiting...", "Waiting...", "Waiting...", -1);
        write("LiveLudoChallenges/" + MATCH, live);
        write(BOBS, live);
        write("Accounts/" + BOB + "/isLudoChallengeActive", true);
    }

    /** Both histories of a match between me and Bob, with the given roles and status. */
    private static void match(boolean iChallenged, String status) {
        // iChallenged picks the roles: true makes ME the challenger and BOB the accepter, false
        // the reverse. The live list is left alone, so the match is no longer on offer.
        LudoChallengeDataHolder m = iChallenged
                ? challenge(ME, "Asha Rao", BOB, "Bob Sen", status, -1)
                : challenge(BOB, "Bob Sen", ME, "Asha Rao", status, -1);
        write(MY, m);
        write(BOBS, m);
        // Both accounts are flagged active, as they are once a challenge has been accepted.
        write("Accounts/" + ME + "/isLudoChallengeActive", true);
        write("Accounts/" + BOB + "/isLudoChallengeActive", true);
    }

    // ---- screens ----

    private static LudoKingHomePage ludoHome() {
        LudoKingHomePage home = Robolectric.buildActivity(LudoKingHomePage.class).setup().get();
        // Gives the page's listeners and lists 100 ms of looper time before the test reads its
        // views.
        idleFor(100);
        return home;
    }

    private static View card(Activity activity, int list) {
        RecyclerView recycler = activity.findViewById(list);
        // Idling first lets the RecyclerView lay out rows for data that just arrived;
        // getChildAt(0) is null when the list is empty.
        idleFor(100);
        return recycler.getChildAt(0);
    }

    private static TextView myCardButton(Activity home) {
        // The first card's main button, whose text follows the state of ME's challenge, e.g.
        // Cancel, Update Room Code, View Room Code or Cancelled.
        return card(home, R.id.myLudoChallengesRecyclerView).findViewById(R.id.callToActionBtn1_myLudoChallengesItemLayout);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Opens my challenge card's contest page, as the user does from the Ludo section. */
    private static LudoContestDetailsPage contestPage() {
        LudoKingHomePage home = ludoHome();
        myCardButton(home).performClick();
        // Tapping the card saves the match key under matchNumber in appPref before the contest
        // page starts, and the home page finishes.
        assertEquals(MATCH, context().getSharedPreferences("appPref", Context.MODE_PRIVATE).getString("matchNumber", null));
        Intent intent = nextStarted(home);
        assertEquals(LudoContestDetailsPage.class.getName(), intent.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The contest page is built from the very intent the home page fired, so it gets whatever
        // the app put in it.
        contest = Robolectric.buildActivity(LudoContestDetailsPage.class, intent).setup();
        LudoContestDetailsPage page = contest.get();
        // The page gets 2100 ms of looper time before the test looks at it; several tests wait the
        // same span after the page acts.
        idleFor(2100);
        return page;
    }

    private static Dialog confirm(String title) {
        // Takes whatever dialog is newest, so the caller must trigger the confirmation just
        // before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, text(dialog, R.id.titleTv_confirmationDialog));
        dialog.findViewById(R.id.yesBtnChip_confirmationDialog).performClick();
        idle();
        return dialog;
    }

    private static Dialog openCreateDialog(LudoKingHomePage home) {
        home.findViewById(R.id.addChallengeBtn_challengeFragment).performClick();
        // If the app refuses to open the dialog, this returns the dialog that came before, which
        // tests compare against.
        return ShadowDialog.getLatestDialog();
    }

    /** Adds a challenge of the amount on the given chip, without idling. */
    private static void addChallenge(LudoKingHomePage home, int amountChip) {
        Dialog dialog = openCreateDialog(home);
        ((EditText) dialog.findViewById(R.id.ludo_usernameTB_addLudoChallengeDialogLayout)).setText("asha_ludo");
        // The chip fills the amount field: chip 3 gives 50, chip 4 gives 100 and chip 5 gives 200
        // in the tests below.
        dialog.findViewById(amountChip).performClick();
        dialog.findViewById(R.id.addChallengeBtn_add_challenge_dialog).performClick();
    }

    private static void tapAccept(LudoKingHomePage home) {
        // Tapping accept only opens the confirmation; the caller confirms or declines it.
        card(home, R.id.liveLudoChallengesRecyclerView).findViewById(R.id.ludoChallengeAcceptBtn).performClick();
        idle();
    }

    /** Another phone adds the amount to a balance right after the watched node next changes (before this phone's next step). */
    private static void creditOnChange(String watched, String balance, int amount) {
        // Acts as another phone that writes to a balance while this phone is in the middle of its
        // own update.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(watched);
        ref.addValueEventListener(new ValueEventListener() {
            // A value listener first fires with the node's current value; skipping that call makes
            // the credit follow the app's next write instead.
            boolean first = true;

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (first) {
                    first = false;
                    return;
                }
                // Removed before crediting, so the credit lands just once.
                ref.removeEventListener(this);
                // Posted to the main looper, so the credit runs as its own step after the change
                // callback returns, between the app's steps.
                new Handler(Looper.getMainLooper()).post(() -> {
                    DatabaseReference b = FirebaseDatabase.getInstance().getReference(balance);
                    // Reads the balance as it stands and writes it back raised by the amount. The
                    // tests then expect both this credit and the app's own change to survive.
                    b.setValue(((Number) b.get().getResult().getValue()).intValue() + amount);
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the initial callback now, so first is already used up when the test
        // acts.
        idle();
    }

    private static void acceptedLoss(boolean codeCopied) {
        // ME accepted and the room code is out; codeCopied sets whether ME has copied it. Only
        // ME's history gets these fields.
        match(false, "Play");
        write(MY + "/roomCode", "04512345");
        write(MY + "/roomCodeCopiedByAccepter", codeCopied);
    }

    // ---- what the user does ----

    @Test
    public void challengesPageShowsBalanceBannersAndBothLists() {
        // On a fresh page the database holds no challenge for ME, so both list labels are hidden
        // and the not-found layout shows. ME's active flag reads false.
        LudoKingHomePage home = ludoHome();
        assertEquals("Rs.100", text(home, R.id.balanceDetailsTv_challengeFragment));
        assertEquals(false, value("Accounts/" + ME + "/isLudoChallengeActive"));
        SliderView slider = home.findViewById(R.id.imageSlider);
        assertEquals(1, slider.getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.myChallengesLabel).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.liveChallengesLabel).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notFoundLayout_ChallengesFragment).getVisibility());

        // These writes come after the page opened; the balance label and the live list follow the
        // database without a reopen.
        bobChallengeLive();
        write("Accounts/" + ME + "/accountBalance", 150);
        assertEquals("Rs.150", text(home, R.id.balanceDetailsTv_challengeFragment));
        assertEquals(View.VISIBLE, home.findViewById(R.id.liveChallengesLabel).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.notFoundLayout_ChallengesFragment).getVisibility());
        View live = card(home, R.id.liveLudoChallengesRecyclerView);
        // ludo_bob comes from challenge(): the prefix plus the first three letters of BOB's name.
        assertEquals("ludo_bob", ((TextView) live.findViewById(R.id.ludoChallengerUsernameTv)).getText().toString());
        assertEquals("Rs.50", ((TextView) live.findViewById(R.id.challengeAmountTv)).getText().toString());
        assertEquals("Accept Now?", ((TextView) live.findViewById(R.id.ludoChallengeAcceptBtn)).getText().toString());

        // Once ME's own challenge is Accepted with ME as challenger, ME's card offers to update
        // the room code.
        match(true, "Accepted");
        assertEquals(View.VISIBLE, home.findViewById(R.id.myChallengesLabel).getVisibility());
        assertEquals("Update Room Code", myCardButton(home).getText().toString());
    }

    @Test
    public void createChallengeTakesTheAmountAndGoesLive() {
        LudoKingHomePage home = ludoHome();
        Dialog dialog = openCreateDialog(home);
        EditText user = dialog.findViewById(R.id.ludo_usernameTB_addLudoChallengeDialogLayout);
        EditText amount = dialog.findViewById(R.id.ludo_amountTB_addLudoChallengeDialogLayout);
        View add = dialog.findViewById(R.id.addChallengeBtn_add_challenge_dialog);

        // Validation runs in this order: username, empty amount, amount below 10, then balance.
        // Each step is checked through the error on its field.
        add.performClick();
        assertEquals("Ludo Username", user.getError().toString());
        user.setText("asha_ludo");
        add.performClick();
        assertEquals("Challenge Amount", amount.getError().toString());
        amount.setText("5");
        add.performClick();
        assertEquals("Minimum Challenge Amount is 10", amount.getError().toString());
        // Chip 5 puts 200 in the field, above ME's balance of 100, so the balance check trips and
        // nothing is deducted.
        dialog.findViewById(R.id.amountOption_5_addLudoChallengeDialog).performClick();
        assertEquals("200", amount.getText().toString());
        add.performClick();
        assertEquals("Insufficient Balance", amount.getError().toString());
        assertEquals(100L, value("Accounts/" + ME + "/accountBalance"));

        dialog.findViewById(R.id.amountOption_3_addLudoChallengeDialog).performClick();
        assertEquals("50", amount.getText().toString());
        // Chip 3 is 50 and passes every check: 100 - 50 leaves a balance of 50.
        add.performClick();
        idle();

        assertEquals(50L, value("Accounts/" + ME + "/accountBalance"));
        assertEquals("Rs.50", text(home, R.id.balanceDetailsTv_challengeFragment));
        // The live list holds only the new challenge; its key ends with a count of 1 and ME's full
        // name.
        DataSnapshot live = read("LiveLudoChallenges").getChildren().iterator().next();
        assertTrue(live.getKey().endsWith(" 1 Asha Rao"));
        assertEquals("Waiting...", live.child("challengeStatus").getValue());
        assertEquals(ME, live.child("challengerAppAccountNumber").getValue());
        assertEquals("asha_ludo", live.child("challengerLudoUserName").getValue());
        assertEquals(50L, live.child("challengeAmount").getValue());
        assertEquals(80L, live.child("winningAmount").getValue());
        assertEquals(-1L, live.child("challengeCount").getValue());
        // ME's history entry is written under the same key as the live entry.
        DataSnapshot mine = read("Accounts/" + ME + "/MyLudoChallengesHistory/" + live.getKey());
        assertEquals("Waiting...", mine.child("challengeStatus").getValue());
        assertEquals(-1L, mine.child("challengeCount").getValue());
        assertEquals(true, value("Accounts/" + ME + "/isLudoChallengeActive"));
        assertTrue(ShadowToast.showedToast("Challenge Added"));
        assertTrue(ShadowToast.showedToast("Your Challenge is Live Now"));
        assertFalse(dialog.isShowing());

        // After adding, the match rules dialog opens on top and is dismissed with its OK button.
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        rules.findViewById(R.id.okBtn_ludoMatchRulesLayout).performClick();
        assertFalse(rules.isShowing());
        assertEquals("Cancel", myCardButton(home).getText().toString());
        // ME's own live card shows Waiting... where other cards offer to accept.
        assertEquals("Waiting...", ((TextView) card(home, R.id.liveLudoChallengesRecyclerView)
                .findViewById(R.id.ludoChallengeAcceptBtn)).getText().toString());

        // While a challenge is active, a second create is refused by toast and no dialog opens;
        // the newest dialog is still the rules one.
        openCreateDialog(home);
        assertEquals("Update Previous Challenge Result first", ShadowToast.getTextOfLatestToast());
        assertEquals(rules, ShadowDialog.getLatestDialog());
    }

    @Test
    public void acceptBobsChallengeWritesBothHistoriesAndTakesItOffTheLiveList() {
        bobChallengeLive();
        LudoKingHomePage home = ludoHome();
        // Accepting BOB's 50 challenge takes 50 from ME's 100 and writes ME in as accepter in both
        // histories, keeping challengeCount at -1.
        card(home, R.id.liveLudoChallengesRecyclerView).findViewById(R.id.ludoChallengeAcceptBtn).performClick();
        idle();
        confirm("Accept Challenge?");
        idle();

        assertEquals(50L, value("Accounts/" + ME + "/accountBalance"));
        for (String history : new String[]{MY, BOBS}) {
            DataSnapshot h = read(history);
            assertEquals("Accepted", h.child("challengeStatus").getValue());
            assertEquals(ME, h.child("challengeAccepterAppAccountNumber").getValue());
            assertEquals("Asha Rao", h.child("challengeAccepterFullName").getValue());
            assertEquals(BOB, h.child("challengerAppAccountNumber").getValue());
            assertEquals(-1L, h.child("challengeCount").getValue());
        }
        // The entry leaves the live list, so the not-found layout comes back even though ME's card
        // now offers View Room Code.
        assertFalse(read("LiveLudoChallenges/" + MATCH).exists());
        assertEquals(true, value("Accounts/" + ME + "/isLudoChallengeActive"));
        assertTrue(ShadowToast.showedToast("Challenge Accepted"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.notFoundLayout_ChallengesFragment).getVisibility());
        assertEquals("View Room Code", myCardButton(home).getText().toString());
    }

    @Test
    public void cancelMyWaitingChallengeRefundsIt() {
        LudoKingHomePage home = ludoHome();
        // Chip 4 stakes 100, ME's whole balance, so the balance drops to 0.
        Dialog dialog = openCreateDialog(home);
        ((EditText) dialog.findViewById(R.id.ludo_usernameTB_addLudoChallengeDialogLayout)).setText("asha_ludo");
        dialog.findViewById(R.id.amountOption_4_addLudoChallengeDialog).performClick();
        dialog.findViewById(R.id.addChallengeBtn_add_challenge_dialog).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn_ludoMatchRulesLayout).performClick();
        assertEquals(0L, value("Accounts/" + ME + "/accountBalance"));
        String match = read("LiveLudoChallenges").getChildren().iterator().next().getKey();

        TextView cancel = myCardButton(home);
        assertEquals("Cancel", cancel.getText().toString());
        // Cancelling a waiting challenge marks the history Cancelled, removes the live entry,
        // refunds the full 100 and clears the active flag. The card button then stays disabled.
        cancel.performClick();
        idle();

        assertEquals("Cancelled", value("Accounts/" + ME + "/MyLudoChallengesHistory/" + match + "/challengeStatus"));
        assertFalse(read("LiveLudoChallenges").exists());
        assertEquals(100L, value("Accounts/" + ME + "/accountBalance"));
        assertEquals(false, value("Accounts/" + ME + "/isLudoChallengeActive"));
        assertTrue(ShadowToast.showedToast("Challenge Cancelled"));
        assertEquals("Cancelled", myCardButton(home).getText().toString());
        assertFalse(myCardButton(home).isEnabled());
    }

    @Test
    public void challengerSetsTheRoomCodeAndBothGoToPlay() {
        match(true, "Accepted");
        // ME challenged and BOB accepted, so ME's page offers the room code button while the copy
        // label still says to wait.
        LudoContestDetailsPage page = contestPage();
        assertEquals("Asha Rao", text(page, R.id.ludoChallengerFullNameTv_ludoContestPage));
        assertEquals("Bob Sen", text(page, R.id.ludoChallengeAccepterFullNameTv_ludoContestPage));
        assertEquals("Challenged\nRs.50", text(page, R.id.challengedAmountTv_ludoContestPage));
        assertEquals("Winning\nRs.80", text(page, R.id.winningAmountTv_ludoContestPage));
        assertEquals("wait for room code", text(page, R.id.copyRoomCodeTv_ludoContestPage));
        View update = page.findViewById(R.id.updateRoomCodeBtn_ludoContextChallenge);
        assertEquals(View.VISIBLE, update.getVisibility());

        update.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.roomCodeTb_addLudoRoomCodeDialog);
        View save = dialog.findViewById(R.id.updateLudoRoomCodeBtn_addLudoRoomCodeDialog);
        // Saving an empty code is refused with an error on the field.
        save.performClick();
        assertEquals("Ludo Room Code", code.getError().toString());
        code.setText("04512345");
        save.performClick();
        // The save writes the code to both histories, sets BOB's copied flag to false and moves
        // both to Play. The footer stays hidden because the accepter has not copied the code yet.
        idleFor(2100);

        assertEquals("04512345", value(MY + "/roomCode"));
        assertEquals("04512345", value(BOBS + "/roomCode"));
        assertEquals(false, value(BOBS + "/roomCodeCopiedByAccepter"));
        assertEquals("Play", value(MY + "/challengeStatus"));
        assertEquals("Play", value(BOBS + "/challengeStatus"));
        assertTrue(ShadowToast.showedToast("Room Code Updated Succesfully ✅"));
        assertEquals("Copy Room Code to Start", text(page, R.id.copyRoomCodeTv_ludoContestPage));
        assertEquals(View.GONE, page.findViewById(R.id.footerLayout_ludoContestPage).getVisibility());
    }

    @Test
    public void accepterCopiesTheRoomCodeAndLudoKingOrItsStorePageOpens() {
        // Roles reversed: ME accepted, so the update button is hidden and the footer waits for ME
        // to copy the code.
        match(false, "Play");
        write(MY + "/roomCode", "04512345");
        write(BOBS + "/roomCode", "04512345");
        write(MY + "/roomCodeCopiedByAccepter", false);
        LudoContestDetailsPage page = contestPage();
        assertEquals(View.GONE, page.findViewById(R.id.updateRoomCodeBtn_ludoContextChallenge).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.footerLayout_ludoContestPage).getVisibility());

        View copy = page.findViewById(R.id.copyRoomCodeTv_ludoContestPage);
        // Copying puts the code on the clipboard under the label LudoRoomCode, sets ME's copied
        // flag and reveals the footer.
        copy.performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LudoRoomCode", clipboard.getPrimaryClip().getDescription().getLabel().toString());
        assertEquals("04512345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("Room Code Copied"));
        assertEquals(true, value(MY + "/roomCodeCopiedByAccepter"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.footerLayout_ludoContestPage).getVisibility());
        // With the game not installed, the copy opens its store page through a VIEW intent.
        Intent store = nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ludo.king", store.getDataString());

        // Registering a launcher activity for the game's package lets the package manager resolve
        // it, so the next copy starts the game instead.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ludo.king");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.ludo.king";
        info.activityInfo.name = "com.ludo.king.MainActivity";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(launcher, info);
        copy.performClick();
        assertEquals("com.ludo.king", nextStarted(page).getComponent().getPackageName());
    }

    @Test
    public void claimAWinUploadsTheScreenshotToBothHistories() throws IOException {
        // ME challenged and BOB's history says he copied the code, which shows the won and lost
        // footer on ME's page.
        match(true, "Play");
        write(MY + "/roomCode", "04512345");
        write(BOBS + "/roomCode", "04512345");
        write(BOBS + "/roomCodeCopiedByAccepter", true);
        LudoContestDetailsPage page = contestPage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.footerLayout_ludoContestPage).getVisibility());

        page.findViewById(R.id.wonBtn_ludoContestPage).performClick();
        confirm("Won Challenge \uD83C\uDF89");
        ShadowDialog.getLatestDialog().findViewById(R.id.uploadScreenshotBtn_uploadScreenshotDialog).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The picked screenshot is a four-byte file in the cache, returned to the page as a file
        // Uri.
        File shot = new File(context().getCacheDir(), "win.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        idle();

        // The stored link is a file Uri whose path exists, and the same link goes to BOB's history
        // under the challenger field.
        String link = (String) value(MY + "/challengerScreenshotImageLink");
        assertNotNull(link);
        assertTrue(new File(Uri.parse(link).getPath()).isFile());
        assertEquals(link, value(BOBS + "/challengerScreenshotImageLink"));
        assertTrue(ShadowToast.showedToast("Image Uploaded Successfully..."));
        // With one screenshot in, the page shows the screenshots area, hides the copy label and
        // disables Won. The report section stays hidden until both shots exist.
        assertEquals(View.VISIBLE, page.findViewById(R.id.screenshotsHolderLayout_ludoCentextChallenge).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.copyRoomCodeTv_ludoContestPage).getVisibility());
        assertFalse(page.findViewById(R.id.wonBtn_ludoContestPage).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.reportAdminLayout_ludoContextChallenge).getVisibility());

        // Tapping the screenshot opens a dialog naming who uploaded it.
        page.findViewById(R.id.challengerScreenshotImageView_ludoContextChallenge).performClick();
        assertEquals("Asha Rao", text(ShadowDialog.getLatestDialog(), R.id.ssUploaderNameTv));
    }

    @Test
    public void acceptingALossPaysTheWinnerAndShowsTheResultPopup() {
        // ME accepted and copied the code. A report by BOB is already on file, and the test
        // expects it to be removed once ME admits the loss.
        match(false, "Play");
        write(MY + "/roomCode", "04512345");
        write(MY + "/roomCodeCopiedByAccepter", true);
        write("LudoChallengeReports/" + MATCH + "/reportedBy", BOB);
        LudoContestDetailsPage page = contestPage();

        // Admitting the loss sets ME's status to Won Failed and BOB's to Won, and adds the 80
        // winnings to BOB's 30 winning balance: 110.
        page.findViewById(R.id.lostBtn_ludoContestPage).performClick();
        confirm("Lost Challenge \uD83E\uDD72");
        assertEquals("Won Failed", value(MY + "/challengeStatus"));
        assertEquals("Won", value(BOBS + "/challengeStatus"));
        assertEquals(110L, value("Accounts/" + BOB + "/winningBalance"));
        // After 2100 ms the report is gone and both accounts have a result notification; BOB's
        // winning amount is stored as the string 80.
        idleFor(2100);
        assertFalse(read("LudoChallengeReports/" + MATCH).exists());
        assertEquals("Won", value("Accounts/" + BOB + "/LudoResultNotification/challengeStatus"));
        assertEquals("80", value("Accounts/" + BOB + "/LudoResultNotification/winningAmount"));
        assertEquals("Won Failed", value("Accounts/" + ME + "/LudoResultNotification/challengeStatus"));

        // 3000 ms more brings up ME's result popup naming the opponent, with exactly one
        // MediaPlayer created for its sound.
        idleFor(3000);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("❌ You Lost the Challenge!", text(popup, R.id.ludototalWinningRewardAmountTv));
        assertEquals("Bob Sen", text(popup, R.id.ludoChallengerFullNameTv));
        assertEquals(1, sounds.size());

        // Deleting the notification removes it, clears ME's active flag and sends ME back to the
        // Ludo home page.
        popup.findViewById(R.id.deleteNotificationBtn).performClick();
        idle();
        assertFalse(read("Accounts/" + ME + "/LudoResultNotification").exists());
        assertEquals(false, value("Accounts/" + ME + "/isLudoChallengeActive"));
        assertEquals(LudoKingHomePage.class.getName(), nextStarted(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void winnerSeesTheWonPopupInTheLudoSectionAndCanChallengeAgain() {
        match(true, "Won");
        // Bob's phone, on accepting his loss
        String notification = "Accounts/" + ME + "/LudoResultNotification/";
        write(notification + "challengeStatus", "Won");
        write(notification + "challengerProfileImgLink", "file:///photos/me.png");
        write(notification + "challengeAccepterProfileImgLink", "file:///photos/bob.png");
        write(notification + "challengerFullName", "Asha Rao");
        write(notification + "challengeAccepterFullName", "Bob Sen");
        write(notification + "challengerLudoUserName", "ludo_ash");
        // The amounts are stored as strings, matching what the loss flow writes for the winner.
        write(notification + "challengeAmount", "50");
        write(notification + "winningAmount", "80");

        // The popup appears on the home page itself, with the winnings in its headline and one
        // sound started.
        LudoKingHomePage home = ludoHome();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("\uD83C\uDF89 You Won the Rs.80", text(popup, R.id.ludototalWinningRewardAmountTv));
        assertEquals("Rs.50", text(popup, R.id.challengeAmountTv));
        assertEquals(1, sounds.size());
        assertEquals("You Won \uD83C\uDF89", myCardButton(home).getText().toString());
        assertFalse(myCardButton(home).isEnabled());

        // After the popup is cleared the active flag is false, so the create dialog opens again.
        popup.findViewById(R.id.deleteNotificationBtn).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertNull(value("Accounts/" + ME + "/LudoResultNotification"));
        assertEquals(false, value("Accounts/" + ME + "/isLudoChallengeActive"));
        Dialog create = openCreateDialog(home);
        assertTrue(create.isShowing());
        assertNotNull(create.findViewById(R.id.ludo_amountTB_addLudoChallengeDialogLayout));
    }

    @Test
    public void reportToAdminOnceBothScreenshotsAreIn() {
        // Links to both screenshots in both histories make the report section visible.
        match(true, "Play");
        for (String h : new String[]{MY, BOBS}) {
            write(h + "/roomCode", "04512345");
            write(h + "/challengerScreenshotImageLink", "file:///shots/me.png");
            write(h + "/accepterScreenshotImageLink", "file:///shots/bob.png");
        }
        write(BOBS + "/roomCodeCopiedByAccepter", true);
        LudoContestDetailsPage page = contestPage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.reportAdminLayout_ludoContextChallenge).getVisibility());

        // The report copies both links and the accepter's number under LudoChallengeReports and
        // records ME as reporter in both histories.
        page.findViewById(R.id.reportToAdminBtn_ludoContextChallenge).performClick();
        confirm("Sending Report to Admin");
        DataSnapshot report = read("LudoChallengeReports/" + MATCH);
        assertEquals(ME, report.child("reportedBy").getValue());
        assertEquals("file:///shots/me.png", report.child("challengerScreenshotImageLink").getValue());
        assertEquals("file:///shots/bob.png", report.child("accepterScreenshotImageLink").getValue());
        assertEquals(BOB, report.child("challengeAccepterAppAccountNumber").getValue());
        assertEquals(ME, value(MY + "/reportedBy"));
        assertEquals(ME, value(BOBS + "/reportedBy"));
        idleFor(2100);
        assertTrue(ShadowToast.showedToast("Report sent to Admin"));
        assertTrue(ShadowToast.showedToast("Please wait for Admin's decision"));
        // The report button then says an admin is reviewing and is disabled.
        assertEquals("Admin is Reviewing your screenshots.", text(page, R.id.reportToAdminBtn_ludoContextChallenge));
        assertFalse(page.findViewById(R.id.reportToAdminBtn_ludoContextChallenge).isEnabled());
    }

    @Test
    public void accepterScreenshotGoesToTheAccepterLinkAndOpensTheReport() {
        // ME accepted and only the challenger's screenshot exists, so Won is still enabled and the
        // report section is hidden.
        match(false, "Play");
        for (String h : new String[]{MY, BOBS}) {
            write(h + "/roomCode", "04512345");
            write(h + "/challengerScreenshotImageLink", "file:///shots/bob.png");
        }
        write(MY + "/roomCodeCopiedByAccepter", true);
        LudoContestDetailsPage page = contestPage();
        assertEquals(View.GONE, page.findViewById(R.id.reportAdminLayout_ludoContextChallenge).getVisibility());
        assertTrue(page.findViewById(R.id.wonBtn_ludoContestPage).isEnabled());

        page.findViewById(R.id.wonBtn_ludoContestPage).performClick();
        confirm("Won Challenge \uD83C\uDF89");
        ShadowDialog.getLatestDialog().findViewById(R.id.uploadScreenshotBtn_uploadScreenshotDialog).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // This time the picked image is a content Uri backed by a registered three-byte stream.
        Uri picked = Uri.parse("content://com.example.gallery/images/7");
        shadowOf(context().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        // As accepter, ME's shot lands in accepterScreenshotImageLink of both histories and leaves
        // the challenger's link as it was. With both shots in, the report section appears.
        String link = (String) value(MY + "/accepterScreenshotImageLink");
        assertNotNull(link);
        assertEquals(link, value(BOBS + "/accepterScreenshotImageLink"));
        assertFalse(read(MY + "/challengerScreenshotImageLink").getValue().equals(link));
        assertFalse(page.findViewById(R.id.wonBtn_ludoContestPage).isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.reportAdminLayout_ludoContextChallenge).getVisibility());
    }

    @Test
    public void createChallengeDeductsFromTheBalanceAsItIsNow() {
        LudoKingHomePage home = ludoHome();
        // The balance is raised to 150 after the page opened, without idling. The stake must come
        // off the database's 150, giving 100, not off the 100 shown earlier, which would give 50.
        FirebaseDatabase.getInstance().getReference("Accounts/" + ME + "/accountBalance").setValue(150);
        addChallenge(home, R.id.amountOption_3_addLudoChallengeDialog);
        idle();
        assertEquals(100L, value("Accounts/" + ME + "/accountBalance"));
    }

    @Test
    public void createChallengeWithoutAProfilePhoto() {
        // With no profile photo, the created entry stores the text null as its picture link and
        // the challenge still goes live.
        noPhoto();
        addChallenge(ludoHome(), R.id.amountOption_3_addLudoChallengeDialog);
        idle();
        assertEquals("null", read("LiveLudoChallenges").getChildren().iterator().next().child("challengerProfileImgLink").getValue());
        assertEquals(true, value("Accounts/" + ME + "/isLudoChallengeActive"));
    }

    @Test
    public void acceptDeductsFromTheBalanceAsItIsNow() {
        bobChallengeLive();
        tapAccept(ludoHome());
        // The balance changes between the tap and the confirmation; 150 - 50 = 100 shows that the
        // deduction used the fresh value.
        write("Accounts/" + ME + "/accountBalance", 150);
        confirm("Accept Challenge?");
        assertEquals(100L, value("Accounts/" + ME + "/accountBalance"));
    }

    @Test
    public void acceptWithoutAProfilePhoto() {
        // Without a photo, the accepter link in BOB's history is the text null, and the live entry
        // is still removed.
        noPhoto();
        bobChallengeLive();
        tapAccept(ludoHome());
        confirm("Accept Challenge?");
        assertEquals("null", value(BOBS + "/challengeAccepterProfileImgLink"));
        assertFalse(read("LiveLudoChallenges/" + MATCH).exists());
    }

    @Test
    public void acceptOfAChallengeTakenMeanwhileChargesNothing() {
        bobChallengeLive();
        tapAccept(ludoHome());
        write("LiveLudoChallenges/" + MATCH + "/challengeStatus", "Accepted"); // another player took it first
        confirm("Accept Challenge?");
        // The changed status means the confirmation charges nothing: the balance stays 100, ME
        // gets no history entry and a toast says the challenge is taken.
        assertEquals(100L, value("Accounts/" + ME + "/accountBalance"));
        assertFalse(read(MY).exists());
        assertEquals("Challenge already Accepted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWaitingRowStopsCyclingPicturesOnceAccepted() {
        bobChallengeLive();
        LudoKingHomePage home = ludoHome();
        ((RecyclerView) home.findViewById(R.id.liveLudoChallengesRecyclerView)).setItemAnimator(null);
        ImageView accepter = card(home, R.id.liveLudoChallengesRecyclerView).findViewById(R.id.ludoChallengeAccepterProfileImageView);
        // The row is accepted with no accepter picture. The picture shown after 1 s must be the
        // same object 1 s later, meaning it no longer changes.
        write("LiveLudoChallenges/" + MATCH + "/challengeAccepterProfileImgLink", null);
        write("LiveLudoChallenges/" + MATCH + "/challengeStatus", "Accepted");
        idleFor(1000);
        Drawable shown = accepter.getDrawable();
        idleFor(1000);
        assertSame(shown, accepter.getDrawable());
    }

    @Test
    public void cancelRefundKeepsACreditThatLandsMeanwhile() {
        // ME's waiting challenge is seeded directly, so no stake was taken from the 100.
        // Cancelling refunds 50 while the other phone's 40 lands, and both must remain: 100 + 50 +
        // 40 = 190.
        LudoChallengeDataHolder mine = challenge(ME, "Asha Rao", "Waiting...", "Waiting...", "Waiting...", -1);
        write("LiveLudoChallenges/" + MATCH, mine);
        write(MY, mine);
        LudoKingHomePage home = ludoHome();
        creditOnChange("LiveLudoChallenges/" + MATCH, "Accounts/" + ME + "/accountBalance", 40);
        myCardButton(home).performClick();
        idle();
        assertEquals(190L, value("Accounts/" + ME + "/accountBalance"));
    }

    @Test
    public void winnerCreditKeepsACreditThatLandsMeanwhile() {
        acceptedLoss(true);
        LudoContestDetailsPage page = contestPage();
        // The 40 credit lands right after BOB's status changes to Won, before the app adds the 80.
        // Both must remain: 30 + 40 + 80 = 150.
        creditOnChange(BOBS + "/challengeStatus", "Accounts/" + BOB + "/winningBalance", 40);
        page.findViewById(R.id.lostBtn_ludoContestPage).performClick();
        confirm("Lost Challenge \uD83E\uDD72");
        assertEquals(150L, value("Accounts/" + BOB + "/winningBalance"));
    }

    @Test
    public void lostCanBeTappedOnlyOnce() {
        acceptedLoss(true);
        LudoContestDetailsPage page = contestPage();
        page.findViewById(R.id.lostBtn_ludoContestPage).performClick();
        confirm("Lost Challenge \uD83E\uDD72");
        // After confirming, the Lost button is disabled, so the loss cannot be submitted again
        // from this page.
        assertFalse(page.findViewById(R.id.lostBtn_ludoContestPage).isEnabled());
    }

    @Test
    public void aClosedContestPageNoLongerFollowsTheMatch() {
        // ME has not copied the code here; the page is opened and then closed through the stored
        // controller.
        acceptedLoss(false);
        contestPage();
        contest.pause().stop().destroy();
        write(MY + "/challengeStatus", "Won"); // the admin decides
        // A status written after the page is destroyed must not bring up a result dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aClosedContestPageStopsWatchingTheAccepterCopy() {
        // What this test checks is that these writes, made around and after the page's
        // destruction, run without an exception.
        match(true, "Play");
        write(MY + "/roomCode", "04512345");
        write(BOBS + "/roomCodeCopiedByAccepter", true);
        contestPage();
        write(MY + "/roomCode", "04599999");
        contest.pause().stop().destroy();
        write(BOBS, null); // Bob's copy goes
    }

    // ---- rules ----

    @Test
    public void createAndAcceptAreRefusedOnLowBalanceOrAnActiveChallenge() {
        // A balance of 9 is below the 10 minimum, so create is refused with two toasts and no
        // dialog opens.
        write("Accounts/" + ME + "/accountBalance", 9);
        bobChallengeLive();
        LudoKingHomePage home = ludoHome();
        Dialog before = ShadowDialog.getLatestDialog();
        openCreateDialog(home);
        assertTrue(ShadowToast.showedToast("Insufficient Balance"));
        assertEquals("Rs.10 Minimum Balance Required", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // Accept on a live card is refused at the same balance with its own toast.
        View accept = card(home, R.id.liveLudoChallengesRecyclerView).findViewById(R.id.ludoChallengeAcceptBtn);
        accept.performClick();
        idle();
        assertEquals("Insufficient Balance \ud83d\ude22", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // At 100 the confirmation opens, and its No button just closes it.
        write("Accounts/" + ME + "/accountBalance", 100);
        accept.performClick();
        idle();
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertEquals("Accept Challenge?", text(confirmation, R.id.titleTv_confirmationDialog));
        confirmation.findViewById(R.id.noBtnChip_confirmationDialog).performClick();
        idle();
        assertFalse(confirmation.isShowing());
        before = confirmation;

        // With the active flag set, accept is refused before any confirmation; the live entry
        // stays and nothing is charged.
        write("Accounts/" + ME + "/isLudoChallengeActive", true);
        accept.performClick();
        idle();
        assertEquals("Update Previous Challenge Result first", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(read("LiveLudoChallenges/" + MATCH).exists());
        assertEquals(100L, value("Accounts/" + ME + "/accountBalance"));
    }
}
