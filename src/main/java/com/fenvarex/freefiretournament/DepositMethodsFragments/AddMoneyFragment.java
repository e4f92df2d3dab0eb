/*
 * Shows a deposit screen where the user picks one of fourteen payment methods, sees that method's
 * receiving account and instructions, and files a deposit request in Firebase Realtime Database.
 * onCreateView binds every view and handler, then checkDepositSettings reads the database to load
 * each method's flag, account text, note and minimum, and to choose which options to show and
 * which to preselect. Option clicks and that callback share two fields, selectedPaymentMethodName
 * and minimumDepositAmount. Sending is blocked while isDepositRequestPending is true; otherwise
 * chechInputs validates the form and writes a request, then a history entry, then the pending
 * flag.
 */
package com.fenvarex.freefiretournament.DepositMethodsFragments;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.DataHolder.AddMoneyRequestDataHolder;
import com.fenvarex.freefiretournament.DataHolder.DepositHistoryDataHolder;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.fenvarex.freefiretournament.Util.NotificationSound;
import com.fenvarex.freefiretournament.Util.SuccessDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * All of this fragment's state lives in instance fields. Views are bound once in onCreateView, the
 * settings fields are filled later by the database callback, and every click handler reads
 * whatever those fields hold at the moment of the click. Nothing here restores state from the
 * saved Bundle, so each time the view is created the binding and both database reads run again
 * from the start.
 */
public class AddMoneyFragment extends Fragment {

    /**
     * qrCodeImageView shows the drawable of the currently selected method and changes on every
     * selection. copyReceivingAccountNumberBtn is an image used as a button; it copies whatever
     * receivingAccountNumberTv shows at the moment it is clicked.
     */
    ImageView qrCodeImageView, copyReceivingAccountNumberBtn;
    /**
     * Container for the deposit form. Every settings branch makes it visible except the one where
     * all fourteen enable flags are false, which hides it.
     */
    LinearLayout addMoneyPageLayout;
    /**
     * receivingAccountNumberTv and addMoneyNoteTv are rewritten on every selection change.
     * noDepositOptionAvailabeTv is the message shown in place of addMoneyPageLayout when no method
     * is enabled, and every other settings branch hides it.
     */
    TextView receivingAccountNumberTv, addMoneyNoteTv, noDepositOptionAvailabeTv;
    /**
     * Starts a submission; its handler tests isDepositRequestPending before any form validation
     * runs.
     */
    Button sendDepositRequestBtn;
    /**
     * The amount box must hold text that Integer.parseInt accepts, since chechInputs compares it
     * numerically with the minimum. The transaction ID is only checked for being non-empty and is
     * stored exactly as typed.
     */
    EditText transactionAmountTb, transactionIdTb;
    /**
     * A LinearLayout that acts as a button; its click opens a chat link built from the
     * adminContact preference.
     */
    LinearLayout adminWhatsappContactBtn;
    /**
     * appControlPref supplies adminContact. accountPref supplies mobileNumber, which keys every
     * path this class touches under Accounts and forms part of each request key, and userName,
     * which goes into the request record.
     */
    SharedPreferences appControlPref, accountPref;
    /**
     * Built once in onCreateView. chechInputs shows it when validation passes, and each of the
     * three completion outcomes (request write failed, history write failed, both succeeded)
     * dismisses it, so every path that shows it also closes it.
     */
    KhalilProgressDialog khalilProgressDialog;

    /**
     * Fourteen option buttons kept mutually exclusive by hand: every click handler and every
     * selection branch calls setChecked on all fourteen, true for one and false for the other
     * thirteen. Adding a method therefore means adding a setChecked call to each of those blocks
     * as well as a new handler and branch.
     */
    RadioButton rocketOptionBtn, nagadOptionBtn, bKashOptionBtn, easyPaisaOptionBtn, jazzCashOptionBtn, gPayOptionBtn, payPalOptionBtn, upiOptionBtn,payTmOptionBtn, phonePeOptionBtn, fonePayOptionBtn, eSewaOptionBtn, khaltiOptionBtn, binanceOptionBtn;

    /**
     * One enable flag per method, copied from DepositSettings, plus isDepositRequestPending. The
     * enable flags decide visibility and which option is preselected. isDepositRequestPending
     * blocks sending while true; it is updated by the account listener and also set locally right
     * after a successful submission.
     */
    boolean isRocketEnabled, isNagadEnabled, isbKashEnabled, isEasyPaisaEnabled, isJazzCashEnabled, isGPayEnabled, isPayPalEnabled, isUPIEnabled, isPayTmEnabled, isPhonePeEnabled, isFonePayEnabled, isESewaEnabled, isKhaltiEnabled, isBinanceEnabled, isDepositRequestPending;
    /**
     * For each method, the receiving account text and the instruction note loaded from
     * DepositSettings. They stay null until the settings read completes; the option handlers and
     * settings branches copy them into receivingAccountNumberTv and addMoneyNoteTv.
     */
    String rocketAccountNumberTxt, nagadAccountNumberTxt, bKashAccountNumberTxt, easyPaisaAccountNumberTxt, jazzCashAccountNumberTxt, gPayAccountNumberTxt, payPalAccountNumberTxt, upiAccountNumberTxt, payTmAccountNumberTxt, phonePeAccountNumberTxt, fonePayAccountNumberTxt, eSewaAccountNumberTxt, khaltiAccountNumberTxt, binanceAccountNumberTxt, rocketPaymentProcessInformationTxt, nagadPaymentProcessInformationTxt, bKashPaymentProcessInformationTxt, easyPaisaPaymentProcessInformationTxt, jazzCashPaymentProcessInformationTxt, gPayPaymentProcessInformationTxt, payPalPaymentProcessInformationTxt, upiPaymentProcessInformationTxt, payTmPaymentProcessInformationTxt, phonePePaymentProcessInformationTxt, fonePayPaymentProcessInformationTxt, eSewaPaymentProcessInformationTxt, khaltiPaymentProcessInformationTxt, binancePaymentProcessInformationTxt;
    /**
     * Per-method minimum deposits parsed from DepositSettings, plus minimumDepositAmount, the
     * single value chechInputs compares against. minimumDepositAmount is assigned only by the
     * option handlers and the settings branches, so before either runs it holds the int default 0.
     */
    int rocketMinDeposit, nagadMinDeposit, bKashMinDeposit, easyPaisaMinDeposit, jazzCashMinDeposit, gPayMinDeposit, payPalMinDeposit, upiMinDeposit, payTmMinDeposit, phonePeMinDeposit, fonePayMinDeposit, eSewaMinDeposit, khaltiMinDeposit, binanceMinDeposit, minimumDepositAmount;

    /**
     * Method name stored in each AddMoneyRequestDataHolder. It is set together with
     * minimumDepositAmount wherever a method becomes selected, and is null until the first such
     * assignment.
     */
    String selectedPaymentMethodName;

    public AddMoneyFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds every view, installs fourteen option handlers plus the copy, contact and send
     * handlers, opens both preference files and builds the progress dialog, then starts the
     * settings read. The view is returned at once; which options appear, which one is checked and
     * what the texts say are decided only when the database callback runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_add_money, container, false);

        // These lookups rely on ids declared in fragment_add_money; findViewById returns null for
        // an id the layout lacks, and the first call on that field would then throw, so the layout
        // and these assignments have to change together.
        qrCodeImageView = view.findViewById(R.id.qrCodeImg_addMoneyFragment);
        receivingAccountNumberTv = view.findViewById(R.id.receivingAccountNumberTb_addMoneyFragment);
        addMoneyNoteTv = view.findViewById(R.id.addMoneyNoteTxt);
        copyReceivingAccountNumberBtn = view.findViewById(R.id.copyReceivingAccountNumberBtn);
        sendDepositRequestBtn = view.findViewById(R.id.send_depositRequestBtn_addMoneyFragment);
        adminWhatsappContactBtn = view.findViewById(R.id.contactAdminBtn_addMoneyFragment);
        transactionAmountTb = view.findViewById(R.id.transactionAmountTB_addMoneyFragment);
        transactionIdTb = view.findViewById(R.id.transactionIdTB_addMoneyFragment);
        noDepositOptionAvailabeTv = view.findViewById(R.id.noDepositOptionsLayout);
        addMoneyPageLayout = view.findViewById(R.id.addMoneyLayout);

        // The fourteen option buttons, looked up in the same fixed order used by every handler
        // block and by the fallback branch in checkDepositSettings; that order decides which
        // method ends up preselected when several are enabled.
        rocketOptionBtn = view.findViewById(R.id.rocketOptionBtn);
        nagadOptionBtn = view.findViewById(R.id.nagadOptionBtn);
        bKashOptionBtn = view.findViewById(R.id.bKashOptionBtn);
        easyPaisaOptionBtn = view.findViewById(R.id.easyPaisaOptionBtn);
        jazzCashOptionBtn = view.findViewById(R.id.jazzCashOptionBtn);
        gPayOptionBtn = view.findViewById(R.id.gPayOptionBtn);
        payPalOptionBtn = view.findViewById(R.id.payPalOptionBtn);
        upiOptionBtn = view.findViewById(R.id.upiOptionBtn);
        payTmOptionBtn = view.findViewById(R.id.payTmOptionBtn);
        phonePeOptionBtn = view.findViewById(R.id.phonePeOptionBtn);
        fonePayOptionBtn = view.findViewById(R.id.fonePayOptionBtn);
        eSewaOptionBtn = view.findViewById(R.id.eSewaOptionBtn);
        khaltiOptionBtn = view.findViewById(R.id.khaltiOptionBtn);
        binanceOptionBtn = view.findViewById(R.id.binanceOptionBtn);

        // Handler for rocketOptionBtn. It records the method's name, makes this button the only
        // checked one, and swaps the logo, account text, note and minimum to this method's values,
        // all read from fields the settings callback filled.
        rocketOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPaymentMethodName = "Rocket";

                // Checked state is set explicitly for all fourteen buttons instead of relying on
                // any grouping. If one of these lines were left out, two options could appear
                // checked at once while only the last clicked one decides the submitted name and
                // minimum.
                rocketOptionBtn.setChecked(true);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);

                // If the settings read has not finished yet, rocketAccountNumberTxt and the note
                // are still null; TextView.setText(null) shows empty text, so the logo changes
                // while both texts go blank.
                qrCodeImageView.setImageResource(R.drawable.rocket_logo);
                receivingAccountNumberTv.setText(rocketAccountNumberTxt);
                addMoneyNoteTv.setText(rocketPaymentProcessInformationTxt);
                // This copy is what chechInputs compares against. For example, with
                // rocketMinDeposit loaded as 100, an entered amount of 99 is refused with an error
                // and 100 is accepted.
                minimumDepositAmount = rocketMinDeposit;

            }
        });

        // Handler for nagadOptionBtn, following the same steps as the first option: only
        // nagadOptionBtn ends up checked, and the nagad account, note and minimum are copied into
        // the shared display and selection fields.
        nagadOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This string is stored verbatim in the request record as the chosen method. The
                // settings callback assigns the identical string when it preselects this method,
                // so both routes record the same value.
                selectedPaymentMethodName = "Nagad";

                // rocketOptionBtn is unchecked before nagadOptionBtn is checked, and the twelve
                // buttons after it are unchecked afterwards; the order does not matter, only that
                // all fourteen calls happen.
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(true);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);

                qrCodeImageView.setImageResource(R.drawable.nagad_logo);
                receivingAccountNumberTv.setText(nagadAccountNumberTxt);
                addMoneyNoteTv.setText(nagadPaymentProcessInformationTxt);
                // From here on, submissions are checked against nagadMinDeposit until another
                // option is clicked or the settings callback assigns a different minimum.
                minimumDepositAmount = nagadMinDeposit;

            }
        });

        // Handler for bKashOptionBtn, with the same four updates in the same order: name, checked
        // states, then logo, texts and minimum. The drawable bkash_logo is also used by both
        // settings branches that preselect this method, so the picture matches however the method
        // was chosen.
        bKashOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Note the lowercase first letter; this exact spelling is what gets stored in the
                // request record, and the settings branches use the same spelling.
                selectedPaymentMethodName = "bKash";

                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(true);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);

                qrCodeImageView.setImageResource(R.drawable.bkash_logo);
                receivingAccountNumberTv.setText(bKashAccountNumberTxt);
                addMoneyNoteTv.setText(bKashPaymentProcessInformationTxt);
                // With bKashMinDeposit loaded as 50, an entered amount of 50 passes the inclusive
                // check in chechInputs and 49 is refused.
                minimumDepositAmount = bKashMinDeposit;

            }
        });

        // Handler for easyPaisaOptionBtn. Its logo resource is easypaisa_png, the same resource
        // the settings callback uses, so reselecting an already preselected option shows no
        // visible change apart from rewriting identical values.
        easyPaisaOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPaymentMethodName = "EasyPaisa";

                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(true);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);

                qrCodeImageView.setImageResource(R.drawable.easypaisa_png);
                receivingAccountNumberTv.setText(easyPaisaAccountNumberTxt);
                addMoneyNoteTv.setText(easyPaisaPaymentProcessInformationTxt);
                // The active minimum becomes easyPaisaMinDeposit; the error message in chechInputs
                // prints whichever value was copied here.
                minimumDepositAmount = easyPaisaMinDeposit;

            }
        });

        // Handler for jazzCashOptionBtn. Clicking an option that is already checked simply runs
        // the same assignments again and rewrites the same values, so repeated clicks leave the
        // state unchanged.
        jazzCashOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPaymentMethodName = "JazzCash";

                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(true);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);

                qrCodeImageView.setImageResource(R.drawable.jazzcash_logo);
                receivingAccountNumberTv.setText(jazzCashAccountNumberTxt);
                addMoneyNoteTv.setText(jazzCashPaymentProcessInformationTxt);
                // jazzCashMinDeposit is copied by value; if the settings callback were to run
                // again later, this field would only change through that callback's own branch,
                // not through this handler.
                minimumDepositAmount = jazzCashMinDeposit;

            }
        });

        // Handler for gPayOptionBtn. gPayAccountNumberTxt is shown exactly as loaded, without
        // formatting, and becomes the text the copy button places on the clipboard.
        gPayOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPaymentMethodName = "GPay";

                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(true);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);

                // gpay_icon is one of the drawables whose name ends in _icon rather than _logo;
                // the same resource name is used in both settings branches for this method.
                qrCodeImageView.setImageResource(R.drawable.gpay_icon);
                receivingAccountNumberTv.setText(gPayAccountNumberTxt);
                addMoneyNoteTv.setText(gPayPaymentProcessInformationTxt);
                minimumDepositAmount = gPayMinDeposit;

            }
        });

        // Handler for payPalOptionBtn. A click made between view creation and the settings
        // callback checks this option, but when the callback arrives it runs its own branch, which
        // may check a different option and overwrite both shared fields.
        payPalOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPaymentMethodName = "PayPal";

                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(true);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);

                qrCodeImageView.setImageResource(R.drawable.paypal_icon);
                receivingAccountNumberTv.setText(payPalAccountNumberTxt);
                addMoneyNoteTv.setText(payPalPaymentProcessInformationTxt);
                // payPalMinDeposit becomes the minimum used by the next submission, for example
                // refusing 9 when the loaded minimum is 10.
                minimumDepositAmount = payPalMinDeposit;

            }
        });

        // Handler for upiOptionBtn. The clipboard label in the copy handler happens to name this
        // method, but that handler applies it to whichever option is selected.
        upiOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPaymentMethodName = "UPI";

                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(true);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);

                // upi_png is the drawable for this option; the two settings branches that
                // preselect it use the same resource.
                qrCodeImageView.setImageResource(R.drawable.upi_png);
                receivingAccountNumberTv.setText(upiAccountNumberTxt);
                addMoneyNoteTv.setText(upiPaymentProcessInformationTxt);
                minimumDepositAmount = upiMinDeposit;

            }
        });

        // Handler for payTmOptionBtn. payTmPaymentProcessInformationTxt replaces whatever note the
        // previous option left in addMoneyNoteTv, because every handler sets all three display
        // values rather than only the changed one.
        payTmOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPaymentMethodName = "PayTm";

                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(true);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);

                qrCodeImageView.setImageResource(R.drawable.paytm_logo);
                receivingAccountNumberTv.setText(payTmAccountNumberTxt);
                addMoneyNoteTv.setText(payTmPaymentProcessInformationTxt);
                minimumDepositAmount = payTmMinDeposit;

            }
        });

        // Handler for phonePeOptionBtn. After this click a submission records this option's name
        // string and is checked against phonePeMinDeposit; for example a loaded minimum of 200
        // rejects an entered 150 with the message Minimum Deposit = 200.
        phonePeOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPaymentMethodName = "PhonePe";

                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(true);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);

                qrCodeImageView.setImageResource(R.drawable.phonepe_logo);
                receivingAccountNumberTv.setText(phonePeAccountNumberTxt);
                addMoneyNoteTv.setText(phonePePaymentProcessInformationTxt);
                // Only the minimum is kept in a shared field; the account text lives only in
                // receivingAccountNumberTv once copied there, which is where the copy button reads
                // it.
                minimumDepositAmount = phonePeMinDeposit;

            }
        });

        // Handler for fonePayOptionBtn. Buttons hidden by the settings callback keep their
        // listeners, but a GONE view cannot receive clicks, so only options the callback left
        // visible can reach their handlers.
        fonePayOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPaymentMethodName = "FonePay";

                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(true);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);

                qrCodeImageView.setImageResource(R.drawable.fonepay_logo);
                receivingAccountNumberTv.setText(fonePayAccountNumberTxt);
                addMoneyNoteTv.setText(fonePayPaymentProcessInformationTxt);
                minimumDepositAmount = fonePayMinDeposit;

            }
        });

        // Handler for eSewaOptionBtn. The name string recorded here starts with a capital E, the
        // same spelling the settings callback uses when it preselects this method, even though the
        // field names begin with a lowercase e.
        eSewaOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPaymentMethodName = "ESewa";

                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(true);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);

                qrCodeImageView.setImageResource(R.drawable.esewa_logo);
                receivingAccountNumberTv.setText(eSewaAccountNumberTxt);
                addMoneyNoteTv.setText(eSewaPaymentProcessInformationTxt);
                minimumDepositAmount = eSewaMinDeposit;

            }
        });

        // Handler for khaltiOptionBtn, second to last in the fixed order. It performs the same
        // four updates as the others, making khaltiMinDeposit the active minimum.
        khaltiOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPaymentMethodName = "Khalti";

                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(true);
                binanceOptionBtn.setChecked(false);

                qrCodeImageView.setImageResource(R.drawable.khalti_logo);
                receivingAccountNumberTv.setText(khaltiAccountNumberTxt);
                addMoneyNoteTv.setText(khaltiPaymentProcessInformationTxt);
                // From this click on, a submission of, say, 30 against a loaded khaltiMinDeposit
                // of 25 passes the minimum check.
                minimumDepositAmount = khaltiMinDeposit;

            }
        });

        // Handler for binanceOptionBtn, the last option in the fixed order; it is also the option
        // the fallback branch leaves selected whenever it is enabled together with other methods.
        binanceOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPaymentMethodName = "Binance";

                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gPayOptionBtn.setChecked(false);
                payPalOptionBtn.setChecked(false);
                upiOptionBtn.setChecked(false);
                payTmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(true);

                qrCodeImageView.setImageResource(R.drawable.binance_icon);
                receivingAccountNumberTv.setText(binanceAccountNumberTxt);
                addMoneyNoteTv.setText(binancePaymentProcessInformationTxt);
                // binanceMinDeposit becomes the active minimum, replacing whatever value the
                // previous selection set.
                minimumDepositAmount = binanceMinDeposit;

            }
        });

        // Built once with a fixed message and the loading animation. chechInputs only shows and
        // dismisses this one instance, so repeated submissions reuse it rather than creating new
        // dialogs.
        khalilProgressDialog = new KhalilProgressDialog(getActivity(),
                "Please wait...",
                R.raw.loading,
                false);

        // getActivity() is non-null here because onCreateView runs while the fragment is attached,
        // so both preference files are opened before any click handler or callback needs them.
        appControlPref = getActivity().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        // accountPref is queried again at each submission and inside the write callbacks rather
        // than cached in a field, so a changed mobileNumber is picked up by the next call.
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);

        // Copies the receiving account text so the user can paste it into a payment app, then
        // confirms with a short toast.
        copyReceivingAccountNumberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ClipData label is the same fixed string whichever method is selected; only
                // the copied text changes, and it is read from receivingAccountNumberTv at click
                // time, so it is whatever the view shows, including empty text before settings
                // load.
                ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("UPI ID", receivingAccountNumberTv.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(requireContext(), "Receiving ID copied", Toast.LENGTH_SHORT).show();

            }
        });

        // Opens an admin chat with ACTION_VIEW on a URL made of a fixed chat prefix followed by
        // the adminContact preference; when that preference is missing, the default text null is
        // appended in place of a number.
        adminWhatsappContactBtn.setOnClickListener(v -> {

            Intent contactAdminIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + appControlPref.getString("adminContact", "null")));
            startActivity(contactAdminIntent);
        });


        // The send handler only chooses between two outcomes: the blocking dialog when a request
        // is already pending, or the full validation and write flow in chechInputs.
        sendDepositRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isDepositRequestPending comes from the account listener or from the local
                // assignment after a successful submission. While it is true, no validation and no
                // database write happens; the user gets a long toast and a blocking dialog
                // instead.
                if (isDepositRequestPending) {
                    Toast.makeText(getActivity(), "This Deposit Request Can't Be Sent 🚫", Toast.LENGTH_LONG).show();
                    // A new Dialog is built on each blocked click and is not kept in a field, so
                    // nothing outlives its dismissal.
                    Dialog pendingDepositRequestDialog = new Dialog(getActivity());
                    // requestFeature has to be called before setContentView, since Android rejects
                    // window feature requests once content has been added; dropping the title bar
                    // leaves the custom layout as the whole dialog.
                    pendingDepositRequestDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    // A transparent window background lets the layout's own drawn shape show
                    // without the default dialog frame behind it.
                    pendingDepositRequestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Not cancelable, so back presses and touches outside leave it open; okBtn is
                    // the only way to close it.
                    pendingDepositRequestDialog.setCancelable(false);
                    pendingDepositRequestDialog.setContentView(R.layout.deposit_request_under_review_dialog_layout);

                    // okBtn has to exist in deposit_request_under_review_dialog_layout, otherwise
                    // findViewById returns null and setting the listener throws.
                    Button okBtn = pendingDepositRequestDialog.findViewById(R.id.okBtn);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            pendingDepositRequestDialog.dismiss();

                        }
                    });

                    pendingDepositRequestDialog.show();
                } else {
                    // Reached only when no request is pending; all validation and both writes live
                    // in chechInputs.
                    chechInputs();
                }

            }
        });

        // Called last so that every view, handler, preference and the progress dialog is ready
        // before the callback starts touching them; Firebase delivers the callback later on the
        // main thread, after this method has returned.
        checkDepositSettings();


        // The view is returned before any settings arrive; until the callback runs, the screen
        // shows whatever visibility and text fragment_add_money declares.
        return view;
    }

    /**
     * Validates amount, then transaction ID, then the minimum, stopping at the first failure with
     * an error on the offending box and focus moved there. On success it performs two dependent
     * writes: the request under AddMoneyRequests, then, only if that succeeded, a history entry
     * under the user's account, and finally it raises the pending flag both in the database and
     * locally.
     */
    private void chechInputs() {

        // Emptiness is checked first, so Integer.parseInt below is never called on an empty
        // string.
        if (!transactionAmountTb.getText().toString().isEmpty()) {
            // The transaction ID only has to be non-empty; its format is not checked and it is
            // stored as typed.
            if (!transactionIdTb.getText().toString().isEmpty()) {
                // The comparison is inclusive: with minimumDepositAmount 50, entering 50 passes
                // and 49 takes the error branch. The amount is parsed only for this comparison;
                // the record stores the original text, so 050 is compared as 50 but saved as 050.
                if (Integer.parseInt(transactionAmountTb.getText().toString()) >= (minimumDepositAmount)) {
                    // Shown before the writes begin; each of the three completion branches below
                    // dismisses it.
                    khalilProgressDialog.showProgressDialog();
                    // One timestamp is taken and reused for the request key, the request's time
                    // field and the history key, so all three line up for one submission. The
                    // pattern gives second resolution, and SimpleDateFormat built without a locale
                    // formats in the device's default locale and time zone.
                    String currentDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    // The request key is the timestamp, one space, then the registered mobile
                    // number. Two submissions from one number within the same second would produce
                    // the same key, and setValue on an existing path replaces the earlier record.
                    String requestNumber = currentDateAndTime + " " + accountPref.getString("mobileNumber", "null");
                    // Read separately for the record's own mobile-number field; with no stored
                    // value, both this field and the key carry the default text null.
                    String registeredMobileNumber = accountPref.getString("mobileNumber", "null");


                    // Writes the request record with the amount text, transaction ID, timestamp,
                    // userName (default app user), the key itself, the selected method name and
                    // the mobile number. The completion listener decides whether the history write
                    // happens at all.
                    FirebaseDatabase.getInstance().getReference("AddMoneyRequests").child(requestNumber).setValue(new AddMoneyRequestDataHolder(transactionAmountTb.getText().toString(),
                            transactionIdTb.getText().toString(), currentDateAndTime, accountPref.getString("userName", "app user"), requestNumber, selectedPaymentMethodName, registeredMobileNumber)).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            // The history write is nested inside this success branch so that a
                            // history entry is only written for a request whose write succeeded.
                            if (task.isSuccessful()) {

                                // History entry keyed by the same timestamp under the account's
                                // DepositHistory, with status Pending. The amount is read from
                                // transactionAmountTb again at this point, so it reflects the
                                // box's text when this callback runs; the box is cleared only
                                // after this second write succeeds.
                                FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", null)).child("DepositHistory").child(currentDateAndTime).setValue(new DepositHistoryDataHolder(transactionAmountTb.getText().toString(), currentDateAndTime, "Pending")).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                        // Both writes succeeded: the progress dialog closes first,
                                        // then the user gets a notification sound, the success
                                        // dialog and a short toast.
                                        if (task.isSuccessful()) {
                                            khalilProgressDialog.dismissProgressDialog();
                                            NotificationSound notificationSound = new NotificationSound();
                                            notificationSound.playNotificationSound(getActivity(), R.raw.crack_low_notification_sound);
                                            SuccessDialog.showSuccessDialog(getActivity(), "Deposit Request Sent", R.raw.email);
                                            Toast.makeText(getActivity(), "Deposit Request Sent", Toast.LENGTH_SHORT).show();
                                            // The form is cleared only here, after both writes
                                            // have finished, which is what lets the history write
                                            // above still read the amount from the box.
                                            transactionAmountTb.setText("");
                                            transactionIdTb.setText("");

                                            // Sets the stored pending flag to true. If
                                            // checkDepositSettings attached the account listener,
                                            // that listener also sees this change and sets the
                                            // field to true.
                                            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("isDepositRequestPending").setValue(true);
                                            // Set locally as well so the next click is blocked at
                                            // once, including the case where no listener was
                                            // attached because the flag did not exist when the
                                            // screen opened.
                                            isDepositRequestPending = true;

                                        } else {
                                            // History write failed: the request record from the
                                            // first write remains stored, the form keeps its text,
                                            // and the pending flag is left as it was. Two short
                                            // toasts follow, the second carrying the exception's
                                            // text.
                                            Toast.makeText(getActivity(), "Something Went Wrong -- Deposit History", Toast.LENGTH_SHORT).show();
                                            khalilProgressDialog.dismissProgressDialog();
                                            Toast.makeText(getActivity(), String.valueOf(task.getException()), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });

                            } else {
                                // Request write failed: the history write is never attempted, the
                                // progress dialog closes, and the form stays filled so the user
                                // can press send again. The second toast shows the exception's
                                // text.
                                Toast.makeText(getActivity(), "Something Went Wrong -- Deposit Requests", Toast.LENGTH_SHORT).show();
                                khalilProgressDialog.dismissProgressDialog();
                                Toast.makeText(getActivity(), String.valueOf(task.getException()), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                } else {
                    // The error text includes the active minimum, for example Minimum Deposit =
                    // 100 when the selected method's minimum is 100; focus then moves to the
                    // amount box.
                    transactionAmountTb.setError("Minimum Deposit = " + String.valueOf(minimumDepositAmount));
                    transactionAmountTb.requestFocus();
                }
            } else {
                // Reached with a non-empty amount but an empty ID; the amount has not been
                // compared with the minimum yet at this point.
                transactionIdTb.setError("Enter Transaction ID");
                transactionIdTb.requestFocus();
            }
        } else {
            // First check to fail whenever the amount box is empty, whatever the ID box holds.
            transactionAmountTb.setError("Enter Payment Amount");
            transactionAmountTb.requestFocus();
        }

    }

    /**
     * Runs one read of the database root and uses that snapshot only to test whether two paths
     * exist. For the pending flag it either attaches a lasting listener to the account or creates
     * the flag as false; for deposit settings it starts a second, one-time read of DepositSettings
     * whose callback parses all fourteen methods and then runs exactly one display branch of the
     * if/else chain.
     */
    private void checkDepositSettings() {

        // getReference() with no path points at the root, so this snapshot holds the whole
        // database; both existence checks below read from this one snapshot.
        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {


                // Tests whether Accounts/<mobileNumber>/isDepositRequestPending exists in the root
                // snapshot; existence alone decides between attaching the listener and creating
                // the flag.
                if (snapshot.child("Accounts").child(accountPref.getString("mobileNumber", "")).child("isDepositRequestPending").exists()) {

                    // The listener is attached to the whole account node, not just the flag, so
                    // any change under the account, including each new DepositHistory entry,
                    // reruns onDataChange and rereads the flag. It stays attached after this call,
                    // keeping isDepositRequestPending in step with the stored value.
                    FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", "")).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            // Boolean.parseBoolean on the value's text: a stored true gives true,
                            // while false or any other text gives false.
                            isDepositRequestPending = Boolean.parseBoolean(snapshot.child("isDepositRequestPending").getValue().toString());

                        }

                        // A cancelled listener leaves isDepositRequestPending at its last value.
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

                } else {

                    // First visit for this account: the flag is created as false, and no listener
                    // is attached in this run, so the field keeps its default false until the
                    // local assignment after a successful submission or until this method runs
                    // again.
                    FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("isDepositRequestPending").setValue(false);

                }


                // When DepositSettings is absent nothing further happens: no flags are loaded, no
                // option is shown or selected by code, and the screen keeps the layout's initial
                // visibility.
                if (snapshot.child("DepositSettings").exists()) {

                    // A second, one-time read of just DepositSettings; its callback does all
                    // parsing and branch selection, and the root snapshot from the outer read is
                    // not used for it.
                    FirebaseDatabase.getInstance().getReference("DepositSettings").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            // Each method's group holds four children: an enable flag, account
                            // text, note text and minimum. Flags pass through
                            // Boolean.parseBoolean, so only the text true in any letter case
                            // enables a method; minimums pass through Integer.parseInt of the
                            // value's text, so a stored 100 yields 100.
                            isRocketEnabled = Boolean.parseBoolean(snapshot.child("Rocket").child("enableRocketDeposit").getValue().toString());
                            rocketAccountNumberTxt = snapshot.child("Rocket").child("rocketAccountNumber").getValue().toString();
                            rocketPaymentProcessInformationTxt = snapshot.child("Rocket").child("addMoneyNoteMessage_rocket").getValue().toString();
                            rocketMinDeposit = Integer.parseInt(snapshot.child("Rocket").child("rocketMinimumDeposit").getValue().toString());


                            // Child keys follow the pattern enable<Method>Deposit,
                            // <method>AccountNumber, addMoneyNoteMessage_<method> and
                            // <method>MinimumDeposit, with letter case exactly as written here;
                            // renaming a group or key in the database requires renaming it in
                            // these reads too.
                            isNagadEnabled = Boolean.parseBoolean(snapshot.child("Nagad").child("enableNagadDeposit").getValue().toString());
                            nagadAccountNumberTxt = snapshot.child("Nagad").child("nagadAccountNumber").getValue().toString();
                            nagadPaymentProcessInformationTxt = snapshot.child("Nagad").child("addMoneyNoteMessage_nagad").getValue().toString();
                            nagadMinDeposit = Integer.parseInt(snapshot.child("Nagad").child("nagadMinimumDeposit").getValue().toString());

                            // This group's name and its child keys keep the lowercase b, as in
                            // enablebKashDeposit, unlike groups whose names start with a capital.
                            isbKashEnabled = Boolean.parseBoolean(snapshot.child("bKash").child("enablebKashDeposit").getValue().toString());
                            bKashAccountNumberTxt = snapshot.child("bKash").child("bKashAccountNumber").getValue().toString();
                            bKashPaymentProcessInformationTxt = snapshot.child("bKash").child("addMoneyNoteMessage_bKash").getValue().toString();
                            bKashMinDeposit = Integer.parseInt(snapshot.child("bKash").child("bKashMinimumDeposit").getValue().toString());

                            // The group name starts with a capital E while the other three keys
                            // start with lowercase easyPaisa; only the enable key repeats the
                            // capitalised form.
                            isEasyPaisaEnabled = Boolean.parseBoolean(snapshot.child("EasyPaisa").child("enableEasyPaisaDeposit").getValue().toString());
                            easyPaisaAccountNumberTxt = snapshot.child("EasyPaisa").child("easyPaisaAccountNumber").getValue().toString();
                            easyPaisaPaymentProcessInformationTxt = snapshot.child("EasyPaisa").child("addMoneyNoteMessage_easyPaisa").getValue().toString();
                            easyPaisaMinDeposit = Integer.parseInt(snapshot.child("EasyPaisa").child("easyPaisaMinimumDeposit").getValue().toString());

                            isJazzCashEnabled = Boolean.parseBoolean(snapshot.child("JazzCash").child("enableJazzCashDeposit").getValue().toString());
                            jazzCashAccountNumberTxt = snapshot.child("JazzCash").child("jazzCashAccountNumber").getValue().toString();
                            jazzCashPaymentProcessInformationTxt = snapshot.child("JazzCash").child("addMoneyNoteMessage_jazzCash").getValue().toString();
                            jazzCashMinDeposit = Integer.parseInt(snapshot.child("JazzCash").child("jazzCashMinimumDeposit").getValue().toString());

                            // Same four reads for the GPay group; the account text loaded here is
                            // what the copy button puts on the clipboard whenever this method is
                            // selected.
                            isGPayEnabled = Boolean.parseBoolean(snapshot.child("GPay").child("enableGPayDeposit").getValue().toString());
                            gPayAccountNumberTxt = snapshot.child("GPay").child("gPayAccountNumber").getValue().toString();
                            gPayPaymentProcessInformationTxt = snapshot.child("GPay").child("addMoneyNoteMessage_gPay").getValue().toString();
                            gPayMinDeposit = Integer.parseInt(snapshot.child("GPay").child("gPayMinimumDeposit").getValue().toString());

                            isPayPalEnabled = Boolean.parseBoolean(snapshot.child("PayPal").child("enablePayPalDeposit").getValue().toString());
                            payPalAccountNumberTxt = snapshot.child("PayPal").child("payPalAccountNumber").getValue().toString();
                            payPalPaymentProcessInformationTxt = snapshot.child("PayPal").child("addMoneyNoteMessage_payPal").getValue().toString();
                            payPalMinDeposit = Integer.parseInt(snapshot.child("PayPal").child("payPalMinimumDeposit").getValue().toString());

                            // The group and the enable key use UPI in capitals, while the account,
                            // note and minimum keys use lowercase upi.
                            isUPIEnabled = Boolean.parseBoolean(snapshot.child("UPI").child("enableUPIDeposit").getValue().toString());
                            upiAccountNumberTxt = snapshot.child("UPI").child("upiAccountNumber").getValue().toString();
                            upiPaymentProcessInformationTxt = snapshot.child("UPI").child("addMoneyNoteMessage_upi").getValue().toString();
                            upiMinDeposit = Integer.parseInt(snapshot.child("UPI").child("upiMinimumDeposit").getValue().toString());

                            isPayTmEnabled = Boolean.parseBoolean(snapshot.child("PayTm").child("enablePayTmDeposit").getValue().toString());
                            payTmAccountNumberTxt = snapshot.child("PayTm").child("payTmAccountNumber").getValue().toString();
                            payTmPaymentProcessInformationTxt = snapshot.child("PayTm").child("addMoneyNoteMessage_payTm").getValue().toString();
                            payTmMinDeposit = Integer.parseInt(snapshot.child("PayTm").child("payTmMinimumDeposit").getValue().toString());

                            // PhonePe values follow the same layout; phonePeMinDeposit only takes
                            // effect once this method is selected by a branch below or by its
                            // handler.
                            isPhonePeEnabled = Boolean.parseBoolean(snapshot.child("PhonePe").child("enablePhonePeDeposit").getValue().toString());
                            phonePeAccountNumberTxt = snapshot.child("PhonePe").child("phonePeAccountNumber").getValue().toString();
                            phonePePaymentProcessInformationTxt = snapshot.child("PhonePe").child("addMoneyNoteMessage_phonePe").getValue().toString();
                            phonePeMinDeposit = Integer.parseInt(snapshot.child("PhonePe").child("phonePeMinimumDeposit").getValue().toString());

                            isFonePayEnabled = Boolean.parseBoolean(snapshot.child("FonePay").child("enableFonePayDeposit").getValue().toString());
                            fonePayAccountNumberTxt = snapshot.child("FonePay").child("fonePayAccountNumber").getValue().toString();
                            fonePayPaymentProcessInformationTxt = snapshot.child("FonePay").child("addMoneyNoteMessage_fonePay").getValue().toString();
                            fonePayMinDeposit = Integer.parseInt(snapshot.child("FonePay").child("fonePayMinimumDeposit").getValue().toString());

                            // The group and the enable key use ESewa with a capital E and S; the
                            // other three keys start with lowercase eSewa.
                            isESewaEnabled = Boolean.parseBoolean(snapshot.child("ESewa").child("enableESewaDeposit").getValue().toString());
                            eSewaAccountNumberTxt = snapshot.child("ESewa").child("eSewaAccountNumber").getValue().toString();
                            eSewaPaymentProcessInformationTxt = snapshot.child("ESewa").child("addMoneyNoteMessage_eSewa").getValue().toString();
                            eSewaMinDeposit = Integer.parseInt(snapshot.child("ESewa").child("eSewaMinimumDeposit").getValue().toString());

                            isKhaltiEnabled = Boolean.parseBoolean(snapshot.child("Khalti").child("enableKhaltiDeposit").getValue().toString());
                            khaltiAccountNumberTxt = snapshot.child("Khalti").child("khaltiAccountNumber").getValue().toString();
                            khaltiPaymentProcessInformationTxt = snapshot.child("Khalti").child("addMoneyNoteMessage_khalti").getValue().toString();
                            khaltiMinDeposit = Integer.parseInt(snapshot.child("Khalti").child("khaltiMinimumDeposit").getValue().toString());

                            // Binance is parsed last. All fourteen groups must be read before the
                            // branch chain below, because every branch condition tests all
                            // fourteen flags together.
                            isBinanceEnabled = Boolean.parseBoolean(snapshot.child("Binance").child("enableBinanceDeposit").getValue().toString());
                            binanceAccountNumberTxt = snapshot.child("Binance").child("binanceAccountNumber").getValue().toString();
                            binancePaymentProcessInformationTxt = snapshot.child("Binance").child("addMoneyNoteMessage_binance").getValue().toString();
                            binanceMinDeposit = Integer.parseInt(snapshot.child("Binance").child("binanceMinimumDeposit").getValue().toString());


                            // All fourteen enabled: every button is shown and the first in the
                            // fixed order is preselected. This branch has to stay ahead of the
                            // fallback branch, which with all flags true would instead leave the
                            // last button selected.
                            if (isRocketEnabled && isNagadEnabled && isbKashEnabled && isEasyPaisaEnabled && isJazzCashEnabled && isGPayEnabled && isPayPalEnabled && isUPIEnabled && isPayTmEnabled && isPhonePeEnabled && isFonePayEnabled && isESewaEnabled && isKhaltiEnabled && isBinanceEnabled) {
                                rocketOptionBtn.setChecked(true);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                // Visibility is set for every button explicitly, so none of them
                                // depends on the layout's initial state.
                                rocketOptionBtn.setVisibility(View.VISIBLE);
                                nagadOptionBtn.setVisibility(View.VISIBLE);
                                bKashOptionBtn.setVisibility(View.VISIBLE);
                                easyPaisaOptionBtn.setVisibility(View.VISIBLE);
                                jazzCashOptionBtn.setVisibility(View.VISIBLE);
                                gPayOptionBtn.setVisibility(View.VISIBLE);
                                payPalOptionBtn.setVisibility(View.VISIBLE);
                                upiOptionBtn.setVisibility(View.VISIBLE);
                                payTmOptionBtn.setVisibility(View.VISIBLE);
                                phonePeOptionBtn.setVisibility(View.VISIBLE);
                                fonePayOptionBtn.setVisibility(View.VISIBLE);
                                eSewaOptionBtn.setVisibility(View.VISIBLE);
                                khaltiOptionBtn.setVisibility(View.VISIBLE);
                                binanceOptionBtn.setVisibility(View.VISIBLE);

                                // Display and shared selection state follow the preselected
                                // button, so a submission made without touching any option records
                                // this method's name and is checked against rocketMinDeposit.
                                qrCodeImageView.setImageResource(R.drawable.rocket_logo);
                                receivingAccountNumberTv.setText(rocketAccountNumberTxt);
                                addMoneyNoteTv.setText(rocketPaymentProcessInformationTxt);
                                selectedPaymentMethodName = "Rocket";
                                minimumDepositAmount = rocketMinDeposit;

                                // The empty-state message is hidden and the form shown; every
                                // branch except the all-disabled one makes the same two calls.
                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                            } else if (isRocketEnabled && !isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {

                                // Exactly one method enabled, here the first: it is checked, the
                                // other thirteen buttons are hidden, and the form is filled from
                                // its fields. Each of the next thirteen branches does the same for
                                // one other method and matches only the flag pattern where that
                                // method alone is true.
                                rocketOptionBtn.setChecked(true);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                // With a single enabled method only its button stays visible, so
                                // the list shows one option already checked.
                                rocketOptionBtn.setVisibility(View.VISIBLE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.rocket_logo);
                                receivingAccountNumberTv.setText(rocketAccountNumberTxt);
                                addMoneyNoteTv.setText(rocketPaymentProcessInformationTxt);
                                selectedPaymentMethodName = "Rocket";
                                minimumDepositAmount = rocketMinDeposit;
                            } else if (!isRocketEnabled && isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {
                                // Only isNagadEnabled is true: nagadOptionBtn is the one checked
                                // and, below, the only one left visible.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(true);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.VISIBLE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.nagad_logo);
                                receivingAccountNumberTv.setText(nagadAccountNumberTxt);
                                addMoneyNoteTv.setText(nagadPaymentProcessInformationTxt);
                                // Selection state is set the same way the option's click handler
                                // sets it, so a later click on the lone visible button changes
                                // nothing.
                                selectedPaymentMethodName = "Nagad";
                                minimumDepositAmount = nagadMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {
                                // Only isbKashEnabled is true; for example, with that flag alone
                                // set, this branch hides the other thirteen buttons and makes
                                // bKashMinDeposit the active minimum.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(true);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.VISIBLE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.bkash_logo);
                                receivingAccountNumberTv.setText(bKashAccountNumberTxt);
                                addMoneyNoteTv.setText(bKashPaymentProcessInformationTxt);
                                selectedPaymentMethodName = "bKash";
                                minimumDepositAmount = bKashMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && !isbKashEnabled && isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {
                                // Only isEasyPaisaEnabled is true: easyPaisaOptionBtn becomes the
                                // checked, sole visible option and easyPaisaMinDeposit the active
                                // minimum.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(true);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.VISIBLE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.easypaisa_png);
                                receivingAccountNumberTv.setText(easyPaisaAccountNumberTxt);
                                addMoneyNoteTv.setText(easyPaisaPaymentProcessInformationTxt);
                                selectedPaymentMethodName = "EasyPaisa";
                                minimumDepositAmount = easyPaisaMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {
                                // Only isJazzCashEnabled is true; jazzCashOptionBtn is checked and
                                // will be the only visible button once the visibility calls below
                                // have run.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(true);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.VISIBLE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.jazzcash_logo);
                                receivingAccountNumberTv.setText(jazzCashAccountNumberTxt);
                                addMoneyNoteTv.setText(jazzCashPaymentProcessInformationTxt);
                                selectedPaymentMethodName = "JazzCash";
                                minimumDepositAmount = jazzCashMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {
                                // Only isGPayEnabled is true: gPayOptionBtn is checked and the
                                // form shows gPayAccountNumberTxt and its note.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(true);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.VISIBLE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.gpay_icon);
                                receivingAccountNumberTv.setText(gPayAccountNumberTxt);
                                addMoneyNoteTv.setText(gPayPaymentProcessInformationTxt);
                                selectedPaymentMethodName = "GPay";
                                minimumDepositAmount = gPayMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {
                                // Only isPayPalEnabled is true: payPalOptionBtn is checked, the
                                // rest hidden, and submissions are measured against
                                // payPalMinDeposit.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(true);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.VISIBLE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.paypal_icon);
                                receivingAccountNumberTv.setText(payPalAccountNumberTxt);
                                addMoneyNoteTv.setText(payPalPaymentProcessInformationTxt);
                                selectedPaymentMethodName = "PayPal";
                                minimumDepositAmount = payPalMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {
                                // Only isUPIEnabled is true: upiOptionBtn alone is checked and
                                // visible, and the form shows its account text and note.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(true);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.VISIBLE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.upi_png);
                                receivingAccountNumberTv.setText(upiAccountNumberTxt);
                                addMoneyNoteTv.setText(upiPaymentProcessInformationTxt);
                                selectedPaymentMethodName = "UPI";
                                minimumDepositAmount = upiMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {
                                // Only isPayTmEnabled is true; this branch mirrors the others,
                                // with payTmMinDeposit becoming the active minimum.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(true);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.VISIBLE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.paytm_logo);
                                receivingAccountNumberTv.setText(payTmAccountNumberTxt);
                                addMoneyNoteTv.setText(payTmPaymentProcessInformationTxt);
                                selectedPaymentMethodName = "PayTm";
                                minimumDepositAmount = payTmMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {
                                // Only isPhonePeEnabled is true: phonePeOptionBtn is checked and
                                // left as the single visible option.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(true);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.VISIBLE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.phonepe_logo);
                                receivingAccountNumberTv.setText(phonePeAccountNumberTxt);
                                addMoneyNoteTv.setText(phonePePaymentProcessInformationTxt);
                                selectedPaymentMethodName = "PhonePe";
                                minimumDepositAmount = phonePeMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {
                                // Only isFonePayEnabled is true: fonePayOptionBtn is checked and
                                // the form shows its account text and note.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(true);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.VISIBLE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.fonepay_logo);
                                receivingAccountNumberTv.setText(fonePayAccountNumberTxt);
                                addMoneyNoteTv.setText(fonePayPaymentProcessInformationTxt);
                                selectedPaymentMethodName = "FonePay";
                                minimumDepositAmount = fonePayMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {
                                // Only isESewaEnabled is true: eSewaOptionBtn is checked and
                                // remains the only visible button.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(true);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(false);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.VISIBLE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.esewa_logo);
                                receivingAccountNumberTv.setText(eSewaAccountNumberTxt);
                                addMoneyNoteTv.setText(eSewaPaymentProcessInformationTxt);
                                selectedPaymentMethodName = "ESewa";
                                minimumDepositAmount = eSewaMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && isKhaltiEnabled && !isBinanceEnabled) {
                                // Only isKhaltiEnabled is true: khaltiOptionBtn is checked and
                                // khaltiMinDeposit becomes the active minimum.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(true);
                                binanceOptionBtn.setChecked(false);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.VISIBLE);
                                binanceOptionBtn.setVisibility(View.GONE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.khalti_logo);
                                receivingAccountNumberTv.setText(khaltiAccountNumberTxt);
                                addMoneyNoteTv.setText(khaltiPaymentProcessInformationTxt);
                                selectedPaymentMethodName = "Khalti";
                                minimumDepositAmount = khaltiMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && isBinanceEnabled) {
                                // Only isBinanceEnabled is true: binanceOptionBtn is checked and
                                // the other thirteen are hidden.
                                rocketOptionBtn.setChecked(false);
                                nagadOptionBtn.setChecked(false);
                                bKashOptionBtn.setChecked(false);
                                easyPaisaOptionBtn.setChecked(false);
                                jazzCashOptionBtn.setChecked(false);
                                gPayOptionBtn.setChecked(false);
                                payPalOptionBtn.setChecked(false);
                                upiOptionBtn.setChecked(false);
                                payTmOptionBtn.setChecked(false);
                                phonePeOptionBtn.setChecked(false);
                                fonePayOptionBtn.setChecked(false);
                                eSewaOptionBtn.setChecked(false);
                                khaltiOptionBtn.setChecked(false);
                                binanceOptionBtn.setChecked(true);

                                rocketOptionBtn.setVisibility(View.GONE);
                                nagadOptionBtn.setVisibility(View.GONE);
                                bKashOptionBtn.setVisibility(View.GONE);
                                easyPaisaOptionBtn.setVisibility(View.GONE);
                                jazzCashOptionBtn.setVisibility(View.GONE);
                                gPayOptionBtn.setVisibility(View.GONE);
                                payPalOptionBtn.setVisibility(View.GONE);
                                upiOptionBtn.setVisibility(View.GONE);
                                payTmOptionBtn.setVisibility(View.GONE);
                                phonePeOptionBtn.setVisibility(View.GONE);
                                fonePayOptionBtn.setVisibility(View.GONE);
                                eSewaOptionBtn.setVisibility(View.GONE);
                                khaltiOptionBtn.setVisibility(View.GONE);
                                binanceOptionBtn.setVisibility(View.VISIBLE);

                                noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                addMoneyPageLayout.setVisibility(View.VISIBLE);

                                qrCodeImageView.setImageResource(R.drawable.binance_icon);
                                receivingAccountNumberTv.setText(binanceAccountNumberTxt);
                                addMoneyNoteTv.setText(binancePaymentProcessInformationTxt);
                                selectedPaymentMethodName = "Binance";
                                minimumDepositAmount = binanceMinDeposit;
                            } else if (!isRocketEnabled && !isNagadEnabled && !isbKashEnabled && !isEasyPaisaEnabled && !isJazzCashEnabled && !isGPayEnabled && !isPayPalEnabled && !isUPIEnabled && !isPayTmEnabled && !isPhonePeEnabled && !isFonePayEnabled && !isESewaEnabled && !isKhaltiEnabled && !isBinanceEnabled) {
                                // All fourteen disabled: only the no-options message is shown and
                                // the form hidden. The option buttons and the shared selection
                                // fields are not touched in this branch, so they keep whatever
                                // values they already held.
                                noDepositOptionAvailabeTv.setVisibility(View.VISIBLE);
                                addMoneyPageLayout.setVisibility(View.GONE);
                            } else {
                                // Two to thirteen methods enabled, since the all, exactly-one and
                                // none cases were taken above. Each method's block runs in the
                                // fixed order: enabled ones become visible and take the selection,
                                // disabled ones are hidden. Because each enabled block overwrites
                                // the previous selection, the last enabled method ends up checked
                                // and supplies the name and minimum; for example, with only
                                // isNagadEnabled and isUPIEnabled true, the UPI option is
                                // preselected.
                                if (isRocketEnabled) {

                                    // Any exception thrown inside this block is caught and
                                    // discarded, and the following method's block still runs.
                                    try {

                                        rocketOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(true);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(false);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.rocket_logo);
                                        receivingAccountNumberTv.setText(rocketAccountNumberTxt);
                                        addMoneyNoteTv.setText(rocketPaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "Rocket";
                                        minimumDepositAmount = rocketMinDeposit;

                                    } catch (Exception e) {
                                    }

                                } else {
                                    // Disabled methods are hidden with GONE, so they take no space
                                    // in the option list.
                                    rocketOptionBtn.setVisibility(View.GONE);
                                }

                                // If the first method was also enabled, this block replaces its
                                // selection; the checked state, texts and minimum all move to
                                // nagadOptionBtn.
                                if (isNagadEnabled) {

                                    try {
                                        nagadOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(true);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(false);


                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.nagad_logo);
                                        receivingAccountNumberTv.setText(nagadAccountNumberTxt);
                                        addMoneyNoteTv.setText(nagadPaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "Nagad";
                                        minimumDepositAmount = nagadMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // A disabled method's button is hidden without touching its
                                    // checked state, since the enabled block that runs later
                                    // resets checked states anyway.
                                    nagadOptionBtn.setVisibility(View.GONE);
                                }

                                // Replaces any selection made by the two blocks above whenever
                                // isbKashEnabled is true.
                                if (isbKashEnabled) {
                                    try {
                                        bKashOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(true);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(false);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.bkash_logo);
                                        receivingAccountNumberTv.setText(bKashAccountNumberTxt);
                                        addMoneyNoteTv.setText(bKashPaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "bKash";
                                        minimumDepositAmount = bKashMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    bKashOptionBtn.setVisibility(View.GONE);
                                }

                                // Same shape again; the previous selection survives this block
                                // only when isEasyPaisaEnabled is false.
                                if (isEasyPaisaEnabled) {
                                    try {
                                        easyPaisaOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(true);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(false);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.easypaisa_png);
                                        receivingAccountNumberTv.setText(easyPaisaAccountNumberTxt);
                                        addMoneyNoteTv.setText(easyPaisaPaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "EasyPaisa";
                                        minimumDepositAmount = easyPaisaMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    easyPaisaOptionBtn.setVisibility(View.GONE);
                                }

                                // Whenever this flag is true, jazzCashOptionBtn takes the
                                // selection from any earlier enabled method.
                                if (isJazzCashEnabled) {
                                    try {
                                        jazzCashOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(true);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(false);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.jazzcash_logo);
                                        receivingAccountNumberTv.setText(jazzCashAccountNumberTxt);
                                        addMoneyNoteTv.setText(jazzCashPaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "JazzCash";
                                        minimumDepositAmount = jazzCashMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    jazzCashOptionBtn.setVisibility(View.GONE);
                                }

                                // gPayOptionBtn becomes visible and checked when enabled,
                                // replacing earlier choices; later enabled blocks can still
                                // override it.
                                if (isGPayEnabled) {
                                    try {
                                        gPayOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(true);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(false);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.gpay_icon);
                                        receivingAccountNumberTv.setText(gPayAccountNumberTxt);
                                        addMoneyNoteTv.setText(gPayPaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "GPay";
                                        minimumDepositAmount = gPayMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    gPayOptionBtn.setVisibility(View.GONE);
                                }

                                // payPalOptionBtn is selected here only until a later enabled
                                // block in the order runs.
                                if (isPayPalEnabled) {
                                    try {
                                        payPalOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(true);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(false);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.paypal_icon);
                                        receivingAccountNumberTv.setText(payPalAccountNumberTxt);
                                        addMoneyNoteTv.setText(payPalPaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "PayPal";
                                        minimumDepositAmount = payPalMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    payPalOptionBtn.setVisibility(View.GONE);
                                }

                                // With isUPIEnabled true and every later flag false, this block's
                                // selection is the one that stays.
                                if (isUPIEnabled) {
                                    try {
                                        upiOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(true);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(false);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.upi_png);
                                        receivingAccountNumberTv.setText(upiAccountNumberTxt);
                                        addMoneyNoteTv.setText(upiPaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "UPI";
                                        minimumDepositAmount = upiMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    upiOptionBtn.setVisibility(View.GONE);
                                }

                                // payTmOptionBtn takes the selection when enabled; the six blocks
                                // after it can still override.
                                if (isPayTmEnabled) {
                                    try {
                                        payTmOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(true);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(false);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.paytm_logo);
                                        receivingAccountNumberTv.setText(payTmAccountNumberTxt);
                                        addMoneyNoteTv.setText(payTmPaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "PayTm";
                                        minimumDepositAmount = payTmMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    payTmOptionBtn.setVisibility(View.GONE);
                                }

                                // phonePeOptionBtn keeps the selection only if none of the four
                                // later methods is enabled.
                                if (isPhonePeEnabled) {
                                    try {
                                        phonePeOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(true);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(false);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.phonepe_logo);
                                        receivingAccountNumberTv.setText(phonePeAccountNumberTxt);
                                        addMoneyNoteTv.setText(phonePePaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "PhonePe";
                                        minimumDepositAmount = phonePeMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    phonePeOptionBtn.setVisibility(View.GONE);
                                }

                                // fonePayOptionBtn is selected when enabled unless one of the
                                // three later methods is also enabled.
                                if (isFonePayEnabled) {
                                    try {
                                        fonePayOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(true);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(false);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.fonepay_logo);
                                        receivingAccountNumberTv.setText(fonePayAccountNumberTxt);
                                        addMoneyNoteTv.setText(fonePayPaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "FonePay";
                                        minimumDepositAmount = fonePayMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    fonePayOptionBtn.setVisibility(View.GONE);
                                }

                                // eSewaOptionBtn keeps the selection only when both later methods
                                // are disabled.
                                if (isESewaEnabled) {
                                    try {
                                        eSewaOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(true);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(false);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.esewa_logo);
                                        receivingAccountNumberTv.setText(eSewaAccountNumberTxt);
                                        addMoneyNoteTv.setText(eSewaPaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "ESewa";
                                        minimumDepositAmount = eSewaMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    eSewaOptionBtn.setVisibility(View.GONE);
                                }

                                // khaltiOptionBtn keeps the selection whenever it is enabled and
                                // isBinanceEnabled is false.
                                if (isKhaltiEnabled) {
                                    try {
                                        khaltiOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(true);
                                        binanceOptionBtn.setChecked(false);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.khalti_logo);
                                        receivingAccountNumberTv.setText(khaltiAccountNumberTxt);
                                        addMoneyNoteTv.setText(khaltiPaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "Khalti";
                                        minimumDepositAmount = khaltiMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    khaltiOptionBtn.setVisibility(View.GONE);
                                }

                                // Last block in the order: when enabled it always ends up
                                // selected, overriding any earlier enabled method, and
                                // binanceMinDeposit becomes the active minimum.
                                if (isBinanceEnabled) {
                                    try {
                                        binanceOptionBtn.setVisibility(View.VISIBLE);
                                        rocketOptionBtn.setChecked(false);
                                        nagadOptionBtn.setChecked(false);
                                        bKashOptionBtn.setChecked(false);
                                        easyPaisaOptionBtn.setChecked(false);
                                        jazzCashOptionBtn.setChecked(false);
                                        gPayOptionBtn.setChecked(false);
                                        payPalOptionBtn.setChecked(false);
                                        upiOptionBtn.setChecked(false);
                                        payTmOptionBtn.setChecked(false);
                                        phonePeOptionBtn.setChecked(false);
                                        fonePayOptionBtn.setChecked(false);
                                        eSewaOptionBtn.setChecked(false);
                                        khaltiOptionBtn.setChecked(false);
                                        binanceOptionBtn.setChecked(true);

                                        noDepositOptionAvailabeTv.setVisibility(View.GONE);
                                        addMoneyPageLayout.setVisibility(View.VISIBLE);

                                        qrCodeImageView.setImageResource(R.drawable.binance_icon);
                                        receivingAccountNumberTv.setText(binanceAccountNumberTxt);
                                        addMoneyNoteTv.setText(binancePaymentProcessInformationTxt);
                                        selectedPaymentMethodName = "Binance";
                                        minimumDepositAmount = binanceMinDeposit;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // Hidden when disabled; with this, every button's visibility
                                    // has been set by exactly one of its block's two arms.
                                    binanceOptionBtn.setVisibility(View.GONE);
                                }
                            }

                        }

                        // A cancelled settings read leaves the flags, texts and minimums at their
                        // defaults and the screen as the layout declared it.
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });


                }

            }

            // If the root read is cancelled, neither the pending-flag check nor the settings read
            // runs, so isDepositRequestPending stays false and no option is shown or selected by
            // code.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

}
