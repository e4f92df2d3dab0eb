/*
 * Shows the withdrawal form for the player whose mobile number is stored in the accountPref
 * preferences, and turns valid input into a payout request stored in the Firebase Realtime
 * Database. onCreateView finds the views and loads the exchange rate. Unless the stored number
 * equals the demo number, it subscribes to the WithdrawalMethods node, which hides the disabled
 * payment options and preselects an enabled one; each option's click handler then switches the
 * selection by hand. onViewCreated starts a live listener that caches the account's
 * winningBalance, and wires the send button to checkInputs, which calls sendPaymentRequest. That
 * method deducts the coins in a transaction, then writes a WithdrawalRequests entry and a
 * WithdrawalHistory entry, refunding through giveCoinsBack if either write fails, and
 * onDestroyView detaches both listeners.
 */
package com.fenvarex.freefiretournament.Fragments;

import static android.content.Context.MODE_PRIVATE;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.utils.Oscillator;
import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.DataHolder.WithdrawalHistoryDataHolder;
import com.fenvarex.freefiretournament.DataHolder.WithdrawalRequestDataHolder;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.SplashActivity;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.fenvarex.freefiretournament.Util.SuccessDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * State lives in fields because the database callbacks and click handlers built in onCreateView
 * run later, and all of them must share the current selection, the cached balance and the entered
 * amount.
 */
public class WithdrawCoinsFragment extends Fragment {
    /**
     * Root of the form, animated in from the bottom when the view is created.
     */
    LinearLayout rootLayout;
    FirebaseDatabase firebaseDatabase;
    /**
     * currentWithdrawableBalance is written only by the account listener in getBalanceDetails and
     * stays 0 until its first snapshot arrives, so until then any positive amount fails the
     * balance check in sendPaymentRequest; currentEnteredWithdrawalAmount is set by checkInputs
     * and read again in the request callbacks.
     */
    int currentWithdrawableBalance, currentEnteredWithdrawalAmount;
    /**
     * Holds the player's mobileNumber, which is the child key of the player's node under Accounts
     * and part of every request key.
     */
    SharedPreferences accountPref;
    /**
     * Static so the static setExchangeRateValuesInStrings can read it; it keeps whatever the last
     * created view assigned, and stays null until onCreateView has run once, in which case that
     * method's read throws and the exception is swallowed.
     */
    static SharedPreferences appControlPref;
    /**
     * Exactly one of these two layouts is meant to be visible: the holder when at least one method
     * is enabled, the empty-state layout otherwise.
     */
    LinearLayout noWithdrawalMethodsLayout, withdrawalMethodHolderLayout;
    Button sendPaymentRequestBtn;
    /**
     * Account number, account holder name and coin amount; checkInputs requires all three, and
     * clearEditTextFields empties all three.
     */
    TextInputEditText accountNumberTB, accountHolderNameTB, withdrawalCoinsAmountTB;
    /**
     * Fourteen payment options, handled as one single-choice group by hand: every selection path
     * checks one button and unchecks the other thirteen.
     */
    RadioButton jazzCashOptionBtn, easyPaisaOptionBtn, gpayOptionBtn, paypalOptionBtn, upiOptionBtn, paytmOptionBtn,phonePeOptionBtn,fonePayOptionBtn,eSewaOptionBtn,khaltiOptionBtn,rocketOptionBtn,nagadOptionBtn, bKashOptionBtn, binanceOptionBtn;
    /**
     * Starts as the first option's label and is overwritten by the methods listener and by every
     * option click; its value at send time is stored in both the request and the history record.
     */
    String selectedPaymentMethodName="EasyPaisa";
    TextView withdrawalOptionsTitleTv;
    /**
     * One dialog per view, shown while the methods load and while a request is in flight, and
     * dismissed by the callbacks that finish those operations.
     */
    KhalilProgressDialog khalilProgressDialog;
    /**
     * Default currency symbol, used until setExchangeRateValuesInStrings reads a stored one.
     */
    static String exchangeRateCurrencySymbolTxt="$";
    /**
     * Default value of one coin in the payout currency; at 0.01, 500 coins convert to 5.0 in
     * sendPaymentRequest.
     */
    static float exchangeRateAmountTxt=0.01f;
    /**
     * Shows the logo of the selected payment option; each selection path swaps the drawable.
     */
    ImageView paymentMethodLogoImage;
    /**
     * Kept so onDestroyView can detach them; withdrawalMethodsListener stays null for the demo
     * account, because that branch never subscribes.
     */
    ValueEventListener withdrawalMethodsListener, balanceListener;

    /**
     * Only defers to the base class; all setup happens in onCreateView and onViewCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the form and installs every listener except the balance listener and the send button,
     * which wait for onViewCreated; it returns the inflated view whatever the database later
     * reports.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_withdraw_coins, container, false);

        // The option list slides in from the left while the whole form rises from the bottom.
        View withdrawalOptionListLayout=view.findViewById(R.id.withdrawalOptionListLayout);
        withdrawalOptionListLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right_anim));

        rootLayout = view.findViewById(R.id.rootLayout_radeemCoinFragment);
        rootLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top_anim));

        // The last argument is passed as false; the dialog is reused for both the method load and
        // every request.
        khalilProgressDialog = new KhalilProgressDialog(getActivity(), "Please wait...", R.raw.loading2, false);

        // The default database instance; every path used later (WithdrawalMethods, Accounts,
        // WithdrawalRequests) hangs off it.
        firebaseDatabase = FirebaseDatabase.getInstance();
        accountNumberTB = view.findViewById(R.id.withdrawalAccountNumberTB_withdrawalCoins);
        accountHolderNameTB = view.findViewById(R.id.withdrawalAccounHolderNameTB_withdrawalCoins);
        withdrawalCoinsAmountTB = view.findViewById(R.id.withdrawalCoinsTB_withdrawCoins);
        sendPaymentRequestBtn = view.findViewById(R.id.sendPaymentRequestBtn_withdrawalCoins);

        // Both preference files are private to the app; appControlPref supplies the demo number,
        // the minimum withdrawal and the exchange rate.
        accountPref=requireActivity().getSharedPreferences("accountPref",MODE_PRIVATE);
        appControlPref=requireActivity().getSharedPreferences("appControlPref",MODE_PRIVATE);

        easyPaisaOptionBtn = view.findViewById(R.id.easypaisaBtn_withdrawPage);
        jazzCashOptionBtn = view.findViewById(R.id.jazzcashBtn_withdrawPage);
        paymentMethodLogoImage=view.findViewById(R.id.paymentMethodLogoImg);
        gpayOptionBtn = view.findViewById(R.id.GPayBtn_withdrawPage);
        paypalOptionBtn = view.findViewById(R.id.PayPalBtn_withdrawPage);
        upiOptionBtn = view.findViewById(R.id.UPIBtn_withdrawPage);
        paytmOptionBtn = view.findViewById(R.id.PaytmBtn_withdrawPage);
        phonePeOptionBtn = view.findViewById(R.id.PhonePeBtn_withdrawPage);
        fonePayOptionBtn = view.findViewById(R.id.FonePayBtn_withdrawPage);
        eSewaOptionBtn = view.findViewById(R.id.ESewaBtn_withdrawPage);
        khaltiOptionBtn = view.findViewById(R.id.KhaltiBtn_withdrawPage);
        rocketOptionBtn = view.findViewById(R.id.RocketBtn_withdrawPage);
        nagadOptionBtn = view.findViewById(R.id.NagadBtn_withdrawPage);
        bKashOptionBtn = view.findViewById(R.id.bKashBtn_withdrawPage);
        binanceOptionBtn = view.findViewById(R.id.binanceBtn_withdrawPage);
        withdrawalOptionsTitleTv=view.findViewById(R.id.tv1_withdrawCoinsFragment);

        // The app control details are loaded before the rate is copied into the static fields; an
        // exception from either call is only logged, so the form still builds with the rate it
        // already held.
        try {
            SplashActivity.getAppControlDetails(getActivity());
            setExchangeRateValuesInStrings();
        }catch (Exception e){
            Log.d(Oscillator.TAG, "onCreateView: "+e.getLocalizedMessage());
        }

        // Found after the try block, so both layouts exist even when loading the control details
        // failed.
        withdrawalMethodHolderLayout=view.findViewById(R.id.withdrawalMethodsHolderLayout);
        noWithdrawalMethodsLayout=view.findViewById(R.id.noWithdrawalMethodsLayout);

        // One-element arrays, because the anonymous listener can only capture effectively final
        // locals yet must update these flags; they outlive a single callback, so each snapshot
        // starts from the previous snapshot's values.
        final boolean[] easyPaisaEnable = {false};
        final boolean[] jazzCashEnable = {false};
        final boolean[] gPayEnable = {false};
        final boolean[] payPalEnable = {false};
        final boolean[] upiEnable = {false};
        final boolean[] paytmEnable = {false};
        final boolean[] phonepeEnable = {false};
        final boolean[] fonePayEnable = {false};
        final boolean[] eSewaEnable = {false};
        final boolean[] khaltiEnable = {false};
        final boolean[] rocketEnable = {false};
        final boolean[] nagadEnable = {false};
        final boolean[] bKashEnable = {false};
        final boolean[] binanceEnable = {false};

        // The demo account is the one whose stored mobile number equals demoAccountNumber; with no
        // number stored the defaults compare "" to "0", which never match, so that case takes the
        // normal branch.
        if(accountPref.getString("mobileNumber","").toString().equals(appControlPref.getString("demoAccountNumber","0").toString())){
            // For the demo account the form shows only the empty-state layout and never subscribes
            // to WithdrawalMethods, so no progress dialog is opened here.
            noWithdrawalMethodsLayout.setVisibility(View.VISIBLE);
            withdrawalMethodHolderLayout.setVisibility(View.GONE);
            view.findViewById(R.id.withdrawalOptionsListLayoutHolder).setVisibility(View.GONE);
            view.findViewById(R.id.tv1_withdrawCoinsFragment).setVisibility(View.GONE);
        }else {
            // Normal accounts see the option list and title at once; the listener below decides
            // between the holder and the empty-state layout once data arrives.
            view.findViewById(R.id.withdrawalOptionsListLayoutHolder).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv1_withdrawCoinsFragment).setVisibility(View.VISIBLE);
            // Dismissed at the end of onDataChange or in onCancelled, whichever comes first.
            khalilProgressDialog.showProgressDialog();
            //Hiding a payment Gateway button according to the data in the database "WithdrawalMethods" Reference
            withdrawalMethodsListener = firebaseDatabase.getReference("WithdrawalMethods").addValueEventListener(new ValueEventListener() {
                // Runs in two phases: read all fourteen flags, then apply them to the buttons in a
                // fixed order, then choose between the holder and the empty-state layout.
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    // A flag is enabled only when its value's text parses as true, so a boolean
                    // true or the string "true" in any case enables it and anything else disables
                    // it; a missing key is created as false instead of read.
                    if(snapshot.child("easyPaisa").exists())
                        easyPaisaEnable[0] =Boolean.parseBoolean(snapshot.child("easyPaisa").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("easyPaisa").setValue(false);

                    // When a key is missing, its flag keeps the earlier value for this pass; the
                    // write of false changes the node, so the listener fires again and that later
                    // pass reads the key as false.
                    if(snapshot.child("jazzCash").exists())
                        jazzCashEnable[0] =Boolean.parseBoolean(snapshot.child("jazzCash").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("jazzCash").setValue(false);

                    // From here on the flag reads repeat one pattern, each with its own key; a new
                    // option needs a key, a flag array, a read here and a block in the chain
                    // below.
                    if(snapshot.child("gPay").exists())
                        gPayEnable[0] =Boolean.parseBoolean(snapshot.child("gPay").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("gPay").setValue(false);

                    if(snapshot.child("payPal").exists())
                        payPalEnable[0] =Boolean.parseBoolean(snapshot.child("payPal").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("payPal").setValue(false);

                    if(snapshot.child("upi").exists())
                        upiEnable[0] =Boolean.parseBoolean(snapshot.child("upi").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("upi").setValue(false);

                    if(snapshot.child("paytm").exists())
                        paytmEnable[0] =Boolean.parseBoolean(snapshot.child("paytm").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("paytm").setValue(false);

                    if(snapshot.child("phonepe").exists())
                        phonepeEnable[0] =Boolean.parseBoolean(snapshot.child("phonepe").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("phonepe").setValue(false);

                    if(snapshot.child("fonePay").exists())
                        fonePayEnable[0] =Boolean.parseBoolean(snapshot.child("fonePay").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("fonePay").setValue(false);

                    if(snapshot.child("eSewa").exists())
                        eSewaEnable[0] =Boolean.parseBoolean(snapshot.child("eSewa").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("eSewa").setValue(false);

                    if(snapshot.child("khalti").exists())
                        khaltiEnable[0] =Boolean.parseBoolean(snapshot.child("khalti").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("khalti").setValue(false);

                    if(snapshot.child("rocket").exists())
                        rocketEnable[0] =Boolean.parseBoolean(snapshot.child("rocket").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("rocket").setValue(false);

                    if(snapshot.child("nagad").exists())
                        nagadEnable[0] =Boolean.parseBoolean(snapshot.child("nagad").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("nagad").setValue(false);

                    if(snapshot.child("bKash").exists())
                        bKashEnable[0] =Boolean.parseBoolean(snapshot.child("bKash").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("bKash").setValue(false);

                    // Last flag read; after it every flag holds this snapshot's value, or its
                    // earlier value for keys created as false in this pass.
                    if(snapshot.child("binance").exists())
                        binanceEnable[0] =Boolean.parseBoolean(snapshot.child("binance").getValue().toString());
                    else
                        FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child("binance").setValue(false);

                    //EasyPaisa Payment Method
                    if (!easyPaisaEnable[0]) {
                        // A disabled option is hidden with GONE, not INVISIBLE, so it takes no
                        // space in the list.
                        easyPaisaOptionBtn.setVisibility(View.GONE);
                    }else {
                        // Every enabled option in turn becomes the selection, so after the chain
                        // the last enabled one in this order wins: if only the first and sixth
                        // options are enabled, the first block selects the first and the sixth
                        // block then replaces it, leaving the sixth checked and its hint shown.
                        try {
                            // Sets the same name, logo, hint and input type as this option's click
                            // handler, but without clearing the fields, so text the user already
                            // typed survives a later snapshot.
                            selectedPaymentMethodName="EasyPaisa";
                            paymentMethodLogoImage.setImageResource(R.drawable.easypaisa_png);
                            accountNumberTB.setHint("Account Number");
                            // Phone input type brings up a numeric dial-pad keyboard for this
                            // option's account number.
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_PHONE);
                            accountNumberTB.requestFocus();

                            // Only this option ends up checked; each of the fourteen buttons is
                            // set exactly once, so the order of these calls does not matter.
                            upiOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(true);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                            khaltiOptionBtn.setChecked(false);
                            eSewaOptionBtn.setChecked(false);
                            fonePayOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    //JazzCash Payment Method
                    if (!jazzCashEnable[0]) {
                        // Same pattern as the block before, with the second option's label and
                        // logo and the same phone input type.
                        jazzCashOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            selectedPaymentMethodName="JazzCash";
                            paymentMethodLogoImage.setImageResource(R.drawable.jazzcash_logo);
                            accountNumberTB.setHint("Account Number");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_PHONE);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(true);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                            khaltiOptionBtn.setChecked(false);
                            eSewaOptionBtn.setChecked(false);
                            fonePayOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    if (!gPayEnable[0]) {
                        // From here the hint changes to "Account Number / Email", and the input
                        // type is the email-address variation.
                        gpayOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            selectedPaymentMethodName="GPay";
                            paymentMethodLogoImage.setImageResource(R.drawable.gpay_icon);
                            accountNumberTB.setHint("Account Number / Email");
                            // The email variation applies to this option and the next, whose
                            // account can be given as an email address.
                            accountNumberTB.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(true);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                            khaltiOptionBtn.setChecked(false);
                            eSewaOptionBtn.setChecked(false);
                            fonePayOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    if (!payPalEnable[0]) {
                        paypalOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            selectedPaymentMethodName="PayPal";
                            paymentMethodLogoImage.setImageResource(R.drawable.paypal_icon);
                            accountNumberTB.setHint("Account Number / Email");
                            accountNumberTB.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(true);
                            easyPaisaOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                            khaltiOptionBtn.setChecked(false);
                            eSewaOptionBtn.setChecked(false);
                            fonePayOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    // This option takes a plain text identifier, with no phone or email keyboard.
                    if (!upiEnable[0]) {
                        upiOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            selectedPaymentMethodName="UPI";
                            paymentMethodLogoImage.setImageResource(R.drawable.upi_png);
                            accountNumberTB.setHint("UPI ID");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(true);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                            khaltiOptionBtn.setChecked(false);
                            eSewaOptionBtn.setChecked(false);
                            fonePayOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    if (!paytmEnable[0]) {
                        paytmOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            // The label set here is the same as in this option's click handler;
                            // the hint text differs from the handler's only in letter case.
                            selectedPaymentMethodName="PayTm";
                            accountNumberTB.setHint("PayTm Account ID");
                            // This and the later blocks set the checked states in a different
                            // order from the earlier ones, but each still sets every button once
                            // with only its own set to true.
                            paytmOptionBtn.setChecked(true);
                            phonePeOptionBtn.setChecked(false);
                            upiOptionBtn.setChecked(false);

                            paymentMethodLogoImage.setImageResource(R.drawable.paytm_logo);
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            khaltiOptionBtn.setChecked(false);
                            eSewaOptionBtn.setChecked(false);
                            fonePayOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    if (!phonepeEnable[0]) {
                        phonePeOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            selectedPaymentMethodName="PhonePe";
                            // Checks this option and unchecks the previous one before setting the
                            // logo; the other twelve are unchecked below.
                            phonePeOptionBtn.setChecked(true);
                            paytmOptionBtn.setChecked(false);

                            paymentMethodLogoImage.setImageResource(R.drawable.phonepe_logo);
                            accountNumberTB.setHint("PhonePe Account ID");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            khaltiOptionBtn.setChecked(false);
                            eSewaOptionBtn.setChecked(false);
                            fonePayOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    if (!fonePayEnable[0]) {
                        fonePayOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            // The label stored with a request is this exact string, matching the
                            // click handler's label for the same option.
                            selectedPaymentMethodName="FonePay";
                            fonePayOptionBtn.setChecked(true);
                            phonePeOptionBtn.setChecked(false);
                            eSewaOptionBtn.setChecked(false);
                            khaltiOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);

                            paymentMethodLogoImage.setImageResource(R.drawable.fonepay_logo);
                            accountNumberTB.setHint("FonePay Account ID");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    if (!eSewaEnable[0]) {
                        eSewaOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            // Label, hint and input type mirror this option's click handler, so a
                            // selection made by a snapshot and one made by a tap send identical
                            // records.
                            selectedPaymentMethodName="ESewa";
                            eSewaOptionBtn.setChecked(true);
                            fonePayOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                            khaltiOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);

                            paymentMethodLogoImage.setImageResource(R.drawable.esewa_logo);
                            accountNumberTB.setHint("E-Sewa Account ID");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    if (!khaltiEnable[0]) {
                        khaltiOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            // Same pattern: this option checked, the nearby options unchecked
                            // first, and the rest below.
                            selectedPaymentMethodName="Khalti";
                            khaltiOptionBtn.setChecked(true);
                            eSewaOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                            fonePayOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);

                            paymentMethodLogoImage.setImageResource(R.drawable.khalti_logo);
                            accountNumberTB.setHint("Khalti Account ID");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    if (!rocketEnable[0]) {
                        rocketOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            // Here the true call sits among the false calls, yet the outcome is
                            // the same single checked button.
                            selectedPaymentMethodName="Rocket";
                            khaltiOptionBtn.setChecked(false);
                            eSewaOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                            fonePayOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);

                            paymentMethodLogoImage.setImageResource(R.drawable.rocket_logo);
                            accountNumberTB.setHint("Rocket Account ID");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            // The only true call in this block; every other button is set to false
                            // above or below.
                            rocketOptionBtn.setChecked(true);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    if (!nagadEnable[0]) {
                        nagadOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            // Same pattern as the previous block, for the next option in the
                            // chain.
                            selectedPaymentMethodName="Nagad";
                            khaltiOptionBtn.setChecked(false);
                            eSewaOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                            fonePayOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);

                            paymentMethodLogoImage.setImageResource(R.drawable.nagad_logo);
                            accountNumberTB.setHint("Nagad Account ID");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(true);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    if (!bKashEnable[0]) {
                        bKashOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            // Same pattern, for the next option; the last enabled option in the
                            // chain decides the final selection.
                            selectedPaymentMethodName="bKash";
                            khaltiOptionBtn.setChecked(false);
                            eSewaOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                            fonePayOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);

                            paymentMethodLogoImage.setImageResource(R.drawable.bkash_logo);
                            accountNumberTB.setHint("bKash Account ID");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(true);
                            binanceOptionBtn.setChecked(false);
                        }catch (Exception e){

                        }
                    }
                    if (!binanceEnable[0]) {
                        binanceOptionBtn.setVisibility(View.GONE);
                    }else {
                        try {
                            // Last block in the chain, so when this option is enabled it is always
                            // the preselected one after a snapshot.
                            selectedPaymentMethodName="Binance";
                            khaltiOptionBtn.setChecked(false);
                            eSewaOptionBtn.setChecked(false);
                            phonePeOptionBtn.setChecked(false);
                            fonePayOptionBtn.setChecked(false);
                            paytmOptionBtn.setChecked(false);

                            paymentMethodLogoImage.setImageResource(R.drawable.binance_icon);
                            accountNumberTB.setHint("Binance Account ID");
                            accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                            accountNumberTB.requestFocus();

                            upiOptionBtn.setChecked(false);
                            jazzCashOptionBtn.setChecked(false);
                            gpayOptionBtn.setChecked(false);
                            paypalOptionBtn.setChecked(false);
                            easyPaisaOptionBtn.setChecked(false);
                            rocketOptionBtn.setChecked(false);
                            nagadOptionBtn.setChecked(false);
                            bKashOptionBtn.setChecked(false);
                            binanceOptionBtn.setChecked(true);
                        }catch (Exception e){

                        }
                    }

                    // Checked against all fourteen flags on every snapshot, so the layouts switch
                    // both ways when methods are turned on or off.
                    if (!easyPaisaEnable[0] && !jazzCashEnable[0] && !gPayEnable[0] && !payPalEnable[0] && !upiEnable[0] && !paytmEnable[0]&& !phonepeEnable[0]&& !fonePayEnable[0]&& !eSewaEnable[0]&& !khaltiEnable[0]&& !rocketEnable[0]&& !nagadEnable[0]&& !bKashEnable[0]&& !binanceEnable[0]) {
                        // With nothing enabled the form and its title are replaced by the
                        // empty-state layout.
                        noWithdrawalMethodsLayout.setVisibility(View.VISIBLE);
                        withdrawalMethodHolderLayout.setVisibility(View.GONE);
                        withdrawalOptionsTitleTv.setVisibility(View.GONE);
                    } else {
                        // The reverse case has to be set too, because an earlier snapshot may have
                        // shown the empty state.
                        noWithdrawalMethodsLayout.setVisibility(View.GONE);
                        withdrawalMethodHolderLayout.setVisibility(View.VISIBLE);
                        withdrawalOptionsTitleTv.setVisibility(View.VISIBLE);
                    }

                    // Runs after every snapshot; only the first one closes the dialog opened
                    // before subscribing.
                    khalilProgressDialog.dismissProgressDialog();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // Called when the read is refused or cancelled; the dialog is closed and the
                    // error details are shown as a toast.
                    khalilProgressDialog.dismissProgressDialog();
                    Toast.makeText(getActivity(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Each option's click handler repeats the selection done in the listener chain and then
        // empties all three text fields, so switching methods starts a blank entry.
        easyPaisaOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="EasyPaisa";
                paymentMethodLogoImage.setImageResource(R.drawable.easypaisa_png);
                accountNumberTB.setHint("Account Number");
                // Phone input type for the phone-number options, as in the listener block.
                accountNumberTB.setInputType(InputType.TYPE_CLASS_PHONE);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(true);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);
                // Also clears the coin amount, not just the account fields.
                clearEditTextFields();
            }
        });

        // Same as the previous handler with the second option's label and logo.
        jazzCashOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="JazzCash";
                paymentMethodLogoImage.setImageResource(R.drawable.jazzcash_logo);
                accountNumberTB.setHint("Account Number");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_PHONE);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(true);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);
                clearEditTextFields();
            }
        });

        // From here the hint offers either account number or email, and the email input variation
        // is used.
        gpayOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="GPay";
                paymentMethodLogoImage.setImageResource(R.drawable.gpay_icon);
                accountNumberTB.setHint("Account Number / Email");
                accountNumberTB.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(true);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);
                clearEditTextFields();
            }
        });

        // Same as the previous handler, with its own label and logo.
        paypalOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="PayPal";
                paymentMethodLogoImage.setImageResource(R.drawable.paypal_icon);
                accountNumberTB.setHint("Account Number / Email");
                accountNumberTB.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(true);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);
                clearEditTextFields();
            }
        });
        // The remaining handlers use plain text input and a hint naming the selected option's
        // account ID.
        upiOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="UPI";
                paymentMethodLogoImage.setImageResource(R.drawable.upi_png);
                accountNumberTB.setHint("UPI ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(true);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);
                clearEditTextFields();
            }
        });
        // The label set here matches the listener block for the same option.
        paytmOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="PayTm";
                paymentMethodLogoImage.setImageResource(R.drawable.paytm_logo);
                accountNumberTB.setHint("Paytm Account ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(true);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);
                clearEditTextFields();
            }
        });
        // Same pattern, checking only this option and clearing the fields.
        phonePeOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="PhonePe";
                paymentMethodLogoImage.setImageResource(R.drawable.phonepe_logo);
                accountNumberTB.setHint("PhonePe Account ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(true);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);
                clearEditTextFields();
            }
        });
        // Same pattern for the next option.
        fonePayOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="FonePay";
                paymentMethodLogoImage.setImageResource(R.drawable.fonepay_logo);
                accountNumberTB.setHint("FonePay Account ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(true);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);
                clearEditTextFields();
            }
        });
        // Same pattern for the next option.
        eSewaOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="ESewa";
                paymentMethodLogoImage.setImageResource(R.drawable.esewa_logo);
                accountNumberTB.setHint("E-Sewa Account ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(true);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);
                clearEditTextFields();
            }
        });
        // Same pattern for the next option.
        khaltiOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="Khalti";
                paymentMethodLogoImage.setImageResource(R.drawable.khalti_logo);
                accountNumberTB.setHint("Khalti Account ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(true);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);
                clearEditTextFields();
            }
        });
        // Same pattern for the next option.
        rocketOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="Rocket";
                paymentMethodLogoImage.setImageResource(R.drawable.rocket_logo);
                accountNumberTB.setHint("Rocket Account ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(true);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);
                clearEditTextFields();
            }
        });
        // Same pattern for the next option.
        nagadOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="Nagad";
                paymentMethodLogoImage.setImageResource(R.drawable.nagad_logo);
                accountNumberTB.setHint("Nagad Account ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(true);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(false);
                clearEditTextFields();
            }
        });
        // Same pattern for the next option.
        bKashOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="bKash";
                paymentMethodLogoImage.setImageResource(R.drawable.bkash_logo);
                accountNumberTB.setHint("bKash Account ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(true);
                binanceOptionBtn.setChecked(false);
                clearEditTextFields();
            }
        });
        // Same pattern for the last option.
        binanceOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMethodName="Binance";
                paymentMethodLogoImage.setImageResource(R.drawable.binance_icon);
                accountNumberTB.setHint("Binance Account ID");
                accountNumberTB.setInputType(InputType.TYPE_CLASS_TEXT);
                accountNumberTB.requestFocus();

                upiOptionBtn.setChecked(false);
                jazzCashOptionBtn.setChecked(false);
                gpayOptionBtn.setChecked(false);
                paypalOptionBtn.setChecked(false);
                easyPaisaOptionBtn.setChecked(false);
                paytmOptionBtn.setChecked(false);
                phonePeOptionBtn.setChecked(false);
                fonePayOptionBtn.setChecked(false);
                eSewaOptionBtn.setChecked(false);
                khaltiOptionBtn.setChecked(false);
                rocketOptionBtn.setChecked(false);
                nagadOptionBtn.setChecked(false);
                bKashOptionBtn.setChecked(false);
                binanceOptionBtn.setChecked(true);
                clearEditTextFields();
            }
        });

        // Returned before any database data has arrived; visibility and selection are adjusted
        // later by the listener.
        return view;
    }
    /**
     * Static so it can run from places that hold no instance; it copies the stored rate and
     * currency symbol into the static fields that sendPaymentRequest multiplies with.
     */
    public static void setExchangeRateValuesInStrings(){
        // The rate is read from the key "coinExchageRate", spelled as here, so any writer must use
        // that exact key; a value stored under another type makes getFloat throw, and the
        // exception is ignored, leaving the previous values.
        try {
            exchangeRateAmountTxt = appControlPref.getFloat("coinExchageRate", 0.01f);
            // Both reads share one try, so if the rate read throws, the symbol is not refreshed
            // either.
            exchangeRateCurrencySymbolTxt = appControlPref.getString("coinExchangeCurrency", "$");
        }catch (Exception ignore){

        }
    }
    /**
     * Starts the balance listener and enables sending only after the views exist.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If getBalanceDetails throws, the send button never gets its listener, because that line
        // comes after it inside the same try.
        try {

            getBalanceDetails();

            sendPaymentRequestBtn.setOnClickListener(v -> checkInputs());

        } catch (Exception e) {
            Log.d(Oscillator.TAG, "onViewCreated: "+e.getLocalizedMessage());
        }
    }

    /**
     * Validates in a fixed order and stops at the first problem, marking only that field with an
     * error and focusing it; the account fields only need to be non-empty, so spaces alone pass.
     */
    private void checkInputs() {
        if (!accountNumberTB.getText().toString().isEmpty()) {
            if (!accountHolderNameTB.getText().toString().isEmpty()) {
                // One to nine ASCII digits, so parseInt cannot overflow (999,999,999 is below
                // 2,147,483,647); signs, decimals, spaces and an empty field fail, and leading
                // zeros pass, so "007" becomes 7.
                if (withdrawalCoinsAmountTB.getText().toString().matches("\\d{1,9}")) {
                    currentEnteredWithdrawalAmount = Integer.parseInt(withdrawalCoinsAmountTB.getText().toString());
                    // The dialog is shown before the request starts, and each failure branch of
                    // sendPaymentRequest dismisses it.
                    khalilProgressDialog.showProgressDialog();
                    sendPaymentRequest();
                } else {
                    withdrawalCoinsAmountTB.setError("Withdrawal Coins");
                    withdrawalCoinsAmountTB.requestFocus();
                }
            } else {
                accountHolderNameTB.setError("Account Holder Name");
                accountHolderNameTB.requestFocus();
            }
        } else {
            accountNumberTB.setError("Account Number");
            accountNumberTB.requestFocus();
        }
    }

    //send withdrawal request
    private void sendPaymentRequest() {


        // First a check against the cached balance and the stored minimum (default 100): with a
        // balance of 250, an entry of 80 fails as below minimum, 300 fails as above balance, and
        // 150 passes; the transaction below checks the balance again on the stored value.
        if (currentEnteredWithdrawalAmount <= currentWithdrawableBalance && currentEnteredWithdrawalAmount >= appControlPref.getInt("minimumWithdrawal", 100)) {
            firebaseDatabase = FirebaseDatabase.getInstance();

            // Copied into a local, which the transaction handler and the refund calls can capture,
            // so they all use the amount from this click.
            int withdrawalAmount = currentEnteredWithdrawalAmount;
            // Float product of coins and rate; 100 coins at 0.01 give 1.0.
            float withdrawalAccordingToExchangeRateAmount=currentEnteredWithdrawalAmount*exchangeRateAmountTxt;

            // With 100 coins at the default rate this reads "1.0 $", a line break, then "
            // (Exchange Rate: 0.01 $)", and is prefixed later with the coin count.
            String exchangedWithdrawalAmountTxt = withdrawalAccordingToExchangeRateAmount +" "+ exchangeRateCurrencySymbolTxt+"\n (Exchange Rate: "+exchangeRateAmountTxt+" "+exchangeRateCurrencySymbolTxt+")";

            // Subtract the withdrawn coins from the withdrawable balance as stored now; not when it is too low
            firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", null)).child("winningBalance").runTransaction(new Transaction.Handler() {
                // Firebase may call this handler more than once, rerunning it on the server's
                // value when the node changed in between, so the result is computed only from
                // currentData.
                @NonNull
                @Override
                public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                    Integer balance = currentData.getValue(Integer.class);
                    // An absent value or one below the amount aborts; onComplete then gets
                    // committed false with no error and shows the insufficient-balance toast. A
                    // stored 120 against a request of 150 aborts.
                    if (balance == null || balance < withdrawalAmount) {
                        return Transaction.abort();
                    }
                    // A stored 250 with a request of 150 is written back as 100.
                    currentData.setValue(balance - withdrawalAmount);
                    return Transaction.success(currentData);
                }

                // Reached once the transaction has committed, aborted or failed.
                @Override
                public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                    // The coins are taken before any record exists, so two quick requests cannot
                    // spend the same coins; each later failure gives them back.
                    if (committed) {
                        // Formatted with the device's default time zone to the second; the key is
                        // this time, a space and the mobile number, so two requests from one
                        // number within the same second share a key and the later write replaces
                        // the earlier entry.
                        String currentDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        String requestNumber = currentDateAndTime + " " + accountPref.getString("mobileNumber", "null");

                        // The same stored number as in the request key, passed again to the
                        // request record.
                        String registeredMobileNumber = accountPref.getString("mobileNumber", "null");

                        // The request record is written first; the account number and holder name
                        // are read from the fields when this callback runs, not when the button
                        // was pressed.
                        firebaseDatabase.getReference("WithdrawalRequests").child(requestNumber).setValue(new WithdrawalRequestDataHolder(currentEnteredWithdrawalAmount+" Coins Withdraw = "+ exchangedWithdrawalAmountTxt, currentDateAndTime, accountNumberTB.getText().toString(), accountHolderNameTB.getText().toString(), accountPref.getString("mobileNumber", "null"), requestNumber,selectedPaymentMethodName,registeredMobileNumber)).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // Only once the request record exists is the player's own history
                                // entry written, under the same key and with status "Pending".
                                if (task.isSuccessful()) {
                                    firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", null)).child("WithdrawalHistory").child(requestNumber).setValue(new WithdrawalHistoryDataHolder(currentEnteredWithdrawalAmount+" Coins Withdraw = "+ exchangedWithdrawalAmountTxt, currentDateAndTime, accountNumberTB.getText().toString(), accountHolderNameTB.getText().toString(), accountPref.getString("mobileNumber", "null"), "Pending",selectedPaymentMethodName)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                // If the fragment is no longer attached, the UI
                                                // steps are skipped; the deduction and both records
                                                // stay in place.
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                // Closed before the success dialog opens, so the two
                                                // dialogs are not shown together.
                                                khalilProgressDialog.dismissProgressDialog();

                                                SuccessDialog.showSuccessDialog(getActivity(),"Withdrawal Request Sent",R.raw.email);

                                                Toast.makeText(getActivity(), "Withdrawal Request Sent", Toast.LENGTH_SHORT).show();
                                                // The amount field is emptied, then
                                                // clearEditTextFields empties all three fields.
                                                withdrawalCoinsAmountTB.setText(""); // Clearing the withdrawal amount field
                                                clearEditTextFields();
                                            } else {
                                                // The history write failed, so the request record
                                                // written just before is removed and the coins are
                                                // returned, leaving neither record.
                                                firebaseDatabase.getReference("WithdrawalRequests").child(requestNumber).removeValue();
                                                giveCoinsBack(withdrawalAmount);
                                                Toast.makeText(getActivity(), "Something Went Wrong -- Withdrawal History", Toast.LENGTH_SHORT).show();
                                                khalilProgressDialog.dismissProgressDialog();
                                                // The second toast shows the task's exception text,
                                                // or "null" when there is none.
                                                Toast.makeText(getActivity(), String.valueOf(task.getException()), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    // The request record was never written, so only the coins need
                                    // returning.
                                    giveCoinsBack(withdrawalAmount);
                                    Toast.makeText(getActivity(), "Something Went Wrong -- Withdrawal Requests", Toast.LENGTH_SHORT).show();
                                    khalilProgressDialog.dismissProgressDialog();
                                    Toast.makeText(getActivity(), String.valueOf(task.getException()), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else if (error != null) {
                        // The transaction failed with an error, so no coins were taken and nothing
                        // was written.
                        khalilProgressDialog.dismissProgressDialog();
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Aborted by doTransaction: the stored balance was missing or below the
                        // amount, even if the cached balance had allowed it.
                        khalilProgressDialog.dismissProgressDialog();
                        Toast.makeText(getActivity(), "Insufficient Withdrawal Balance", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Either check may have failed; both toasts are shown whichever one it was.
            khalilProgressDialog.dismissProgressDialog();
            withdrawalCoinsAmountTB.setError("insufficient Balance");
            withdrawalCoinsAmountTB.requestFocus();
            Toast.makeText(getActivity(), "Insufficient Withdrawal Balance", Toast.LENGTH_SHORT).show();
            Toast.makeText(getActivity(), "Minimum Withdrawal limit is : "+String.valueOf(appControlPref.getInt("minimumWithdrawal", 100)), Toast.LENGTH_LONG).show();
        }
    }

    //giving the deducted coins back when the withdrawal could not be recorded
    private void giveCoinsBack(int coins) {
        // Adds the coins back in a transaction on the current stored value, treating a missing
        // value as 0, so a balance of 100 after a deduction of 150 returns to 250; onComplete does
        // nothing, so callers show their toast whatever the refund's outcome.
        firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", null)).child("winningBalance").runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                Integer balance = currentData.getValue(Integer.class);
                // Reads the current value inside the transaction, so coins won or spent in between
                // are kept.
                currentData.setValue((balance == null ? 0 : balance) + coins);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
            }
        });
    }

    /**
     * Listens to the whole account node, not only winningBalance, so any change under the account,
     * including the history entry and the deduction made by a request, refreshes the cached
     * balance.
     */
    private void getBalanceDetails() {
        balanceListener = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", null)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The stored value is converted through its text, so a number or a numeric string
                // both parse into the cached balance.
                currentWithdrawableBalance = Integer.parseInt(snapshot.child("winningBalance").getValue().toString());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A refused or cancelled read also closes the progress dialog and shows the error
                // details.
                khalilProgressDialog.dismissProgressDialog();
                Toast.makeText(getActivity(), error.getDetails(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Detaches both listeners through new references built on the same paths they were added on,
     * so callbacks stop touching views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (withdrawalMethodsListener != null) {
            firebaseDatabase.getReference("WithdrawalMethods").removeEventListener(withdrawalMethodsListener);
        }
        if (balanceListener != null) {
            // The account path is rebuilt here from the stored mobile number.
            firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", "")).removeEventListener(balanceListener);
        }
    }

    /**
     * When the connectivity check fails, the error screen is opened on top; this fragment is
     * neither finished nor stopped.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }

    /**
     * Rereads the exchange rate each time the fragment returns, so a rate changed while away is
     * used for the next request; on a fresh start both onStart and this method run the
     * connectivity check in turn.
     */
    @Override
    public void onResume() {
        super.onResume();
        setExchangeRateValuesInStrings();
        if (!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }
    /**
     * Empties the three inputs but leaves the selected method, its hint and its logo unchanged.
     */
    public void clearEditTextFields(){
        accountNumberTB.setText("");
        accountHolderNameTB.setText("");
        withdrawalCoinsAmountTB.setText("");
    }
}
