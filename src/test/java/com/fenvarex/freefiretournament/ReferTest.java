/*
 * Covers the refer tab on the home screen: which banner ad is shown, copying the referral code to
 * the clipboard, sharing it through a chooser, and the referral history dialog. History entries
 * are written straight into the referrer's ReferListHistory node through refer, and the open
 * dialog's list must pick them up while it is shown, newest date first. The second test checks
 * that each update gives the list a fresh adapter while the earlier one reports no items. It also
 * checks that a dismissed dialog stops reacting to changes in the account.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.openHome;
import static com.fenvarex.freefiretournament.AppTestSupport.setUpPicasso;
import static com.fenvarex.freefiretournament.AppTestSupport.shown;
import static com.fenvarex.freefiretournament.AppTestSupport.write;
import static com.fenvarex.freefiretournament.HomeTest.rows;
import static com.fenvarex.freefiretournament.HomeTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.ReferListDataHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Refer & earn. */
@RunWith(RobolectricTestRunner.class)
public class ReferTest {

    @Before
    public void picasso() {
        setUpPicasso();
    }

    @Test
    public void referTabCopiesAndSharesTheCodeAndListsReferralsNewestFirst() {
        loginAs("+919000000001", "Asha Rao", 50, 0);
        HomeActivity home = openHome();
        home.findViewById(R.id.navigation_refer).performClick();
        idle();
        View page = shown(home).getView();
        // The AdMob banner is visible and the other banner is hidden, following the ad settings in
        // effect for the test.
        assertEquals(View.VISIBLE, page.findViewById(R.id.admobBannerAdView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.startappBannerAd).getVisibility());

        assertEquals("AshaRao1234", text(page, R.id.referralCodeTv_referFragment));
        // Tapping the code copies it to the clipboard and shows a toast.
        page.findViewById(R.id.referralCodeTv_referFragment).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AshaRao1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Refer Code Copied", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.referBtn_referFragment).performClick();
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Join me and play tournaments, Ludo challenges and reward tasks to win coins."
                        + "\n\nReferral Code: AshaRao1234\n\nDownload Link: https://example.com/app",
                share.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.checkReferListBtn_referFragment).performClick();
        idle();
        Dialog history = ShadowDialog.getLatestDialog();
        // Before any referral exists, the empty layout is shown instead of the list.
        assertEquals(View.VISIBLE, history.findViewById(R.id.referListNotFoundLayout).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.recyclerView_referList).getVisibility());

        // friends sign up with the code (RegisterActivity writes the referrer's history), the open list follows
        refer("+918000000001", "2025-01-20 09:00:00");
        refer("+918000000002", "2025-02-05 18:30:00");
        // This entry is written after the previous one but is older on the same day, so the order
        // below proves sorting by full date and time rather than by arrival.
        refer("+918000000003", "2025-02-05 08:15:00");
        assertEquals(View.GONE, history.findViewById(R.id.referListNotFoundLayout).getVisibility());
        // Each row reads number|reward status|date, with the page adding the "Reward: " prefix.
        assertEquals(Arrays.asList(
                        "+918000000002|Reward: Not Received Yet|2025-02-05 18:30:00",
                        "+918000000003|Reward: Not Received Yet|2025-02-05 08:15:00",
                        "+918000000001|Reward: Not Received Yet|2025-01-20 09:00:00"),
                rows(history.findViewById(R.id.recyclerView_referList)));
    }

    @Test
    public void closedReferListNoLongerFollowsTheAccountAndOnlyTheLatestListListens() {
        loginAs("+919000000001", "Asha Rao", 50, 0);
        // One entry exists before the dialog opens, so the list starts with one row.
        refer("+918000000001", "2025-01-20 09:00:00");
        HomeActivity home = openHome();
        home.findViewById(R.id.navigation_refer).performClick();
        idle();
        home.findViewById(R.id.checkReferListBtn_referFragment).performClick();
        idle();
        Dialog history = ShadowDialog.getLatestDialog();
        RecyclerView list = history.findViewById(R.id.recyclerView_referList);
        RecyclerView.Adapter<?> first = list.getAdapter();
        refer("+918000000002", "2025-02-05 18:30:00");
        // After the new entry arrives, the adapter captured earlier reports zero items, while the
        // list now holds a fresh adapter with both entries.
        assertEquals(0, first.getItemCount());
        assertEquals(2, list.getAdapter().getItemCount());

        // Once dismissed, deleting the whole history does not switch the old list to its empty
        // state; it stays visible.
        history.dismiss();
        write("Accounts/+919000000001/ReferListHistory", null);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /**
     * Entries are keyed by the friend's number, so writing the same friend twice overwrites
     * instead of adding a row.
     */
    private static void refer(String friend, String date) {
        write("Accounts/+919000000001/ReferListHistory/" + friend, new ReferListDataHolder(friend, "Not Received Yet", date));
    }
}
