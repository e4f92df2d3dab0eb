/*
 * Redeems a payment ID for coins. On submit it reads the whole PaymentIDs node once. If the typed
 * ID is a legal key that exists, it takes the stored paymentAmount, deletes that ID in a
 * transaction, then adds the amount to the account balance in a second transaction. Only after the
 * balance commits does it write a DepositHistory entry and show a success dialog; if the balance
 * transaction fails, the ID is written back. The progress dialog shown at the start is dismissed
 * on each outcome while the fragment is still attached.
 */
package com.fenvarex.freefiretournament.DepositMethodsFragments;

import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.DataHolder.DepositHistoryDataHolder;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.fenvarex.freefiretournament.Util.NotificationSound;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaymentIdFragment extends Fragment {

    LinearLayout contactAdminBtn;
    Button paymentIDSubmitBtn;
    TextInputEditText paymentIDTB;
    FirebaseDatabase firebaseDatabase;
    KhalilProgressDialog khalilProgressDialog;
    SharedPreferences appControlPref, accountPref;

    public PaymentIdFragment() {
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
        View rootView = inflater.inflate(R.layout.fragment_payment_id, container, false);

        paymentIDSubmitBtn = rootView.findViewById(R.id.submit_paymentIdBtn_adCoinFragment);
        paymentIDTB = rootView.findViewById(R.id.paymentIdTB_adCoinFrgament);
        contactAdminBtn = rootView.findViewById(R.id.contactAdminBtn_adCoinFragment);
        accountPref = getActivity().getSharedPreferences("accountPref",Context.MODE_PRIVATE);
        appControlPref = getActivity().getSharedPreferences("appControlPref",Context.MODE_PRIVATE);

        // Opens a view intent whose URI ends with the stored adminContact. If that key is missing,
        // the literal text "null" is appended instead.
        contactAdminBtn.setOnClickListener(view -> {
            Intent contactAdminIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://wa.me/"+appControlPref.getString("adminContact","null")));
            startActivity(contactAdminIntent);
        });

        firebaseDatabase = FirebaseDatabase.getInstance();
        khalilProgressDialog = new KhalilProgressDialog(getActivity(),"Please Wait...",R.raw.loading2,false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The submit listener is set in onViewCreated, after onCreateView has bound paymentIDTB
        // and created the progress dialog that checkInputs uses.
        paymentIDSubmitBtn.setOnClickListener(view1 -> {
            checkInputs();
        });
    }

    private void checkInputs() {
        // An empty field skips all database work. Text made only of spaces is not empty, so it
        // goes on to the lookup.
        if (!paymentIDTB.getText().toString().isEmpty()){

            khalilProgressDialog.showProgressDialog();

            String paymentIDTxt = paymentIDTB.getText().toString();

            // Reads the entire PaymentIDs node once, only to test one child and read its amount.
            // The deletion transaction below is what makes redemption single-use, because two
            // users could both see the ID in this read.
            firebaseDatabase.getReference("PaymentIDs").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The regex matches any text containing . / # $ [ or ], which the Realtime
                    // Database does not allow in keys, so such input is rejected before it reaches
                    // child(). For example "AB12" goes on to the exists() check, while "AB.12" is
                    // reported as invalid.
                    if (!paymentIDTxt.matches(".*[./#$\\[\\]].*") && snapshot.child(paymentIDTxt).exists()){
                        // The amount credited is the one read from this snapshot, not from the
                        // transaction below. It must be text that parses as an int.
                        int newDepositAmount = Integer.parseInt(snapshot.child(paymentIDTxt).child("paymentAmount").getValue().toString());
                        //using up the payment ID first, so that only one redemption gets it
                        firebaseDatabase.getReference("PaymentIDs").child(paymentIDTxt).runTransaction(new Transaction.Handler() {
                            @NonNull
                            @Override
                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                // A null value means the ID is already gone, for example because
                                // someone else redeemed it after the read above. Aborting makes
                                // onComplete see committed as false and report the ID as invalid.
                                if (currentData.getValue() == null){
                                    return Transaction.abort();
                                }
                                // Setting the node to null deletes the whole ID entry, so a second
                                // redemption of the same ID finds nothing.
                                currentData.setValue(null);
                                return Transaction.success(currentData);
                            }

                            @Override
                            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                if (!committed){
                                    if (getActivity() != null){
                                        khalilProgressDialog.dismissProgressDialog();
                                        Toast.makeText(getActivity(), "Invalid Payment ID", Toast.LENGTH_SHORT).show();
                                    }
                                    return;
                                }
                                // The balance lives at Accounts/<mobileNumber>/accountBalance. It
                                // is updated in a transaction, so the amount is added to whatever
                                // value is current at commit time rather than written over it.
                                firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber",null))
                                        .child("accountBalance").runTransaction(new Transaction.Handler() {
                                            @NonNull
                                            @Override
                                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                // A missing balance counts as 0. With no balance and
                                                // an amount of 20 the result is 20; with a balance
                                                // of 50 it becomes 70.
                                                Integer currentBalance = currentData.getValue(Integer.class);
                                                currentData.setValue((currentBalance == null ? 0 : currentBalance) + newDepositAmount);
                                                return Transaction.success(currentData);
                                            }

                                            @Override
                                            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                                if (committed){
                                                    //current date and time
                                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                                    String currentDateAndTime = sdf.format(new Date());

                                                    //for deposit history
                                                    String depositAmount = String.valueOf(newDepositAmount);
                                                    // The history write happens before the getActivity()
                                                    // check, so the deposit is recorded even if the
                                                    // fragment has left its activity in the meantime.
                                                    firebaseDatabase.getReference("Accounts").child(accountPref.getString("mobileNumber",null)).child("DepositHistory").child(currentDateAndTime)
                                                            .setValue(new DepositHistoryDataHolder(depositAmount,currentDateAndTime,"Paid"));
                                                    // Callbacks can arrive after the fragment is
                                                    // detached. The UI work below needs a non-null
                                                    // activity, so it is skipped in that case.
                                                    if (getActivity() == null){
                                                        return;
                                                    }
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    Dialog depositDialog = new Dialog(getActivity());
                                                    // Android requires window features to be requested
                                                    // before setContentView is called.
                                                    depositDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                    depositDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    // The dialog cannot be cancelled, so only the close
                                                    // image dismisses it, and that handler also clears
                                                    // the entered ID.
                                                    depositDialog.setCancelable(false);
                                                    depositDialog.setContentView(R.layout.coins_deposited_layout);
                                                    NotificationSound notificationSound = new NotificationSound();
                                                    notificationSound.playNotificationSound(getActivity(),R.raw.money_notification_sound);
                                                    TextView depositedAmountTxt = depositDialog.findViewById(R.id.depoitAmountTxt_addCoinDialog);
                                                    depositedAmountTxt.setText(newDepositAmount+" Coins Added Successfully");
                                                    ImageView closeDialogBtn = depositDialog.findViewById(R.id.cancel_dialogBtn_addCoinDialog);
                                                    closeDialogBtn.setOnClickListener(view -> {
                                                        depositDialog.dismiss();
                                                        paymentIDTB.setText("");
                                                    });
                                                    depositDialog.show();
                                                    Toast.makeText(getActivity(), "Deposit Successful ✔", Toast.LENGTH_SHORT).show();
                                                }else {
                                                    //the balance was not credited: giving the payment ID back
                                                    firebaseDatabase.getReference("PaymentIDs").child(paymentIDTxt).child("paymentAmount").setValue(newDepositAmount);
                                                    if (getActivity() != null){
                                                        khalilProgressDialog.dismissProgressDialog();
                                                        Toast.makeText(getActivity(), "Deposit Failed - " + error, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        });
                            }
                        });
                    }else if (getActivity() != null){
                        khalilProgressDialog.dismissProgressDialog();
                        Toast.makeText(getActivity(), "Invalid Payment ID", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    khalilProgressDialog.dismissProgressDialog();
                    Toast.makeText(getActivity(), error.getDetails(), Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            khalilProgressDialog.dismissProgressDialog();
            // The error is placed on the text field itself, and focus moves there.
            paymentIDTB.setError("Enter Payment ID");
            paymentIDTB.requestFocus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same connectivity check as the deposit container: on start and on each resume, a missing
        // connection shows a toast and opens InternetErrorActivity.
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
}
