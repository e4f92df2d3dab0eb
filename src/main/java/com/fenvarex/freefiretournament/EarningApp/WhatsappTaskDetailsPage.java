/*
 * Shows one WhatsApp task and moves it between the Firebase Realtime Database tables under
 * WhatsappTaskSystem as the user accepts, cancels or completes it. On start it reads the user's
 * account node. A whatsappTaskNumber other than "0" means a task is held, so details come from
 * OngoingWhatsappTasks; otherwise they come from the launching intent's extras. The loaded values
 * sit in fields that every button handler reuses later, so the handlers depend on that load having
 * finished. Accepting claims the LiveWhatsappTasks entry and records it on the account and in
 * OngoingWhatsappTasks; cancelling puts it back; completing uploads a proof screenshot to Firebase
 * Storage and writes the record for review.
 */
package com.fenvarex.freefiretournament.EarningApp;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.DataHolder.WhatsappTaskDataHolder;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

public class WhatsappTaskDetailsPage extends AppCompatActivity {
    /**
     * The two layouts are shown one at a time: the details view, or the proof form opened by the
     * complete button and closed by its cancel button or a finished upload.
     */
    LinearLayout mainTaskDetailsLayout, uploadProofLayout;
    SharedPreferences appControlPref, accountPref;
    /**
     * Screen-wide loading dialog shown while onCreate reads the account and task; the accept,
     * cancel and upload flows each build their own local dialog instead.
     */
    KhalilProgressDialog khalilProgressDialog;
    TextView taskDateTv, taskTitleTv, taskDescriptionTv, taskRewardAmountTv;
    TextView whatsappJoinBtn, acceptTaskBtn, cancelTaskBtn, completeTaskBtn, fileDownloadBtn, taskUnderReviewTv;
    /**
     * Task values filled once in onCreate, from the database or the intent; taskNumber is the
     * child key used alike in Accounts, LiveWhatsappTasks, OngoingWhatsappTasks and
     * UnderReviewWhatsappTasks.
     */
    String taskDateTime, taskTitle, taskDescription, taskNumber, taskFileDownloadLink, taskWhatsappGroupLink;
    /**
     * Parsed with Integer.valueOf from a string, so the source value must be decimal integer text
     * or onCreate throws NumberFormatException.
     */
    int taskRewardAmount;
    /**
     * Becomes true only when the account read finds a held task; onBackPressed uses it to choose
     * the screen to return to.
     */
    boolean isAlreadyJoinedATask = false;
    /**
     * Decides which buttons are shown; read from the stored record or from the intent extra,
     * defaulting to false for the extra.
     */
    boolean isTaskCompleteVerificationUnderReview;
    /**
     * Root of the default Firebase Storage bucket; uploadImageToFirebase places each proof image
     * directly under it.
     */
    StorageReference storageReference = FirebaseStorage.getInstance().getReference();
    ImageView uploadProofImageBtn;
    TextInputEditText addNoteTb;
    Button sendForVerificationBtn, cancelBtn;
    /**
     * "0" stands for "no note" in the stored record; the send button refreshes it from the text
     * box before each upload.
     */
    String addNotesTxt = "0";
    /**
     * Set by onActivityResult when the user picks an image; the send button refuses to upload
     * while it is null.
     */
    Uri imageUri;

    /**
     * Wires every view and listener, then starts the asynchronous account read; the task fields
     * stay null until that read answers, and the handlers registered below use them when clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_task_details_page);

        mainTaskDetailsLayout = findViewById(R.id.taskDetailsMainLayout_whatsappTaskDetailsPage);
        uploadProofLayout = findViewById(R.id.uploadWhatsappTaskCompleteProofLayout_whatsappTaskDetailsPage);
        //Utils
        uploadProofImageBtn = findViewById(R.id.uploadScreenshotImgBtn_whatsappTaskDetailsPage);
        addNoteTb = findViewById(R.id.addNotesTb_whatsappTaskDetailsPage);
        sendForVerificationBtn = findViewById(R.id.sendForVerificationBtn_whatsappTaskDetailsPage);
        cancelBtn = findViewById(R.id.cancelBtn_whatsappTaskDetailsPage);


        // Returns from the proof form to the details view without clearing imageUri or the note
        // box, so reopening the form keeps the earlier selection.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadProofLayout.setVisibility(View.GONE);
                mainTaskDetailsLayout.setVisibility(View.VISIBLE);
            }
        });
        uploadProofImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent();
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, 2);
            }
        });
        sendForVerificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty note box is stored as "0" rather than an empty string, matching the
                // placeholder written when the task was accepted.
                if (imageUri != null) {
                    if (!addNoteTb.getText().toString().isEmpty()) {
                        addNotesTxt = addNoteTb.getText().toString();

                    } else {
                        addNotesTxt = "0";

                    }
                    uploadImageToFirebase(imageUri);
                } else {
                    Toast.makeText(WhatsappTaskDetailsPage.this, "Please Select Proof Screenshot Image", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // appControlPref supplies the currency symbol for the reward text; accountPref supplies
        // the mobileNumber that keys the user's node under Accounts.
        appControlPref = getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        accountPref = getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        khalilProgressDialog = new KhalilProgressDialog(this, "Please Wait...", R.raw.loading, false);
        taskDateTv = findViewById(R.id.whatsappTaskDateTv_whatsappTaskDetailsPage);
        taskTitleTv = findViewById(R.id.whatsappTaskTitleTv_whatsappTaskDetailsPage);
        taskDescriptionTv = findViewById(R.id.whatsappTaskDescriptionTv_whatsappTaskDetailsPage);
        taskRewardAmountTv = findViewById(R.id.taskAmountTv_whatsappTaskDetailsPage);
        whatsappJoinBtn = findViewById(R.id.whatsappJoinBtn_whatsappTaskDetailsPage);
        fileDownloadBtn = findViewById(R.id.downloadFileBtn_whatsappTaskDetailsPage);

        acceptTaskBtn = findViewById(R.id.acceptTaskBtn_whatsappTaskDetailsPage);
        cancelTaskBtn = findViewById(R.id.cancelTaskBtn_whatsappTaskDetailsPage);
        completeTaskBtn = findViewById(R.id.completedTaskBtn_whatsappTaskDetailsPage);
        taskUnderReviewTv = findViewById(R.id.underReviewTaskTv_whatsappTaskDetailsPage);

        // The dialog is dismissed at the end of each branch of the account read below and in both
        // error callbacks.
        khalilProgressDialog.showProgressDialog();

        //Checking a user is already accepted a task or not
        FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", "")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Three cases follow: no whatsappTaskNumber child, the value "0", or any other
                // value; only the last is treated as a held task, and the first two render the
                // same way from intent extras.
                if (snapshot.child("whatsappTaskNumber").exists()) {
                    if (!snapshot.child("whatsappTaskNumber").getValue().toString().equals("0")) {
                        //User Already accepted a task
                        isAlreadyJoinedATask = true;
                        // The held number replaces whatever number the intent carried, so the
                        // screen shows the user's own ongoing task even if a different list entry
                        // was tapped.
                        taskNumber = snapshot.child("whatsappTaskNumber").getValue().toString();
                        FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("OngoingWhatsappTasks").child(taskNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // Each of these children must exist in the ongoing record; values
                                // are read as strings, and taskRewardAmount must be numeric text
                                // for Integer.valueOf.
                                taskTitle = snapshot.child("taskTitle").getValue().toString();
                                taskDescription = snapshot.child("taskDescription").getValue().toString();
                                taskRewardAmount = Integer.valueOf(snapshot.child("taskRewardAmount").getValue().toString());
                                taskWhatsappGroupLink = snapshot.child("taskWhatsappGroupLink").getValue().toString();
                                taskFileDownloadLink = snapshot.child("taskFileDownloadLink").getValue().toString();
                                taskDateTime = snapshot.child("taskDateTime").getValue().toString();
                                // Boolean.parseBoolean turns "true" in any letter case into true
                                // and any other text into false.
                                isTaskCompleteVerificationUnderReview = Boolean.parseBoolean(snapshot.child("taskCompleteVerificationUnderReview").getValue().toString());

                                taskDateTv.setText(taskDateTime);
                                taskTitleTv.setText(taskTitle);
                                taskDescriptionTv.setText(taskDescription);
                                // Example: with a coinExchangeCurrency of "$" and a reward of 25,
                                // the text reads "Task Reward: $25"; a missing preference adds
                                // nothing before the number.
                                taskRewardAmountTv.setText("Task Reward: " + appControlPref.getString("coinExchangeCurrency", "") + String.valueOf(taskRewardAmount));
                                // A held task under review keeps only the group link and file
                                // buttons beside the review notice; otherwise the user may cancel
                                // or complete it, and accept stays hidden because the task is
                                // already theirs.
                                if (isTaskCompleteVerificationUnderReview) {
                                    taskUnderReviewTv.setVisibility(View.VISIBLE);
                                    acceptTaskBtn.setVisibility(View.GONE);
                                    cancelTaskBtn.setVisibility(View.GONE);
                                    completeTaskBtn.setVisibility(View.GONE);
                                    whatsappJoinBtn.setVisibility(View.VISIBLE);
                                    fileDownloadBtn.setVisibility(View.VISIBLE);

                                } else {
                                    taskUnderReviewTv.setVisibility(View.GONE);
                                    acceptTaskBtn.setVisibility(View.GONE);
                                    cancelTaskBtn.setVisibility(View.VISIBLE);
                                    completeTaskBtn.setVisibility(View.VISIBLE);
                                    whatsappJoinBtn.setVisibility(View.VISIBLE);
                                    fileDownloadBtn.setVisibility(View.VISIBLE);
                                }

                                khalilProgressDialog.dismissProgressDialog();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                khalilProgressDialog.dismissProgressDialog();
                                Toast.makeText(WhatsappTaskDetailsPage.this, error.getDetails().toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        //User's Whatsapp task number is 0 so user is not accepted a task yet
                        isAlreadyJoinedATask = false;
                        // With no held task the screen shows the task passed in by the caller;
                        // taskNumber comes from the extras here, and accepting will try to claim
                        // that number.
                        Intent taskDetailsIntent = getIntent();
                        taskTitle = taskDetailsIntent.getStringExtra("taskTitle");
                        taskDescription = taskDetailsIntent.getStringExtra("taskDescription");
                        // Unlike the database branch, the reward arrives as a String extra, so the
                        // caller must supply numeric text; a missing extra also makes
                        // Integer.valueOf throw NumberFormatException.
                        taskRewardAmount = Integer.valueOf(taskDetailsIntent.getStringExtra("taskRewardAmount"));
                        taskWhatsappGroupLink = taskDetailsIntent.getStringExtra("taskWhatsappGroupLink");
                        taskNumber = taskDetailsIntent.getStringExtra("taskNumber");
                        taskFileDownloadLink = taskDetailsIntent.getStringExtra("taskFileDownloadLink");
                        taskDateTime = taskDetailsIntent.getStringExtra("taskDateTime");
                        // Defaults to false when the caller did not put this extra.
                        isTaskCompleteVerificationUnderReview = taskDetailsIntent.getBooleanExtra("isTaskCompleteVerificationUnderReview", false);

                        taskDateTv.setText(taskDateTime);
                        taskTitleTv.setText(taskTitle);
                        taskDescriptionTv.setText(taskDescription);
                        taskRewardAmountTv.setText("Task Reward: " + appControlPref.getString("coinExchangeCurrency", "") + String.valueOf(taskRewardAmount));
                        // For a task the user does not hold, an under-review flag hides every
                        // action and both links, leaving only the notice; otherwise only the
                        // accept button shows.
                        if (isTaskCompleteVerificationUnderReview) {
                            taskUnderReviewTv.setVisibility(View.VISIBLE);
                            acceptTaskBtn.setVisibility(View.GONE);
                            cancelTaskBtn.setVisibility(View.GONE);
                            completeTaskBtn.setVisibility(View.GONE);
                            whatsappJoinBtn.setVisibility(View.GONE);
                            fileDownloadBtn.setVisibility(View.GONE);

                        } else {
                            taskUnderReviewTv.setVisibility(View.GONE);
                            acceptTaskBtn.setVisibility(View.VISIBLE);
                            cancelTaskBtn.setVisibility(View.GONE);
                            completeTaskBtn.setVisibility(View.GONE);
                            whatsappJoinBtn.setVisibility(View.GONE);
                            fileDownloadBtn.setVisibility(View.GONE);
                        }
                        khalilProgressDialog.dismissProgressDialog();
                    }
                } else {
                    //User has no Whatsapp task number so user is not accepted a task yet
                    Intent taskDetailsIntent = getIntent();
                    // Same loading and display as the "0" branch, but isAlreadyJoinedATask is not
                    // assigned here and keeps its initial false.
                    taskTitle = taskDetailsIntent.getStringExtra("taskTitle");
                    taskDescription = taskDetailsIntent.getStringExtra("taskDescription");
                    taskRewardAmount = Integer.valueOf(taskDetailsIntent.getStringExtra("taskRewardAmount"));
                    taskWhatsappGroupLink = taskDetailsIntent.getStringExtra("taskWhatsappGroupLink");
                    taskNumber = taskDetailsIntent.getStringExtra("taskNumber");
                    taskFileDownloadLink = taskDetailsIntent.getStringExtra("taskFileDownloadLink");
                    taskDateTime = taskDetailsIntent.getStringExtra("taskDateTime");
                    isTaskCompleteVerificationUnderReview = taskDetailsIntent.getBooleanExtra("isTaskCompleteVerificationUnderReview", false);

                    taskDateTv.setText(taskDateTime);
                    taskTitleTv.setText(taskTitle);
                    taskDescriptionTv.setText(taskDescription);
                    taskRewardAmountTv.setText("Task Reward: " + appControlPref.getString("coinExchangeCurrency", "") + String.valueOf(taskRewardAmount));
                    if (isTaskCompleteVerificationUnderReview) {
                        taskUnderReviewTv.setVisibility(View.VISIBLE);
                        acceptTaskBtn.setVisibility(View.GONE);
                        cancelTaskBtn.setVisibility(View.GONE);
                        completeTaskBtn.setVisibility(View.GONE);
                        whatsappJoinBtn.setVisibility(View.GONE);
                        fileDownloadBtn.setVisibility(View.GONE);

                    } else {
                        taskUnderReviewTv.setVisibility(View.GONE);
                        acceptTaskBtn.setVisibility(View.VISIBLE);
                        cancelTaskBtn.setVisibility(View.GONE);
                        completeTaskBtn.setVisibility(View.GONE);
                        whatsappJoinBtn.setVisibility(View.GONE);
                        fileDownloadBtn.setVisibility(View.GONE);
                    }
                    khalilProgressDialog.dismissProgressDialog();

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                khalilProgressDialog.dismissProgressDialog();
                Toast.makeText(WhatsappTaskDetailsPage.this, error.getDetails().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // Both link buttons hand the stored URL to whatever app handles ACTION_VIEW; they become
        // visible only in the held-task layouts, after onCreate has filled the links.
        whatsappJoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent joinWhatsappGroupIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(taskWhatsappGroupLink));
                startActivity(joinWhatsappGroupIntent);
            }
        });
        fileDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent downloadFileIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(taskFileDownloadLink));
                startActivity(downloadFileIntent);
            }
        });

        acceptTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built fresh on each click; the transparent background and lack of
                // a title let the custom layout draw its own frame.
                Dialog confirmationDialog = new Dialog(WhatsappTaskDetailsPage.this);
                confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // requestFeature must run before setContentView below, since Android refuses
                // window features once content has been added.
                confirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                confirmationDialog.setCancelable(true);
                confirmationDialog.setContentView(R.layout.confirmation_dialog_layout);

                TextView confirmationTitleTv = confirmationDialog.findViewById(R.id.titleTv_confirmationDialog);
                TextView confirmationQuestionTv = confirmationDialog.findViewById(R.id.questionTv_confirmationDialog);
                confirmationTitleTv.setText("Accept this Task?");
                confirmationQuestionTv.setText("Are you sure you want to accept this task.");

                Chip yesBtn = confirmationDialog.findViewById(R.id.yesBtnChip_confirmationDialog);
                Chip noBtn = confirmationDialog.findViewById(R.id.noBtnChip_confirmationDialog);
                // The no chip only closes the dialog; nothing has been written at this point.
                noBtn.setOnClickListener(v4 -> {
                    confirmationDialog.dismiss();
                });
                // This click-local dialog shadows the field, so showing and dismissing it leaves
                // the loading dialog from onCreate untouched.
                KhalilProgressDialog khalilProgressDialog = new KhalilProgressDialog(WhatsappTaskDetailsPage.this, "Please wait...", R.raw.loading, false);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        khalilProgressDialog.showProgressDialog();


                        // Random delay in milliseconds before checking the task availability
                        int min = 50;
                        int max = 5000;
                        // Math.random() is in [0, 1), so randomDelay spans 50 to 5000 ms; for
                        // example 0.5 gives 0.5 * 4951 + 50 = 2525.5, truncated to 2525. The wait
                        // comes before the claim, so users who tap at the same moment reach the
                        // database at differing times.
                        int randomDelay = (int) (Math.random() * (max - min + 1) + min);
                        // new Handler() binds to the looper of the calling thread, here the main
                        // thread that runs onClick, so the claim starts on the UI thread after the
                        // delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //Taking the task out of the LiveWhatsappTasks table in one step, so that only one user can get it
                                FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("LiveWhatsappTasks").child(taskNumber).runTransaction(new Transaction.Handler() {
                                    @NonNull
                                    @Override
                                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                        // An absent node means the task is no longer in the live
                                        // table, whether taken by another user or never listed;
                                        // aborting makes committed false and leads to the "not
                                        // available" message.
                                        if (currentData.getValue() == null) {
                                            return Transaction.abort();
                                        }
                                        // Writing null deletes the node on commit; if another
                                        // write landed first, the server reruns doTransaction with
                                        // the fresh data, and that run then aborts.
                                        currentData.setValue(null);
                                        return Transaction.success(currentData);
                                    }

                                    @Override
                                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot snapshot) {
                                        // After the claim, each step runs only when the previous
                                        // write succeeded: record the number on the account, write
                                        // the ongoing record, then delete the live node once more.
                                        // A failure at the account or ongoing step puts the live
                                        // entry back.
                                        if (committed) {
                                            //Saving the task number in the user's account to confirm that user accepted the task
                                            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("whatsappTaskNumber").setValue(taskNumber).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        // The ongoing record is built from the fields loaded
                                                        // in onCreate, with the user's mobile number
                                                        // (default "0"), "0" placeholders and a false flag;
                                                        // uploadImageToFirebase later overwrites the same
                                                        // key with the proof URL, note and true.
                                                        FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("OngoingWhatsappTasks").child(taskNumber).setValue(new WhatsappTaskDataHolder(taskNumber, taskDateTime, taskTitle, taskDescription, taskWhatsappGroupLink, taskFileDownloadLink, accountPref.getString("mobileNumber", "0"), "0", "0", taskRewardAmount, false)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if (task.isSuccessful()) {
                                                                    //removing the task from the LiveWhatsappTasks table
                                                                    FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("LiveWhatsappTasks").child(taskNumber).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {
                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                confirmationDialog.dismiss();
                                                                                Toast.makeText(WhatsappTaskDetailsPage.this, "Task Accepted", Toast.LENGTH_SHORT).show();
                                                                                // The new instance carries no extras, but the
                                                                                // account now holds taskNumber, so its onCreate
                                                                                // takes the held-task branch and loads from
                                                                                // OngoingWhatsappTasks.
                                                                                Intent gotoTaskDetailsPage = new Intent(WhatsappTaskDetailsPage.this, WhatsappTaskDetailsPage.class);
                                                                                startActivity(gotoTaskDetailsPage);
                                                                            } else {
                                                                                confirmationDialog.dismiss();
                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                Toast.makeText(WhatsappTaskDetailsPage.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                                } else {
                                                                    //Giving the task back: the account's task number and the live task as they were
                                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("whatsappTaskNumber").setValue("0");
                                                                    // The rebuilt live entry carries "0" where
                                                                    // acceptance wrote the user's number, the same shape
                                                                    // the cancel button writes back; the dialog closes
                                                                    // without waiting for these two writes.
                                                                    FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("LiveWhatsappTasks").child(taskNumber).setValue(new WhatsappTaskDataHolder(taskNumber, taskDateTime, taskTitle, taskDescription, taskWhatsappGroupLink, taskFileDownloadLink, "0", "0", "0", taskRewardAmount, false));
                                                                    confirmationDialog.dismiss();
                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                    Toast.makeText(WhatsappTaskDetailsPage.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                }

                                                            }
                                                        });
                                                    } else {
                                                        // Here the account write failed, so only the live
                                                        // entry is restored; the account is not written
                                                        // again.
                                                        FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("LiveWhatsappTasks").child(taskNumber).setValue(new WhatsappTaskDataHolder(taskNumber, taskDateTime, taskTitle, taskDescription, taskWhatsappGroupLink, taskFileDownloadLink, "0", "0", "0", taskRewardAmount, false));
                                                        confirmationDialog.dismiss();
                                                        khalilProgressDialog.dismissProgressDialog();
                                                        Toast.makeText(WhatsappTaskDetailsPage.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } else {
                                            // The transaction made no change on this path, so
                                            // there is nothing to undo.
                                            khalilProgressDialog.dismissProgressDialog();
                                            Toast.makeText(WhatsappTaskDetailsPage.this, "This is not available or already accepted by someone else.", Toast.LENGTH_LONG).show();

                                        }

                                    }
                                });
                            }
                        }, randomDelay);


                    }
                });
                confirmationDialog.show();
            }

        });

        // Cancelling reverses acceptance in order: republish the task in LiveWhatsappTasks, remove
        // it from OngoingWhatsappTasks, then reset the account number to "0". A failure stops the
        // chain at that step and shows the exception text.
        cancelTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog confirmationDialog = new Dialog(WhatsappTaskDetailsPage.this);
                confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                confirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                confirmationDialog.setCancelable(true);
                confirmationDialog.setContentView(R.layout.confirmation_dialog_layout);

                TextView confirmationTitleTv = confirmationDialog.findViewById(R.id.titleTv_confirmationDialog);
                TextView confirmationQuestionTv = confirmationDialog.findViewById(R.id.questionTv_confirmationDialog);
                confirmationTitleTv.setText("Cancel this Task?");
                confirmationQuestionTv.setText("Are you sure you want to cancel this task.");

                Chip yesBtn = confirmationDialog.findViewById(R.id.yesBtnChip_confirmationDialog);
                Chip noBtn = confirmationDialog.findViewById(R.id.noBtnChip_confirmationDialog);
                noBtn.setOnClickListener(v4 -> {
                    confirmationDialog.dismiss();
                });
                KhalilProgressDialog khalilProgressDialog = new KhalilProgressDialog(WhatsappTaskDetailsPage.this, "Please wait...", R.raw.loading, false);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        khalilProgressDialog.showProgressDialog();


                        // Rewrites the whole live entry from the loaded fields, with "0" where
                        // acceptance wrote the user's mobile number.
                        FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("LiveWhatsappTasks").child(taskNumber).setValue(new WhatsappTaskDataHolder(taskNumber, taskDateTime, taskTitle, taskDescription, taskWhatsappGroupLink, taskFileDownloadLink, "0", "0", "0", taskRewardAmount, false)).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("OngoingWhatsappTasks").child(taskNumber).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // Resetting to "0" is what makes the next onCreate
                                            // treat the user as free, because the account read
                                            // checks for that value.
                                            if (task.isSuccessful()) {
                                                //Resetting the task number in the user's account
                                                FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber", "")).child("whatsappTaskNumber").setValue("0").addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            khalilProgressDialog.dismissProgressDialog();
                                                            confirmationDialog.dismiss();
                                                            Toast.makeText(WhatsappTaskDetailsPage.this, "Task Cancelled", Toast.LENGTH_SHORT).show();
                                                            // After cancelling, the user is sent to the task
                                                            // list, since this task no longer belongs to them.
                                                            Intent gotoTaskListPage = new Intent(WhatsappTaskDetailsPage.this, WhatsappJoiningRewardActivity.class);
                                                            startActivity(gotoTaskListPage);
                                                        } else {
                                                            confirmationDialog.dismiss();
                                                            khalilProgressDialog.dismissProgressDialog();
                                                            Toast.makeText(WhatsappTaskDetailsPage.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                            } else {
                                                confirmationDialog.dismiss();
                                                khalilProgressDialog.dismissProgressDialog();
                                                Toast.makeText(WhatsappTaskDetailsPage.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    khalilProgressDialog.dismissProgressDialog();
                                    Toast.makeText(WhatsappTaskDetailsPage.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                    }
                });
                confirmationDialog.show();
            }

        });

        // Opens the proof form in place of the details; nothing is written until the send button
        // uploads a screenshot.
        completeTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainTaskDetailsLayout.setVisibility(View.GONE);
                uploadProofLayout.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Back navigation opens a fixed screen and finishes this one: the earning home page when a
     * task is held, otherwise the task list.
     */
    @Override
    public void onBackPressed() {
        if (isAlreadyJoinedATask) {
            startActivity(new Intent(this, EarningAppHomePage.class));
            finish();
        } else {
            startActivity(new Intent(this, WhatsappJoiningRewardActivity.class));
            finish();
        }
    }

    /**
     * Only request code 2 with RESULT_OK and non-null data counts as a pick; a cancelled picker
     * also reaches the else branch and its toast, leaving imageUri unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
                imageUri = data.getData();
                // The pick button itself shows the chosen image, serving as the preview of what
                // will be uploaded.
                uploadProofImageBtn.setImageURI(imageUri);
            } else {
                Toast.makeText(this, "something went wrong with activity result", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(WhatsappTaskDetailsPage.this, Objects.requireNonNull(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the content resolver for the URI's MIME type and maps it to an extension, for example
     * "image/jpeg" gives "jpg"; the result names the uploaded file.
     */
    public String getFileExtension(Uri mUri) {
        ContentResolver contentResolver = getContentResolver();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getExtensionFromMimeType(contentResolver.getType(mUri));
    }

    /**
     * Builds a dialog showing the given screenshot, uploader picture and name by reusing their
     * current drawables; if the screenshot view holds no drawable, a toast appears instead and no
     * dialog opens.
     */
    private void showImagePreview(ImageView screenshotImg, CircleImageView ssUploaderImg, String ssUploaderNameTxt, Context context) {
        // Get the drawable from the ImageView
        Drawable drawable = screenshotImg.getDrawable();
        Drawable ssUploaderDrawable = ssUploaderImg.getDrawable();

        // Check if the drawable is not null
        if (drawable != null) {
            // Create a dialog
            Dialog previewDialog = new Dialog(context);
            previewDialog.setContentView(R.layout.dialog_preview);

            CircleImageView ssUploaderImgView = previewDialog.findViewById(R.id.ssUploaderImgView);
            TextView ssUploaderNameTv = previewDialog.findViewById(R.id.ssUploaderNameTv);
            ImageView previewImage = previewDialog.findViewById(R.id.previewImageView);
            previewImage.setImageDrawable(drawable);
            ssUploaderImgView.setImageDrawable(ssUploaderDrawable);
            ssUploaderNameTv.setText(ssUploaderNameTxt);

            // Show the dialog
            previewDialog.show();
        } else {
            // If the drawable is null, show a message
            Toast.makeText(context, "No image to preview", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Submits the completion proof as a chain: upload the image to Storage, fetch its download
     * URL, then write the record with that URL to OngoingWhatsappTasks and then
     * UnderReviewWhatsappTasks. The local dialog is dismissed when the second write completes,
     * when the first write fails, or when the upload fails.
     */
    public void uploadImageToFirebase(Uri uri) {
        KhalilProgressDialog khalilProgressDialog = new KhalilProgressDialog(WhatsappTaskDetailsPage.this, "Uploading...", R.raw.uploading, false);
        khalilProgressDialog.showProgressDialog();
        // The object name is the current time in milliseconds, a dot and the extension, for
        // example "1234567.png" for a PNG image.
        final StorageReference fileRef = storageReference.child(System.currentTimeMillis() + "." + getFileExtension(uri));
        fileRef.putFile(uri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                // The download URL is requested from the same reference once the upload task ends;
                // that URL is what gets stored with the task.
                fileRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uploadedImageUrl) {
                        //updating task status from OngoingWhatsappTasks Table
                        FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("OngoingWhatsappTasks").child(taskNumber).setValue(new WhatsappTaskDataHolder(taskNumber, taskDateTime, taskTitle, taskDescription, taskWhatsappGroupLink, taskFileDownloadLink, accountPref.getString("mobileNumber", ""), uploadedImageUrl.toString(), addNotesTxt, taskRewardAmount, true)).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // The under-review copy is written only after the ongoing record
                                // is updated, with identical contents under the same task number.
                                if (task.isSuccessful()) {

                                    //adding task to UnderReviewWhatsappTasks Table
                                    FirebaseDatabase.getInstance().getReference("WhatsappTaskSystem").child("UnderReviewWhatsappTasks").child(taskNumber).setValue(new WhatsappTaskDataHolder(taskNumber, taskDateTime, taskTitle, taskDescription, taskWhatsappGroupLink, taskFileDownloadLink, accountPref.getString("mobileNumber", ""), uploadedImageUrl.toString(), addNotesTxt, taskRewardAmount, true)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // Switches to the under-review layout of a held task,
                                            // matching what onCreate shows for this task on the
                                            // next launch.
                                            khalilProgressDialog.dismissProgressDialog();
                                            Toast.makeText(WhatsappTaskDetailsPage.this, "Task sent for Verification Successfully", Toast.LENGTH_LONG).show();
                                            uploadProofLayout.setVisibility(View.GONE);
                                            mainTaskDetailsLayout.setVisibility(View.VISIBLE);
                                            taskUnderReviewTv.setVisibility(View.VISIBLE);
                                            acceptTaskBtn.setVisibility(View.GONE);
                                            cancelTaskBtn.setVisibility(View.GONE);
                                            completeTaskBtn.setVisibility(View.GONE);
                                            whatsappJoinBtn.setVisibility(View.VISIBLE);
                                            fileDownloadBtn.setVisibility(View.VISIBLE);
                                        }
                                    });

                                } else {
                                    khalilProgressDialog.dismissProgressDialog();
                                    Toast.makeText(WhatsappTaskDetailsPage.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                });


            }
        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(@NonNull UploadTask.TaskSnapshot snapshot) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            // Covers the upload step; it dismisses the same local dialog and reports a generic
            // message instead of the exception.
            @Override
            public void onFailure(@NonNull Exception e) {
                khalilProgressDialog.dismissProgressDialog();
                Toast.makeText(WhatsappTaskDetailsPage.this, "Image Uploading Failed...!", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
