/*
 * Lets the signed-in user move coins from their accountBalance to another account under Accounts.
 * A tap on the share button runs checkInputs, which validates the fields and reads the whole
 * Accounts node once to confirm the receiver exists and the sender can afford the amount. Only
 * then does it call shareCoins, which moves the amount in one transaction on Accounts so both
 * balances change together. After that commits, it writes a "Sent" and a "Received" history entry
 * under the same timestamp key.
 */
package com.fenvarex.freefiretournament.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.DataHolder.CoinSharingHistoryDataHolder;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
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
 * Sends deposit coins (accountBalance) to another registered number. Both balances are updated
 * and both accounts get a CoinSharingHistory entry ("Sent" / "Received").
 */
public class ShareCoinsFragment extends Fragment {
    /**
     * Root of the inflated layout; it plays the bottom-to-top entry animation when the view is
     * created.
     */
    LinearLayout rootLayout;
    KhalilProgressDialog khalilProgressDialog;

    TextInputEditText receiverNumberTB, shareAmountTB;
    Button shareCoinsBtn;

    /**
     * Holds the signed-in user's mobileNumber, which is the sender's key under Accounts.
     */
    SharedPreferences accountPref;
    FirebaseDatabase firebaseDatabase;

    /**
     * Preferences and the database instance are taken here, before onCreateView, so the click
     * handler and callbacks can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        firebaseDatabase = FirebaseDatabase.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_share_coins, container, false);

        rootLayout = rootView.findViewById(R.id.rootLayout_shareCoins);
        rootLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top_anim));

        khalilProgressDialog = new KhalilProgressDialog(getActivity(), "Please Wait...", R.raw.loading2, false);

        receiverNumberTB = rootView.findViewById(R.id.receiverNumberTB_shareCoins);
        shareAmountTB = rootView.findViewById(R.id.shareAmountTB_shareCoins);
        shareCoinsBtn = rootView.findViewById(R.id.shareCoinsBtn_shareCoinsFragment);

        // The button only triggers validation; database work starts in checkInputs once the fields
        // pass.
        shareCoinsBtn.setOnClickListener(v -> checkInputs());

        return rootView;
    }

    /**
     * Checks run in order and stop at the first failure, putting the error on that field: an empty
     * receiver, then a receiver equal to the stored sender number, then an amount that is not 1 to
     * 9 digits or is zero.
     */
    private void checkInputs() {
        // Empty when no number is stored; an empty receiver is rejected first, so the self-share
        // check can never match on that default.
        String senderNumber = accountPref.getString("mobileNumber", "");
        String receiverNumber = receiverNumberTB.getText().toString().trim();

        if (receiverNumber.isEmpty()) {
            receiverNumberTB.setError("Enter Receiver's Number");
            receiverNumberTB.requestFocus();
        } else if (receiverNumber.equals(senderNumber)) {
            receiverNumberTB.setError("You can't share coins with your own number");
            receiverNumberTB.requestFocus();
        } else if (!shareAmountTB.getText().toString().matches("\\d{1,9}") || Integer.parseInt(shareAmountTB.getText().toString()) == 0) {
            shareAmountTB.setError("Enter Amount to Share");
            shareAmountTB.requestFocus();
        } else {
            int enteredAmount = Integer.parseInt(shareAmountTB.getText().toString());
            khalilProgressDialog.showProgressDialog();
            // One read of the whole Accounts node supplies both the receiver's existence and the
            // sender's balance from the same snapshot.
            firebaseDatabase.getReference("Accounts").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The character test runs first because Firebase keys can't contain . # $ [ or
                    // ], and / would be read as a nested path; short-circuit evaluation means
                    // child() is reached only with a plain key.
                    if (receiverNumber.matches(".*[./#$\\[\\]].*") || !snapshot.child(receiverNumber).exists()) {
                        khalilProgressDialog.dismissProgressDialog();
                        receiverNumberTB.setError("This number is not registered");
                        receiverNumberTB.requestFocus();
                        return;
                    }
                    // This is a quick check against the snapshot. The balance is checked again
                    // inside the transaction, since it can change between this read and the write.
                    int senderBalance = Integer.parseInt(snapshot.child(senderNumber).child("accountBalance").getValue().toString());

                    // Example: a balance of 50 with an amount of 80 stops here, while an amount
                    // equal to the balance passes.
                    if (enteredAmount > senderBalance) {
                        khalilProgressDialog.dismissProgressDialog();
                        Toast.makeText(getActivity(), "Insufficient Deposit Balance", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    shareCoins(senderNumber, receiverNumber, enteredAmount);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    khalilProgressDialog.dismissProgressDialog();
                    Toast.makeText(getActivity(), error.getDetails(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The timestamp and amount string are fixed before the transaction, so both history entries
     * carry the same key and values even if the transaction handler runs more than once.
     */
    private void shareCoins(String senderNumber, String receiverNumber, int amount) {
        // Year first, so that ordering by sharingDate is ordering by time.
        String currentDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String sharedCoins = String.valueOf(amount);

        // Both balances change together, from the values stored now.
        firebaseDatabase.getReference("Accounts")
                .runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                        // getValue(Integer.class) gives null for a missing node, and Firebase may
                        // call this handler again with fresher data, so the balances read here are
                        // the ones the write is based on.
                        Integer senderBalance = currentData.child(senderNumber).child("accountBalance").getValue(Integer.class);
                        Integer receiverBalance = currentData.child(receiverNumber).child("accountBalance").getValue(Integer.class);
                        // Aborting leaves both balances untouched, and onComplete then sees
                        // committed false with no error.
                        if (senderBalance == null || receiverBalance == null || senderBalance < amount) {
                            return Transaction.abort();
                        }
                        // Example: sender 100, receiver 20, amount 30 give 70 and 50, and both
                        // changes are committed together or not at all.
                        currentData.child(senderNumber).child("accountBalance").setValue(senderBalance - amount);
                        currentData.child(receiverNumber).child("accountBalance").setValue(receiverBalance + amount);
                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                        // A null error without a commit means the handler aborted, which is
                        // reported as insufficient balance; a non-null error is shown as it is.
                        if (!committed) {
                            khalilProgressDialog.dismissProgressDialog();
                            Toast.makeText(getActivity(), error == null ? "Insufficient Deposit Balance" : "Sharing Failed - " + error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // History is written only after the balances commit, with one entry under
                        // each account sharing the timestamp key; the sender's write is not waited
                        // on.
                        firebaseDatabase.getReference("Accounts").child(senderNumber).child("CoinSharingHistory").child(currentDateAndTime)
                                .setValue(new CoinSharingHistoryDataHolder(sharedCoins, currentDateAndTime, senderNumber, receiverNumber, "Sent"));
                        firebaseDatabase.getReference("Accounts").child(receiverNumber).child("CoinSharingHistory").child(currentDateAndTime)
                                .setValue(new CoinSharingHistoryDataHolder(sharedCoins, currentDateAndTime, senderNumber, receiverNumber, "Received"))
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // The fragment may have been detached while the writes
                                        // ran; in that case the UI is left alone.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        // Runs when the receiver's write finishes, whether it
                                        // succeeded or not, and clears both fields for the next
                                        // share.
                                        khalilProgressDialog.dismissProgressDialog();
                                        Toast.makeText(getActivity(), amount + " Coins Shared Successfully", Toast.LENGTH_SHORT).show();
                                        receiverNumberTB.setText("");
                                        shareAmountTB.setText("");
                                    }
                                });
                    }
                });
    }
}
