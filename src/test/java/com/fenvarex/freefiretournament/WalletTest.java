/*
 * Exercises the wallet end to end under Robolectric. It covers the balances and exchange rate on
 * the wallet page, deposit methods switched by AppControl, payment-ID redemption, add-money and
 * withdrawal requests, winning-to-deposit conversion, coin sharing and the three history lists. A
 * typical test seeds an account with loginAs, passes the splash so AppControl is cached, builds
 * the activity, then taps views and writes database paths through AppTestSupport, reading results
 * back with value, read and only. Assertions follow write() directly, whereas writeUnheard skips
 * idling so a tap can race another writer. Integer values read back from Firebase as Long, hence
 * expectations like 80L.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.AppTestSupport.idle;
import static com.fenvarex.freefiretournament.AppTestSupport.loginAs;
import static com.fenvarex.freefiretournament.AppTestSupport.nextStarted;
import static com.fenvarex.freefiretournament.AppTestSupport.passSplash;
import static com.fenvarex.freefiretournament.AppTestSupport.read;
import static com.fenvarex.freefiretournament.AppTestSupport.registered;
import static com.fenvarex.freefiretournament.AppTestSupport.setUpPicasso;
import static com.fenvarex.freefiretournament.AppTestSupport.shown;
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
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import com.fenvarex.freefiretournament.DepositMethodsFragments.AddMoneyFragment;
import com.fenvarex.freefiretournament.DepositMethodsFragments.CoinsTopUpFragment;
import com.fenvarex.freefiretournament.DepositMethodsFragments.PaymentIdFragment;
import com.fenvarex.freefiretournament.Fragments.ConvertBalanceFragment;
import com.fenvarex.freefiretournament.Fragments.NoDepositMethodAvailabeFragment;
import com.fenvarex.freefiretournament.Fragments.ShareCoinsFragment;
import com.fenvarex.freefiretournament.Fragments.TransactionHistoryFragment;
import com.fenvarex.freefiretournament.Fragments.WithdrawCoinsFragment;
import com.fenvarex.freefiretournament.HomPageNavFragments.HomePage_NavFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The logged-in account's number, which is also its key under Accounts/ for balances and
     * histories.
     */
    private static final String ME = "+919876543210";
    /**
     * A second number, registered where a test needs a coin-sharing receiver.
     */
    private static final String OTHER = "+919812345678";
    /** History dates sort as text in time order, newest shown first. */
    private static final String SORTABLE_DATE = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";

    @Before
    public void setUp() {
        setUpPicasso();
        // The phone plays the app's notification sounds; Robolectric's player needs to be told they exist.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Logged in and through the splash (which caches AppControl in appControlPref), then the wallet screen. */
    private WalletActivity openWallet(int accountBalance, int winningBalance) {
        // The deposit balance comes before the winning balance, the order loginAs expects.
        loginAs(ME, "Test User", accountBalance, winningBalance);
        // The splash is passed first so the wallet reads the AppControl values it cached. Tests
        // that change AppControl switches write them before calling this.
        passSplash();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        idle();
        return wallet;
    }

    /**
     * Idles after the tap so the handler's database reads and writes finish before the next
     * assertion. Tests that must act while work is still in flight call performClick directly
     * instead.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the text without idling; nothing is sent until a button is clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CharSequence error(Activity activity, int id) {
        // Returns the field's error, or null when none is set. Callers call toString on it, so a
        // missing error fails the test with an exception.
        return ((TextView) activity.findViewById(id)).getError();
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String waLink(Activity activity) {
        // Takes the next started intent, checks that it is a VIEW action and returns its data URI
        // for comparison.
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData().toString();
    }

    // The wallet tab of the home screen: balances, exchange rate, the five chips, back arrow.
    @Test
    public void walletTabShowsBalancesRateAndChipsOpenTheirPages() {
        loginAs(ME, "Test User", 120, 340);
        // passSplash() returns the intent the splash forwarded with, and Home is built from it
        // after the splash has cached AppControl.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, passSplash()).setup().get();
        idle();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationBar)).setSelectedItemId(R.id.navigation_wallet);
        idle();

        assertEquals("120", text(home, R.id.depositWalletBalanceTxt_WalletPage));
        assertEquals("340", text(home, R.id.withdrawalWalletBalanceTxt_WalletPage));
        // Rate and currency come from the cached AppControl. The 0.5 here is also the rate
        // withdrawals use: 150 coins give 75.0 Rs.
        assertEquals("0.5", text(home, R.id.coinExchangeRateTv_WalletPage));
        assertEquals("Rs.", text(home, R.id.coinExchangeCurrencyTv_WalletPage));
        // Deposit is the default wallet page. Its frame holds the Payment ID method and the
        // Deposit button is selected.
        assertTrue(shown(home, R.id.depositCoinsFrameLayout) instanceof PaymentIdFragment);
        assertTrue(home.findViewById(R.id.depositCoinsBtn_WalletPage).isSelected());
        // The admin credits the account from another place: the page follows.
        write("Accounts/" + ME + "/accountBalance", 500);
        // The page follows the write live: the deposit balance moves from 120 to 500 with no
        // reload.
        assertEquals("500", text(home, R.id.depositWalletBalanceTxt_WalletPage));
        // The admin changes the exchange rate: the splash's AppControl listener hands it to the page.
        write("AppControl/coinExchageRate", 0.25);
        assertEquals("0.25", text(home, R.id.coinExchangeRateTv_WalletPage));
        // Left by Home's tab, the Deposit page stays added out of sight: an AppControl edit leaves Home's page shown.
        click(home, R.id.navigation_homepage);
        write("AppControl/publicNotification", "Maintenance tonight");
        assertTrue(shown(home) instanceof HomePage_NavFragment);
        // Back on the wallet tab, the deposit frame still holds the same Payment ID page.
        click(home, R.id.navigation_wallet);
        assertTrue(shown(home, R.id.depositCoinsFrameLayout) instanceof PaymentIdFragment);

        int[] chips = {R.id.withdrawCoinsBtn_WalletPage, R.id.shareCoinsBtn_WalletPage, R.id.transactionHistoryBtn_walletPage,
                R.id.convertBalanceBtn_walletPage};
        Class<?>[] pages = {WithdrawCoinsFragment.class, ShareCoinsFragment.class, TransactionHistoryFragment.class,
                ConvertBalanceFragment.class};
        // For each chip, its page replaces the one in frameLayout_WalletPage. Exactly the tapped
        // chip is selected, and Deposit never is.
        for (int i = 0; i < chips.length; i++) {
            click(home, chips[i]);
            assertEquals(pages[i], shown(home, R.id.frameLayout_WalletPage).getClass());
            for (int chip : chips) {
                assertEquals(chip == chips[i], ((Chip) home.findViewById(chip)).isSelected());
            }
            assertFalse(home.findViewById(R.id.depositCoinsBtn_WalletPage).isSelected());
        }
        // With the Deposit page gone, an AppControl edit leaves the page shown (and the app running).
        write("AppControl/publicNotification", "Maintenance again");
        assertEquals(ConvertBalanceFragment.class, shown(home, R.id.frameLayout_WalletPage).getClass());


        // The wallet's back arrow opens the Free Fire tournament screen and finishes Home.
        click(home, R.id.backActivityBtn_WalletActivity);
        assertEquals(MainActivity_FreefireTournament.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    // All three methods on: three radios, Payment ID first, the others on tap.
    @Test
    public void depositMethodsFollowTheSwitchesAndRadiosSwitchPages() {
        WalletActivity wallet = openWallet(0, 0);
        assertTrue(visible(wallet, R.id.paymentIDRadioBtn) && visible(wallet, R.id.coinsTopUpRadioBtn) && visible(wallet, R.id.addMoneyRadioBtn));
        // With all three methods enabled, Payment ID is the first page shown.
        assertTrue(shown(wallet, R.id.depositCoinsFrameLayout) instanceof PaymentIdFragment);
        click(wallet, R.id.coinsTopUpRadioBtn);
        assertTrue(shown(wallet, R.id.depositCoinsFrameLayout) instanceof CoinsTopUpFragment);
        // An AppControl edit reloads the first page; the Top Up radio then opens its page again.
        write("AppControl/publicNotification", "Maintenance tonight");
        assertTrue(shown(wallet, R.id.depositCoinsFrameLayout) instanceof PaymentIdFragment);
        click(wallet, R.id.coinsTopUpRadioBtn);
        assertTrue(shown(wallet, R.id.depositCoinsFrameLayout) instanceof CoinsTopUpFragment);
        // Each radio swaps the deposit frame to its own page, and Payment ID's radio brings the
        // first page back.
        click(wallet, R.id.addMoneyRadioBtn);
        assertTrue(shown(wallet, R.id.depositCoinsFrameLayout) instanceof AddMoneyFragment);
        click(wallet, R.id.paymentIDRadioBtn);
        assertTrue(shown(wallet, R.id.depositCoinsFrameLayout) instanceof PaymentIdFragment);
    }

    // One switch off hides its radio; a single method on is the only one shown.
    @Test
    public void depositMethodSwitchedOffIsHidden() {
        // Written before openWallet so the splash caches AppControl with Payment ID already off.
        write("AppControl/paymentIdSystemEnable", false);
        WalletActivity wallet = openWallet(0, 0);
        assertFalse(visible(wallet, R.id.paymentIDRadioBtn));
        assertTrue(visible(wallet, R.id.coinsTopUpRadioBtn) && visible(wallet, R.id.addMoneyRadioBtn));
        // With Payment ID off, Top Up is the first enabled method and therefore the page shown.
        assertTrue(shown(wallet, R.id.depositCoinsFrameLayout) instanceof CoinsTopUpFragment);
        click(wallet, R.id.addMoneyRadioBtn);
        assertTrue(shown(wallet, R.id.depositCoinsFrameLayout) instanceof AddMoneyFragment);

        write("AppControl/topUpEnable", false);
        write("AppControl/paymentIdSystemEnable", true);
        write("AppControl/addMoneyEnable", false);
        // This new wallet is built without passing the splash again, yet it must reflect all three
        // edits. Payment ID is left as the single method, so its page shows and the other radios
        // are hidden.
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        idle();
        assertTrue(shown(wallet, R.id.depositCoinsFrameLayout) instanceof PaymentIdFragment);
        assertFalse(visible(wallet, R.id.coinsTopUpRadioBtn) || visible(wallet, R.id.addMoneyRadioBtn));
    }

    // All three off, and the demo account: no radios, the "no method" page.
    @Test
    public void noDepositMethodWhenAllOffOrDemoAccount() {
        // All three deposit switches are turned off before the splash caches AppControl.
        write("AppControl/topUpEnable", false);
        write("AppControl/paymentIdSystemEnable", false);
        write("AppControl/addMoneyEnable", false);
        WalletActivity wallet = openWallet(0, 0);
        assertTrue(shown(wallet, R.id.depositCoinsFrameLayout) instanceof NoDepositMethodAvailabeFragment);
        assertFalse(visible(wallet, R.id.paymentIDRadioBtn) || visible(wallet, R.id.coinsTopUpRadioBtn) || visible(wallet, R.id.addMoneyRadioBtn));

        write("AppControl/topUpEnable", true);
        write("AppControl/paymentIdSystemEnable", true);
        write("AppControl/addMoneyEnable", true);
        // The switches are back on, but the demo account is now logged in. It must still get the
        // no-method page and no radios.
        loginAs("+910000000000", "Demo", 0, 0);
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        idle();
        assertTrue(shown(wallet, R.id.depositCoinsFrameLayout) instanceof NoDepositMethodAvailabeFragment);
        assertFalse(visible(wallet, R.id.paymentIDRadioBtn) || visible(wallet, R.id.coinsTopUpRadioBtn) || visible(wallet, R.id.addMoneyRadioBtn));
    }

    // A valid payment ID credits the deposit balance once.
    @Test
    public void redeemPaymentIdCreditsBalanceAndUsesUpTheCode() {
        // A balance of 30 plus the 50 that WELCOME50 is worth gives the 80 checked below.
        WalletActivity wallet = openWallet(30, 0);
        type(wallet, R.id.paymentIdTB_adCoinFrgament, "WELCOME50");
        click(wallet, R.id.submit_paymentIdBtn_adCoinFragment);

        assertEquals(80L, value("Accounts/" + ME + "/accountBalance"));
        // The code node is deleted once used, so it cannot be redeemed again.
        assertFalse(read("PaymentIDs/WELCOME50").exists());
        DataSnapshot history = read("Accounts/" + ME + "/DepositHistory");
        assertEquals(1, history.getChildrenCount());
        DataSnapshot entry = history.getChildren().iterator().next();
        assertEquals("50", entry.child("depositAmount").getValue());
        assertEquals("Paid", entry.child("depositStatus").getValue());
        // Deposit history entries are keyed by their date, so the key matches depositDate, and the
        // amount is stored as text.
        assertEquals(entry.getKey(), entry.child("depositDate").getValue());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("50 Coins Added Successfully",
                ((TextView) dialog.findViewById(R.id.depoitAmountTxt_addCoinDialog)).getText().toString());
        assertEquals("Deposit Successful ✔", ShadowToast.getTextOfLatestToast());
        // The page balance follows the database, going from 30 to 80.
        assertEquals("80", text(wallet, R.id.depositWalletBalanceTxt_WalletPage));

        // The same code a second time is no longer valid.
        dialog.findViewById(R.id.cancel_dialogBtn_addCoinDialog).performClick();
        type(wallet, R.id.paymentIdTB_adCoinFrgament, "WELCOME50");
        click(wallet, R.id.submit_paymentIdBtn_adCoinFragment);
        // The deleted code now reads as invalid, and the balance stays at 80.
        assertEquals("Invalid Payment ID", ShadowToast.getTextOfLatestToast());
        assertEquals(80L, value("Accounts/" + ME + "/accountBalance"));
    }

    // An empty field is refused; contact admin opens WhatsApp.
    @Test
    public void paymentIdEmptyFieldRefusedAndContactAdmin() {
        WalletActivity wallet = openWallet(30, 0);
        // Submitting an empty field sets an error on it and changes nothing in the database.
        click(wallet, R.id.submit_paymentIdBtn_adCoinFragment);
        assertEquals("Enter Payment ID", error(wallet, R.id.paymentIdTB_adCoinFrgament).toString());
        assertEquals(30L, value("Accounts/" + ME + "/accountBalance"));
        // TOPUP100, another seeded code, still exists, so no code was spent.
        assertTrue(read("PaymentIDs/TOPUP100").exists());

        click(wallet, R.id.contactAdminBtn_adCoinFragment);
        // Contact admin opens a VIEW intent to the admin's WhatsApp chat.
        assertEquals("https://wa.me/910000000001", waLink(wallet));
    }

    // The top-up method goes through the admin's WhatsApp.
    @Test
    public void coinsTopUpContactsTheAdmin() {
        WalletActivity wallet = openWallet(0, 0);
        click(wallet, R.id.coinsTopUpRadioBtn);
        click(wallet, R.id.contactAdminBtn_coinsTopUpFragment);
        // The Top Up page's contact button leads to the same admin chat as the Payment ID page.
        assertEquals("https://wa.me/910000000001", waLink(wallet));
    }

    private static DataSnapshot only(String path) {
        // Asserts that the node has exactly one child and returns it, for records stored under
        // keys the test cannot predict.
        DataSnapshot node = read(path);
        assertEquals(1, node.getChildrenCount());
        return node.getChildren().iterator().next();
    }

    /** The list's top row as the user sees it. */
    private static View row(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // Measuring 1080 by 1920 exactly makes the list lay out its first screen of rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View top = list.getChildAt(0);
        // Picks the child with the smallest top, so the result is the row shown highest whatever
        // order the children were attached in.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTop() < top.getTop()) {
                top = list.getChildAt(i);
            }
        }
        return top;
    }

    private static String text(View view, int id) {
        // The same as the Activity overload, but searches inside one row view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void withdraw(Activity activity, String account, String name, String coins) {
        // All three fields are set on every call, so a refusal check can vary one field and keep
        // the others valid. The button goes through click, so the request has settled on return.
        type(activity, R.id.withdrawalAccountNumberTB_withdrawalCoins, account);
        type(activity, R.id.withdrawalAccounHolderNameTB_withdrawalCoins, name);
        type(activity, R.id.withdrawalCoinsTB_withdrawCoins, coins);
        click(activity, R.id.sendPaymentRequestBtn_withdrawalCoins);
    }

    // An add-money request through the enabled methods; the pending request blocks the next one.
    @Test
    public void addMoneyRequestIsSentAndBlocksTheNextOne() {
        WalletActivity wallet = openWallet(0, 0);
        click(wallet, R.id.addMoneyRadioBtn);
        // Seed: GPay, UPI, PayTm and PhonePe on; the last one is preselected.
        assertTrue(visible(wallet, R.id.phonePeOptionBtn) && visible(wallet, R.id.upiOptionBtn));
        assertFalse(visible(wallet, R.id.rocketOptionBtn) || visible(wallet, R.id.binanceOptionBtn));
        // The receiving field shows the preselected method's account, PhonePe's before any tap.
        assertEquals("+910000000002", text(wallet, R.id.receivingAccountNumberTb_addMoneyFragment));
        click(wallet, R.id.upiOptionBtn);
        // Choosing UPI swaps in its receiving ID and a note that names the UPI account.
        assertEquals("upi.admin@example", text(wallet, R.id.receivingAccountNumberTb_addMoneyFragment));
        assertTrue(text(wallet, R.id.addMoneyNoteTxt).contains("UPI account"));

        // Copy puts the shown receiving ID on the clipboard and confirms with a toast.
        click(wallet, R.id.copyReceivingAccountNumberBtn);
        ClipboardManager clipboard = (ClipboardManager) wallet.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("upi.admin@example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Receiving ID copied", ShadowToast.getTextOfLatestToast());

        type(wallet, R.id.transactionAmountTB_addMoneyFragment, "60");
        type(wallet, R.id.transactionIdTB_addMoneyFragment, "TX123");
        click(wallet, R.id.send_depositRequestBtn_addMoneyFragment);

        // Amount and transaction ID are stored as text. paymentMethodName records the UPI choice
        // and registeredMobileNumber the sender.
        DataSnapshot request = only("AddMoneyRequests");
        assertEquals("60", request.child("transactionAmount").getValue());
        assertEquals("TX123", request.child("transactionId").getValue());
        assertEquals("UPI", request.child("paymentMethodName").getValue());
        assertEquals(ME, request.child("registeredMobileNumber").getValue());
        DataSnapshot history = only("Accounts/" + ME + "/DepositHistory");
        assertEquals("60", history.child("depositAmount").getValue());
        // The history entry's date is written as sortable text.
        assertTrue(history.child("depositDate").getValue().toString().matches(SORTABLE_DATE));
        assertEquals("Pending", history.child("depositStatus").getValue());
        // The pending flag is set on the account. The balance stays at 0 because a request credits
        // nothing by itself.
        assertEquals(true, value("Accounts/" + ME + "/isDepositRequestPending"));
        assertEquals("Deposit Request Sent", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, value("Accounts/" + ME + "/accountBalance"));

        // A second request while the first is pending is refused.
        type(wallet, R.id.transactionAmountTB_addMoneyFragment, "70");
        type(wallet, R.id.transactionIdTB_addMoneyFragment, "TX124");
        click(wallet, R.id.send_depositRequestBtn_addMoneyFragment);
        // Still one request: the second is not written, and an under-review dialog shows instead.
        assertEquals(1, read("AddMoneyRequests").getChildrenCount());
        Dialog underReview = ShadowDialog.getLatestDialog();
        assertTrue(underReview.isShowing());
        // The dialog's OK button closes it.
        underReview.findViewById(R.id.okBtn).performClick();
        assertFalse(underReview.isShowing());
    }

    // Minimums and empty fields refused; settings change the methods; a stored pending flag blocks.
    @Test
    public void addMoneyRefusalsAndDepositSettings() {
        // Written before the wallet opens: PhonePe deposits are turned off and PayTm's minimum is
        // raised to 200.
        write("DepositSettings/PhonePe/enablePhonePeDeposit", false);
        write("DepositSettings/PayTm/payTmMinimumDeposit", 200);
        WalletActivity wallet = openWallet(0, 0);
        click(wallet, R.id.addMoneyRadioBtn);
        assertFalse(visible(wallet, R.id.phonePeOptionBtn));
        // With PhonePe hidden, PayTm becomes the preselected method.
        assertTrue(((android.widget.RadioButton) wallet.findViewById(R.id.payTmOptionBtn)).isChecked());

        // Checks run in order: the amount first, then the transaction ID, then the chosen method's
        // minimum.
        click(wallet, R.id.send_depositRequestBtn_addMoneyFragment);
        assertEquals("Enter Payment Amount", error(wallet, R.id.transactionAmountTB_addMoneyFragment).toString());
        type(wallet, R.id.transactionAmountTB_addMoneyFragment, "150");
        click(wallet, R.id.send_depositRequestBtn_addMoneyFragment);
        assertEquals("Enter Transaction ID", error(wallet, R.id.transactionIdTB_addMoneyFragment).toString());
        type(wallet, R.id.transactionIdTB_addMoneyFragment, "TX1");
        click(wallet, R.id.send_depositRequestBtn_addMoneyFragment);
        // 150 is below PayTm's new minimum of 200.
        assertEquals("Minimum Deposit = 200", error(wallet, R.id.transactionAmountTB_addMoneyFragment).toString());
        // GPay keeps its seeded minimum of 50, so 40 is refused with that figure.
        click(wallet, R.id.gPayOptionBtn);
        type(wallet, R.id.transactionAmountTB_addMoneyFragment, "40");
        click(wallet, R.id.send_depositRequestBtn_addMoneyFragment);
        assertEquals("Minimum Deposit = 50", error(wallet, R.id.transactionAmountTB_addMoneyFragment).toString());
        // None of the refused attempts wrote a request.
        assertFalse(read("AddMoneyRequests").exists());

        // A request sent in an earlier visit that the admin has not yet handled.
        write("Accounts/" + ME + "/isDepositRequestPending", true);
        // A new wallet reads the stored flag, so a request from an earlier visit blocks this one
        // too.
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        idle();
        click(wallet, R.id.addMoneyRadioBtn);
        type(wallet, R.id.transactionAmountTB_addMoneyFragment, "60");
        type(wallet, R.id.transactionIdTB_addMoneyFragment, "TX1");
        click(wallet, R.id.send_depositRequestBtn_addMoneyFragment);
        assertFalse(read("AddMoneyRequests").exists());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Turning off the remaining three methods leaves no add-money option, so the page shows
        // its empty layout instead of the form.
        for (String method : new String[]{"GPay", "UPI", "PayTm"}) {
            write("DepositSettings/" + method + "/enable" + method + "Deposit", false);
        }
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        idle();
        click(wallet, R.id.addMoneyRadioBtn);
        assertTrue(visible(wallet, R.id.noDepositOptionsLayout));
        assertFalse(visible(wallet, R.id.addMoneyLayout));
    }

    // A withdrawal request reduces the winning balance and is recorded.
    @Test
    public void withdrawalRequestIsRecordedAndBalanceReduced() {
        // Winnings are 300, so withdrawing 150 leaves 150.
        WalletActivity wallet = openWallet(0, 300);
        click(wallet, R.id.withdrawCoinsBtn_WalletPage);
        // Among the seeded withdrawal methods, PhonePe and Paytm show, while Easypaisa and Binance
        // do not.
        assertTrue(visible(wallet, R.id.PhonePeBtn_withdrawPage) && visible(wallet, R.id.PaytmBtn_withdrawPage));
        assertFalse(visible(wallet, R.id.easypaisaBtn_withdrawPage) || visible(wallet, R.id.binanceBtn_withdrawPage));
        click(wallet, R.id.PaytmBtn_withdrawPage);
        withdraw(wallet, "9998887776", "Test User", "150");

        assertEquals(150L, value("Accounts/" + ME + "/winningBalance"));
        assertEquals("150", text(wallet, R.id.withdrawalWalletBalanceTxt_WalletPage));
        // The text is built from the amount and the cached rate: 150 × 0.5 = 75.0 Rs., with the
        // rate repeated in brackets.
        String coins = "150 Coins Withdraw = 75.0 Rs.\n (Exchange Rate: 0.5 Rs.)";
        DataSnapshot request = only("WithdrawalRequests");
        assertEquals(coins, request.child("withdrawalCoins").getValue());
        assertEquals("PayTm", request.child("paymentMethodName").getValue());
        DataSnapshot history = only("Accounts/" + ME + "/WithdrawalHistory");
        // Request and history share one key, which ties the request to the user's record.
        assertEquals(request.getKey(), history.getKey());
        assertEquals(coins, history.child("withdrawalCoins").getValue());
        assertEquals("9998887776", history.child("accountNumber").getValue());
        assertEquals("Pending", history.child("paymentStatus").getValue());
        assertTrue(history.child("withdrawalDate").getValue().toString().matches(SORTABLE_DATE));
        assertEquals("Withdrawal Request Sent", ShadowToast.getTextOfLatestToast());
        // The coins field is cleared after a request is sent.
        assertEquals("", text(wallet, R.id.withdrawalCoinsTB_withdrawCoins));
    }

    // Above the winning balance, below the minimum and empty fields are refused; no methods for the demo account.
    @Test
    public void withdrawalRefusalsAndNoMethods() {
        WalletActivity wallet = openWallet(0, 300);
        click(wallet, R.id.withdrawCoinsBtn_WalletPage);
        // Checks run field by field, so with everything empty the account number error comes
        // first.
        click(wallet, R.id.sendPaymentRequestBtn_withdrawalCoins);
        assertEquals("Account Number", error(wallet, R.id.withdrawalAccountNumberTB_withdrawalCoins).toString());
        withdraw(wallet, "9998887776", "Test User", "");
        assertEquals("Withdrawal Coins", error(wallet, R.id.withdrawalCoinsTB_withdrawCoins).toString());
        // 301 is one more than the 300 in winnings.
        withdraw(wallet, "9998887776", "Test User", "301");
        assertEquals("insufficient Balance", error(wallet, R.id.withdrawalCoinsTB_withdrawCoins).toString());
        // 99 is below the minimum of 100, and this refusal is a toast rather than a field error.
        withdraw(wallet, "9998887776", "Test User", "99");
        assertEquals("Minimum Withdrawal limit is : 100", ShadowToast.getTextOfLatestToast());
        // 99999999999 does not fit an int (largest 2147483647) and gets the same error as an empty
        // field.
        withdraw(wallet, "9998887776", "Test User", "99999999999");
        assertEquals("Withdrawal Coins", error(wallet, R.id.withdrawalCoinsTB_withdrawCoins).toString());
        assertEquals(300L, value("Accounts/" + ME + "/winningBalance"));
        assertFalse(read("WithdrawalRequests").exists());

        // Turning all four withdrawal methods off while the page is open swaps the methods for the
        // empty layout live.
        for (String method : new String[]{"gPay", "upi", "paytm", "phonepe"}) {
            write("WithdrawalMethods/" + method, false);
        }
        assertTrue(visible(wallet, R.id.noWithdrawalMethodsLayout));
        assertFalse(visible(wallet, R.id.withdrawalMethodsHolderLayout));

        write("WithdrawalMethods/upi", true);
        // UPI is back on, yet the demo account still gets no methods and no options list.
        loginAs("+910000000000", "Demo", 0, 300);
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        idle();
        click(wallet, R.id.withdrawCoinsBtn_WalletPage);
        assertTrue(visible(wallet, R.id.noWithdrawalMethodsLayout));
        assertFalse(visible(wallet, R.id.withdrawalMethodsHolderLayout) || visible(wallet, R.id.withdrawalOptionsListLayoutHolder));
    }

    // Winning balance converted to deposit balance, with its refusals.
    @Test
    public void convertWinningToDepositBalance() {
        WalletActivity wallet = openWallet(100, 300);
        click(wallet, R.id.convertBalanceBtn_walletPage);
        // Tapping convert with an empty field sets the field error.
        click(wallet, R.id.convertDepositBalBtn_ConvertBalanceFragment);
        assertEquals("Enter Amount to Convert", error(wallet, R.id.convertAmountTB_ConvertBalanceFragment).toString());
        // 301 exceeds the 300 in winnings and 0 converts nothing, and both get the same toast.
        for (String refused : new String[]{"301", "0"}) {
            type(wallet, R.id.convertAmountTB_ConvertBalanceFragment, refused);
            click(wallet, R.id.convertDepositBalBtn_ConvertBalanceFragment);
            assertEquals("Insufficient Withdrawal Balance", ShadowToast.getTextOfLatestToast());
        }
        // The value is too large for an int, so it is refused like an empty field.
        type(wallet, R.id.convertAmountTB_ConvertBalanceFragment, "99999999999");
        click(wallet, R.id.convertDepositBalBtn_ConvertBalanceFragment);
        assertEquals("Enter Amount to Convert", error(wallet, R.id.convertAmountTB_ConvertBalanceFragment).toString());
        assertEquals(300L, value("Accounts/" + ME + "/winningBalance"));

        // Converting 120 gives winnings of 300 − 120 = 180 and a deposit balance of 100 + 120 =
        // 220.
        type(wallet, R.id.convertAmountTB_ConvertBalanceFragment, "120");
        click(wallet, R.id.convertDepositBalBtn_ConvertBalanceFragment);
        assertEquals(180L, value("Accounts/" + ME + "/winningBalance"));
        assertEquals(220L, value("Accounts/" + ME + "/accountBalance"));
        assertEquals("Coins Converted in Deposit Balance Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("220", text(wallet, R.id.depositWalletBalanceTxt_WalletPage));
        assertEquals("180", text(wallet, R.id.withdrawalWalletBalanceTxt_WalletPage));
    }

    // Coins shared with another registered number; both sides recorded.
    @Test
    public void shareCoinsWithAnotherNumber() {
        // The account registered for OTHER starts with a deposit balance of 20, as the refusals
        // test shows.
        registered(OTHER, "Other User", "password123");
        WalletActivity wallet = openWallet(100, 0);
        click(wallet, R.id.shareCoinsBtn_WalletPage);
        type(wallet, R.id.receiverNumberTB_shareCoins, OTHER);
        type(wallet, R.id.shareAmountTB_shareCoins, "40");
        click(wallet, R.id.shareCoinsBtn_shareCoinsFragment);

        // The sender has 100 − 40 = 60 and the receiver 20 + 40 = 60.
        assertEquals(60L, value("Accounts/" + ME + "/accountBalance"));
        assertEquals(60L, value("Accounts/" + OTHER + "/accountBalance"));
        DataSnapshot sent = only("Accounts/" + ME + "/CoinSharingHistory");
        DataSnapshot received = only("Accounts/" + OTHER + "/CoinSharingHistory");
        assertEquals("Sent", sent.child("sharingType").getValue());
        assertEquals("Received", received.child("sharingType").getValue());
        assertEquals("40", received.child("sharedCoins").getValue());
        assertEquals(ME, received.child("senderNumber").getValue());
        // The sender's history key is the sharing date, and the receiver's record stores that same
        // value as sharingDate.
        assertEquals(sent.getKey(), received.child("sharingDate").getValue());
        assertEquals("40 Coins Shared Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("60", text(wallet, R.id.depositWalletBalanceTxt_WalletPage));
    }

    // Unknown number, own number and an amount above the balance are refused.
    @Test
    public void shareCoinsRefusals() {
        registered(OTHER, "Other User", "password123");
        WalletActivity wallet = openWallet(100, 0);
        click(wallet, R.id.shareCoinsBtn_WalletPage);
        type(wallet, R.id.shareAmountTB_shareCoins, "10");
        // Refusals in order: an unregistered number, the sender's own number, an amount above the
        // 100 balance, an oversized amount and a number with a path separator.
        type(wallet, R.id.receiverNumberTB_shareCoins, "+911111111111");
        click(wallet, R.id.shareCoinsBtn_shareCoinsFragment);
        assertEquals("This number is not registered", error(wallet, R.id.receiverNumberTB_shareCoins).toString());
        type(wallet, R.id.receiverNumberTB_shareCoins, ME);
        click(wallet, R.id.shareCoinsBtn_shareCoinsFragment);
        assertEquals("You can't share coins with your own number", error(wallet, R.id.receiverNumberTB_shareCoins).toString());
        type(wallet, R.id.receiverNumberTB_shareCoins, OTHER);
        type(wallet, R.id.shareAmountTB_shareCoins, "101");
        click(wallet, R.id.shareCoinsBtn_shareCoinsFragment);
        // 101 is one over the balance, and this refusal is a toast.
        assertEquals("Insufficient Deposit Balance", ShadowToast.getTextOfLatestToast());
        type(wallet, R.id.shareAmountTB_shareCoins, "99999999999");
        click(wallet, R.id.shareCoinsBtn_shareCoinsFragment);
        assertEquals("Enter Amount to Share", error(wallet, R.id.shareAmountTB_shareCoins).toString());
        type(wallet, R.id.shareAmountTB_shareCoins, "10");
        // A receiver containing a path separator must not reach a child node of the other account.
        type(wallet, R.id.receiverNumberTB_shareCoins, OTHER + "/accountBalance");
        click(wallet, R.id.shareCoinsBtn_shareCoinsFragment);
        assertEquals("This number is not registered", error(wallet, R.id.receiverNumberTB_shareCoins).toString());
        // Nothing moved: the balances stay at 100 and 20, and the sender has no sharing history.
        assertEquals(100L, value("Accounts/" + ME + "/accountBalance"));
        assertEquals(20L, value("Accounts/" + OTHER + "/accountBalance"));
        assertFalse(read("Accounts/" + ME + "/CoinSharingHistory").exists());
    }

    // The three history lists, empty and then with what the wallet wrote; a PayTm row shows its name and logo.
    @Test
    public void transactionHistoryListsDepositsSharingAndWithdrawals() {
        registered(OTHER, "Other User", "password123");
        WalletActivity wallet = openWallet(100, 300);
        click(wallet, R.id.transactionHistoryBtn_walletPage);
        // Before any transaction, each history chip shows its not-found layout.
        assertTrue(visible(wallet, R.id.depositHistoryNotFoundLayout));
        click(wallet, R.id.coinSharingHistoryChip_transactionHistory);
        assertTrue(visible(wallet, R.id.coinSharingHistoryNotFoundLayout));
        click(wallet, R.id.withdrawalHistoryChip_transactionHistory);
        assertTrue(visible(wallet, R.id.withdrawalHistoryNotFoundLayout));
        // Rows from an earlier year; the ones written below are shown above them.
        write("Accounts/" + ME + "/DepositHistory/2023-11-25 10:00:00",
                Map.of("depositAmount", "40", "depositDate", "2023-11-25 10:00:00", "depositStatus", "Paid"));
        write("Accounts/" + ME + "/WithdrawalHistory/2023-11-25 10:00:00 " + ME, Map.of("withdrawalCoins", "50 Coins",
                "withdrawalDate", "2023-11-25 10:00:00", "accountNumber", "111", "paymentStatus", "Paid", "paymentMethodName", "UPI"));

        // Redeeming TOPUP100 adds a 100-coin paid deposit row.
        click(wallet, R.id.depositCoinsBtn_WalletPage);
        type(wallet, R.id.paymentIdTB_adCoinFrgament, "TOPUP100");
        click(wallet, R.id.submit_paymentIdBtn_adCoinFragment);
        // Sharing 25 with OTHER adds a Sent row.
        click(wallet, R.id.shareCoinsBtn_WalletPage);
        type(wallet, R.id.receiverNumberTB_shareCoins, OTHER);
        type(wallet, R.id.shareAmountTB_shareCoins, "25");
        click(wallet, R.id.shareCoinsBtn_shareCoinsFragment);
        // Withdrawing 200 of the 300 in winnings through PayTm adds a pending withdrawal row.
        click(wallet, R.id.withdrawCoinsBtn_WalletPage);
        click(wallet, R.id.PaytmBtn_withdrawPage);
        withdraw(wallet, "9998887776", "Test User", "200");

        // Reopened, the history page shows each list with the new entry as its top row, above the
        // older seeded entries.
        click(wallet, R.id.transactionHistoryBtn_walletPage);
        assertFalse(visible(wallet, R.id.depositHistoryNotFoundLayout));
        View deposit = row(wallet, R.id.recyclerView_depositHistory);
        assertEquals("100 Coins", text(deposit, R.id.depositAmountTv_depositHistoryItem));
        assertEquals("Paid", text(deposit, R.id.depositStatusTv_depositHistoryItem));
        assertTrue(text(deposit, R.id.depositDateTv_depositHistoryItem).replace("Deposit Date: ", "").matches(SORTABLE_DATE));

        click(wallet, R.id.coinSharingHistoryChip_transactionHistory);
        View shared = row(wallet, R.id.recyclerView_coinSharingHistory);
        assertEquals("25 Coins", text(shared, R.id.sharedCoinsTv_coinSharingItem));
        assertEquals("Sent To: " + OTHER, text(shared, R.id.sharingNumberTv_coinSharingItem));

        click(wallet, R.id.withdrawalHistoryChip_transactionHistory);
        assertFalse(visible(wallet, R.id.withdrawalHistoryNotFoundLayout));
        View withdrawal = row(wallet, R.id.recyclerView_withdrawalHistory);
        // The stored PayTm is shown as Paytm, with the paytm_logo drawable.
        assertEquals("Paytm", text(withdrawal, R.id.withdrawalMethodNameTv_withdrawalItem));
        assertEquals(R.drawable.paytm_logo, shadowOf(((ImageView) withdrawal.findViewById(R.id.paymentMethodLogoImg)).getDrawable()).getCreatedFromResId());
        assertEquals("Account ID: 9998887776", text(withdrawal, R.id.withdrawalAccountNumber_withdrawalItem));
        assertEquals("Pending", text(withdrawal, R.id.paymentStatusTv_withdrawalItem));
    }

    /** Another phone or the admin writes; the screen has not heard of it yet (no idle). */
    private static void writeUnheard(String path, Object value) {
        // There is no idle after setValue, so the screen's listeners have not run when this
        // returns and a following tap still sees the old value.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    // The wallet tab left by Home's tab stops following the balances; a revisit follows them.
    @Test
    public void walletTabLeftStopsFollowingTheBalances() {
        loginAs(ME, "Test User", 120, 340);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, passSplash()).setup().get();
        idle();
        click(home, R.id.navigation_wallet);
        // This view reference is kept to check that it stops updating once the tab is left.
        TextView balance = home.findViewById(R.id.depositWalletBalanceTxt_WalletPage);
        click(home, R.id.navigation_homepage);
        write("Accounts/" + ME + "/accountBalance", 500);
        // The held view still shows 120 after the write of 500.
        assertEquals("120", balance.getText().toString());
        click(home, R.id.navigation_wallet);
        // On return, the page shows the current value.
        assertEquals("500", text(home, R.id.depositWalletBalanceTxt_WalletPage));
    }

    // An account record without its winning balance leaves the page as it was.
    @Test
    public void walletPageKeepsBalancesWhenAFieldIsGone() {
        WalletActivity wallet = openWallet(120, 340);
        // Removing winningBalance leaves the deposit balance still shown as 120, and the app keeps
        // running.
        write("Accounts/" + ME + "/winningBalance", null);
        assertEquals("120", text(wallet, R.id.depositWalletBalanceTxt_WalletPage));
    }

    // Switching methods and AppControl edits add no back steps.
    @Test
    public void depositMethodSwitchesAddNoBackSteps() {
        WalletActivity wallet = openWallet(0, 0);
        // The back stack count before switching. A method switch and an AppControl reload must
        // both leave it unchanged.
        int steps = wallet.getSupportFragmentManager().getBackStackEntryCount();
        click(wallet, R.id.coinsTopUpRadioBtn);
        write("AppControl/publicNotification", "Maintenance tonight");
        assertEquals(steps, wallet.getSupportFragmentManager().getBackStackEntryCount());
    }

    // A code used up on another phone between the check and the credit is not credited again.
    @Test
    public void paymentIdUsedElsewhereMeanwhileIsNotCredited() {
        WalletActivity wallet = openWallet(30, 0);
        type(wallet, R.id.paymentIdTB_adCoinFrgament, "WELCOME50");
        // performClick without idle starts the redemption without letting it finish.
        wallet.findViewById(R.id.submit_paymentIdBtn_adCoinFragment).performClick();
        // The code is removed before the redemption continues, so the credit step must find it
        // gone.
        writeUnheard("PaymentIDs/WELCOME50", null);
        idle();
        assertEquals("Invalid Payment ID", ShadowToast.getTextOfLatestToast());
        // The balance stays at 30: nothing was credited.
        assertEquals(30L, value("Accounts/" + ME + "/accountBalance"));
    }

    // A code with a path separator names no code.
    @Test
    public void paymentIdWithPathSeparatorIsInvalid() {
        WalletActivity wallet = openWallet(30, 0);
        // WELCOME50/paymentAmount would address a child of a real code. It is refused as invalid,
        // and the balance stays at 30.
        type(wallet, R.id.paymentIdTB_adCoinFrgament, "WELCOME50/paymentAmount");
        click(wallet, R.id.submit_paymentIdBtn_adCoinFragment);
        assertEquals("Invalid Payment ID", ShadowToast.getTextOfLatestToast());
        assertEquals(30L, value("Accounts/" + ME + "/accountBalance"));
    }

    // The wallet closed while a code is redeemed: the deposit is still credited.
    @Test
    public void paymentIdRedeemedWhileTheWalletCloses() {
        loginAs(ME, "Test User", 30, 0);
        passSplash();
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        idle();
        type(controller.get(), R.id.paymentIdTB_adCoinFrgament, "WELCOME50");
        // The tap is made without idling, and the activity is destroyed before the work runs.
        controller.get().findViewById(R.id.submit_paymentIdBtn_adCoinFragment).performClick();
        controller.pause().stop().destroy();
        idle();
        // 30 + 50 = 80 even though the wallet is gone.
        assertEquals(80L, value("Accounts/" + ME + "/accountBalance"));
    }

    // Coins spent elsewhere while the withdraw page shows are not withdrawn again.
    @Test
    public void withdrawalChecksTheBalanceAsItIsNow() {
        WalletActivity wallet = openWallet(0, 300);
        click(wallet, R.id.withdrawCoinsBtn_WalletPage);
        click(wallet, R.id.PaytmBtn_withdrawPage);
        // Winnings drop to 100 unseen, while the page still shows 300, so the page's own check
        // passes.
        writeUnheard("Accounts/" + ME + "/winningBalance", 100);
        withdraw(wallet, "9998887776", "Test User", "150");
        // The stored 100 is compared with 150, so the request is refused with a toast and nothing
        // is written.
        assertEquals(100L, value("Accounts/" + ME + "/winningBalance"));
        assertFalse(read("WithdrawalRequests").exists());
        assertEquals("Insufficient Withdrawal Balance", ShadowToast.getTextOfLatestToast());
    }

    // A deposit credited elsewhere while the convert page shows is kept.
    @Test
    public void convertKeepsADepositMadeMeanwhile() {
        WalletActivity wallet = openWallet(100, 300);
        click(wallet, R.id.convertBalanceBtn_walletPage);
        // The deposit balance rises to 150 unseen, while the page still shows 100.
        writeUnheard("Accounts/" + ME + "/accountBalance", 150);
        type(wallet, R.id.convertAmountTB_ConvertBalanceFragment, "120");
        click(wallet, R.id.convertDepositBalBtn_ConvertBalanceFragment);
        // 150 + 120 = 270, not 100 + 120 = 220, because the conversion adds to the stored balance.
        assertEquals(270L, value("Accounts/" + ME + "/accountBalance"));
        assertEquals(180L, value("Accounts/" + ME + "/winningBalance"));
    }

    // The coin-sharing list keeps one adapter listening, and none once left.
    @Test
    public void coinSharingHistoryStopsListeningWhenReplacedOrLeft() {
        WalletActivity wallet = openWallet(100, 0);
        // One received entry, so the sharing list has a row and an adapter.
        write("Accounts/" + ME + "/CoinSharingHistory/2023-11-25 10:00:00", Map.of("sharedCoins", "5",
                "sharingDate", "2023-11-25 10:00:00", "senderNumber", OTHER, "receiverNumber", ME, "sharingType", "Received"));
        click(wallet, R.id.transactionHistoryBtn_walletPage);
        click(wallet, R.id.coinSharingHistoryChip_transactionHistory);
        RecyclerView list = wallet.findViewById(R.id.recyclerView_coinSharingHistory);
        FirebaseRecyclerAdapter<?, ?> first = (FirebaseRecyclerAdapter<?, ?>) list.getAdapter();
        // A balance write rebuilds the list, and the replaced adapter has stopped listening.
        write("Accounts/" + ME + "/accountBalance", 90);
        assertFalse(first.getSnapshots().isListening());
        FirebaseRecyclerAdapter<?, ?> second = (FirebaseRecyclerAdapter<?, ?>) list.getAdapter();
        click(wallet, R.id.depositHistoryChip_transactionHistory);
        // After switching to the deposit chip, another balance write leaves the sharing list's
        // adapter in place, and that adapter has stopped listening too.
        write("Accounts/" + ME + "/accountBalance", 80);
        assertSame(second, list.getAdapter());
        assertFalse(second.getSnapshots().isListening());
    }

    // A deposit credited elsewhere while coins are shared is kept.
    @Test
    public void shareCoinsKeepsADepositMadeMeanwhile() {
        registered(OTHER, "Other User", "password123");
        WalletActivity wallet = openWallet(100, 0);
        click(wallet, R.id.shareCoinsBtn_WalletPage);
        type(wallet, R.id.receiverNumberTB_shareCoins, OTHER);
        type(wallet, R.id.shareAmountTB_shareCoins, "40");
        // The share is tapped without idling, and then the deposit balance goes to 150 unseen.
        wallet.findViewById(R.id.shareCoinsBtn_shareCoinsFragment).performClick();
        writeUnheard("Accounts/" + ME + "/accountBalance", 150);
        idle();
        // The sender has 150 − 40 = 110 and the receiver 20 + 40 = 60.
        assertEquals(110L, value("Accounts/" + ME + "/accountBalance"));
        assertEquals(60L, value("Accounts/" + OTHER + "/accountBalance"));
    }

    // The wallet closed while a withdrawal is sent: it is still recorded.
    @Test
    public void withdrawalSentWhileTheWalletCloses() {
        loginAs(ME, "Test User", 0, 300);
        passSplash();
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        idle();
        click(controller.get(), R.id.withdrawCoinsBtn_WalletPage);
        click(controller.get(), R.id.PaytmBtn_withdrawPage);
        type(controller.get(), R.id.withdrawalAccountNumberTB_withdrawalCoins, "9998887776");
        type(controller.get(), R.id.withdrawalAccounHolderNameTB_withdrawalCoins, "Test User");
        type(controller.get(), R.id.withdrawalCoinsTB_withdrawCoins, "150");
        // The tap is made, then the activity is destroyed before idling.
        controller.get().findViewById(R.id.sendPaymentRequestBtn_withdrawalCoins).performClick();
        controller.pause().stop().destroy();
        idle();
        // 300 − 150 = 150, and the withdrawal request is still written.
        assertEquals(150L, value("Accounts/" + ME + "/winningBalance"));
        assertTrue(read("WithdrawalRequests").exists());
    }
}
