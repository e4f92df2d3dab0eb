/*
 * Drives the WhatsApp task screens under Robolectric as a signed-in user. It checks what the
 * screens show, and how accepting, cancelling and sending proof move a task between the live,
 * ongoing and under-review nodes and the account's task number. Each step builds the next activity
 * from the intent the previous one started, following the path a user clicks. Rows are read by
 * forcing a layout of the list's RecyclerView, and confirmations go through the dialog's Yes
 * button and a wait past the page's delayed check. The race tests queue a competing transaction
 * right behind that check to show that only one phone gets the task.
 */
package com.fenvarex.freefiretournament.EarningApp;

import static com.fenvarex.freefiretournament.AppTestSupport.context;
import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.idleFor;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.read;
import static com.fenvarex.freefiretournament.AppTestSupport.value;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static com.fenvarex.freefiretournament.EarningApp.EarningHubTest.adsAsSplashCaches;
import static com.fenvarex.freefiretournament.EarningApp.EarningHubTest.returningUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.WhatsappTaskListAdapter;
import com.fenvarex.freefiretournament.DataHolder.WhatsappTaskDataHolder;
import com.fenvarex.freefiretournament.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class WhatsappTaskTest {

    /**
     * The signed-in account: its number is the key under Accounts and the value the flow writes as
     * a task's accepter.
     */
    private static final String ME = "+911111111111";
    /**
     * A second account whose acceptances the tests write straight into the database, outside any
     * page.
     */
    private static final String OTHER = "+912222222222";
    /**
     * Parent nodes of live and accepted tasks; a task id such as 101 is appended to reach one
     * task.
     */
    private static final String LIVE = "WhatsappTaskSystem/LiveWhatsappTasks/";
    private static final String ONGOING = "WhatsappTaskSystem/OngoingWhatsappTasks/";

    /**
     * Logs in as ME and applies the hub tests' ad and returning-user setup, the state every test
     * here starts from.
     */
    private static void signedInUser() {
        loginAs(ME, "Test User", 15, 0);
        adsAsSplashCaches(true);
        returningUser(ME);
    }

    /** The hub's WhatsApp card, then the page it leads to. */
    private static Activity openFromHub() {
        // Setup runs the hub through create, start and resume; idle then lets its queued
        // main-thread work finish before the card is clicked.
        EarningAppHomePage hub = Robolectric.buildActivity(EarningAppHomePage.class).setup().get();
        idle();
        hub.findViewById(R.id.whatsappJoinRewardCardBtn).performClick();
        // Where the card leads depends on the account: with no task held it is the list, with an
        // accepted task it is the details page (the proof test relies on this), so the target is
        // read from the started intent.
        return open(nextStarted(hub));
    }

    private static Activity open(Intent intent) {
        // Only the details page is named here; every other target is built as the list activity.
        Class<? extends Activity> page = WhatsappTaskDetailsPage.class.getName().equals(intent.getComponent().getClassName())
                ? WhatsappTaskDetailsPage.class : WhatsappJoiningRewardActivity.class;
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out, so the list first
     * gets a fixed 480 by 2000 pixel box.
     */
    private static View item(Activity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.recyclerView_whatsappTaskSystem);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        // The child index equals the adapter position only because the list is unscrolled and the
        // rows fit the box; an index past the laid-out rows gives null.
        return recycler.getChildAt(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns a View visibility constant, which the tests compare against VISIBLE and GONE.
     */
    private static int shown(Activity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    /** Yes in the confirmation dialog, then past the page's random wait of up to 5 s. */
    private static void confirm() {
        // The newest dialog is the confirmation that the preceding click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtnChip_confirmationDialog).performClick();
        // 5100 ms leaves a 100 ms margin over the longest wait, so the delayed accept or cancel
        // has run; idle then drains whatever that work posted.
        idleFor(5100);
        idle();
    }

    /** Yes in the confirmation dialog, while the other phone takes the task in one step just after the check that
     *  the page (a runnable of the given class) has queued starts; tells whether the other phone got it. */
    private static boolean confirmWhileOtherPhoneTakes(String task, Class<?> page) {
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtnChip_confirmationDialog).performClick();
        // The main looper's queue is a linked list of messages sorted by due time, reached through
        // its private mMessages and next fields.
        Message check = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        // Anonymous and lambda classes declared in the page carry its class name as a prefix,
        // which is how the page's queued check is told apart from other callbacks.
        while (check.getCallback() == null || !check.getCallback().getClass().getName().startsWith(page.getName())) {
            check = ReflectionHelpers.getField(check, "next");
        }
        AtomicBoolean other = new AtomicBoolean();
        // Posting at the check's own due time puts the competitor right after it, because the
        // queue places a new message behind others with the same time.
        new Handler(Looper.getMainLooper()).postAtTime(() -> FirebaseDatabase.getInstance().getReference(LIVE + task)
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData data) {
                        // A non-null value means the task was still live when the other phone ran,
                        // so the page's check had not yet removed it.
                        other.set(data.getValue() != null);
                        // Removing the node is the other phone's whole acceptance, done in one
                        // transaction.
                        data.setValue(null);
                        return Transaction.success(data);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                    }
                }), check.getWhen());
        // The same 5100 ms wait as confirm, covering both the page's delayed check and the queued
        // competitor.
        idleFor(5100);
        idle();
        // The tests expect false: the page's accept got in first, and the competitor found nothing
        // left.
        return other.get();
    }

    /** Accepts the first live task from the list's own accept button; returns the page it opens. */
    private static Activity acceptFirstFromList() {
        Activity list = openFromHub();
        // Accepts straight from the row, without opening the details page.
        item(list, 0).findViewById(R.id.AcceptTaskBtn_whatsappTaskItemLayout).performClick();
        confirm();
        assertTrue(ShadowToast.showedToast("Task Accepted"));
        // The accept starts the page for the user's own task, which is returned ready to use.
        return open(nextStarted(list));
    }

    @Test
    public void liveTaskIsViewedAndAcceptedAndMyTaskPageGivesItsLinks() {
        signedInUser();
        Activity list = openFromHub();
        // With live tasks present, the list shows and the not-found layout stays hidden.
        assertEquals(View.VISIBLE, shown(list, R.id.recyclerView_whatsappTaskSystem));
        assertEquals(View.GONE, shown(list, R.id.notFoundLayout_whatsappTaskSystem));
        View first = item(list, 0);
        // Row 0 is task 101, the one whose nodes the asserts below check.
        assertEquals("Share our poster in 3 groups", text(first, R.id.whatsappTaskTitleTv_whatsappTaskItemLayout));
        // The list prints the reward as "Task Reward : 10", while the details page shows the same
        // amount as "Task Reward: Rs.10".
        assertEquals("Task Reward : 10", text(first, R.id.taskAmountTv_whatsappTaskItemLayout));
        assertEquals("Set our status for 24 hours", text(item(list, 1), R.id.whatsappTaskTitleTv_whatsappTaskItemLayout));

        first.findViewById(R.id.viewTaskDetailsBtn_whatsappTaskItemLayout).performClick();
        Activity details = open(nextStarted(list));
        assertEquals("Share our poster in 3 groups", text(details.getWindow().getDecorView(), R.id.whatsappTaskTitleTv_whatsappTaskDetailsPage));
        assertEquals("Task Reward: Rs.10", text(details.getWindow().getDecorView(), R.id.taskAmountTv_whatsappTaskDetailsPage));
        // A live task that nobody has taken offers accept and hides cancel.
        assertEquals(View.VISIBLE, shown(details, R.id.acceptTaskBtn_whatsappTaskDetailsPage));
        assertEquals(View.GONE, shown(details, R.id.cancelTaskBtn_whatsappTaskDetailsPage));

        details.findViewById(R.id.acceptTaskBtn_whatsappTaskDetailsPage).performClick();
        confirm();
        // Accepting makes three changes: the task id goes on the account, the task appears under
        // ongoing with ME as accepter, and the live node is removed.
        assertEquals("101", value("Accounts/" + ME + "/whatsappTaskNumber"));
        assertEquals(ME, value(ONGOING + "101/taskAccepterAccountNumber"));
        assertFalse(read(LIVE + "101").exists());

        // After the accept, the details page starts a new details page for the user's own task,
        // where accept gives way to cancel and completed.
        Activity mine = open(nextStarted(details));
        assertEquals(View.GONE, shown(mine, R.id.acceptTaskBtn_whatsappTaskDetailsPage));
        assertEquals(View.VISIBLE, shown(mine, R.id.cancelTaskBtn_whatsappTaskDetailsPage));
        assertEquals(View.VISIBLE, shown(mine, R.id.completedTaskBtn_whatsappTaskDetailsPage));
        mine.findViewById(R.id.whatsappJoinBtn_whatsappTaskDetailsPage).performClick();
        // The join button hands the task's group link to an ACTION_VIEW intent, and the download
        // button does the same with the file link.
        Intent join = nextStarted(mine);
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        assertEquals("https://example.com/whatsapp-group-101", join.getDataString());
        mine.findViewById(R.id.downloadFileBtn_whatsappTaskDetailsPage).performClick();
        assertEquals("https://example.com/task-file-101", nextStarted(mine).getDataString());
        mine.onBackPressed();
        // Back from the task page starts the hub rather than returning to the list.
        assertEquals(EarningAppHomePage.class.getName(), nextStarted(mine).getComponent().getClassName());
    }

    @Test
    public void cancellingMyTaskPutsItBackInTheLiveList() {
        signedInUser();
        Activity mine = acceptFirstFromList();
        assertEquals(View.VISIBLE, shown(mine, R.id.cancelTaskBtn_whatsappTaskDetailsPage));

        mine.findViewById(R.id.cancelTaskBtn_whatsappTaskDetailsPage).performClick();
        confirm();
        // Cancelling undoes the accept: the account's task number goes back to "0", the ongoing
        // node is removed, and the task returns live with its accepter reset to "0".
        assertEquals("0", value("Accounts/" + ME + "/whatsappTaskNumber"));
        assertFalse(read(ONGOING + "101").exists());
        assertEquals("0", value(LIVE + "101/taskAccepterAccountNumber"));
        // The cancel starts the list page, where task 101 is first again.
        Activity list = open(nextStarted(mine));
        assertEquals("Share our poster in 3 groups", text(item(list, 0), R.id.whatsappTaskTitleTv_whatsappTaskItemLayout));
    }

    @Test
    public void proofScreenshotAndNotesSendMyTaskForReview() {
        signedInUser();
        // The page returned here is not used; reopening the hub while a task is held leads
        // straight to the details page.
        acceptFirstFromList();
        Activity mine = openFromHub();
        mine.findViewById(R.id.completedTaskBtn_whatsappTaskDetailsPage).performClick();
        // Pressing completed reveals the proof form.
        assertEquals(View.VISIBLE, shown(mine, R.id.uploadWhatsappTaskCompleteProofLayout_whatsappTaskDetailsPage));

        mine.findViewById(R.id.sendForVerificationBtn_whatsappTaskDetailsPage).performClick();
        // Sending with no screenshot chosen is refused before anything is written.
        assertTrue(ShadowToast.showedToast("Please Select Proof Screenshot Image"));

        // the gallery's answer: a small PNG (content:// as a gallery gives it; ImageView cannot decode file:// under
        // Robolectric's legacy graphics)
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        Uri screenshot = Uri.parse("content://gallery.test/images/proof");
        // Robolectric's content resolver can open the Uri only after a stream supplier is
        // registered for it.
        shadowOf(context().getContentResolver()).registerInputStreamSupplier(screenshot, () -> new ByteArrayInputStream(png));
        mine.findViewById(R.id.uploadScreenshotImgBtn_whatsappTaskDetailsPage).performClick();
        // The upload button asks for a picked image with ACTION_GET_CONTENT, and receiveResult
        // answers it as if the user had chosen the screenshot.
        ShadowActivity.IntentForResult picker = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(mine).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(screenshot));
        ((TextView) mine.findViewById(R.id.addNotesTb_whatsappTaskDetailsPage)).setText("Shared in three groups");
        mine.findViewById(R.id.sendForVerificationBtn_whatsappTaskDetailsPage).performClick();
        // idle lets the upload and the database writes finish before the checks run.
        idle();

        assertTrue(ShadowToast.showedToast("Task sent for Verification Successfully"));
        // The same record is written to both nodes, with the review flag set, the accepter kept,
        // and the notes stored in the field named ProofVideoLink.
        for (String node : new String[]{ONGOING, "WhatsappTaskSystem/UnderReviewWhatsappTasks/"}) {
            WhatsappTaskDataHolder task = read(node + "101").getValue(WhatsappTaskDataHolder.class);
            assertTrue(task.isTaskCompleteVerificationUnderReview());
            assertEquals(ME, task.getTaskAccepterAccountNumber());
            assertEquals("Shared in three groups", task.getTaskCompleteProofVideoLink());
            // The image link parses to a path whose file holds exactly the PNG's byte count, so
            // the chosen bytes reached storage whole.
            File uploaded = new File(Uri.parse(task.getTaskCompleteProofImgLink()).getPath());
            assertEquals(png.length, uploaded.length());
        }
        // The open page switches at once to the under-review label in place of the completed
        // button.
        assertEquals(View.VISIBLE, shown(mine, R.id.underReviewTaskTv_whatsappTaskDetailsPage));
        assertEquals(View.GONE, shown(mine, R.id.completedTaskBtn_whatsappTaskDetailsPage));

        // opened again from the hub, the page still says so
        Activity again = openFromHub();
        assertEquals(View.VISIBLE, shown(again, R.id.underReviewTaskTv_whatsappTaskDetailsPage));
        assertEquals(View.GONE, shown(again, R.id.cancelTaskBtn_whatsappTaskDetailsPage));
    }

    @Test
    public void acceptIsRefusedWhenAnotherUserTookTheTaskFirst() {
        signedInUser();
        Activity list = openFromHub();
        item(list, 0).findViewById(R.id.viewTaskDetailsBtn_whatsappTaskItemLayout).performClick();
        Activity details = open(nextStarted(list));

        // the other phone accepts task 101 meanwhile
        WhatsappTaskDataHolder live = read(LIVE + "101").getValue(WhatsappTaskDataHolder.class);
        write("Accounts/" + OTHER + "/whatsappTaskNumber", "101");
        write(ONGOING + "101", new WhatsappTaskDataHolder("101", live.getTaskDateTime(), live.getTaskTitle(),
                live.getTaskDescription(), live.getTaskWhatsappGroupLink(), live.getTaskFileDownloadLink(),
                OTHER, "0", "0", live.getTaskRewardAmount(), false));
        // Deleting the live node completes the other phone's acceptance, while the details page
        // still shows the task.
        write(LIVE + "101", null);

        details.findViewById(R.id.acceptTaskBtn_whatsappTaskDetailsPage).performClick();
        confirm();
        assertTrue(ShadowToast.showedToast("This is not available or already accepted by someone else."));
        // ME's task number was never written, and the ongoing task keeps OTHER as its accepter.
        assertNull(value("Accounts/" + ME + "/whatsappTaskNumber"));
        assertEquals(OTHER, value(ONGOING + "101/taskAccepterAccountNumber"));
        // No page is started after the refusal.
        assertNull(nextStarted(details));

        // the list's own accept button refuses the same way
        item(list, 0).findViewById(R.id.AcceptTaskBtn_whatsappTaskItemLayout).performClick();
        // Task 102 is taken away after the dialog opens but before Yes, so the check at confirm
        // time must catch it.
        write(LIVE + "102", null);
        confirm();
        assertNull(value("Accounts/" + ME + "/whatsappTaskNumber"));
    }

    @Test
    public void twoPhonesAcceptingOneTaskAtOnceGiveItToOneOnly() {
        signedInUser();
        Activity list = openFromHub();
        item(list, 0).findViewById(R.id.viewTaskDetailsBtn_whatsappTaskItemLayout).performClick();
        Activity details = open(nextStarted(list));
        details.findViewById(R.id.acceptTaskBtn_whatsappTaskDetailsPage).performClick();
        // The other phone ran right after the page's check and found nothing, so the task went to
        // ME alone.
        assertFalse(confirmWhileOtherPhoneTakes("101", WhatsappTaskDetailsPage.class));
        assertEquals("101", value("Accounts/" + ME + "/whatsappTaskNumber"));

        // the list's own accept button, on the task left in the list
        item(list, 0).findViewById(R.id.AcceptTaskBtn_whatsappTaskItemLayout).performClick();
        assertFalse(confirmWhileOtherPhoneTakes("102", WhatsappTaskListAdapter.class));
        // The account now records 102, replacing 101.
        assertEquals("102", value("Accounts/" + ME + "/whatsappTaskNumber"));
    }

    @Test
    public void aClosedListStopsFollowingTheLiveTasks() {
        signedInUser();
        // The controller is kept so the list can be taken through its lifecycle by hand.
        ActivityController<WhatsappJoiningRewardActivity> list = Robolectric.buildActivity(WhatsappJoiningRewardActivity.class).setup();
        idle();
        // Both live tasks, 101 and 102, are in the adapter while the list is open.
        assertEquals(2, list.get().whatsappTaskListAdapter.getItemCount());
        list.pause().stop().destroy();
        // This removal comes after destroy; an adapter still listening would show one task here
        // instead of none.
        write(LIVE + "101", null);
        // a stopped adapter holds no snapshots
        assertEquals(0, list.get().whatsappTaskListAdapter.getItemCount());
    }

    @Test
    public void listShowsNotFoundWithoutLiveTasksAndDetailsFollowTheTaskState() {
        signedInUser();
        // Task 102 is read first so it can be put back after the whole live node is cleared.
        WhatsappTaskDataHolder live = read(LIVE + "102").getValue(WhatsappTaskDataHolder.class);
        write("WhatsappTaskSystem/LiveWhatsappTasks", null);
        Activity empty = openFromHub();
        assertEquals(View.VISIBLE, shown(empty, R.id.notFoundLayout_whatsappTaskSystem));
        assertEquals(View.GONE, shown(empty, R.id.recyclerView_whatsappTaskSystem));
        // The progress bar is hidden too, so an empty result counts as a finished load.
        assertEquals(View.GONE, shown(empty, R.id.progressBar_whatsappTaskSystem));

        // a listed task that is under review opens as such, without an accept button
        live.setTaskCompleteVerificationUnderReview(true);
        // Task 102, flagged as under review, is written back as the only live task, which makes it
        // row 0.
        write(LIVE + "102", live);
        Activity list = openFromHub();
        item(list, 0).findViewById(R.id.viewTaskDetailsBtn_whatsappTaskItemLayout).performClick();
        Activity details = open(nextStarted(list));
        assertEquals(View.VISIBLE, shown(details, R.id.underReviewTaskTv_whatsappTaskDetailsPage));
        // The details page shows the under-review label in place of the accept button.
        assertEquals(View.GONE, shown(details, R.id.acceptTaskBtn_whatsappTaskDetailsPage));
    }
}
