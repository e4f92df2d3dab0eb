/*
 * Shows the user's wallet: deposit and winning balances read live from the Realtime Database node
 * Accounts/<stored mobileNumber>, a coin exchange rate read from the appControlPref preferences,
 * and a row of chips that swap wallet sub-pages into frameLayout_WalletPage. onCreateView wires
 * the views, loads the deposit page as the default, refreshes app control details, fills in the
 * exchange rate and attaches the balance listener. onDestroyView detaches that listener. Every
 * chip handler follows the same pattern: replace the sub-page, then mark only the tapped chip as
 * selected. onStart and onResume redirect to InternetErrorActivity when the device is offline.
 */
package com.fenvarex.freefiretournament.HomPageNavFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvarex.freefiretournament.DepositMethodsFragments.DepositCoinsFragment;
import com.fenvarex.freefiretournament.Fragments.ConvertBalanceFragment;
import com.fenvarex.freefiretournament.Fragments.ShareCoinsFragment;
import com.fenvarex.freefiretournament.Fragments.TransactionHistoryFragment;
import com.fenvarex.freefiretournament.Fragments.WithdrawCoinsFragment;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.MainActivity_FreefireTournament;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.SplashActivity;
import com.fenvarex.freefiretournament.Util.AccountCheck;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.google.android.material.chip.Chip;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class WalletPage_NavFragment extends Fragment {

    ImageView backActivityBtn;
    Chip addCoinBtn, withdrawCoinsBtn, transactionHistoryBtn, shareCoinsBtn, convertCoinsBtn;
    TextView depositBalanceTv,withdrawalBalanceTv;
    FirebaseDatabase firebaseDatabase;
    /**
     * These are static so the static setExchangeRateValues can reach them without an instance.
     * They hold the views of whichever instance last ran onCreateView.
     */
    static TextView coinExchangeRateTv, coinExchangeCurrencyTv;
    /**
     * Assigned only in onCreateView. A call to setExchangeRateValues before that finds it null,
     * and that method's catch swallows the resulting exception.
     */
    static SharedPreferences appControlPref;
    SharedPreferences accountPref, selectionPref;
    Fragment fragment;
    DatabaseReference balanceRef;
    /**
     * Kept so onDestroyView can remove exactly this listener from balanceRef. Otherwise updates
     * would keep arriving for views that no longer exist.
     */
    ValueEventListener balanceListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseDatabase = FirebaseDatabase.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_wallet_page__nav, container, false);
        firebaseDatabase = FirebaseDatabase.getInstance();
        // All three preference files are opened here, before any helper below reads them.
        // getWinningBalanceDetails depends on accountPref already being set.
        appControlPref = getActivity().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        selectionPref = getActivity().getSharedPreferences("selectionPref", Context.MODE_PRIVATE);

        backActivityBtn = rootView.findViewById(R.id.backActivityBtn_WalletActivity);
        // Opens the main activity and finishes the host activity, so Back does not return to this
        // wallet screen.
        backActivityBtn.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(),MainActivity_FreefireTournament.class));
            getActivity().finish();
        });
        addCoinBtn = rootView.findViewById(R.id.depositCoinsBtn_WalletPage);
        withdrawCoinsBtn = rootView.findViewById(R.id.withdrawCoinsBtn_WalletPage);
        shareCoinsBtn = rootView.findViewById(R.id.shareCoinsBtn_WalletPage);
        transactionHistoryBtn = rootView.findViewById(R.id.transactionHistoryBtn_walletPage);
        depositBalanceTv = rootView.findViewById(R.id.depositWalletBalanceTxt_WalletPage);
        withdrawalBalanceTv = rootView.findViewById(R.id.withdrawalWalletBalanceTxt_WalletPage);
        coinExchangeRateTv = rootView.findViewById(R.id.coinExchangeRateTv_WalletPage);
        coinExchangeCurrencyTv = rootView.findViewById(R.id.coinExchangeCurrencyTv_WalletPage);
        convertCoinsBtn  = rootView.findViewById(R.id.convertBalanceBtn_walletPage);

        //adding some Animation
        addCoinBtn.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right_anim));
        withdrawCoinsBtn.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_bottom_anim));
        shareCoinsBtn.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left_anim));
        transactionHistoryBtn.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right_anim));
        convertCoinsBtn.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left_anim));

        rootView.findViewById(R.id.depositBalanceCardView).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right_anim));
        rootView.findViewById(R.id.withdrawalBalanceCardView).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_bottom_anim));
        rootView.findViewById(R.id.exchangeRateCardView).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left_anim));

        // Must run after the chips are found above, because it calls setSelected on every chip.
        setDefaultFragment();

        // Any exception from the refresh is ignored. The rate shown next is whatever
        // appControlPref currently holds, or the defaults in setExchangeRateValues.
        try {
            //refreshing app control details before showing the exchange rate
            SplashActivity.getAppControlDetails(getActivity());
        } catch (Exception e) {
        }
        setExchangeRateValues();
        // Attaches a persistent listener. The balance TextViews update on every server change
        // until onDestroyView removes it.
        getWinningBalanceDetails();
        // Each chip handler sets exactly one chip selected and the other four unselected, so the
        // selected styling always marks the page currently shown.
        shareCoinsBtn.setOnClickListener(v -> {
            fragment = new ShareCoinsFragment();
            loadFragment(fragment);
            shareCoinsBtn.setSelected(true);
            addCoinBtn.setSelected(false);
            withdrawCoinsBtn.setSelected(false);
            transactionHistoryBtn.setSelected(false);
            convertCoinsBtn.setSelected(false);
        });
        addCoinBtn.setOnClickListener(v -> {
            fragment = new DepositCoinsFragment();
            loadFragment(fragment);
            addCoinBtn.setSelected(true);
            withdrawCoinsBtn.setSelected(false);
            transactionHistoryBtn.setSelected(false);
            shareCoinsBtn.setSelected(false);
            convertCoinsBtn.setSelected(false);
        });
        withdrawCoinsBtn.setOnClickListener(v -> {
            fragment = new WithdrawCoinsFragment();
            loadFragment(fragment);
            addCoinBtn.setSelected(false);
            withdrawCoinsBtn.setSelected(true);
            transactionHistoryBtn.setSelected(false);
            shareCoinsBtn.setSelected(false);
            convertCoinsBtn.setSelected(false);

        });
        transactionHistoryBtn.setOnClickListener(v -> {
            fragment = new TransactionHistoryFragment();
            loadFragment(fragment);
            addCoinBtn.setSelected(false);
            withdrawCoinsBtn.setSelected(false);
            transactionHistoryBtn.setSelected(true);
            shareCoinsBtn.setSelected(false);
            convertCoinsBtn.setSelected(false);
        });
        convertCoinsBtn.setOnClickListener(v -> {
            fragment = new ConvertBalanceFragment();
            loadFragment(fragment);
            addCoinBtn.setSelected(false);
            withdrawCoinsBtn.setSelected(false);
            transactionHistoryBtn.setSelected(false);
            convertCoinsBtn.setSelected(true);
            shareCoinsBtn.setSelected(false);
        });

        return rootView;
    }

    /**
     * Reads the float under "coinExchageRate" and the string under "coinExchangeCurrency". With
     * nothing stored, the rate shows "0.01" and the currency "$". Any exception, such as null
     * views or preferences, leaves the text unchanged.
     */
    public static void setExchangeRateValues() {
        try {
            coinExchangeRateTv.setText(String.valueOf(appControlPref.getFloat("coinExchageRate", 0.01f)));
            coinExchangeCurrencyTv.setText(appControlPref.getString("coinExchangeCurrency","$"));
        } catch (Exception e) {
        }

    }

    /**
     * Sets the same state as tapping addCoinBtn: the deposit page is shown and only addCoinBtn is
     * selected.
     */
    private void setDefaultFragment() {
        fragment = new DepositCoinsFragment();
        loadFragment(fragment);
        addCoinBtn.setSelected(true);
        withdrawCoinsBtn.setSelected(false);
        transactionHistoryBtn.setSelected(false);
        convertCoinsBtn.setSelected(false);
        shareCoinsBtn.setSelected(false);

    }

    private void getWinningBalanceDetails() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        try {
            // Uses the mobile number saved in accountPref as the key under "Accounts". Failures
            // while building the reference or attaching the listener fall to the catch below,
            // which shows a toast.
            balanceRef = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber",null));
            balanceListener = balanceRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Both children must exist before either view is updated. If one is missing,
                    // both TextViews keep their previous text.
                    if (!snapshot.child("winningBalance").exists() || !snapshot.child("accountBalance").exists()) {
                        return;
                    }
                    // The value is shown as its toString form. For example, a stored number 150 is
                    // displayed as "150".
                    String winningBalance = snapshot.child("winningBalance").getValue().toString();
                    withdrawalBalanceTv.setText(winningBalance);

                    String depositBalance = snapshot.child("accountBalance").getValue().toString();
                    depositBalanceTv.setText(depositBalance);
                }

                // A cancelled read does nothing, so the balances keep their last displayed values.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "something went wrong -- checking Balance", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager, not a child manager, to replace whatever
        // occupies frameLayout_WalletPage.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout_WalletPage, fragment);
        // Every load, including the default one, adds a back-stack entry. For example, opening the
        // screen and tapping two chips leaves three entries, and Back steps through them in
        // reverse.
        transaction.addToBackStack(null);
        transaction.commit();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // balanceListener is assigned only after balanceRef in getWinningBalanceDetails, so a
        // non-null listener implies a non-null reference.
        if (balanceListener != null) {
            balanceRef.removeEventListener(balanceListener);
        }
    }

    @Override
    public void onResume() {
        // Refreshes and redisplays the exchange rate on every resume, so a value changed while
        // this screen was hidden is picked up on return.
        super.onResume();
        try {
            //refreshing app control details before showing the exchange rate
            SplashActivity.getAppControlDetails(getActivity());
        } catch (Exception e) {
        }
        setExchangeRateValues();
        //checking internetConnection if not connected then redirect to internet error page
        if (!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // When offline it only redirects. The server-side account check runs only when a
        // connection is present.
        if (!CheckInternetConnection.check(getActivity())) {
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }else {
            //checking that the stored account still exists on the server
            AccountCheck.checkAccountAvailablity(getActivity());
        }
    }
}
