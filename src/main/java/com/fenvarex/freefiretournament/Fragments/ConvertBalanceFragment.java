/*
 * Moves coins from the account's winningBalance to its accountBalance. A listener started in
 * onCreate keeps local copies of both balances current. The button handler uses those copies for a
 * quick sufficiency check before contacting the server. The actual move is a Realtime Database
 * transaction on the account node: it re-reads both values, aborts if either is missing or the
 * amount exceeds winningBalance, and otherwise writes both together. The completion callback then
 * reports success, a database error, or insufficient balance.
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

import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

public class ConvertBalanceFragment extends Fragment {
    LinearLayout rootLayout;
    KhalilProgressDialog khalilProgressDialog;

    TextInputEditText amountConvertTB;
    Button convertBalanceBtn;

    SharedPreferences accountPref;
    FirebaseDatabase firebaseDatabase;

    /**
     * The cached balances start at 0, so until the first snapshot arrives any nonzero amount fails
     * the local check.
     */
    int enteredAmount, currentWithdrawalBalance = 0, currentDepositBalance = 0;
    DatabaseReference balanceRef;
    ValueEventListener balanceListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountPref = getActivity().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        firebaseDatabase = FirebaseDatabase.getInstance();
        getBalanceDetails();
    }

    /**
     * The reference and listener are kept in fields so onDestroy can remove the same listener.
     */
    private void getBalanceDetails() {
        balanceRef = firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber", ""));
        balanceListener = balanceRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each value is parsed from its string form, so both a stored number and a stored
                // numeric string parse to an int.
                currentWithdrawalBalance = Integer.parseInt(snapshot.child("winningBalance").getValue().toString());
                currentDepositBalance = Integer.parseInt(snapshot.child("accountBalance").getValue().toString());

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getActivity(), error.getDetails().toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_convert_balance, container, false);

        rootLayout = rootView.findViewById(R.id.rootLayout_convertCoins);
        rootLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top_anim));

        khalilProgressDialog = new KhalilProgressDialog(getActivity(), "Please Wait...", R.raw.loading2, false);


        convertBalanceBtn = rootView.findViewById(R.id.convertDepositBalBtn_ConvertBalanceFragment);
        amountConvertTB = rootView.findViewById(R.id.convertAmountTB_ConvertBalanceFragment);

        convertBalanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern accepts only 1 to 9 digits, with no sign, decimal point or blank.
                // Nine digits top out at 999,999,999, below the int limit of 2,147,483,647, so
                // parseInt cannot overflow; for example "0012" passes and parses to 12.
                if (amountConvertTB.getText().toString().matches("\\d{1,9}")) {
                    enteredAmount = Integer.parseInt(amountConvertTB.getText().toString());
                    // Zero is rejected here. For example, with a cached winningBalance of 50,
                    // entering 60 shows the insufficient toast without any server call.
                    if ((enteredAmount <= currentWithdrawalBalance) && (enteredAmount != 0)) {
                        khalilProgressDialog.showProgressDialog();
                        // The amount is copied into a local variable because the anonymous handler
                        // needs an effectively final value, and the enteredAmount field changes on
                        // the next click.
                        int convertedAmount = enteredAmount;

                        //both balances change together, from the values stored now
                        firebaseDatabase.getReference("Accounts")
                                .child(accountPref.getString("mobileNumber", ""))
                                .runTransaction(new Transaction.Handler() {
                                    @NonNull
                                    @Override
                                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                        // doTransaction can run several times as the stored value
                                        // changes, so it reads both balances fresh from
                                        // currentData on each run and does nothing besides editing
                                        // currentData.
                                        Integer withdrawalBalance = currentData.child("winningBalance").getValue(Integer.class);
                                        Integer depositBalance = currentData.child("accountBalance").getValue(Integer.class);
                                        // Example: with winningBalance 30 and an amount of 50 the
                                        // transaction aborts, so onComplete gets committed false
                                        // with no error and shows the insufficient message.
                                        if (withdrawalBalance == null || depositBalance == null || convertedAmount > withdrawalBalance) {
                                            return Transaction.abort();
                                        }
                                        // Example: winningBalance 100, accountBalance 500 and
                                        // amount 40 become 60 and 540, both written in the same
                                        // commit.
                                        currentData.child("winningBalance").setValue(withdrawalBalance - convertedAmount);
                                        currentData.child("accountBalance").setValue(depositBalance + convertedAmount);
                                        return Transaction.success(currentData);
                                    }

                                    @Override
                                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                        // The callback can arrive after the fragment has left its
                                        // activity; returning early then avoids touching the
                                        // dialog and toasts with no context.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        khalilProgressDialog.dismissProgressDialog();
                                        if (committed) {
                                            Toast.makeText(getActivity(), "Coins Converted in Deposit Balance Successfully", Toast.LENGTH_SHORT).show();
                                            amountConvertTB.setText("");
                                        } else if (error != null) {
                                            Toast.makeText(getActivity(), "Conversion Failed #101 - " + error, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getActivity(), "Insufficient Withdrawal Balance", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                    } else {
                        khalilProgressDialog.dismissProgressDialog();
                        Toast.makeText(getActivity(), "Insufficient Withdrawal Balance", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    amountConvertTB.setError("Enter Amount to Convert");
                    amountConvertTB.requestFocus();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed in onDestroy, matching its registration in onCreate rather than
        // the view's lifetime.
        balanceRef.removeEventListener(balanceListener);
    }
}
