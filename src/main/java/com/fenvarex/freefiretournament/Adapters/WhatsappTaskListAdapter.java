/*
 * Lists open WhatsApp tasks from a Firebase Realtime Database query and lets a user either view a
 * task or claim it. Viewing opens WhatsappTaskDetailsPage with the task's fields as extras.
 * Claiming runs after a confirmation dialog and a random wait. A transaction first deletes the
 * task under LiveWhatsappTasks so that at most one client commits. Then the task number is written
 * to the user's account, the task is copied under OngoingWhatsappTasks, and the live node is
 * deleted again; each step starts in the previous step's success callback, and the details page
 * opens only at the end.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.WhatsappTaskDataHolder;
import com.fenvarex.freefiretournament.EarningApp.WhatsappTaskDetailsPage;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.chip.Chip;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

public class WhatsappTaskListAdapter extends FirebaseRecyclerAdapter<WhatsappTaskDataHolder, WhatsappTaskListAdapter.WhatsappTaskListViewHolder> {

    public WhatsappTaskListAdapter(@NonNull FirebaseRecyclerOptions<WhatsappTaskDataHolder> options) {
        super(options);
    }

    /**
     * Runs on every bind, including when a recycled holder is reused, so both click listeners are
     * replaced each time and capture this row's model.
     */
    @Override
    protected void onBindViewHolder(@NonNull WhatsappTaskListViewHolder holder, int position, @NonNull WhatsappTaskDataHolder model) {
        holder.taskDateTv.setText(model.getTaskDateTime());
        holder.taskTitleTv.setText(model.getTaskTitle());
        // The reward follows a fixed label, e.g. a reward of 20 shows "Task Reward : 20".
        holder.taskRewardAmountTv.setText("Task Reward : "+model.getTaskRewardAmount());
        holder.viewTaskDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Extras are keyed by name, and the details page must read them with the same
                // keys; the reward is sent as a String whatever the getter's type.
                Intent gotoTaskDetailPageIntent = new Intent(holder.itemView.getContext(), WhatsappTaskDetailsPage.class);
                gotoTaskDetailPageIntent.putExtra("taskNumber",model.getTaskNumber());
                gotoTaskDetailPageIntent.putExtra("taskDateTime",model.getTaskDateTime());
                gotoTaskDetailPageIntent.putExtra("taskTitle",model.getTaskTitle());
                gotoTaskDetailPageIntent.putExtra("taskDescription",model.getTaskDescription());
                gotoTaskDetailPageIntent.putExtra("taskRewardAmount",String.valueOf(model.getTaskRewardAmount()));
                gotoTaskDetailPageIntent.putExtra("taskFileDownloadLink",model.getTaskFileDownloadLink());
                gotoTaskDetailPageIntent.putExtra("taskWhatsappGroupLink",model.getTaskWhatsappGroupLink());
                // Sent as a boolean extra, so the reader has to fetch it as a boolean.
                gotoTaskDetailPageIntent.putExtra("isTaskCompleteVerificationUnderReview",model.isTaskCompleteVerificationUnderReview());
                holder.itemView.getContext().startActivity(gotoTaskDetailPageIntent);
            }
        });
        holder.acceptTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, bound to the row's context.
                Dialog confirmationDialog = new Dialog(holder.itemView.getContext());
                // The transparent window background lets the layout's own shape show instead of
                // the default dialog frame.
                confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // requestFeature has to run before setContentView; Android throws if content is
                // already set.
                confirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // A back press or an outside tap closes the dialog without claiming anything.
                confirmationDialog.setCancelable(true);
                confirmationDialog.setContentView(R.layout.confirmation_dialog_layout);
                TextView confirmationTitleTv = confirmationDialog.findViewById(R.id.titleTv_confirmationDialog);
                TextView confirmationQuestionTv = confirmationDialog.findViewById(R.id.questionTv_confirmationDialog);
                confirmationTitleTv.setText("Accept this Task?");
                confirmationQuestionTv.setText("Are you sure you want to accept this task.");
                Chip yesBtn = confirmationDialog.findViewById(R.id.yesBtnChip_confirmationDialog);
                Chip noBtn = confirmationDialog.findViewById(R.id.noBtnChip_confirmationDialog);
                // Nothing has been written to the database yet, so No only closes the dialog.
                noBtn.setOnClickListener(view1 -> {
                    confirmationDialog.dismiss();
                });

                // Created once per dialog and captured by every callback below, so whichever
                // branch ends the claim can dismiss it.
                KhalilProgressDialog khalilProgressDialog = new KhalilProgressDialog(holder.itemView.getContext(), "Please wait...", R.raw.loading, false);

                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shown before the wait, so the user sees progress for the whole delay and
                        // for the database steps that follow.
                        khalilProgressDialog.showProgressDialog();
                        // Generate a random delay between 50 and 5000 milliseconds
                        int min = 50;
                        int max = 5000;
                        // Math.random() is in [0,1), so multiplying by 4951 and truncating gives 0
                        // to 4950, and adding 50 gives 50 to 5000; e.g. 0.5 gives 2475 + 50 = 2525
                        // ms.
                        int randomDelay = (int) (Math.random() * (max - min + 1)) + min;

                        // Delay the execution for the random time
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Takes the task out of the live list in one step, so that only one user can get it
                                DatabaseReference checkTaskAvailabilityReference = FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("LiveWhatsappTasks").child(model.getTaskNumber());
                                // Firebase reruns doTransaction with the fresh server value if
                                // another client changed the node first, so two users racing for
                                // the same task cannot both commit.
                                checkTaskAvailabilityReference.runTransaction(new Transaction.Handler() {
                                    @NonNull
                                    @Override
                                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                        // Null means the node is gone, either taken by another
                                        // client or never there; aborting makes onComplete receive
                                        // committed as false.
                                        if (currentData.getValue() == null) {
                                            return Transaction.abort();
                                        }
                                        // Writing null deletes the task node once the transaction
                                        // commits.
                                        currentData.setValue(null);
                                        return Transaction.success(currentData);
                                    }

                                    @Override
                                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot snapshot) {
                                        // committed is true only when this client's delete is the
                                        // one that was applied.
                                        if (committed){
                                            // Marks the account as holding this task at
                                            // Accounts/<mobileNumber>/whatsappTaskNumber; the
                                            // ongoing copy is written only after this write
                                            // succeeds.
                                            DatabaseReference userAccountReference = FirebaseDatabase.getInstance().getReference("Accounts").child(holder.accountPref.getString("mobileNumber","")).child("whatsappTaskNumber");
                                            userAccountReference.setValue(model.getTaskNumber()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if(task.isSuccessful()){
                                                        DatabaseReference ongoingTaskReference = FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("OngoingWhatsappTasks").child(model.getTaskNumber());
                                                        // The ongoing record copies the task's fields from
                                                        // the bound model and adds the claiming user's
                                                        // mobile number, which falls back to "0" here, plus
                                                        // the fixed values "0", "0" and false.
                                                        ongoingTaskReference.setValue(new WhatsappTaskDataHolder(model.getTaskNumber(),
                                                                model.getTaskDateTime(),
                                                                model.getTaskTitle(),
                                                                model.getTaskDescription(),
                                                                model.getTaskWhatsappGroupLink(),
                                                                model.getTaskFileDownloadLink(),
                                                                holder.accountPref.getString("mobileNumber","0"),
                                                                "0",
                                                                "0",
                                                                model.getTaskRewardAmount(),false)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if(task.isSuccessful()){
                                                                    // This is the same path the transaction already
                                                                    // cleared; the details page opens only after this
                                                                    // delete also reports success.
                                                                    DatabaseReference removeTaskFromLiveTaskListReference = FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("LiveWhatsappTasks").child(model.getTaskNumber());
                                                                    removeTaskFromLiveTaskListReference.removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if(task.isSuccessful()){
                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                confirmationDialog.dismiss();
                                                                                Toast.makeText(holder.itemView.getContext(), "Task Accepted", Toast.LENGTH_SHORT).show();
                                                                                // Carries the same extras as the view-details
                                                                                // button, so the page receives the same data
                                                                                // whichever way it is opened.
                                                                                Intent gotoTaskDetailsPage = new Intent(holder.itemView.getContext(), WhatsappTaskDetailsPage.class);
                                                                                gotoTaskDetailsPage.putExtra("taskNumber",model.getTaskNumber());
                                                                                gotoTaskDetailsPage.putExtra("taskDateTime",model.getTaskDateTime());
                                                                                gotoTaskDetailsPage.putExtra("taskTitle",model.getTaskTitle());
                                                                                gotoTaskDetailsPage.putExtra("taskDescription",model.getTaskDescription());
                                                                                gotoTaskDetailsPage.putExtra("taskRewardAmount",String.valueOf(model.getTaskRewardAmount()));
                                                                                gotoTaskDetailsPage.putExtra("taskFileDownloadLink",model.getTaskFileDownloadLink());
                                                                                gotoTaskDetailsPage.putExtra("taskWhatsappGroupLink",model.getTaskWhatsappGroupLink());
                                                                                gotoTaskDetailsPage.putExtra("isTaskCompleteVerificationUnderReview",model.isTaskCompleteVerificationUnderReview());
                                                                                holder.itemView.getContext().startActivity(gotoTaskDetailsPage);
                                                                            }else{
                                                                                // The message comes from the failed task's
                                                                                // exception; the account field and the ongoing
                                                                                // record written in the earlier steps stay as they
                                                                                // are on this path.
                                                                                confirmationDialog.dismiss();
                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                                }else{
                                                                    // gives the task back: the account's task number and the live task as they were
                                                                    userAccountReference.setValue("0");
                                                                    checkTaskAvailabilityReference.setValue(model);
                                                                    confirmationDialog.dismiss();
                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                    Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                                    }else{
                                                        // The account write failed here, so only the live
                                                        // task is put back, rebuilt from the model bound to
                                                        // this row.
                                                        checkTaskAvailabilityReference.setValue(model);
                                                        confirmationDialog.dismiss();
                                                        khalilProgressDialog.dismissProgressDialog();
                                                        Toast.makeText(holder.itemView.getContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }else{
                                            // Reached both on an abort and on a database error,
                                            // since error is not read; only the progress dialog is
                                            // closed on this path.
                                            khalilProgressDialog.dismissProgressDialog();
                                            Toast.makeText(holder.itemView.getContext(), "This is not available or already accepted by someone else.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }, randomDelay);
                    }
                });
                // Shown only after both chips have their listeners attached.
                confirmationDialog.show();
            }
        });
    }

    @NonNull
    @Override
    public WhatsappTaskListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_whatsapp_task_item_layout, parent,false);
        return new WhatsappTaskListViewHolder(view);
    }

    /**
     * Each holder opens the two SharedPreferences files when it is created; accountPref supplies
     * the mobileNumber used both for the account path and for the ongoing record.
     */
    public class WhatsappTaskListViewHolder extends RecyclerView.ViewHolder{

        SharedPreferences appControlPref;
        SharedPreferences accountPref;
        TextView taskDateTv;
        TextView taskTitleTv;
        TextView taskRewardAmountTv;
        TextView viewTaskDetailsBtn;
        TextView acceptTaskBtn;

        public WhatsappTaskListViewHolder(@NonNull View itemView) {
            super(itemView);
            appControlPref = itemView.getContext().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
            accountPref = itemView.getContext().getSharedPreferences("accountPref", Context.MODE_PRIVATE);
            taskDateTv = itemView.findViewById(R.id.whatsappTaskDateTv_whatsappTaskItemLayout);
            taskTitleTv = itemView.findViewById(R.id.whatsappTaskTitleTv_whatsappTaskItemLayout);
            taskRewardAmountTv = itemView.findViewById(R.id.taskAmountTv_whatsappTaskItemLayout);
            viewTaskDetailsBtn = itemView.findViewById(R.id.viewTaskDetailsBtn_whatsappTaskItemLayout);
            acceptTaskBtn = itemView.findViewById(R.id.AcceptTaskBtn_whatsappTaskItemLayout);
        }
    }

}
