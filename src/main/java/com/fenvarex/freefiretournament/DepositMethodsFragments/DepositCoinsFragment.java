/*
 * Runs the deposit screen. Up to three radio buttons swap a child panel (payment ID, coin top-up
 * or add money) into the depositCoinsFrameLayout container. A demo account, recognised by its
 * stored mobile number, gets a no-method panel and no network listener. Any other account
 * subscribes to the AppControl node, and each update uses three flags to decide which buttons stay
 * visible and which panel loads first. The click handlers and the listener share currentFragment,
 * so a repeated tap on the active choice does nothing, and onDestroyView detaches the listener.
 */
package com.fenvarex.freefiretournament.DepositMethodsFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvarex.freefiretournament.Fragments.NoDepositMethodAvailabeFragment;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class DepositCoinsFragment extends Fragment {

    RadioButton paymentIDRadioBtn, coinsTopUpRadioBtn, addMoneyRadioBtn;
    SharedPreferences appControlPref, accountPref;
    LinearLayout rootLayout;

    /**
     * Tag of the panel now loaded. The click handlers compare against it and the AppControl
     * listener overwrites it. Because it starts at paymentIDFragment, a tap on the payment ID
     * button before any panel has loaded is ignored.
     */
    String currentFragment = "paymentIDFragment";

    FirebaseDatabase firebaseDatabase;
    ValueEventListener appControlListener;

    /**
     * Copies of the AppControl flags from the latest snapshot. Only onDataChange writes them, and
     * only its branch chain reads them.
     */
    boolean isTopUpCoinsEnalbed = false;
    boolean isPaymentIdSystemEnalbed = false;
    boolean  isAddMoneyEnabled = false;

    public DepositCoinsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_deposit_coins, container, false);

        rootLayout = rootView.findViewById(R.id.rootLayout_adCoinFragment);
        Animation myAntimation = AnimationUtils.loadAnimation(getActivity(),R.anim.bottom_to_top_anim);
        rootLayout.setAnimation(myAntimation);
        paymentIDRadioBtn = rootView.findViewById(R.id.paymentIDRadioBtn);
        coinsTopUpRadioBtn = rootView.findViewById(R.id.coinsTopUpRadioBtn);
        addMoneyRadioBtn = rootView.findViewById(R.id.addMoneyRadioBtn);
        appControlPref = getActivity().getSharedPreferences("appControlPref",Context.MODE_PRIVATE);
        accountPref = getActivity().getSharedPreferences("accountPref",Context.MODE_PRIVATE);

        // Each handler checks its own button and unchecks the other two by hand, so the three
        // buttons act as one group. It swaps in a fresh panel only when the choice changes; a tap
        // on the active choice leaves the loaded panel as it is.
        paymentIDRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!currentFragment.equals("paymentIDFragment")){
                    currentFragment = "paymentIDFragment";
                    paymentIDRadioBtn.setChecked(true);
                    coinsTopUpRadioBtn.setChecked(false);
                    addMoneyRadioBtn.setChecked(false);
                    loadFragment(new PaymentIdFragment());
                }
            }
        });
        coinsTopUpRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!currentFragment.equals("coinsTopUpFragment")){
                    currentFragment = "coinsTopUpFragment";
                    paymentIDRadioBtn.setChecked(false);
                    coinsTopUpRadioBtn.setChecked(true);
                    addMoneyRadioBtn.setChecked(false);
                    loadFragment(new CoinsTopUpFragment());
                }
            }
        });
        addMoneyRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!currentFragment.equals("addMoneyFragment")){
                    currentFragment = "addMoneyFragment";
                    addMoneyRadioBtn.setChecked(true);
                    paymentIDRadioBtn.setChecked(false);
                    coinsTopUpRadioBtn.setChecked(false);
                    loadFragment(new AddMoneyFragment());
                }
            }
        });

        // A demo account is one whose saved mobileNumber equals demoAccountNumber. Both default to
        // "0", so if neither key has been stored they match and this branch is taken. It hides all
        // three buttons and never attaches the Firebase listener, which leaves firebaseDatabase
        // and appControlListener null.
        if (accountPref.getString("mobileNumber","0").toString().equals(appControlPref.getString("demoAccountNumber","0").toString())){
            paymentIDRadioBtn.setVisibility(View.GONE);
            coinsTopUpRadioBtn.setVisibility(View.GONE);
            addMoneyRadioBtn.setVisibility(View.GONE);
            loadFragment(new NoDepositMethodAvailabeFragment());
        }else {
            firebaseDatabase = FirebaseDatabase.getInstance();
            // addValueEventListener delivers the current AppControl value and then every later
            // change, so the button layout is rebuilt on each change while this view lives.
            appControlListener = firebaseDatabase.getReference("AppControl").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Updates that arrive while the fragment is not visible are skipped, so the
                    // view fields and the fragment manager are not touched then.
                    if (!isVisible()){
                        return;
                    }

                    // parseBoolean gives true only for the text "true" in any letter case. For
                    // example "TRUE" gives true, while "1" or "yes" give false, so such values
                    // count as disabled.
                    isTopUpCoinsEnalbed = Boolean.parseBoolean(snapshot.child("topUpEnable").getValue().toString());
                    isPaymentIdSystemEnalbed = Boolean.parseBoolean(snapshot.child("paymentIdSystemEnable").getValue().toString());
                    isAddMoneyEnabled = Boolean.parseBoolean(snapshot.child("addMoneyEnable").getValue().toString());

                    // The chain covers all eight on/off combinations of the three flags. Payment
                    // ID wins whenever it is enabled, then top-up, then add money; for example,
                    // top-up and add money on with payment ID off loads the top-up panel and keeps
                    // add money as the other choice. No branch sets a button back to VISIBLE, so a
                    // button hidden by an earlier update stays hidden for the life of this view.
                    if (isPaymentIdSystemEnalbed == false && isTopUpCoinsEnalbed==false && isAddMoneyEnabled == false){
                        currentFragment = "noDepositMethodFragment";
                        loadFragment(new NoDepositMethodAvailabeFragment());
                        paymentIDRadioBtn.setVisibility(View.GONE);
                        coinsTopUpRadioBtn.setVisibility(View.GONE);
                        addMoneyRadioBtn.setVisibility(View.GONE);
                    }else if (isPaymentIdSystemEnalbed == true && isTopUpCoinsEnalbed == false && isAddMoneyEnabled == false){
                        currentFragment = "paymentIDFragment";
                        loadFragment(new PaymentIdFragment());
                        paymentIDRadioBtn.setChecked(true);
                        coinsTopUpRadioBtn.setVisibility(View.GONE);
                        addMoneyRadioBtn.setVisibility(View.GONE);
                    }else if (isPaymentIdSystemEnalbed == false && isTopUpCoinsEnalbed == true && isAddMoneyEnabled == false){
                        currentFragment = "coinsTopUpFragment";
                        loadFragment(new CoinsTopUpFragment());
                        coinsTopUpRadioBtn.setChecked(true);
                        paymentIDRadioBtn.setVisibility(View.GONE);
                        addMoneyRadioBtn.setVisibility(View.GONE);
                    } else if (isPaymentIdSystemEnalbed == false && isTopUpCoinsEnalbed ==false && isAddMoneyEnabled == true){
                        currentFragment = "addMoneyFragment";
                        loadFragment(new AddMoneyFragment());
                        addMoneyRadioBtn.setChecked(true);
                        paymentIDRadioBtn.setVisibility(View.GONE);
                        coinsTopUpRadioBtn.setVisibility(View.GONE);
                    }else if (isPaymentIdSystemEnalbed == true && isTopUpCoinsEnalbed == true && isAddMoneyEnabled == true){
                        // Every branch calls loadFragment even when the same panel is already
                        // shown, so any AppControl change replaces the current panel with a new
                        // instance.
                        currentFragment = "paymentIDFragment";
                        loadFragment(new PaymentIdFragment());
                        paymentIDRadioBtn.setChecked(true);
                        addMoneyRadioBtn.setChecked(false);
                        coinsTopUpRadioBtn.setChecked(false);
                    }else if (isPaymentIdSystemEnalbed == true && isTopUpCoinsEnalbed == false && isAddMoneyEnabled == true){
                        currentFragment = "paymentIDFragment";
                        loadFragment(new PaymentIdFragment());
                        paymentIDRadioBtn.setChecked(true);
                        addMoneyRadioBtn.setChecked(false);
                        coinsTopUpRadioBtn.setVisibility(View.GONE);
                    }else if (isPaymentIdSystemEnalbed == false && isTopUpCoinsEnalbed == true && isAddMoneyEnabled == true){
                        currentFragment = "coinsTopUpFragment";
                        loadFragment(new CoinsTopUpFragment());
                        paymentIDRadioBtn.setVisibility(View.GONE);
                        coinsTopUpRadioBtn.setChecked(true);
                        addMoneyRadioBtn.setChecked(false);
                    }else if (isPaymentIdSystemEnalbed == true && isTopUpCoinsEnalbed == true && isAddMoneyEnabled == false){
                        currentFragment = "paymentIDFragment";
                        loadFragment(new PaymentIdFragment());
                        paymentIDRadioBtn.setChecked(true);
                        coinsTopUpRadioBtn.setChecked(false);
                        addMoneyRadioBtn.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.d("error","on Checking of TopUpEnable and Payment ID System Enable : "+error.getDetails().toString());
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // appControlListener is set only in the non-demo path, together with firebaseDatabase, so
        // this check also keeps firebaseDatabase from being used while it is null.
        if (appControlListener != null) {
            firebaseDatabase.getReference("AppControl").removeEventListener(appControlListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connectivity is checked when the fragment starts and again on each resume. With no
        // connection it shows a toast and opens InternetErrorActivity.
        if (!CheckInternetConnection.check(getActivity())){
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!CheckInternetConnection.check(getActivity())){
            Toast.makeText(getActivity(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        }
    }
    /**
     * Replaces whatever is in depositCoinsFrameLayout through the activity's fragment manager, not
     * this fragment's child manager. commit() schedules the change rather than running it at once,
     * and getActivity() must be non-null when this is called.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.depositCoinsFrameLayout, fragment);
        transaction.commit();
    }
}
