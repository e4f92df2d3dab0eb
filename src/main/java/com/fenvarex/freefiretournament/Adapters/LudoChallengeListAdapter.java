/*
 * Shows live Ludo challenges from a Firebase Realtime Database query as list rows and lets the
 * signed-in user accept one. onBindViewHolder fills each row from its model. It sets the action
 * button from the challenge status and from whether the local account (mobileNumber in
 * accountPref) is the challenger or the accepter. While a challenge is waiting, it starts a 500 ms
 * runnable on the holder's Handler, which the next bind or onViewRecycled cancels. Accepting runs
 * a chain of asynchronous steps, each started from the previous one's callback: an account read, a
 * confirmation dialog, a transaction on the live challenge's status, a transaction on the
 * accepter's balance, history records for both players, removal of the live entry, and setting the
 * account's active flag. giveBackChallenge undoes the balance, the accepter's history record and
 * the status when a history write fails.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.LudoChallengeDataHolder;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.chip.Chip;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;
import java.util.Random;

/**
 * FirebaseRecyclerAdapter keeps the list in step with the query in its options and calls
 * onBindViewHolder with each child parsed as a LudoChallengeDataHolder. Rows therefore change on
 * their own when database data changes, for example when an accepted challenge is removed below.
 */
public class LudoChallengeListAdapter extends FirebaseRecyclerAdapter<LudoChallengeDataHolder, LudoChallengeListAdapter.LudoChallengeListViewHolder> {


    /**
     * The options carry the query and the model class. The adapter holds no other state of its
     * own.
     */
    public LudoChallengeListAdapter(@NonNull FirebaseRecyclerOptions<LudoChallengeDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull LudoChallengeListViewHolder holder, int position, @NonNull LudoChallengeDataHolder model) {
        // Holders are reused, so the runnable from this holder's previous binding must be
        // cancelled first. Otherwise a row rebound to an accepted challenge would keep cycling
        // images, and a row rebound to another waiting challenge would run two 500 ms loops at
        // once.
        holder.profileCycleHandler.removeCallbacks(holder.profileCycle);
        holder.challengeDataTimeTv.setText(model.getChallegeDateTime());

        // The challenger's account number is compared with the locally stored mobileNumber, read
        // with a default of an empty string. The Waiting branch below repeats this check and also
        // sets the colour.
        if (model.getChallengerAppAccountNumber().equals(holder.accountPref.getString("mobileNumber",""))) {
            holder.accecptBtn.setText("Waiting...");
            holder.accecptBtn.setEnabled(false);
        }

       holder.ludoChallengerUserNameTv.setText(model.getChallengerLudoUserName());
       holder.challengerFullNameTv.setText(model.getChallengerFullName());
       holder.challengeAccepterNameTv.setText(model.getChallengeAccepterFullName());
       // The currency prefix comes from appControlPref, with "Rs" as the default, and is joined to
       // the amount with no space. For example, "Rs" and an amount of 50 show "Rs50".
       holder.challengeAmountTv.setText(holder.appControlPref.getString("coinExchangeCurrency","Rs")+ String.valueOf(model.getChallengeAmount()));
       // Same prefix rule as above. A winning amount of 90 shows "Wining: Rs90".
       holder.winningAmountTv.setText("Wining: " + holder.appControlPref.getString("coinExchangeCurrency","Rs")+ String.valueOf(model.getWinningAmount()));

        // Picasso loads the image asynchronously. It shows the app icon while loading and also
        // when the load fails.
        Picasso.get().load(model.getChallengerProfileImgLink())
                .error(R.drawable.appicon)
                .placeholder(R.drawable.appicon)
                .into(holder.challengerProfileImgView);

        // For a waiting challenge, the cycling runnable below replaces this image on every tick.
        // The loaded accepter photo therefore stays visible only for accepted challenges.
        Picasso.get().load(model.getChallengeAccepterProfileImgLink())
                .error(R.drawable.appicon)
                .placeholder(R.drawable.appicon)
                .into(holder.challengeAccepterProfileImgView);


        // The status value is the literal "Waiting...", the same text the button shows to the
        // challenger.
        if (model.getChallengeStatus().equals("Waiting...")){
            // The challenger cannot accept their own challenge, so their button is disabled and
            // red. Every other user gets an enabled blue "Accept Now?" button.
            if (model.getChallengerAppAccountNumber().equals(holder.accountPref.getString("mobileNumber",""))) {
                holder.accecptBtn.setEnabled(false);
                holder.accecptBtn.setText("Waiting...");
                holder.accecptBtn.setBackgroundColor(Color.RED);
            }else {
                holder.accecptBtn.setEnabled(true);
                holder.accecptBtn.setText("Accept Now?");
                holder.accecptBtn.setBackgroundColor(Color.BLUE);
            }

            // Cycle through placeholder profile images every 500 ms while no one has accepted yet (stopped when the row is rebound or recycled)
            final int[] randomProfileNo = {new Random().nextInt(15) + 1};

            // The Handler belongs to the holder, not to this binding, so removeCallbacks in a
            // later bind or in onViewRecycled can reach the runnable posted here. randomProfileNo
            // is a one-element array so the anonymous Runnable can change the captured value.
            // nextInt(15) + 1 gives a start between 1 and 15.
            final Handler handler = holder.profileCycleHandler;
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Cases 1 to 14 show drawable n and move to n + 1. Case 15 shows the last
                    // drawable and wraps to 1. Starting at 14, the ticks show 14, 15, 1, 2, and so
                    // on. No default is needed because the counter stays within 1 to 15.
                    switch (randomProfileNo[0]) {
                        case 1:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile1));
                            ++randomProfileNo[0];
                            break;
                        case 2:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile2));
                            ++randomProfileNo[0];
                            break;
                        case 3:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile3));
                            ++randomProfileNo[0];
                            break;
                        case 4:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile4));
                            ++randomProfileNo[0];
                            break;
                        case 5:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile5));
                            ++randomProfileNo[0];
                            break;
                        case 6:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile6));
                            ++randomProfileNo[0];
                            break;
                        case 7:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile7));
                            ++randomProfileNo[0];
                            break;
                        case 8:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile8));
                            ++randomProfileNo[0];
                            break;
                        case 9:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile9));
                            ++randomProfileNo[0];
                            break;
                        case 10:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile10));
                            ++randomProfileNo[0];
                            break;
                        case 11:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile11));
                            ++randomProfileNo[0];
                            break;
                        case 12:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile12));
                            ++randomProfileNo[0];
                            break;
                        case 13:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile13));
                            ++randomProfileNo[0];
                            break;
                        case 14:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile14));
                            ++randomProfileNo[0];
                            break;
                        case 15:
                            holder.challengeAccepterProfileImgView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.random_profile15));
                            randomProfileNo[0] = 1;
                            break;
                    }
                    // The runnable re-posts itself every 500 ms. The loop ends only when
                    // removeCallbacks is called with this runnable.
                    handler.postDelayed(this, 500);
                }
            };
            // The runnable is stored on the holder so the next bind of this holder, or its
            // recycling, can cancel it.
            holder.profileCycle = runnable;
            // post runs the first tick on the next pass of the looper, not during this bind.
            handler.post(runnable);
        }

        else if (model.getChallengeStatus().equals("Accepted")) {
            // For an accepted challenge, the challenger sees "Update Room Code", the accepter sees
            // "View Room Code" and everyone else sees a disabled grey "Accepted". The click
            // listener below acts only when the status is "Waiting...".
            if (model.getChallengerAppAccountNumber().equals(holder.accountPref.getString("mobileNumber", ""))) {
                holder.accecptBtn.setEnabled(true);
                holder.accecptBtn.setText("Update Room Code");
                holder.accecptBtn.setTextColor(Color.BLACK);
                holder.accecptBtn.setBackgroundColor(Color.GREEN);
            }

            else if (model.getChallengeAccepterAppAccountNumber().equals(holder.accountPref.getString("mobileNumber",""))) {
                holder.accecptBtn.setEnabled(true);
                holder.accecptBtn.setText("View Room Code");
                holder.accecptBtn.setTextColor(Color.BLACK);
                holder.accecptBtn.setBackgroundColor(Color.GREEN);
            }

            else {
                holder.accecptBtn.setEnabled(false);
                holder.accecptBtn.setText("Accepted");
                holder.accecptBtn.setTextColor(Color.BLACK);
                holder.accecptBtn.setBackgroundColor(Color.GRAY);
            }
        }

        // A new listener is set on every bind and captures this bind's model. A click therefore
        // sees the status as it was when the row was bound, and the status transaction further
        // down rechecks it on the server.
        holder.accecptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getChallengeStatus().equals("Waiting...")){
                    // Reads the whole account node under Accounts/<mobileNumber> once to check the
                    // active flag and the balance before the confirmation dialog is shown.
                    FirebaseDatabase.getInstance().getReference("Accounts")
                            .child(holder.accountPref.getString("mobileNumber",""))
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    // The account node must hold isLudoChallengeActive and
                                    // accountBalance, because toString is called on their values
                                    // directly. parseBoolean gives true only for the text "true",
                                    // in any letter case.
                                    boolean isLudoChallengeActive = Boolean.parseBoolean(snapshot.child("isLudoChallengeActive").getValue().toString());

                                    // An account may hold only one active challenge. The flag is
                                    // set to true at the end of a successful accept.
                                    if (isLudoChallengeActive){
                                        Toast.makeText(holder.itemView.getContext(), "Update Previous Challenge Result first", Toast.LENGTH_LONG).show();
                                    }

                                    else{
                                        // This balance is used only for the early check. It can
                                        // change before the user confirms, which is why the
                                        // balance transaction below checks it again against the
                                        // server value.
                                        int currentBalance = Integer.parseInt(snapshot.child("accountBalance").getValue().toString());

                                        // The check passes when the amount equals the balance. An
                                        // amount of 50 against a balance of 40 shows the toast,
                                        // and against a balance of 50 the dialog opens.
                                        if (model.getChallengeAmount() > currentBalance){
                                            Toast.makeText(holder.itemView.getContext(), "Insufficient Balance \ud83d\ude22", Toast.LENGTH_SHORT).show();
                                        }
                                        else{
                                            Dialog confirmationDialog;
                                            confirmationDialog = new Dialog(holder.itemView.getContext());
                                            confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            // requestFeature must be called before setContentView
                                            // adds the content, or the window throws. The order of
                                            // these two lines must stay as it is.
                                            confirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                            confirmationDialog.setCancelable(true);
                                            confirmationDialog.setContentView(R.layout.confirmation_dialog_layout);

                                            TextView confirmationTitleTv = confirmationDialog.findViewById(R.id.titleTv_confirmationDialog);
                                            TextView confirmationQuestionTv= confirmationDialog.findViewById(R.id.questionTv_confirmationDialog);
                                            confirmationTitleTv.setText("Accept Challenge?");
                                            confirmationQuestionTv.setText("Are you sure you want to Accept this Challenge.");
                                            Chip yesBtn = confirmationDialog.findViewById(R.id.yesBtnChip_confirmationDialog);
                                            Chip noBtn = confirmationDialog.findViewById(R.id.noBtnChip_confirmationDialog);

                                            // Declining only closes the dialog. Nothing has been
                                            // written to the database at this point.
                                            noBtn.setOnClickListener(v -> confirmationDialog.dismiss());

                                            yesBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Disabling the button stops a second tap from
                                                    // starting a second accept chain before the dismiss
                                                    // takes effect.
                                                    yesBtn.setEnabled(false);
                                                    confirmationDialog.dismiss();

                                                    // The chain below dismisses this dialog in these
                                                    // cases: the status transaction fails, the balance
                                                    // transaction fails, a history write fails, or the
                                                    // challenger's history write completes.
                                                    KhalilProgressDialog khalilProgressDialog = new KhalilProgressDialog(holder.itemView.getContext(), "Please wait...",R.raw.loading, false);
                                                    khalilProgressDialog.showProgressDialog();

                                                    // The amount is copied into a local variable, so the
                                                    // balance transaction and its check use one fixed
                                                    // value.
                                                    int challengeAmount = model.getChallengeAmount();

                                                    // take the challenge first, so that no one else accepts it (or its challenger cancels it) meanwhile
                                                    FirebaseDatabase.getInstance().getReference("LiveLudoChallenges").child(model.getMatchNumber())
                                                            .runTransaction(new Transaction.Handler() {
                                                                @NonNull
                                                                @Override
                                                                public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                                    // This works as a compare-and-set. Only a status
                                                                    // still equal to "Waiting..." becomes "Accepted". If
                                                                    // another user committed first, or the challenge
                                                                    // node is gone, the value differs or is null and the
                                                                    // transaction aborts.
                                                                    if (!"Waiting...".equals(currentData.child("challengeStatus").getValue())) {
                                                                        return Transaction.abort();
                                                                    }
                                                                    currentData.child("challengeStatus").setValue("Accepted");
                                                                    return Transaction.success(currentData);
                                                                }

                                                                @Override
                                                                public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                                                                    // A commit can fail because the handler aborted or
                                                                    // because of a database error. Both cases get the
                                                                    // same "already Accepted" message.
                                                                    if (!committed) {
                                                                        khalilProgressDialog.dismissProgressDialog();
                                                                        Toast.makeText(holder.itemView.getContext(), "Challenge already Accepted", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                    // The balance transaction starts only after the
                                                    // status is held as "Accepted". No other user can
                                                    // take the challenge while the money moves.
                                                    FirebaseDatabase.getInstance().getReference("Accounts")
                                                            .child(holder.accountPref.getString("mobileNumber",""))
                                                            .child("accountBalance")
                                                            .runTransaction(new Transaction.Handler() {
                                                                @NonNull
                                                                @Override
                                                                public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                                    // getValue returns null when the balance node is
                                                                    // missing, and that case aborts as well.
                                                                    Integer balance = currentData.getValue(Integer.class);
                                                                    // With a balance of 100 and an amount of 50, the
                                                                    // transaction writes 50. With a balance of 40, it
                                                                    // aborts and nothing is deducted.
                                                                    if (balance == null || balance < challengeAmount) {
                                                                        return Transaction.abort();
                                                                    }
                                                                    currentData.setValue(balance - challengeAmount);
                                                                    return Transaction.success(currentData);
                                                                }

                                                                @Override
                                                                public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                                                                    // The status is set back to "Waiting..." so others
                                                                    // can accept again. A null error means the handler
                                                                    // aborted for lack of funds, and a non-null error
                                                                    // means the database failed, which decides the
                                                                    // message shown.
                                                                    if (!committed) {
                                                                        khalilProgressDialog.dismissProgressDialog();
                                                                        FirebaseDatabase.getInstance().getReference("LiveLudoChallenges").child(model.getMatchNumber()).child("challengeStatus").setValue("Waiting...");
                                                                        Toast.makeText(holder.itemView.getContext(), error == null ? "Insufficient Balance \ud83d\ude22" : "Error Accepting Challenge", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                                                                    // requireNonNull throws if no user is signed in.
                                                                    // String.valueOf turns a missing photo URI into the
                                                                    // text "null", which is then stored as the
                                                                    // accepter's image link.
                                                                    String challengeAccepterProfileImageLink = String.valueOf(Objects.requireNonNull(firebaseAuth.getCurrentUser()).getPhotoUrl());

                                                                    // Reads the accepter's history once to count its
                                                                    // entries. The count is used to build the last
                                                                    // constructor argument.
                                                                    FirebaseDatabase.getInstance().getReference("Accounts")
                                                                            .child(holder.accountPref.getString("mobileNumber",""))
                                                                            .child("MyLudoChallengesHistory")
                                                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                @Override
                                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                    // The value is the count plus one, stored negated.
                                                                                    // With 3 existing entries, the new record gets -4,
                                                                                    // so later records get smaller values.
                                                                                    int currentChildrenCountOfAccepter = (int) snapshot.getChildrenCount()+1;

                                                                                    // The record is written under the match number key,
                                                                                    // so writing it again replaces the record instead of
                                                                                    // adding a new one. The accepter's number and name
                                                                                    // come from accountPref, and the status is written
                                                                                    // as "Accepted".
                                                                                    FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                            .child(holder.accountPref.getString("mobileNumber",""))
                                                                                            .child("MyLudoChallengesHistory")
                                                                                            .child(model.getMatchNumber())
                                                                                            .setValue(new LudoChallengeDataHolder(
                                                                                                    model.getChallengerLudoUserName(),
                                                                                                    model.getChallengerAppAccountNumber(),
                                                                                                    model.getChallengerFullName(),
                                                                                                    model.getChallengerProfileImgLink(),
                                                                                                    holder.accountPref.getString("mobileNumber",""),
                                                                                                    holder.accountPref.getString("userName",""),
                                                                                                    challengeAccepterProfileImageLink,
                                                                                                    model.getChallegeDateTime(),
                                                                                                    "Accepted",
                                                                                                    model.getMatchNumber(),
                                                                                                    model.getChallengeAmount(),
                                                                                                    model.getWinningAmount(),
                                                                                                    -currentChildrenCountOfAccepter
                                                                                            )).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                @Override
                                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                                    // The challenger's copy is written only after the
                                                                                                    // accepter's copy succeeds. On failure, the else
                                                                                                    // branch below undoes the accept.
                                                                                                    if (task.isSuccessful()){
                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(model.getChallengerAppAccountNumber())
                                                                                                                .child("MyLudoChallengesHistory")
                                                                                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                    @Override
                                                                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                                        // The challenger's count is used as it is, without
                                                                                                                        // adding one. With 3 existing entries, the value
                                                                                                                        // stored is -3.
                                                                                                                        int currentChildrenCountOfChallenger = (int) snapshot.getChildrenCount();

                                                                                                                        // Writes the same record under the challenger's
                                                                                                                        // account, keyed by the match number, carrying the
                                                                                                                        // challenger's own negative count.
                                                                                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(model.getChallengerAppAccountNumber())
                                                                                                                                .child("MyLudoChallengesHistory")
                                                                                                                                .child(model.getMatchNumber())
                                                                                                                                .setValue(new LudoChallengeDataHolder(
                                                                                                                                        model.getChallengerLudoUserName(),
                                                                                                                                        model.getChallengerAppAccountNumber(),
                                                                                                                                        model.getChallengerFullName(),
                                                                                                                                        model.getChallengerProfileImgLink(),
                                                                                                                                        holder.accountPref.getString("mobileNumber",""),
                                                                                                                                        holder.accountPref.getString("userName",""),
                                                                                                                                        challengeAccepterProfileImageLink,
                                                                                                                                        model.getChallegeDateTime(),
                                                                                                                                        "Accepted",
                                                                                                                                        model.getMatchNumber(),
                                                                                                                                        model.getChallengeAmount(),
                                                                                                                                        model.getWinningAmount(),
                                                                                                                                        -currentChildrenCountOfChallenger
                                                                                                                                ))
                                                                                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                    @Override
                                                                                                                                    public void onComplete(@NonNull Task<Void> task) {

                                                                                                                                        // The progress dialog closes as soon as the
                                                                                                                                        // challenger's write finishes, whether it succeeded
                                                                                                                                        // or failed.
                                                                                                                                        khalilProgressDialog.dismissProgressDialog();

                                                                                                                                        if (task.isSuccessful()){

                                                                                                                                            // Deleting the live entry removes the whole
                                                                                                                                            // challenge node from LiveLudoChallenges, including
                                                                                                                                            // the status that the transaction set. Each player
                                                                                                                                            // keeps the copy in their own history.
                                                                                                                                            FirebaseDatabase.getInstance().getReference("LiveLudoChallenges")
                                                                                                                                                    .child(model.getMatchNumber())
                                                                                                                                                    .removeValue()
                                                                                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                        @Override
                                                                                                                                                        public void onComplete(@NonNull Task<Void> task) {

                                                                                                                                                            khalilProgressDialog.dismissProgressDialog();

                                                                                                                                                            if (task.isSuccessful()){
                                                                                                                                                                confirmationDialog.dismiss();

                                                                                                                                                                // Sets the flag checked before the dialog opens.
                                                                                                                                                                // This account cannot accept another challenge until
                                                                                                                                                                // the flag is set back to false.
                                                                                                                                                                FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                                                                                                        .child(holder.accountPref.getString("mobileNumber",""))
                                                                                                                                                                        .child("isLudoChallengeActive")
                                                                                                                                                                        .setValue(true);

                                                                                                                                                                Toast.makeText(holder.itemView.getContext(), "Challenge Accepted", Toast.LENGTH_SHORT).show();
                                                                                                                                                            }
                                                                                                                                                            else{
                                                                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                                                                Toast.makeText(holder.itemView.getContext(), "Error Accepting Challenge", Toast.LENGTH_SHORT).show();
                                                                                                                                                            }

                                                                                                                                                        }
                                                                                                                                                    });

                                                                                                                                        } else {
                                                                                                                                            // The accepter's record and the deduction already
                                                                                                                                            // exist at this point. giveBackChallenge refunds the
                                                                                                                                            // amount, removes the accepter's record and reopens
                                                                                                                                            // the challenge.
                                                                                                                                            giveBackChallenge(holder, model);
                                                                                                                                            Toast.makeText(holder.itemView.getContext(), "Error Accepting Challenge History", Toast.LENGTH_SHORT).show();
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                });
                                                                                                                    }

                                                                                                                    @Override
                                                                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                                                                    }
                                                                                                                });
                                                                                                    } else {
                                                                                                        // Only the balance deduction has been made at this
                                                                                                        // point. giveBackChallenge restores it, removes the
                                                                                                        // accepter's record if it was written, and reopens
                                                                                                        // the challenge.
                                                                                                        khalilProgressDialog.dismissProgressDialog();
                                                                                                        giveBackChallenge(holder, model);
                                                                                                        Toast.makeText(holder.itemView.getContext(), "Error Accepting Challenge History", Toast.LENGTH_SHORT).show();
                                                                                                    }
                                                                                                }
                                                                                            });
                                                                                }

                                                                                @Override
                                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                                }
                                                                            });

                                                                }
                                                            });
                                                                }
                                                            });

                                                }
                                            });


                                                confirmationDialog.show();

                                        }
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                }
            }
        });
    }

    // accepting failed after the deduction: give the amount back and put the challenge live again
    private void giveBackChallenge(LudoChallengeListViewHolder holder, LudoChallengeDataHolder model) {
        // Adds the amount back inside a transaction, so a concurrent balance change is not
        // overwritten. A missing balance counts as 0: a balance of 50 with an amount of 50 becomes
        // 100. The handler never aborts, and the result in onComplete is ignored.
        FirebaseDatabase.getInstance().getReference("Accounts").child(holder.accountPref.getString("mobileNumber",""))
                .child("accountBalance").runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                        Integer balance = currentData.getValue(Integer.class);
                        currentData.setValue((balance == null ? 0 : balance) + model.getChallengeAmount());
                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                    }
                });
        // This call and the next one are started together with the refund. None of them waits for
        // another, so each one succeeds or fails on its own.
        FirebaseDatabase.getInstance().getReference("Accounts").child(holder.accountPref.getString("mobileNumber",""))
                .child("MyLudoChallengesHistory").child(model.getMatchNumber()).removeValue();
        // Only the status field is written. Any challenge node that still exists shows
        // "Waiting..." again and can be accepted by others.
        FirebaseDatabase.getInstance().getReference("LiveLudoChallenges").child(model.getMatchNumber()).child("challengeStatus").setValue("Waiting...");
    }

    /**
     * A holder sitting in the recycled pool would otherwise keep posting its runnable and change
     * an image on a view that is not shown.
     */
    @Override
    public void onViewRecycled(@NonNull LudoChallengeListViewHolder holder) {
        super.onViewRecycled(holder);
        holder.profileCycleHandler.removeCallbacks(holder.profileCycle);
    }

    @NonNull
    @Override
    public LudoChallengeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView, while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ludo_tournament_card_item_layout, parent, false);
        return new LudoChallengeListViewHolder(view);
    }


    /**
     * A non-static inner holder that carries the two preference files, the per-row Handler and
     * runnable, and the row's views. It is built once per inflated row and reused across binds.
     */
    public class LudoChallengeListViewHolder extends RecyclerView.ViewHolder{

        SharedPreferences appControlPref,accountPref;
        /**
         * The no-argument Handler uses the looper of the thread that builds the holder. Holders
         * are built in onCreateViewHolder, so the cycling runnable runs on that thread and may
         * touch the views.
         */
        Handler profileCycleHandler = new Handler();
        /**
         * profileCycle holds the runnable from the latest waiting bind. It stays null until a
         * waiting challenge is first bound to this holder.
         */
        Runnable profileCycle;

        CircleImageView challengerProfileImgView, challengeAccepterProfileImgView;
        TextView ludoChallengerUserNameTv, challengeAmountTv, challengerFullNameTv, challengeAccepterNameTv, winningAmountTv;
        /**
         * accecptBtn is a TextView used as the row's action button. Its text, colours, enabled
         * state and click listener are set on each bind.
         */
        TextView accecptBtn, challengeDataTimeTv;

        public LudoChallengeListViewHolder(@NonNull View itemView) {
            super(itemView);

            // In this adapter, appControlPref supplies coinExchangeCurrency, and accountPref
            // supplies mobileNumber and userName for the local account.
            appControlPref = itemView.getContext().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
            accountPref = itemView.getContext().getSharedPreferences("accountPref", Context.MODE_PRIVATE);

            challengerProfileImgView = itemView.findViewById(R.id.ludoChallengerProfileImageView);
            challengeAccepterProfileImgView = itemView.findViewById(R.id.ludoChallengeAccepterProfileImageView);
            ludoChallengerUserNameTv = itemView.findViewById(R.id.ludoChallengerUsernameTv);
            challengeAmountTv = itemView.findViewById(R.id.challengeAmountTv);
            challengerFullNameTv = itemView.findViewById(R.id.ludoChallengerFullNameTv);
            challengeAccepterNameTv = itemView.findViewById(R.id.ludoChallengeAccepterFullNameTv);
            winningAmountTv = itemView.findViewById(R.id.ludototalWinningRewardAmountTv);
            accecptBtn = itemView.findViewById(R.id.ludoChallengeAcceptBtn);
            challengeDataTimeTv = itemView.findViewById(R.id.challengeDateTimeTv);
        }

    }

}
