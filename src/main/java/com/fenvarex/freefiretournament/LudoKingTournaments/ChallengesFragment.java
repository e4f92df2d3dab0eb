/*
 * Builds the ludo challenges screen: it shows the player's coin balance, their own challenge
 * history in a horizontal list, the live challenges in a vertical list, and a banner slider, all
 * read from the Firebase Realtime Database under the account keyed by the mobile number saved in
 * the "accountPref" preferences. Creating a challenge first deducts the stake from accountBalance
 * in a transaction. It then writes the same challenge record under LiveLudoChallenges and under
 * the account's MyLudoChallengesHistory, and sets isLudoChallengeActive to true. That flag blocks
 * further challenges until the result popup shown on resume is closed, which deletes the
 * notification and resets the flag. Listeners attached in onCreateView are removed in
 * onDestroyView; the balance listener follows onResume and onStop instead.
 */
package com.fenvarex.freefiretournament.LudoKingTournaments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.ImageSliderAdapter;
import com.fenvarex.freefiretournament.Adapters.LudoChallengeListAdapter;
import com.fenvarex.freefiretournament.Adapters.MyLudoChallengeListAdapter;
import com.fenvarex.freefiretournament.DataHolder.LudoChallengeDataHolder;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.fenvarex.freefiretournament.Util.NotificationSound;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.chip.Chip;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.library.foysaltech.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Fragment whose fields keep view handles, adapters and listener handles so later lifecycle
 * callbacks can detach exactly the listeners this instance attached.
 */
public class ChallengesFragment extends Fragment {
    RecyclerView myChallengesRecyclerView, liveChallengesRecyclerView;
    LudoChallengeListAdapter ludoChallengeListAdapter;
    MyLudoChallengeListAdapter myLudoChallengeListAdapter;
    FirebaseDatabase firebaseDatabase;
    SliderView imageSliderView;
    /**
     * Number of children found under BannerSlider; the slider adapter is built with this count, so
     * zero banners gives an empty slider.
     */
    int totalBannerSliderCount;
    TextView currentBalanceTv;
    /**
     * Cached copy of accountBalance, filled by the balance listener. It stays 0 until the first
     * snapshot arrives, so a tap on the add button before then reports insufficient balance.
     */
    int currentBalance = 0;
    KhalilProgressDialog khalilProgressDialog;
    DatabaseReference databaseReference;
    SharedPreferences accountPref, appControlPre;
    /**
     * Local mirror of the account's isLudoChallengeActive flag. It is false until the account
     * listener delivers a value, and while true the add button refuses to open the dialog.
     */
    boolean isLudoChallengeActive = false;
    /**
     * Path and listener of the balance subscription. A null balanceListener means nothing is
     * attached; getBalanceDetails relies on that to avoid a second registration, and onStop resets
     * it to null after removing the listener.
     */
    DatabaseReference balanceReference;
    ValueEventListener balanceListener;
    DatabaseReference accountReference;
    /**
     * Both handles are kept because onDestroyView must pass these same listener objects to
     * removeEventListener.
     */
    ValueEventListener challengeActiveListener, liveChallengesListener;
    public ChallengesFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Wires the whole screen in one pass: preferences, balance subscription, account and live-list
     * listeners, two list adapters, the banner slider, and the add-challenge button with its
     * dialog flow. Every database path below is built from the mobileNumber preference, so this
     * fragment needs that value stored beforehand.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_challenges, container, false);
        // accountPref supplies mobileNumber, which is the child key of the account under Accounts,
        // and userName, which is used in challenge keys. appControlPre supplies only the
        // coinExchangeCurrency prefix shown before amounts.
        accountPref = view.getContext().getSharedPreferences("accountPref",Context.MODE_PRIVATE);
        appControlPre = getActivity().getSharedPreferences("appControlPref",Context.MODE_PRIVATE);
        currentBalanceTv = view.findViewById(R.id.balanceDetailsTv_challengeFragment);
        // This is called before firebaseDatabase is assigned, which works because
        // getBalanceDetails gets its own FirebaseDatabase.getInstance(). The onResume call that
        // follows finds balanceListener already set and returns early, so the listener is attached
        // only once.
        getBalanceDetails();
        // One progress dialog is shared by the whole add-challenge flow: it is shown before the
        // balance transaction and dismissed in each completion branch.
        khalilProgressDialog = new KhalilProgressDialog(getActivity(),"Please wait...",R.raw.loading,false);
        firebaseDatabase = FirebaseDatabase.getInstance();
        imageSliderView = view.findViewById(R.id.imageSlider);
        myChallengesRecyclerView = view.findViewById(R.id.myLudoChallengesRecyclerView);
        liveChallengesRecyclerView = view.findViewById(R.id.liveLudoChallengesRecyclerView);

        // check is ludo challenges active (this listener and the live challenges one are removed in onDestroyView)
        accountReference = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber",""));
        // Listens to the whole account node, so this fires on any change under it, including every
        // balance update, and each time it re-reads both the flag and whether any history exists.
        challengeActiveListener = accountReference
                .addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing flag is created as false. That write fires this listener again, and
                // the else branch then reads it. Until then the field keeps its default of false.
                if(!snapshot.child("isLudoChallengeActive").exists()){
                    FirebaseDatabase.getInstance().getReference("Accounts")
                            .child(accountPref.getString("mobileNumber",""))
                            .child("isLudoChallengeActive").setValue(false);
                }else{
                    // Boolean.parseBoolean returns true only for the text "true" in any letter
                    // case, so any other stored value counts as no active challenge.
                    isLudoChallengeActive = Boolean.parseBoolean(snapshot
                            .child("isLudoChallengeActive").getValue().toString());
                }

                // The history label and list are hidden entirely while the account has no
                // MyLudoChallengesHistory children, and appear as soon as the first entry is
                // written.
                if(snapshot.child("MyLudoChallengesHistory").exists()){
                    myChallengesRecyclerView.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.myChallengesLabel).setVisibility(View.VISIBLE);
                }else{
                    myChallengesRecyclerView.setVisibility(View.GONE);
                    view.findViewById(R.id.myChallengesLabel).setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getActivity(), "Error My Challenges List", Toast.LENGTH_SHORT).show();
            }
        });

        // This listener only switches between the list and the not-found layout; the rows
        // themselves come from ludoChallengeListAdapter's own query on the same path.
        liveChallengesListener = firebaseDatabase.getReference("LiveLudoChallenges").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // exists() is false when LiveLudoChallenges holds no children, which is the case
                // where the empty-state layout replaces the list and its label.
                if(snapshot.exists()){
                    liveChallengesRecyclerView.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.liveChallengesLabel).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.notFoundLayout_ChallengesFragment).setVisibility(View.GONE);
                }else{
                    liveChallengesRecyclerView.setVisibility(View.GONE);
                    view.findViewById(R.id.liveChallengesLabel).setVisibility(View.GONE);
                    view.findViewById(R.id.notFoundLayout_ChallengesFragment).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getActivity(), "Error My Challenges List", Toast.LENGTH_SHORT).show();
            }
        });

        // Adapter setup is wrapped so that a failure while building the options only shows the
        // exception message as a toast instead of ending onCreateView; the same pattern repeats
        // for the live list.
        try {
            // show my challenge history list
            Query myLudoChallengeListQuery = firebaseDatabase.getReference("Accounts")
                    .child(accountPref.getString("mobileNumber",""))
                    .child("MyLudoChallengesHistory")
                    .orderByChild("challengeCount");

            // Rows are ordered by challengeCount ascending. Challenges are stored with a negated
            // count, so the newest comes first: counts -3, -2, -1 list the third challenge before
            // the first.
            FirebaseRecyclerOptions<LudoChallengeDataHolder> myLudoChallengeListOptions = new
                    FirebaseRecyclerOptions.Builder<LudoChallengeDataHolder>()
                    .setQuery(myLudoChallengeListQuery, LudoChallengeDataHolder.class).build();

            myLudoChallengeListAdapter = new MyLudoChallengeListAdapter(myLudoChallengeListOptions);
            // The history list scrolls horizontally, while the live list below uses the default
            // vertical layout.
            myChallengesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false));
            myChallengesRecyclerView.setAdapter(myLudoChallengeListAdapter);
            // startListening here is paired with stopListening in onDestroyView, so both adapters
            // follow the view's lifetime rather than the fragment's.
            myLudoChallengeListAdapter.startListening();
        }catch (Exception e){
            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }

        try {
            // show live ludo challenges
            Query challengeListQuery = firebaseDatabase.getReference("LiveLudoChallenges").orderByChild("challengeCount");

            // Same negated challengeCount ordering as the history list, so the most recently added
            // live challenge is shown at the top.
            FirebaseRecyclerOptions<LudoChallengeDataHolder> challengeListOptions = new FirebaseRecyclerOptions.Builder<LudoChallengeDataHolder>()
                    .setQuery(challengeListQuery, LudoChallengeDataHolder.class).build();

            ludoChallengeListAdapter = new LudoChallengeListAdapter(challengeListOptions);
            liveChallengesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            liveChallengesRecyclerView.setAdapter(ludoChallengeListAdapter);
            ludoChallengeListAdapter.startListening();
        }catch (Exception e){
            Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }

        // Get Total Banner Slider Count
        firebaseDatabase.getReference("BannerSlider").addListenerForSingleValueEvent(new ValueEventListener() {
            // Read once per view creation, so banners added later appear only after the view is
            // rebuilt; cancellation is ignored and leaves the slider without an adapter.
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // getChildrenCount returns a long and is cast to int before being handed to
                // ImageSliderAdapter as its item count.
                totalBannerSliderCount = (int) snapshot.getChildrenCount();
                imageSliderView.setSliderAdapter(new ImageSliderAdapter(totalBannerSliderCount));
                imageSliderView.setAutoCycle(true);
                imageSliderView.setIndicatorEnabled(false);
                imageSliderView.setIndicatorVisibility(false);
                imageSliderView.startAutoCycle();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        // add Challenge Btn on Click
        view.findViewById(R.id.addChallengeBtn_challengeFragment).setOnClickListener(new View.OnClickListener() {
            // The gate runs in two stages. First it refuses while a previous challenge is still
            // marked active. Then it checks the cached balance against the 10-coin minimum, and
            // only after both does it build the entry dialog.
            @Override
            public void onClick(View v) {
                if(isLudoChallengeActive){
                    Toast.makeText(getActivity(), "Update Previous Challenge Result first", Toast.LENGTH_SHORT).show();
                }else{
                    // This uses the cached balance from the listener; the same threshold of 10 is
                    // checked again for the typed amount, and the real deduction is checked again
                    // on the server value inside the transaction.
                    if(currentBalance >= 10){
                        // A new dialog and new listeners are built on every tap, so no state
                        // carries over from an earlier, cancelled attempt.
                        Dialog addLudoChallengeDialog = new Dialog(getActivity());
                        addLudoChallengeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        addLudoChallengeDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        addLudoChallengeDialog.setCancelable(true);
                        addLudoChallengeDialog.setContentView(R.layout.add_ludo_challenge_dialog_layout);

                        EditText challengerLudoUserNameTB = addLudoChallengeDialog.findViewById(R.id.ludo_usernameTB_addLudoChallengeDialogLayout);
                        EditText challengeAmountTB = addLudoChallengeDialog.findViewById(R.id.ludo_amountTB_addLudoChallengeDialogLayout);
                        TextView addChallengeBtn = addLudoChallengeDialog.findViewById(R.id.addChallengeBtn_add_challenge_dialog);
                        Chip amountOption1 = addLudoChallengeDialog.findViewById(R.id.amountOption_1_addLudoChallengeDialog);
                        Chip amountOption2 = addLudoChallengeDialog.findViewById(R.id.amountOption_2_addLudoChallengeDialog);
                        Chip amountOption3 = addLudoChallengeDialog.findViewById(R.id.amountOption_3_addLudoChallengeDialog);
                        Chip amountOption4 = addLudoChallengeDialog.findViewById(R.id.amountOption_4_addLudoChallengeDialog);
                        Chip amountOption5 = addLudoChallengeDialog.findViewById(R.id.amountOption_5_addLudoChallengeDialog);
                        Chip amountOption6 = addLudoChallengeDialog.findViewById(R.id.amountOption_6_addLudoChallengeDialog);
                        Chip amountOption7 = addLudoChallengeDialog.findViewById(R.id.amountOption_7_addLudoChallengeDialog);
                        Chip amountOption8 = addLudoChallengeDialog.findViewById(R.id.amountOption_8_addLudoChallengeDialog);

                        // Each of the eight chip handlers copies its chip's label into the amount
                        // field and marks only its own chip selected. The label text is later
                        // parsed with Integer.parseInt, so each chip label must be a plain whole
                        // number.
                        amountOption1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                challengeAmountTB.setText(amountOption1.getText().toString());
                                amountOption1.setSelected(true);
                                amountOption2.setSelected(false);
                                amountOption3.setSelected(false);
                                amountOption4.setSelected(false);
                                amountOption5.setSelected(false);
                                amountOption6.setSelected(false);
                                amountOption7.setSelected(false);
                                amountOption8.setSelected(false);
                            }
                        });
                        // Same pattern as the first chip, with the selected flag set only on chip
                        // two.
                        amountOption2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                challengeAmountTB.setText(amountOption2.getText().toString());
                                amountOption1.setSelected(false);
                                amountOption2.setSelected(true);
                                amountOption3.setSelected(false);
                                amountOption4.setSelected(false);
                                amountOption5.setSelected(false);
                                amountOption6.setSelected(false);
                                amountOption7.setSelected(false);
                                amountOption8.setSelected(false);
                            }
                        });
                        // Same pattern, with the selected flag set only on chip three.
                        amountOption3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                challengeAmountTB.setText(amountOption3.getText().toString());
                                amountOption1.setSelected(false);
                                amountOption2.setSelected(false);
                                amountOption3.setSelected(true);
                                amountOption4.setSelected(false);
                                amountOption5.setSelected(false);
                                amountOption6.setSelected(false);
                                amountOption7.setSelected(false);
                                amountOption8.setSelected(false);
                            }
                        });
                        // Same pattern, with the selected flag set only on chip four.
                        amountOption4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                challengeAmountTB.setText(amountOption4.getText().toString());
                                amountOption1.setSelected(false);
                                amountOption2.setSelected(false);
                                amountOption3.setSelected(false);
                                amountOption4.setSelected(true);
                                amountOption5.setSelected(false);
                                amountOption6.setSelected(false);
                                amountOption7.setSelected(false);
                                amountOption8.setSelected(false);
                            }
                        });
                        // Same pattern, with the selected flag set only on chip five.
                        amountOption5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                challengeAmountTB.setText(amountOption5.getText().toString());
                                amountOption1.setSelected(false);
                                amountOption2.setSelected(false);
                                amountOption3.setSelected(false);
                                amountOption4.setSelected(false);
                                amountOption5.setSelected(true);
                                amountOption6.setSelected(false);
                                amountOption7.setSelected(false);
                                amountOption8.setSelected(false);
                            }
                        });
                        // Same pattern, with the selected flag set only on chip six.
                        amountOption6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                challengeAmountTB.setText(amountOption6.getText().toString());
                                amountOption1.setSelected(false);
                                amountOption2.setSelected(false);
                                amountOption3.setSelected(false);
                                amountOption4.setSelected(false);
                                amountOption5.setSelected(false);
                                amountOption6.setSelected(true);
                                amountOption7.setSelected(false);
                                amountOption8.setSelected(false);
                            }
                        });
                        // Same pattern, with the selected flag set only on chip seven.
                        amountOption7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                challengeAmountTB.setText(amountOption7.getText().toString());
                                amountOption1.setSelected(false);
                                amountOption2.setSelected(false);
                                amountOption3.setSelected(false);
                                amountOption4.setSelected(false);
                                amountOption5.setSelected(false);
                                amountOption6.setSelected(false);
                                amountOption7.setSelected(true);
                                amountOption8.setSelected(false);
                            }
                        });
                        // Same pattern, with the selected flag set only on chip eight.
                        amountOption8.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                challengeAmountTB.setText(amountOption8.getText().toString());
                                amountOption1.setSelected(false);
                                amountOption2.setSelected(false);
                                amountOption3.setSelected(false);
                                amountOption4.setSelected(false);
                                amountOption5.setSelected(false);
                                amountOption6.setSelected(false);
                                amountOption7.setSelected(false);
                                amountOption8.setSelected(true);
                            }
                        });

                        // Validation runs in this order: username present, amount present, amount
                        // of at least 10, amount no larger than the cached balance. The first
                        // check that fails sets its error on the relevant field and stops there.
                        // Only when all pass does the database work start.
                        addChallengeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!challengerLudoUserNameTB.getText().toString().isEmpty()) {
                                    if (!challengeAmountTB.getText().toString().isEmpty()) {
                                        if(Integer.parseInt(challengeAmountTB.getText().toString()) >= 10){
                                            if((Integer.parseInt(challengeAmountTB.getText().toString())) <= currentBalance){
                                                // set add challenge btn disable
                                                addChallengeBtn.setEnabled(false);
                                                // Disabling the button together with showing the
                                                // progress dialog keeps a second tap from starting
                                                // another deduction while this one is in flight.
                                                khalilProgressDialog.showProgressDialog();
                                                // The stake is captured once as amt for the
                                                // transaction handler, which needs an effectively
                                                // final value.
                                                int amt = Integer.parseInt(challengeAmountTB.getText().toString());
                                                // The deduction is a transaction on accountBalance
                                                // alone, so a concurrent change to the balance is
                                                // retried against the newest server value rather
                                                // than overwritten.
                                                FirebaseDatabase.getInstance().getReference("Accounts")
                                                        .child(accountPref.getString("mobileNumber", ""))
                                                        .child("accountBalance")
                                                        .runTransaction(new Transaction.Handler() {
                                                            @NonNull
                                                            @Override
                                                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                                // The handler aborts when the value is missing or
                                                                // smaller than the stake. For example, a balance of
                                                                // 50 with a stake of 20 commits 30, while a balance
                                                                // of 15 with a stake of 20 aborts and leaves 15.
                                                                Integer balance = currentData.getValue(Integer.class);
                                                                if (balance == null || balance < amt) {
                                                                    return Transaction.abort();
                                                                }
                                                                currentData.setValue(balance - amt);
                                                                return Transaction.success(currentData);
                                                            }

                                                            @Override
                                                            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                                                                // When the transaction is not committed, a null
                                                                // error means the handler itself aborted, which is
                                                                // reported as insufficient balance; a non-null error
                                                                // is a database failure. In both cases the dialog
                                                                // stays open and the button is re-enabled for a
                                                                // retry.
                                                                if (!committed) {
                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                    addChallengeBtn.setEnabled(true);
                                                                    Toast.makeText(getActivity(), error == null ? "Insufficient Balance" : "Error adding Challenge", Toast.LENGTH_SHORT).show();
                                                                    return;
                                                                }
                                                                // Runs only after the stake has been deducted. It
                                                                // reads the live list once to count its children for
                                                                // the challenge key.
                                                                FirebaseDatabase.getInstance().getReference("LiveLudoChallenges")
                                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                            @Override
                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                SharedPreferences pref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
                                                                                // The key joins the current milliseconds, the live
                                                                                // child count plus one, and the userName, separated
                                                                                // by spaces. For example, with three live challenges
                                                                                // and userName "Player", the key ends in "4 Player".
                                                                                // The same key names both the live entry and the
                                                                                // history entry.
                                                                                String challengeMatchNumber = String.valueOf(System.currentTimeMillis()) + " "
                                                                                        + String.valueOf((snapshot.getChildrenCount() + 1)
                                                                                        + " " + pref.getString("userName", ""));
                                                                                String currentDateAndTime = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(new Date());
                                                                                String challengerLudoUsername = challengerLudoUserNameTB.getText().toString();
                                                                                int challengeAmount = Integer.parseInt(challengeAmountTB.getText().toString());
                                                                                String challengerFullName = pref.getString("userName", "not found");
                                                                                String challengerAppAccountNumber = pref.getString("mobileNumber", "");
                                                                                // The prize is twice the stake minus 20 percent,
                                                                                // truncated by the int cast. A stake of 50 gives
                                                                                // total 100, tax 20.0 and prize 80; a stake of 11
                                                                                // gives 22, 4.4 and 17.6, which becomes 17.
                                                                                int totalAmount = (challengeAmount * 2);
                                                                                double taxValue = (totalAmount * 0.20);
                                                                                int finalChallengeWinningAmount = (int) (totalAmount - taxValue);
                                                                                // The accepter slots are filled with waiting
                                                                                // placeholders until someone accepts; the image
                                                                                // placeholder is a plain string and not a link.
                                                                                String accepterProfileImgPlaceholder = "waiting...";
                                                                                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                                                                                // requireNonNull throws if no Firebase user is
                                                                                // signed in. String.valueOf on a null photo Uri
                                                                                // yields the text "null", which is stored as the
                                                                                // link.
                                                                                String challengerProfileImageLink = String.valueOf(Objects.requireNonNull(firebaseAuth.getCurrentUser()).getPhotoUrl());
                                                                                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("LiveLudoChallenges");
                                                                                // A second single read of the same path gives the
                                                                                // count that orders the new entry. It is separate
                                                                                // from the count used in the key above and may
                                                                                // differ if the list changes in between.
                                                                                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                    @Override
                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                        int challengeCount = (int) snapshot.getChildrenCount();

                                                                                        // The count is stored negated: with four existing
                                                                                        // live challenges this entry gets -5 and sorts ahead
                                                                                        // of them under orderByChild.
                                                                                        int finalChallengeCount = (challengeCount + 1);
                                                                                        // Live Ludo Challenge Data Holder
                                                                                        FirebaseDatabase.getInstance().getReference("LiveLudoChallenges")
                                                                                                .child(challengeMatchNumber)
                                                                                                .setValue(new LudoChallengeDataHolder(
                                                                                                        challengerLudoUsername, challengerAppAccountNumber, challengerFullName, challengerProfileImageLink,
                                                                                                        "Waiting...", "Waiting...",
                                                                                                        accepterProfileImgPlaceholder, currentDateAndTime, "Waiting...", challengeMatchNumber,
                                                                                                        challengeAmount, finalChallengeWinningAmount, -finalChallengeCount

                                                                                                )).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                    @Override
                                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                                        // The progress dialog is dismissed whatever the
                                                                                                        // outcome; the history write below also dismisses it
                                                                                                        // when it completes.
                                                                                                        khalilProgressDialog.dismissProgressDialog();
                                                                                                        if (task.isSuccessful()) {
                                                                                                            // Setting the flag true reaches
                                                                                                            // challengeActiveListener, which updates
                                                                                                            // isLudoChallengeActive and makes the add button
                                                                                                            // refuse new challenges until the result popup
                                                                                                            // clears the flag.
                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                                                                                                                    .child("isLudoChallengeActive").setValue(true);
                                                                                                            addLudoChallengeDialog.dismiss();
                                                                                                            Toast.makeText(getActivity(), "Challenge Added", Toast.LENGTH_SHORT).show();
                                                                                                        } else {
                                                                                                            // give the deducted amount back
                                                                                                            addChallengeBtn.setEnabled(true);
                                                                                                            // The refund is a transaction that adds the stake
                                                                                                            // back to the current value and treats a missing
                                                                                                            // balance as 0. For example, 30 becomes 50 for a
                                                                                                            // stake of 20. Its outcome is not reported.
                                                                                                            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                                                                                                                    .child("accountBalance").runTransaction(new Transaction.Handler() {
                                                                                                                        @NonNull
                                                                                                                        @Override
                                                                                                                        public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                                                                                            Integer balance = currentData.getValue(Integer.class);
                                                                                                                            currentData.setValue((balance == null ? 0 : balance) + challengeAmount);
                                                                                                                            return Transaction.success(currentData);
                                                                                                                        }

                                                                                                                        @Override
                                                                                                                        public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                                                                                                                        }
                                                                                                                    });
                                                                                                            Toast.makeText(getContext(), "Error adding Challenge", Toast.LENGTH_SHORT).show();
                                                                                                        }
                                                                                                    }
                                                                                                });
                                                                                    }

                                                                                    @Override
                                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                                    }
                                                                                });
                                                                                // The history entry is written in parallel with the
                                                                                // live entry, not after it. Its ordering count comes
                                                                                // from the account's own history size plus one and
                                                                                // is stored negated, so the newest entry appears
                                                                                // first in the horizontal list.
                                                                                FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                                                                                        .child("MyLudoChallengesHistory")
                                                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                            @Override
                                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                int myLiveChallengeCount = (int) snapshot.getChildrenCount() + 1;
                                                                                                // The record has the same fields and key as the live
                                                                                                // entry; only the ordering value differs, because it
                                                                                                // counts this account's history rather than all live
                                                                                                // challenges.
                                                                                                FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", ""))
                                                                                                        .child("MyLudoChallengesHistory")
                                                                                                        .child(challengeMatchNumber)
                                                                                                        .setValue(new LudoChallengeDataHolder(
                                                                                                                challengerLudoUsername, challengerAppAccountNumber, challengerFullName, challengerProfileImageLink,
                                                                                                                "Waiting...", "Waiting...",
                                                                                                                accepterProfileImgPlaceholder, currentDateAndTime, "Waiting...", challengeMatchNumber,
                                                                                                                challengeAmount, finalChallengeWinningAmount, -myLiveChallengeCount
                                                                                                        )).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                            @Override
                                                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                                                // This listener and the live-entry listener both
                                                                                                                // dismiss the progress dialog and the add dialog on
                                                                                                                // success, so the screen closes on whichever write
                                                                                                                // finishes first.
                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                if (task.isSuccessful()) {
                                                                                                                    Toast.makeText(getActivity(), "Your Challenge is Live Now", Toast.LENGTH_SHORT).show();
                                                                                                                    addLudoChallengeDialog.dismiss();

                                                                                                                    // show ludo match rules dialog
                                                                                                                    Dialog ludoChallengeRulesDialog = new Dialog(getActivity());
                                                                                                                    // The rules dialog cannot be dismissed by back or
                                                                                                                    // outside touch; only its OK button closes it, so
                                                                                                                    // the rules are acknowledged after every successful
                                                                                                                    // history write.
                                                                                                                    ludoChallengeRulesDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                                                                                    ludoChallengeRulesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                                                                                    ludoChallengeRulesDialog.setCancelable(false);
                                                                                                                    ludoChallengeRulesDialog.setContentView(R.layout.ludo_match_rules_layout);

                                                                                                                    TextView okBtn = ludoChallengeRulesDialog.findViewById(R.id.okBtn_ludoMatchRulesLayout);
                                                                                                                    okBtn.setOnClickListener(new View.OnClickListener() {
                                                                                                                        @Override
                                                                                                                        public void onClick(View v) {
                                                                                                                            ludoChallengeRulesDialog.dismiss();
                                                                                                                        }
                                                                                                                    });
                                                                                                                    ludoChallengeRulesDialog.show();
                                                                                                                } else {
                                                                                                                    // Re-enabling the button lets the user try again
                                                                                                                    // after a failed history write; the live entry and
                                                                                                                    // the deduction are not touched here.
                                                                                                                    addChallengeBtn.setEnabled(true);
                                                                                                                    Toast.makeText(getContext(), "Error adding Challenge History", Toast.LENGTH_SHORT).show();
                                                                                                                }
                                                                                                            }
                                                                                                        });
                                                                                            }

                                                                                            @Override
                                                                                            public void onCancelled(@NonNull DatabaseError error) {
                                                                                            }
                                                                                        });
                                                                            }

                                                                            // Cancellation of the count read only re-enables the
                                                                            // button; the progress dialog and the deducted stake
                                                                            // are left as they are.
                                                                            @Override
                                                                            public void onCancelled(@NonNull DatabaseError error) {
                                                                                addChallengeBtn.setEnabled(true);
                                                                            }
                                                                        });
                                                            }
                                                        });
                                            }else{
                                                // The typed amount exceeds the cached balance, so
                                                // the error is shown on the amount field and no
                                                // database call is made.
                                                challengeAmountTB.setError("Insufficient Balance");
                                                challengeAmountTB.requestFocus();
                                            }
                                        }else{
                                            // Amounts below 10 are refused before any database
                                            // call, matching the minimum balance needed to open
                                            // the dialog.
                                            challengeAmountTB.setError("Minimum Challenge Amount is 10");
                                            challengeAmountTB.requestFocus();
                                        }
                                    } else {
                                        // An empty amount field gets this short prompt as its
                                        // error text.
                                        challengeAmountTB.setError("Challenge Amount");
                                        challengeAmountTB.requestFocus();
                                    }
                                } else {
                                    // The username is checked first, so this error shows even when
                                    // the amount is also empty.
                                    challengerLudoUserNameTB.setError("Ludo Username");
                                    challengerLudoUserNameTB.requestFocus();
                                }
                            }
                        });
                        // The dialog is cancelable, so closing it before tapping add leaves the
                        // balance and the database unchanged.
                        addLudoChallengeDialog.show();
                    }else{
                        // Two toasts are queued: a generic message, then the minimum with the
                        // currency prefix from appControlPref, or no prefix when none is stored.
                        Toast.makeText(getActivity(), "Insufficient Balance", Toast.LENGTH_SHORT).show();
                        Toast.makeText(getActivity(), appControlPre.getString("coinExchangeCurrency","")+10+" Minimum Balance Required", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Each resume checks for a pending result popup and reattaches the balance listener that
     * onStop removed. On the first resume after onCreateView, the listener is already attached and
     * getBalanceDetails returns at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkChallengeResultsPopupNotifications();
        getBalanceDetails();
    }

    /**
     * Attaches at most one balance listener at a time: the null check makes repeated calls
     * harmless until onStop clears the handle.
     */
    private void getBalanceDetails(){
        if (balanceListener != null) {
            return;
        }
        // The listener is placed on the whole account node, so it fires on any change under the
        // account, not only when the balance changes.
        balanceReference = FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",""));
        balanceListener = balanceReference
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // accountBalance is read through toString and Integer.parseInt, so the
                        // stored value must be a whole number; the result feeds both the label and
                        // the add-button checks.
                        currentBalance = Integer.parseInt(snapshot.child("accountBalance").getValue().toString());
                        // The label is the currency prefix from appControlPref followed by the
                        // number. With prefix "Rs." and balance 120 it shows "Rs.120", and with no
                        // stored prefix just "120".
                        currentBalanceTv.setText(appControlPre.getString("coinExchangeCurrency","")+String.valueOf(currentBalance));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(getActivity(), "Error - current balance details", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Removing the balance listener while stopped and setting the handle to null is what lets the
     * next onResume attach a fresh one through getBalanceDetails.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (balanceListener != null) {
            balanceReference.removeEventListener(balanceListener);
            balanceListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the two listeners registered in onCreateView, so a destroyed view stops
        // receiving callbacks that would touch its views.
        accountReference.removeEventListener(challengeActiveListener);
        // A new reference to the same path is used here; removal matches it to the listener
        // registered on LiveLudoChallenges in onCreateView.
        firebaseDatabase.getReference("LiveLudoChallenges").removeEventListener(liveChallengesListener);
        // Stops both adapters started in onCreateView, so they stop listening while no view
        // exists.
        myLudoChallengeListAdapter.stopListening();
        ludoChallengeListAdapter.stopListening();
    }

    /**
     * Reads the account once and, if a LudoResultNotification node exists, shows a popup with both
     * players, the stake and the outcome. Closing the popup deletes the node and clears
     * isLudoChallengeActive, which is what lets the player create a new challenge. It is called
     * from onResume, so a result that is never closed is shown again on every resume.
     */
    public void checkChallengeResultsPopupNotifications(){
        FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.child("LudoResultNotification").exists()){
                            // The popup cannot be cancelled; the only way out is the close button,
                            // which also deletes the notification.
                            Dialog ludoResultPopupNotificationDialog = new Dialog(getActivity());
                            ludoResultPopupNotificationDialog.setCancelable(false);
                            ludoResultPopupNotificationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            ludoResultPopupNotificationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            ludoResultPopupNotificationDialog.setContentView(R.layout.challenge_result_popup_notification_layout);

                            CircleImageView challengerProfileImg = ludoResultPopupNotificationDialog.findViewById(R.id.ludoChallengerProfileImageView);
                            CircleImageView accepterProfileImg = ludoResultPopupNotificationDialog.findViewById(R.id.ludoChallengeAccepterProfileImageView);
                            TextView challengerFullNameTv = ludoResultPopupNotificationDialog.findViewById(R.id.ludoChallengerFullNameTv);
                            TextView accepterFullNameTv = ludoResultPopupNotificationDialog.findViewById(R.id.ludoChallengeAccepterFullNameTv);
                            TextView challengerLudoUsernameTv = ludoResultPopupNotificationDialog.findViewById(R.id.ludoChallengerUsernameTv);
                            TextView challengeAmountTv = ludoResultPopupNotificationDialog.findViewById(R.id.challengeAmountTv);
                            TextView challengeWinningAmountTv = ludoResultPopupNotificationDialog.findViewById(R.id.ludototalWinningRewardAmountTv);
                            ImageView closeAndDeleteNotification = ludoResultPopupNotificationDialog.findViewById(R.id.deleteNotificationBtn);

                            // Set Profile img
                            Picasso.get().load(snapshot.child("LudoResultNotification")
                                    .child("challengerProfileImgLink").getValue().toString())
                                    .error(R.drawable.user).placeholder(R.drawable.image_loading_gif)
                                    .into(challengerProfileImg);
                            // Both profile images fall back to the user drawable when loading
                            // fails and show the loading GIF while they load.
                            Picasso.get().load(snapshot.child("LudoResultNotification")
                                            .child("challengeAccepterProfileImgLink").getValue().toString())
                                    .error(R.drawable.user).placeholder(R.drawable.image_loading_gif)
                                    .into(accepterProfileImg);
                            // Set Full Name
                            challengerFullNameTv.setText(snapshot.child("LudoResultNotification")
                                    .child("challengerFullName").getValue().toString());
                            // Each text value is read with getValue().toString(), so every one of
                            // these notification fields has to be present in the node.
                            accepterFullNameTv.setText(snapshot.child("LudoResultNotification")
                                    .child("challengeAccepterFullName").getValue().toString());
                            // set Username
                            challengerLudoUsernameTv.setText(snapshot.child("LudoResultNotification")
                                    .child("challengerLudoUserName").getValue().toString());
                            // set Challenge Amount
                            challengeAmountTv.setText(appControlPre.getString("coinExchangeCurrency","Rs.")+
                                    snapshot.child("LudoResultNotification")
                                    .child("challengeAmount").getValue().toString());

                            // get challenge result and show
                            if(snapshot.child("LudoResultNotification").child("challengeStatus")
                                    .getValue().toString().equals("Won")){
                                // Only the exact status "Won" shows the winning amount; any other
                                // status shows the lost message. The amount uses the "Rs."
                                // currency default here, unlike the empty default used for the
                                // balance label.
                                challengeWinningAmountTv.setText("🎉 You Won the "+
                                        appControlPre.getString("coinExchangeCurrency","Rs.")+
                                        snapshot.child("LudoResultNotification")
                                        .child("winningAmount").getValue().toString());
                            }else{
                                challengeWinningAmountTv.setText("❌ You Lost the Challenge!");
                            }

                            // The close handler dismisses the popup first, then deletes the
                            // notification, and only after that deletion completes does it reset
                            // the active flag.
                            closeAndDeleteNotification.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Disabling the button keeps a second tap from starting
                                    // another deletion while the first is still pending.
                                    closeAndDeleteNotification.setEnabled(false);
                                    ludoResultPopupNotificationDialog.dismiss();
                                    FirebaseDatabase.getInstance().getReference("Accounts")
                                            .child(accountPref.getString("mobileNumber",""))
                                            .child("LudoResultNotification").removeValue()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    // The flag is cleared whether or not the deletion
                                                    // succeeded; a failed deletion only adds an error
                                                    // toast, so the popup would return on the next
                                                    // resume while new challenges are already allowed.
                                                    FirebaseDatabase.getInstance().getReference("Accounts")
                                                            .child(accountPref.getString("mobileNumber",""))
                                                            .child("isLudoChallengeActive").setValue(false);
                                                    if(!task.isSuccessful()){
                                                        Toast.makeText(getActivity(), "error: "+task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                }
                            });

                            // Play Notification Sound
                            NotificationSound notificationSound = new NotificationSound();
                            // The sound plays just before the popup is shown, once for each time
                            // the popup appears.
                            notificationSound.playNotificationSound(getActivity(),R.raw.money_notification_sound);
                            ludoResultPopupNotificationDialog.show();
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
    }

}
