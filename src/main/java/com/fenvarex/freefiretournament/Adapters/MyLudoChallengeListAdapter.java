/*
 * Lists the current user's ludo challenges from a Firebase query and turns each challenge's status
 * into one action button. The user is identified by the "mobileNumber" stored in account
 * preferences, which decides whose profile picture is shown and which label an accepted challenge
 * gets. Tapping an accepted or playing challenge saves its match number to app preferences and
 * opens the contest details page. Tapping a waiting one runs a chain of database steps: mark the
 * history entry cancelled, delete the live challenge only if it is still waiting, then refund the
 * amount and clear the active-challenge flag.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.LudoChallengeDataHolder;
import com.fenvarex.freefiretournament.LudoKingTournaments.LudoContestDetailsPage;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyLudoChallengeListAdapter extends FirebaseRecyclerAdapter<LudoChallengeDataHolder, MyLudoChallengeListAdapter.LudoChallengeListViewHolder> {
    public MyLudoChallengeListAdapter(@NonNull FirebaseRecyclerOptions<LudoChallengeDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull LudoChallengeListViewHolder holder, int position, @NonNull LudoChallengeDataHolder model) {
        holder.challengeDateTimeTv.setText(model.getChallegeDateTime());
        holder.ludoChallengerLudoUsernameTv.setText(model.getChallengerLudoUserName());
        holder.ludoChallengeAccepterUserNameTv.setText(model.getChallengeAccepterFullName());
        // The currency prefix comes from app control preferences and falls back to "Rs", with no
        // separator. For example, an amount of 50 shows as "Rs50".
        holder.challengeAmountTv.setText(holder.appControlPref.getString("coinExchangeCurrency", "Rs") + String.valueOf(model.getChallengeAmount()));
        holder.winningAmountTv.setText("Wining: " + holder.appControlPref.getString("coinExchangeCurrency", "Rs") + String.valueOf(model.getWinningAmount()));
        // Show the opponent's profile picture
        if (model.getChallengerAppAccountNumber().equals(holder.accountPref.getString("mobileNumber", ""))) {
            // When the current user created the challenge, the accepter's picture is loaded. The
            // app icon is used while loading and on error.
            Picasso.get().load(model.getChallengeAccepterProfileImgLink()).error(R.drawable.appicon).placeholder(R.drawable.appicon).into(holder.challengerProfileImgView);
        } else if (model.getChallengeAccepterAppAccountNumber().equals(holder.accountPref.getString("mobileNumber", ""))) {
            // When the current user accepted it, the challenger's picture is shown instead. If the
            // user matches neither account, no load starts and the image view keeps whatever it
            // last displayed.
            Picasso.get().load(model.getChallengerProfileImgLink()).error(R.drawable.appicon).placeholder(R.drawable.appicon).into(holder.challengerProfileImgView);
        }
        // The button is set only for the six statuses handled below. Any other status leaves the
        // button as it was from the row's previous bind.
        if (model.getChallengeStatus().equals("Waiting...")) {
            holder.callToActionBtn1.setEnabled(true);
            holder.callToActionBtn1.setText("Cancel");
            holder.callToActionBtn1.setTextColor(Color.WHITE);
            holder.callToActionBtn1.setBackgroundColor(Color.RED);
        } else if (model.getChallengeStatus().equals("Cancelled")) {
            holder.callToActionBtn1.setEnabled(false);
            holder.callToActionBtn1.setText("Cancelled");
            holder.callToActionBtn1.setBackgroundColor(Color.GRAY);
        } else if (model.getChallengeStatus().equals("Accepted")) {
            // Both sides of an accepted challenge get an enabled button, but the challenger's
            // label offers to update the room code and the accepter's offers to view it. The click
            // handler treats the two the same.
            if (model.getChallengerAppAccountNumber().equals(holder.accountPref.getString("mobileNumber", ""))) {
                holder.callToActionBtn1.setEnabled(true);
                holder.callToActionBtn1.setText("Update Room Code");
                holder.callToActionBtn1.setTextColor(Color.BLACK);
                holder.callToActionBtn1.setBackgroundColor(Color.GREEN);
            } else if (model.getChallengeAccepterAppAccountNumber().equals(holder.accountPref.getString("mobileNumber", ""))) {
                holder.callToActionBtn1.setEnabled(true);
                holder.callToActionBtn1.setText("View Room Code");
                holder.callToActionBtn1.setTextColor(Color.BLACK);
                holder.callToActionBtn1.setBackgroundColor(Color.GREEN);
            }
        } else if (model.getChallengeStatus().equals("Play")) {
            holder.callToActionBtn1.setEnabled(true);
            holder.callToActionBtn1.setText("Play");
            holder.callToActionBtn1.setTextColor(Color.BLACK);
            holder.callToActionBtn1.setBackgroundColor(Color.GREEN);
        } else if (model.getChallengeStatus().equals("Won")) {
            holder.callToActionBtn1.setEnabled(false);
            holder.callToActionBtn1.setText("You Won \uD83C\uDF89");
            holder.callToActionBtn1.setTextColor(Color.BLACK);
            holder.callToActionBtn1.setBackgroundColor(Color.GREEN);

        } else if (model.getChallengeStatus().equals("Won Failed")) {
            holder.callToActionBtn1.setEnabled(false);
            holder.callToActionBtn1.setText("You Lose \uD83D\uDE22");
            holder.callToActionBtn1.setTextColor(Color.WHITE);
            holder.callToActionBtn1.setBackgroundColor(Color.RED);

        }
        // A new listener is set on every bind, capturing this row's model, so a recycled row acts
        // on its current challenge and not on an earlier one.
        holder.callToActionBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status checked here is the one captured at bind time, not re-read from the
                // database at click time.
                if (model.getChallengeStatus().equals("Accepted") || model.getChallengeStatus().equals("Play")) {
                    SharedPreferences appPref = holder.itemView.getContext().getSharedPreferences("appPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor appPrefEditor = appPref.edit();
                    // The details page is expected to read the match number from the "matchNumber"
                    // key in "appPref", so it is written before the activity starts.
                    appPrefEditor.putString("matchNumber", model.getMatchNumber());
                    appPrefEditor.apply();
                    appPrefEditor.commit();
                    // The item's context is cast to Activity and finished, so this adapter must be
                    // hosted directly in an Activity.
                    holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), LudoContestDetailsPage.class));
                    ((Activity) holder.itemView.getContext()).finish();
                } else if (model.getChallengeStatus().equals("Waiting...")) {
                    // Cancel: mark history entry, remove the live challenge unless it was accepted meanwhile, then refund the challenge amount
                    holder.callToActionBtn1.setEnabled(false);
                    // Step one writes "Cancelled" into the user's history entry. The button was
                    // disabled just before this write, which blocks repeat taps while the chain
                    // runs; every failure branch below re-enables it.
                    FirebaseDatabase.getInstance().getReference("Accounts").child(holder.accountPref.getString("mobileNumber", "")).child("MyLudoChallengesHistory").child(model.getMatchNumber()).child("challengeStatus").setValue("Cancelled").addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Step two runs only after the history write succeeds. Using a
                                // transaction lets the removal be checked against the live
                                // challenge's current status instead of the status captured at
                                // bind time.
                                FirebaseDatabase.getInstance().getReference("LiveLudoChallenges").child(model.getMatchNumber()).runTransaction(new Transaction.Handler() {
                                    @NonNull
                                    @Override
                                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                        // Aborts unless the live status still equals "Waiting...".
                                        // A missing node or status reads as null and aborts too.
                                        if (!"Waiting...".equals(currentData.child("challengeStatus").getValue())) {
                                            return Transaction.abort();
                                        }
                                        // Setting the node to null deletes the whole live
                                        // challenge.
                                        currentData.setValue(null);
                                        return Transaction.success(currentData);
                                    }

                                    @Override
                                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                                        if (committed) {
                                            // Step three refunds the challenge amount as a
                                            // transaction on the balance, so a concurrent change
                                            // to the balance is retried instead of overwritten.
                                            FirebaseDatabase.getInstance().getReference("Accounts").child(holder.accountPref.getString("mobileNumber", "")).child("accountBalance").runTransaction(new Transaction.Handler() {
                                                @NonNull
                                                @Override
                                                public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                    Integer currentBalance = currentData.getValue(Integer.class);
                                                    // A missing balance counts as 0. For example, a
                                                    // balance of 120 and an amount of 50 give 170, and
                                                    // no balance with an amount of 50 gives 50.
                                                    currentData.setValue(model.getChallengeAmount() + (currentBalance == null ? 0 : currentBalance));
                                                    return Transaction.success(currentData);
                                                }

                                                @Override
                                                public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                                                    if (committed) {
                                                        // The active-challenge flag is cleared only after
                                                        // the refund commits, and this write is not awaited.
                                                        FirebaseDatabase.getInstance().getReference("Accounts").child(holder.accountPref.getString("mobileNumber", "")).child("isLudoChallengeActive").setValue(false);
                                                        Toast.makeText(holder.itemView.getContext(), "Challenge Cancelled", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // The refund did not commit, but by now the live
                                                        // challenge is deleted and the history says
                                                        // "Cancelled". Only the button is restored.
                                                        holder.callToActionBtn1.setEnabled(true);
                                                        Toast.makeText(holder.itemView.getContext(), "Error - Cancelling Challenge ", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                        } else if (error == null) {
                                            // accepted meanwhile: the history entry is the accepted match's, nothing to refund
                                            FirebaseDatabase.getInstance().getReference("Accounts").child(holder.accountPref.getString("mobileNumber", "")).child("MyLudoChallengesHistory").child(model.getMatchNumber()).child("challengeStatus").setValue("Accepted");
                                            // An aborted transaction reports committed as false
                                            // with a null error, which is how this branch is
                                            // reached.
                                            Toast.makeText(holder.itemView.getContext(), "Challenge already Accepted", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The delete failed with an error, so the history
                                            // entry is set back to "Waiting..." to match the live
                                            // challenge that still exists, and the user can try
                                            // again.
                                            FirebaseDatabase.getInstance().getReference("Accounts").child(holder.accountPref.getString("mobileNumber", "")).child("MyLudoChallengesHistory").child(model.getMatchNumber()).child("challengeStatus").setValue("Waiting...");
                                            holder.callToActionBtn1.setEnabled(true);
                                            Toast.makeText(holder.itemView.getContext(), "Error - Deleting Live Ludo Challenge", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });


                            } else {
                                // The first write failed, so nothing in the database changed and
                                // only the button needs restoring.
                                holder.callToActionBtn1.setEnabled(true);
                                Toast.makeText(holder.itemView.getContext(), "Error - Changing Challenge Status", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

    }

    @NonNull
    @Override
    public LudoChallengeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the challenge card with attachToRoot false, leaving the attachment to
        // RecyclerView.
        View Root = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_ludo_challenges_card_item_layout, parent, false);
        return new LudoChallengeListViewHolder(Root);
    }

    /**
     * Besides the card's views, each holder opens two preference files from its context.
     * "appControlPref" supplies the currency prefix, and "accountPref" supplies the mobile number
     * that both binding and the cancel chain use as the user's account key.
     */
    public class LudoChallengeListViewHolder extends RecyclerView.ViewHolder {
        TextView ludoChallengeAccepterUserNameTv, challengeAmountTv, winningAmountTv, ludoChallengerLudoUsernameTv, challengeDateTimeTv;
        TextView callToActionBtn1;
        CircleImageView challengerProfileImgView;
        SharedPreferences appControlPref, accountPref;

        public LudoChallengeListViewHolder(@NonNull View itemView) {
            super(itemView);
            appControlPref = itemView.getContext().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
            accountPref = itemView.getContext().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
            ludoChallengeAccepterUserNameTv = itemView.findViewById(R.id.ludoChallengeAccepterFullName_myLudoChallenges);
            challengeAmountTv = itemView.findViewById(R.id.challengeAmountTv_myLudoChallenges);
            winningAmountTv = itemView.findViewById(R.id.totalWingingAmountTv_myLudoChallenge);
            ludoChallengerLudoUsernameTv = itemView.findViewById(R.id.ludoChallengerUsernameTv_myLudoChallenge);
            callToActionBtn1 = itemView.findViewById(R.id.callToActionBtn1_myLudoChallengesItemLayout);
            challengerProfileImgView = itemView.findViewById(R.id.challengerProfileImageView_myLudoChallenges);
            challengeDateTimeTv = itemView.findViewById(R.id.challengeDateTimeTv_myLudoChallenge);
        }
    }
}
