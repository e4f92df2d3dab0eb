/*
 * Shows one Ludo challenge between two accounts and moves it through room code, win claims,
 * reports and results, all stored in the Firebase Realtime Database. onCreate reads the match
 * number and the user's mobile number from shared preferences and checks that the match is in this
 * account's MyLudoChallengesHistory. It then attaches a live listener that refills the fields and
 * switches buttons on every change, and the click handlers read those same fields. Each player
 * keeps a copy of the match record under their own account, so most writes go to both the current
 * account and the opponent's. A win goes through a gallery pick, onActivityResult and
 * uploadImageToFirebase; a loss marks both records, credits the opponent's winningBalance and
 * stores the result popups that checkChallengeResultsPopupNotifications shows.
 */
package com.fenvarex.freefiretournament.LudoKingTournaments;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.DataHolder.LudoChallengeReportsDataHolder;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.fenvarex.freefiretournament.Util.NotificationSound;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.chip.Chip;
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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

/**
 * The match is identified only by the matchNumber read from appPref, not by Intent extras, and the
 * user only by the mobileNumber in accountPref, which is also the account key under "Accounts".
 */
public class LudoContestDetailsPage extends AppCompatActivity {
    /**
     * The match listener fills these from the current account's copy of the record, and the
     * report, lost and upload handlers read them, so they act on whatever the last snapshot held.
     * roomCodeTxt starts as "000" and is what the copy button sends until a roomCode node arrives.
     * opponentAccountNumber is set only when the current mobile number equals one of the two
     * stored account numbers.
     */
    String matchNumber, challengerLudoUserName, challengerFullName, challengeAccepterFullName, challegeDateTime, challengeStatus, challengerProfileImgLink,
            challengeAccepterProfileImgLink, challengerScreenshotImageLink, accepterScreenshotImageLink,
            challengerAccountNumber, accepterAccountNumber,roomCodeTxt = "000", opponentAccountNumber;
    /**
     * Each is parsed with Integer.parseInt from the snapshot; a missing or non-numeric value keeps
     * the previous value, which starts at 0. winningAmount is also the amount the lost flow adds
     * to the opponent's winningBalance, and challengeCount is only passed on in the admin report.
     */
    int challengeAmount, winningAmount, challengeCount;
    /**
     * Kept as a field because the match listener disables it and changes its text once a report
     * exists.
     */
    TextView reportToAdminBtn;
    String reportedBy;
    /**
     * Shared progress dialog used by onCreate, the report, room-code and lost flows and the
     * delayed result check; uploadImageToFirebase makes its own local instance instead.
     */
    KhalilProgressDialog khalilProgressDialog;
    /**
     * appPref supplies matchNumber, accountPref supplies the mobileNumber used as the account key,
     * and appControlPref supplies the currency label put in front of every amount, with "Rs." as
     * the default.
     */
    SharedPreferences appPref, accountPref, appControlPref;
    /**
     * Last image Uri returned by the gallery pick, set in onActivityResult just before the upload
     * starts.
     */
    Uri imageUri;
    /**
     * Root of the default storage bucket; screenshots are stored directly under it with a
     * timestamp file name.
     */
    StorageReference storageReference = FirebaseStorage.getInstance().getReference();
    /**
     * Kept so onDestroy can detach them. matchListener is assigned only when the match exists in
     * this account's history, and roomCodeCopiedListener only on the first snapshot that contains
     * a roomCode.
     */
    ValueEventListener matchListener, roomCodeCopiedListener;
    /**
     * Builds the screen and wires every handler at once; because the match data arrives
     * asynchronously, a handler that runs before the first snapshot sees null fields and zero
     * amounts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ludo_contest_details_page);

        // The rest of the views are locals that the listeners and handlers below capture, so they
        // refer to this layout for the life of the activity.
        reportToAdminBtn = findViewById(R.id.reportToAdminBtn_ludoContextChallenge);

        // Shown straight away while the first read runs; the match listener dismisses it 2000 ms
        // after each snapshot, and a cancelled listen dismisses it at once.
        khalilProgressDialog = new KhalilProgressDialog(this,"Please wait...",R.raw.loading,false);
        khalilProgressDialog.showProgressDialog();
        appPref = getSharedPreferences("appPref",MODE_PRIVATE);
        accountPref = getSharedPreferences("accountPref",MODE_PRIVATE);
        appControlPref = getSharedPreferences("appControlPref",MODE_PRIVATE);

        // Read once here and used by the report, upload and onDestroy paths; most other paths read
        // matchNumber from appPref again at the moment they run.
        matchNumber = appPref.getString("matchNumber","");

        ImageView bacBtn = findViewById(R.id.backBtn_LudoContestPage);
        TextView challengerNameTv = findViewById(R.id.ludoChallengerFullNameTv_ludoContestPage);
        TextView accepterNameTv = findViewById(R.id.ludoChallengeAccepterFullNameTv_ludoContestPage);
        TextView challengerLudoUserNameTv = findViewById(R.id.ludoChallengerUsernameTv_ludoContestPage);
        TextView challengedAmountTv = findViewById(R.id.challengedAmountTv_ludoContestPage);
        TextView winningAmountTv = findViewById(R.id.winningAmountTv_ludoContestPage);
        TextView copyRoomCodeBtn = findViewById(R.id.copyRoomCodeTv_ludoContestPage);
        TextView updateRoomCodeBtn = findViewById(R.id.updateRoomCodeBtn_ludoContextChallenge);
        TextView ludoRulesTv = findViewById(R.id.ludo_rulesTv__ludoContestPage);
        TextView wonBtn = findViewById(R.id.wonBtn_ludoContestPage);
        TextView lostBtn = findViewById(R.id.lostBtn_ludoContestPage);
        CircleImageView challengerProfileImg = findViewById(R.id.ludoChallengerProfileImageView_ludoContestPage);
        CircleImageView challengeAccepterProfileImg = findViewById(R.id.ludoChallengeAccepterProfileImageView_ludoContestPage);

        //* Find Match Details  *//*
        FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber","")).addListenerForSingleValueEvent(new ValueEventListener() {
            // One-shot read of the whole account node, used only to confirm that the match exists
            // in this user's history before attaching the live listener; when it is missing, no
            // listener is attached and the views keep their layout defaults.
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The match is looked up as a child of MyLudoChallengesHistory keyed by the match
                // number, inside the current user's own account.
                if(snapshot.child("MyLudoChallengesHistory").child(appPref.getString("matchNumber","")).exists()){

                    // A persistent listener, so the whole body below runs again on every change to
                    // this record, including the writes this screen makes itself, such as
                    // screenshot links, reportedBy, roomCode and the status written by the lost
                    // flow.
                    matchListener = FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",""))
                            .child("MyLudoChallengesHistory").child(appPref.getString("matchNumber",""))
                            .addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    // Each field is read in its own try block, so a child that is
                                    // missing (getValue() returns null and toString throws) only
                                    // skips that one field and keeps its earlier value instead of
                                    // aborting the rest.
                                    try{
                                        challengerLudoUserName = snapshot.child("challengerLudoUserName").getValue().toString();
                                    }catch(Exception e){}
                                    try{
                                        challengerAccountNumber = snapshot.child("challengerAppAccountNumber").getValue().toString();
                                    }catch(Exception e){}
                                    try{
                                        challengerFullName = snapshot.child("challengerFullName").getValue().toString();
                                    }catch(Exception e){}
                                    try{
                                        challengeAccepterFullName = snapshot.child("challengeAccepterFullName").getValue().toString();
                                    }catch(Exception e){}
                                    try{
                                        challegeDateTime = snapshot.child("challegeDateTime").getValue().toString();
                                    }catch(Exception e){}
                                    try{
                                        challengeStatus = snapshot.child("challengeStatus").getValue().toString();
                                    }catch(Exception e){}
                                    try{
                                        // A stored number 50 becomes "50" through toString and
                                        // parses to 50; a value such as 50.5 fails the parse and
                                        // leaves challengeAmount unchanged.
                                        challengeAmount = Integer.parseInt(snapshot.child("challengeAmount").getValue().toString());
                                    }catch(Exception e){}
                                    try{
                                        winningAmount = Integer.parseInt(snapshot.child("winningAmount").getValue().toString());
                                    }catch(Exception e){}
                                    try{
                                        challengeCount = Integer.parseInt(snapshot.child("challengeCount").getValue().toString());
                                    }catch(Exception e){}
                                    try{
                                        challengerProfileImgLink = snapshot.child("challengerProfileImgLink").getValue().toString();
                                    }catch(Exception e){}
                                    try{
                                        challengeAccepterProfileImgLink = snapshot.child("challengeAccepterProfileImgLink").getValue().toString();
                                    }catch(Exception e){}
                                    try{
                                        challengerScreenshotImageLink = snapshot.child("challengerScreenshotImageLink").getValue().toString();
                                    }catch(Exception e){}
                                    try{
                                        accepterScreenshotImageLink = snapshot.child("accepterScreenshotImageLink").getValue().toString();
                                    }catch(Exception e){}
                                    try{
                                        // The accepter's number is stored under
                                        // challengeAccepterAppAccountNumber, while the
                                        // challenger's uses challengerAppAccountNumber.
                                        accepterAccountNumber = snapshot.child("challengeAccepterAppAccountNumber").getValue().toString();
                                    }catch(Exception e){}

                                    //* work out the opponent's account number *//*
                                    if(accountPref.getString("mobileNumber","").equals(challengerAccountNumber)){
                                        // The current user is the challenger here, so the accepter
                                        // becomes the opponent whose record gets the mirrored
                                        // writes; the else branch does the reverse, and if neither
                                        // number matches, opponentAccountNumber keeps its previous
                                        // value.
                                        opponentAccountNumber = accepterAccountNumber;
                                    }else if(accountPref.getString("mobileNumber","").equals(accepterAccountNumber)) {
                                        opponentAccountNumber = challengerAccountNumber;
                                    }
                                    // The lost flow writes "Won Failed" into the record of the
                                    // player who gave up and "Won" into the opponent's; either
                                    // status disables the lost button and schedules a result
                                    // check. Because this runs on every snapshot, each later
                                    // change to a finished record schedules another check.
                                    if(snapshot.child("challengeStatus").getValue().toString().equals("Won Failed")){
                                        lostBtn.setEnabled(false);
                                        khalilProgressDialog.showProgressDialog();
                                        // After 5000 ms the dialog is dismissed and the account's
                                        // LudoResultNotification is looked up; if none is stored
                                        // at that moment, no popup appears.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                khalilProgressDialog.dismissProgressDialog();
                                                checkChallengeResultsPopupNotifications();
                                            }
                                        },5000);
                                    }else if(snapshot.child("challengeStatus").getValue().toString().equals("Won")){
                                        lostBtn.setEnabled(false);
                                        khalilProgressDialog.showProgressDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                khalilProgressDialog.dismissProgressDialog();
                                                checkChallengeResultsPopupNotifications();
                                            }
                                        },5000);
                                    }
                                    // The report area appears only when both screenshot links
                                    // exist, that is when both players have uploaded a win proof;
                                    // with one or none it stays hidden.
                                    if(snapshot.child("challengerScreenshotImageLink").exists()&&snapshot.child("accepterScreenshotImageLink").exists()){
                                        findViewById(R.id.reportAdminLayout_ludoContextChallenge).setVisibility(View.VISIBLE);
                                    }else{
                                        findViewById(R.id.reportAdminLayout_ludoContextChallenge).setVisibility(View.GONE);
                                    }
                                    // Once the challenger's proof exists, the room-code controls
                                    // and rules are hidden and the screenshot area is shown; the
                                    // accepter block below does the same for the other proof, so
                                    // either upload alone is enough to hide them.
                                    if(snapshot.child("challengerScreenshotImageLink").exists()){
                                        //* Challenged Screenshot updated Enabling or Disabling buttons and room code text view*//*
                                        findViewById(R.id.screenshotsHolderLayout_ludoCentextChallenge).setVisibility(View.VISIBLE);
                                        updateRoomCodeBtn.setVisibility(View.GONE);
                                        copyRoomCodeBtn.setVisibility(View.GONE);
                                        ludoRulesTv.setVisibility(View.GONE);
                                        findViewById(R.id.screenshotsHolderLayout_ludoCentextChallenge).setVisibility(View.VISIBLE);
                                        ImageView challengerScreenshotImageView = findViewById(R.id.challengerScreenshotImageView_ludoContextChallenge);
                                        // Picasso shows the loading placeholder until the image
                                        // arrives and the error drawable if the link cannot be
                                        // loaded.
                                        Picasso.get().load(snapshot.child("challengerScreenshotImageLink").getValue().toString())
                                                .error(R.drawable.image_error)
                                                .placeholder(R.drawable.image_loading_gif)
                                                .into(challengerScreenshotImageView);

                                        //* for challenger screenshot preview *//*
                                        challengerScreenshotImageView.setOnClickListener(v -> showImagePreview(challengerScreenshotImageView, challengerProfileImg, challengerNameTv.getText().toString(), LudoContestDetailsPage.this));

                                        // A challenger who has already uploaded a proof cannot
                                        // claim again; the won button is faded to alpha 0.3 as
                                        // well as disabled.
                                        if(accountPref.getString("mobileNumber","").equals(challengerAccountNumber)){
                                            //* disabling won button *//*
                                            wonBtn.setEnabled(false);
                                            wonBtn.setAlpha(0.3f);
                                        }
                                    }else{
                                        // Before any challenger proof, only the account matching
                                        // challengerAccountNumber sees the update-room-code
                                        // button; the accepter block below can still hide it again
                                        // in the same pass.
                                        if(accountPref.getString("mobileNumber","").equals(challengerAccountNumber)){
                                            //* only the challenger can update the room code *//*
                                            updateRoomCodeBtn.setVisibility(View.VISIBLE);
                                            updateRoomCodeBtn.setEnabled(true);
                                        }else {
                                            updateRoomCodeBtn.setVisibility(View.GONE);
                                            updateRoomCodeBtn.setEnabled(false);
                                        }
                                    }
                                    //* Accepter Screenshot *//*
                                    if(snapshot.child("accepterScreenshotImageLink").exists()){
                                        // Mirrors the challenger block for the accepter's proof:
                                        // hides the room-code controls and rules, loads the image,
                                        // and sets up its preview with the accepter's photo and
                                        // name.
                                        findViewById(R.id.screenshotsHolderLayout_ludoCentextChallenge).setVisibility(View.VISIBLE);
                                        updateRoomCodeBtn.setVisibility(View.GONE);
                                        ludoRulesTv.setVisibility(View.GONE);
                                        copyRoomCodeBtn.setVisibility(View.GONE);
                                        findViewById(R.id.screenshotsHolderLayout_ludoCentextChallenge).setVisibility(View.VISIBLE);
                                        ImageView accepterScreenshotImageView = findViewById(R.id.accepterScreenshotImageView_ludoContextChallenge);
                                        Picasso.get().load(snapshot.child("accepterScreenshotImageLink").getValue().toString())
                                                .error(R.drawable.image_error)
                                                .placeholder(R.drawable.image_loading_gif)
                                                .into(accepterScreenshotImageView);
                                        //* setting accepter screenshot preview *//*
                                        accepterScreenshotImageView.setOnClickListener(v -> showImagePreview(accepterScreenshotImageView, challengeAccepterProfileImg, accepterNameTv.getText().toString(), LudoContestDetailsPage.this));
                                        // Only the accepter who uploaded this proof loses the won
                                        // button; the challenger's button is governed by the block
                                        // above.
                                        if(accountPref.getString("mobileNumber","").equals(accepterAccountNumber)){
                                            //* WON buttons are disabled *//*
                                            wonBtn.setEnabled(false);
                                            wonBtn.setAlpha(0.3f);
                                        }
                                    }
                                    //* Updating major Data view *//*
                                    //* loading room code from server *//*
                                    if(snapshot.child("roomCode").exists()){
                                        // The stored code replaces the "000" default and unlocks
                                        // the copy button at full opacity with the start prompt.
                                        roomCodeTxt = snapshot.child("roomCode").getValue().toString();
                                        copyRoomCodeBtn.setText("Copy Room Code to Start");
                                        copyRoomCodeBtn.setEnabled(true);
                                        copyRoomCodeBtn.setAlpha(1.0f);

                                        //* show footer layout once the accepter has copied the room code (one listener, kept till destroy) *//*
                                        if(roomCodeCopiedListener == null) roomCodeCopiedListener = FirebaseDatabase.getInstance().getReference("Accounts").child(accepterAccountNumber)
                                                .child("MyLudoChallengesHistory").child(appPref.getString("matchNumber",""))
                                                .addValueEventListener(new ValueEventListener() {
                                            // Listens on the accepter's copy of the record, not
                                            // the current user's, so both players' footers follow
                                            // whether the accepter has copied the code. The null
                                            // check keeps a single listener even though this block
                                            // runs on every snapshot, and the path uses
                                            // accepterAccountNumber as it stood at that first
                                            // snapshot.
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                // The flag is read through toString and
                                                // Boolean.parseBoolean, so a stored true or "true"
                                                // shows the footer and any other text, such as false
                                                // after a new room code, hides it.
                                                if(Boolean.parseBoolean(Objects.requireNonNull(snapshot.child("roomCodeCopiedByAccepter").getValue()).toString())){
                                                    findViewById(R.id.footerLayout_ludoContestPage).setVisibility(View.VISIBLE);
                                                }else{
                                                    findViewById(R.id.footerLayout_ludoContestPage).setVisibility(View.GONE);
                                                }
                                            }
                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {
                                            }
                                        });

                                        // reportedBy is written into both records by the report
                                        // flow; its presence locks the report button with a review
                                        // message. It is checked only while a roomCode exists.
                                        if(snapshot.child("reportedBy").exists()){
                                            reportToAdminBtn.setEnabled(false);
                                            reportToAdminBtn.setText("Admin is Reviewing your screenshots.");
                                        }
                                    }else{
                                        // Without a room code, the copy button is disabled and
                                        // faded to 0.1 with a waiting message, and the footer is
                                        // hidden.
                                        copyRoomCodeBtn.setEnabled(false);
                                        copyRoomCodeBtn.setAlpha(0.1f);
                                        copyRoomCodeBtn.setText("wait for room code");
                                        findViewById(R.id.footerLayout_ludoContestPage).setVisibility(View.GONE);
                                    }
                                    //* Loading Display Profile Image from server*//*
                                    Picasso.get()
                                            .load(snapshot.child("challengerProfileImgLink").getValue().toString())
                                            .error(R.drawable.appicon)
                                            .placeholder(R.drawable.appicon)
                                            .into(challengerProfileImg);
                                    // Profile photos fall back to the app icon both while loading
                                    // and when a link fails.
                                    Picasso.get()
                                            .load(snapshot.child("challengeAccepterProfileImgLink").getValue().toString())
                                            .error(R.drawable.appicon)
                                            .placeholder(R.drawable.appicon)
                                            .into(challengeAccepterProfileImg);

                                    //* Loading Display Text*//*
                                    challengerLudoUserNameTv.setText(snapshot.child("challengerLudoUserName").getValue().toString());
                                    // These display texts come straight from the snapshot rather
                                    // than from the fields parsed above, so the screen always
                                    // shows the latest stored values.
                                    challengerNameTv.setText(snapshot.child("challengerFullName").getValue().toString());
                                    accepterNameTv.setText(snapshot.child("challengeAccepterFullName").getValue().toString());
                                    // The amount lines put the currency label after a line break;
                                    // with the default label and a stored 50 the text is
                                    // "Challenged\nRs.50", and a winning amount of 90 gives
                                    // "Winning\nRs.90".
                                    challengedAmountTv.setText("Challenged\n"+appControlPref.getString("coinExchangeCurrency","Rs.")+snapshot.child("challengeAmount").getValue().toString());
                                    winningAmountTv.setText("Winning\n"+appControlPref.getString("coinExchangeCurrency","Rs.")+snapshot.child("winningAmount").getValue().toString());

                                    //* dismissing progress dialog after 2 seconds *//*
                                    new Handler().postDelayed(new Runnable() {
                                        // Runs 2000 ms after each snapshot; the try block keeps a
                                        // failing dismiss from throwing out of the delayed
                                        // callback.
                                        @Override
                                        public void run() {
                                            try{
                                                khalilProgressDialog.dismissProgressDialog();
                                            }catch(Exception e){

                                            }
                                        }
                                    },2000);
                                }

                                // A cancelled listen, for example one refused by database rules,
                                // closes the dialog and shows the error details.
                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    khalilProgressDialog.dismissProgressDialog();
                                    Toast.makeText(LudoContestDetailsPage.this, "Error - "+error.getDetails(), Toast.LENGTH_SHORT).show();
                                }
                            });

                }

            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Sends whatever roomCodeTxt holds at the moment of the click; the button is disabled
        // until a roomCode arrives, so the "000" default is normally not offered.
        copyRoomCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                copyToClipboard(LudoContestDetailsPage.this,roomCodeTxt);
            }
        });

        //* report to admin if both proofs of challengers are uploaded *//*
        reportToAdminBtn.setOnClickListener(new View.OnClickListener() {
            // Report flow: a confirmation dialog, then one report node for admins, then the
            // reportedBy mark in both players' records.
            @Override
            public void onClick(View view) {
                Dialog reportToAdminConfirmationDialog = new Dialog(LudoContestDetailsPage.this);
                reportToAdminConfirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                reportToAdminConfirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not cancellable, so the user has to answer with yes or no.
                reportToAdminConfirmationDialog.setCancelable(false);
                reportToAdminConfirmationDialog.setContentView(R.layout.confirmation_dialog_layout);

                TextView titleTv = reportToAdminConfirmationDialog.findViewById(R.id.titleTv_confirmationDialog);
                TextView descriptionTv = reportToAdminConfirmationDialog.findViewById(R.id.questionTv_confirmationDialog);
                Chip yesBtn = reportToAdminConfirmationDialog.findViewById(R.id.yesBtnChip_confirmationDialog);
                Chip noBtn = reportToAdminConfirmationDialog.findViewById(R.id.noBtnChip_confirmationDialog);

                titleTv.setText("Sending Report to Admin");
                descriptionTv.setText("Are you sure you want to proceed?\n" +
                        "If you update fake screenshot, ❌ your account could be permanently " +
                        "blocked.");

                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reportToAdminConfirmationDialog.dismiss();
                    }
                });
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reportToAdminConfirmationDialog.dismiss();
                        // The report is built from the fields the match listener last filled and
                        // stored under LudoChallengeReports keyed by matchNumber, so a second
                        // report for the same match replaces the first; the current mobile number
                        // is passed as the reporter.
                        khalilProgressDialog.showProgressDialog();
                        //* storing the Report in Db *//*
                        FirebaseDatabase.getInstance().getReference("LudoChallengeReports")
                                .child(matchNumber)
                                .setValue(new LudoChallengeReportsDataHolder(
                                        challengerLudoUserName,
                                        challengerAccountNumber,
                                        challengerFullName,
                                        challengerProfileImgLink,
                                        accepterAccountNumber,
                                        challengeAccepterFullName,
                                        challengeAccepterProfileImgLink,
                                        challegeDateTime,
                                        challengeStatus,
                                        matchNumber,
                                        challengerScreenshotImageLink,
                                        accepterScreenshotImageLink,
                                        accountPref.getString("mobileNumber",""),
                                        challengeAmount,
                                        winningAmount,
                                        challengeCount
                                )).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // Only once the report is stored are both records stamped
                                        // with reportedBy, which the match listener turns into the
                                        // locked report button; these two writes are not awaited.
                                        if(task.isSuccessful()){
                                            //* upadting the Db *//*
                                            FirebaseDatabase.getInstance().getReference("Accounts")
                                                    .child(accountPref.getString("mobileNumber",""))
                                                    .child("MyLudoChallengesHistory")
                                                    .child(appPref.getString("matchNumber",""))
                                                    .child("reportedBy").setValue(accountPref.getString("mobileNumber",""));
                                            FirebaseDatabase.getInstance().getReference("Accounts")
                                                    .child(opponentAccountNumber)
                                                    .child("MyLudoChallengesHistory")
                                                    .child(appPref.getString("matchNumber",""))
                                                    .child("reportedBy").setValue(accountPref.getString("mobileNumber",""));

                                            // The success toasts appear after a fixed 2000 ms
                                            // delay, not when the reportedBy writes finish.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    Toast.makeText(LudoContestDetailsPage.this, "Report sent to Admin", Toast.LENGTH_SHORT).show();
                                                    Toast.makeText(LudoContestDetailsPage.this, "Please wait for Admin's decision", Toast.LENGTH_SHORT).show();
                                                }
                                            },2000);
                                        }else{
                                            khalilProgressDialog.dismissProgressDialog();
                                            Toast.makeText(LudoContestDetailsPage.this, "Error - "+task.getException().toString(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                });
                reportToAdminConfirmationDialog.show();
            }
        });

        //* add Ludo room Code button for Room Code update *//*
        updateRoomCodeBtn.setOnClickListener(new View.OnClickListener() {
            // Opens a cancellable dialog for the challenger to enter or replace the room code; the
            // button is shown only to the account matching challengerAccountNumber.
            @Override
            public void onClick(View view) {

                Dialog addLudoRoomCodeDialog = new Dialog(LudoContestDetailsPage.this);
                addLudoRoomCodeDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                addLudoRoomCodeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                addLudoRoomCodeDialog.setCancelable(true);
                addLudoRoomCodeDialog.setContentView(R.layout.add_ludo_room_code_dialog_layout);

                EditText ludoRoomCodeTb = addLudoRoomCodeDialog.findViewById(R.id.roomCodeTb_addLudoRoomCodeDialog);
                TextView addRoomCodeBtn = addLudoRoomCodeDialog.findViewById(R.id.updateLudoRoomCodeBtn_addLudoRoomCodeDialog);
                addRoomCodeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty input marks the field with an error and keeps the dialog open; any
                        // non-empty text is accepted as the code.
                        if(!ludoRoomCodeTb.getText().toString().isEmpty()){

                            addLudoRoomCodeDialog.dismiss();
                            // Three writes start together: clearing the accepter's
                            // roomCodeCopiedByAccepter, so both footers hide until the new code is
                            // copied, storing the code in the current user's record, and storing
                            // it in the accepter's record.
                            khalilProgressDialog.showProgressDialog();
                            //* reset the accepter's copied flag and store the new room code for both players *//*
                            FirebaseDatabase.getInstance().getReference("Accounts")
                                    .child(accepterAccountNumber)
                                    .child("MyLudoChallengesHistory")
                                    .child(appPref.getString("matchNumber",""))
                                    .child("roomCodeCopiedByAccepter").setValue(false);

                            // This write's callback only reports failure, after 2000 ms; the
                            // success toast comes from the accepter write below, and both
                            // callbacks dismiss the same shared dialog.
                            FirebaseDatabase.getInstance().getReference("Accounts")
                                    .child(accountPref.getString("mobileNumber",""))
                                    .child("MyLudoChallengesHistory")
                                    .child(appPref.getString("matchNumber",""))
                                    .child("roomCode").setValue(ludoRoomCodeTb.getText().toString())
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    if(!task.isSuccessful()){
                                                        Toast.makeText(LudoContestDetailsPage.this, "Failed Room Code update ", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            },2000);

                                        }
                                    });

                            // The accepter's copy of the code is what the accepter's own match
                            // listener reads and shows on their copy button.
                            FirebaseDatabase.getInstance().getReference("Accounts")
                                    .child(accepterAccountNumber)
                                    .child("MyLudoChallengesHistory")
                                    .child(appPref.getString("matchNumber",""))
                                    .child("roomCode").setValue(ludoRoomCodeTb.getText().toString())
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // After 2000 ms both records get challengeStatus
                                                    // "Play" whether or not the code write succeeded;
                                                    // the toast then reports the write's outcome.
                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(challengerAccountNumber)
                                                            .child("MyLudoChallengesHistory").child(appPref.getString("matchNumber","")).child("challengeStatus").setValue("Play");
                                                    FirebaseDatabase.getInstance().getReference("Accounts").child(accepterAccountNumber)
                                                            .child("MyLudoChallengesHistory").child(appPref.getString("matchNumber","")).child("challengeStatus").setValue("Play");
                                                    khalilProgressDialog.dismissProgressDialog();
                                                    if(task.isSuccessful()){
                                                        Toast.makeText(LudoContestDetailsPage.this, "Room Code Updated Succesfully ✅", Toast.LENGTH_SHORT).show();

                                                    }else{
                                                        Toast.makeText(LudoContestDetailsPage.this, "Failed Room Code update ", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            },2000);

                                        }
                                    });

                        }else{
                            ludoRoomCodeTb.setError("Ludo Room Code");
                            ludoRoomCodeTb.requestFocus();
                        }
                    }
                });
                addLudoRoomCodeDialog.show();
            }
        });

        // Closes this screen, which in turn runs onDestroy and detaches the live listeners.
        bacBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Win flow: a confirmation, then an upload prompt, then the gallery; the picked image is
        // handled in onActivityResult.
        wonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog wonChallengeConfirmationDialog = new Dialog(LudoContestDetailsPage.this);
                wonChallengeConfirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                wonChallengeConfirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not cancellable, so the user has to confirm or decline before the upload prompt
                // appears.
                wonChallengeConfirmationDialog.setCancelable(false);
                wonChallengeConfirmationDialog.setContentView(R.layout.confirmation_dialog_layout);

                TextView titleTv = wonChallengeConfirmationDialog.findViewById(R.id.titleTv_confirmationDialog);
                TextView descriptionTv = wonChallengeConfirmationDialog.findViewById(R.id.questionTv_confirmationDialog);
                Chip yesBtn = wonChallengeConfirmationDialog.findViewById(R.id.yesBtnChip_confirmationDialog);
                Chip noBtn = wonChallengeConfirmationDialog.findViewById(R.id.noBtnChip_confirmationDialog);

                titleTv.setText("Won Challenge \uD83C\uDF89");
                descriptionTv.setText("Are you sure you want to proceed?\n" +
                        "If you update fake screenshot, ❌ your account could be permanently " +
                        "blocked.");

                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wonChallengeConfirmationDialog.dismiss();
                    }
                });
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wonChallengeConfirmationDialog.dismiss();
                        Dialog uploadScreenshotDialog = new Dialog(LudoContestDetailsPage.this);
                        uploadScreenshotDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        uploadScreenshotDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        uploadScreenshotDialog.setCancelable(false);
                        uploadScreenshotDialog.setContentView(R.layout.screenshot_upload_layout);

                        ImageView screenshotPreviewImgView = uploadScreenshotDialog.findViewById(R.id.screenshot_preview_imgView_uploadScreenshotDialog);
                        TextView uploadBtn = uploadScreenshotDialog.findViewById(R.id.uploadScreenshotBtn_uploadScreenshotDialog);
                        TextView cancelBtn = uploadScreenshotDialog.findViewById(R.id.cancelBtn_uploadScreenshotDialog);

                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                uploadScreenshotDialog.dismiss();
                            }
                        });
                        uploadBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                uploadScreenshotDialog.dismiss();
                                //* open gallery app *//*
                                Intent galleryIntent = new Intent();
                                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                                galleryIntent.setType("image/*");
                                startActivityForResult(galleryIntent,2);
                            }
                        });
                        uploadScreenshotDialog.show();
                    }
                });
                wonChallengeConfirmationDialog.show();
            }
        });

        // Lost flow: the user concedes, the opponent is declared the winner and paid, and result
        // popups are stored for both players.
        lostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Dialog lostChallengeConfirmationDialog = new Dialog(LudoContestDetailsPage.this);
                lostChallengeConfirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                lostChallengeConfirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                lostChallengeConfirmationDialog.setCancelable(false);
                lostChallengeConfirmationDialog.setContentView(R.layout.confirmation_dialog_layout);

                TextView titleTv = lostChallengeConfirmationDialog.findViewById(R.id.titleTv_confirmationDialog);
                TextView descriptionTv = lostChallengeConfirmationDialog.findViewById(R.id.questionTv_confirmationDialog);
                Chip yesBtn = lostChallengeConfirmationDialog.findViewById(R.id.yesBtnChip_confirmationDialog);
                Chip noBtn = lostChallengeConfirmationDialog.findViewById(R.id.noBtnChip_confirmationDialog);

                titleTv.setText("Lost Challenge \uD83E\uDD72");
                descriptionTv.setText("Are you sure?");

                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lostChallengeConfirmationDialog.dismiss();
                    }
                });
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //* changing challenge status to loosed *//*
                        lostChallengeConfirmationDialog.dismiss();
                        // The steps run strictly in order, each starting only after the previous
                        // one succeeds: mark this user "Won Failed", mark the opponent "Won",
                        // credit the opponent, delete the admin report, then save the popups. A
                        // failure at any step stops there with a toast, and earlier writes stay in
                        // place.
                        khalilProgressDialog.showProgressDialog();
                        FirebaseDatabase.getInstance().getReference("Accounts")
                                .child(accountPref.getString("mobileNumber",""))
                                .child("MyLudoChallengesHistory")
                                .child(appPref.getString("matchNumber",""))
                                .child("challengeStatus")
                                .setValue("Won Failed")
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if(task.isSuccessful()){
                                            //* changing challenge status of opponent*//*
                                            FirebaseDatabase.getInstance().getReference("Accounts")
                                                    .child(opponentAccountNumber)
                                                    .child("MyLudoChallengesHistory")
                                                    .child(appPref.getString("matchNumber",""))
                                                    .child("challengeStatus")
                                                    .setValue("Won").addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if(task.isSuccessful()){

                                                                //* adding the winning reward to the player */*
                                                                FirebaseDatabase.getInstance().getReference("Accounts")
                                                                        .child(opponentAccountNumber)
                                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                            // The snapshot read here is not used; the
                                                                            // transaction simply starts once the opponent's
                                                                            // account has been read.
                                                                            @Override
                                                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                FirebaseDatabase.getInstance().getReference("Accounts")
                                                                                        .child(opponentAccountNumber)
                                                                                        .child("winningBalance")
                                                                                        .runTransaction(new Transaction.Handler() {
                                                                                            @NonNull
                                                                                            @Override
                                                                                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                                                                // doTransaction may run more than once, first on a
                                                                                                // locally cached value, so it computes only from
                                                                                                // currentData. Example: a balance of 120 and
                                                                                                // winningAmount 90 store 210; an absent balance
                                                                                                // counts as 0 and stores 90.
                                                                                                Integer currentWinningBalance = currentData.getValue(Integer.class);
                                                                                                currentData.setValue(winningAmount + (currentWinningBalance == null ? 0 : currentWinningBalance));
                                                                                                return Transaction.success(currentData);
                                                                                            }

                                                                                            @Override
                                                                                            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                                                                                                // committed is true only when the new balance was
                                                                                                // actually written; otherwise the dialog closes with
                                                                                                // the error.
                                                                                                if(committed){

                                                                                                    //* deleting the challenge Report from admin panel *//*
                                                                                                    new Handler().postDelayed(new Runnable() {
                                                                                                        // Waits 2000 ms, then deletes the admin report for
                                                                                                        // this match; removing a node that does not exist
                                                                                                        // still completes successfully.
                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            FirebaseDatabase.getInstance().getReference("LudoChallengeReports")
                                                                                                                    .child(matchNumber)
                                                                                                                    .removeValue()
                                                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                        @Override
                                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                                            if(task.isSuccessful()){

                                                                                                                                //* saving the result popup notification for both players */*

                                                                                                                                saveChallengeResultsPopupNotifications(opponentAccountNumber
                                                                                                                                        ,accountPref.getString("mobileNumber","")
                                                                                                                                        ,"Won"
                                                                                                                                        ,"Won Failed"
                                                                                                                                        ,challengerProfileImgLink
                                                                                                                                        ,challengeAccepterProfileImgLink
                                                                                                                                        ,challengerFullName
                                                                                                                                        ,challengeAccepterFullName
                                                                                                                                        ,challengerLudoUserName
                                                                                                                                        ,String.valueOf(challengeAmount)
                                                                                                                                        ,String.valueOf(winningAmount));


                                                                                                                                // With the popups saved, the dialog closes; this
                                                                                                                                // user's popup appears when the match listener sees
                                                                                                                                // "Won Failed" and runs the delayed result check.
                                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                            }else{
                                                                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                                                                Toast.makeText(LudoContestDetailsPage.this, "Error - "+ 350, Toast.LENGTH_SHORT).show();
                                                                                                                            }
                                                                                                                        }
                                                                                                                    });
                                                                                                        }
                                                                                                    },2000);
                                                                                                }else{
                                                                                                    lostChallengeConfirmationDialog.dismiss();
                                                                                                    khalilProgressDialog.dismissProgressDialog();
                                                                                                    Toast.makeText(LudoContestDetailsPage.this, "Error - "+error, Toast.LENGTH_SHORT).show();
                                                                                                }
                                                                                            }
                                                                                        });
                                                                            }

                                                                            @Override
                                                                            public void onCancelled(@NonNull DatabaseError error) {
                                                                                lostChallengeConfirmationDialog.dismiss();
                                                                                khalilProgressDialog.dismissProgressDialog();
                                                                                Toast.makeText(LudoContestDetailsPage.this, "Error - "+error.getDetails(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });
                                                            }else{
                                                                lostChallengeConfirmationDialog.dismiss();
                                                                khalilProgressDialog.dismissProgressDialog();
                                                                Toast.makeText(LudoContestDetailsPage.this, "Error - "+Objects.requireNonNull(task.getException()).toString(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                        }else{
                                            lostChallengeConfirmationDialog.dismiss();
                                            khalilProgressDialog.dismissProgressDialog();
                                            Toast.makeText(LudoContestDetailsPage.this, "Error - "+Objects.requireNonNull(task.getException()).toString(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                });
                lostChallengeConfirmationDialog.show();

            }
        });
    }

    /**
     * Detaches the two live listeners by rebuilding their paths; matchNumber is the value read in
     * onCreate, and the room-code path uses accepterAccountNumber as it stands now.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(matchListener != null){
            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",""))
                    .child("MyLudoChallengesHistory").child(matchNumber).removeEventListener(matchListener);
        }
        if(roomCodeCopiedListener != null){
            FirebaseDatabase.getInstance().getReference("Accounts").child(accepterAccountNumber)
                    .child("MyLudoChallengesHistory").child(matchNumber).removeEventListener(roomCodeCopiedListener);
        }
    }

    //* method to copy ludo room code *//*
    public void copyToClipboard(Context context, String textToCopy) {
        // Copies the code as plain text labelled "LudoRoomCode", marks the copy in the accepter's
        // own record when the current user is the accepter, then opens the game app or its store
        // page.
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("LudoRoomCode", textToCopy);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);

            Toast.makeText(context, "Room Code Copied", Toast.LENGTH_SHORT).show();
            // Only the accepter's copy sets roomCodeCopiedByAccepter; the listener on the
            // accepter's record then shows the footer on both players' screens, and a copy by the
            // challenger changes nothing.
            if(accountPref.getString("mobileNumber","").equals(accepterAccountNumber)){
                FirebaseDatabase.getInstance().getReference("Accounts")
                        .child(accountPref.getString("mobileNumber",""))
                        .child("MyLudoChallengesHistory")
                        .child(appPref.getString("matchNumber",""))
                        .child("roomCodeCopiedByAccepter")
                        .setValue(true);
            }
            //* open ludo app by package name *//*
            try {
                // getLaunchIntentForPackage returns null when no launchable app with that package
                // is visible to this app, in which case the store page is opened instead; any
                // exception from either launch is printed and ignored.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.ludo.king");
                if (intent != null) {
                    // If app is installed, launch it
                    startActivity(intent);
                } else {
                    // If app is not installed, take to Play Store
                    Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.ludo.king"));
                    startActivity(playStoreIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //* Upload Screenshot for proofs of win  *//*
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result other than an OK pick for request code 2, including backing out of the
        // gallery, shows the generic failure toast.
        super.onActivityResult(requestCode, resultCode, data);
        try{
            if(requestCode == 2 && resultCode == RESULT_OK && data!= null){
                // The content Uri from the picker is stored in the field and handed straight to
                // the upload.
                imageUri = data.getData();

                //* method to upload image online *//*
                uploadImageToFirebase(imageUri);

            }else{
                Toast.makeText(this, "something went wrong with activity result", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            Toast.makeText(this, Objects.requireNonNull(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }
    //* Upload image to server method  *//*
    public void uploadImageToFirebase(Uri imageUri) {
        // A local dialog that hides the field, so this upload's dialog is separate from the shared
        // one. The file is named with the current millisecond time plus the extension from
        // getFileExtension, such as "<millis>.png" for image/png; a null extension is concatenated
        // as the text "null".
        KhalilProgressDialog khalilProgressDialog = new KhalilProgressDialog(this,"Uploading Image...",R.raw.uploading,false);
        khalilProgressDialog.showProgressDialog();
        final StorageReference fileRef = storageReference.child(System.currentTimeMillis() + "." + getFileExtension(imageUri));
        // onComplete fires after success or failure; the download URL is requested either way, and
        // only its success continues. A failed upload also triggers the failure listener below.
        fileRef.putFile(imageUri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {

                fileRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // The link goes into the field for the uploader's side, challenger or
                        // accepter, and is written to both the uploader's and the opponent's
                        // records so both screens show it. Each write's callback dismisses the
                        // dialog and toasts, so a full success shows the success toast twice.
                        if(accountPref.getString("mobileNumber","").equals(challengerAccountNumber)){

                            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",""))
                            .child("MyLudoChallengesHistory").child(matchNumber).child("challengerScreenshotImageLink").setValue(uri.toString())
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if(task.isSuccessful()){
                                                khalilProgressDialog.dismissProgressDialog();
                                                Toast.makeText(LudoContestDetailsPage.this, "Image Uploaded Successfully...", Toast.LENGTH_SHORT).show();
                                            }else{
                                                khalilProgressDialog.dismissProgressDialog();
                                                Toast.makeText(LudoContestDetailsPage.this, "error - "+task.getException().toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                            //* also update to opponent *//*
                            FirebaseDatabase.getInstance().getReference("Accounts").child(opponentAccountNumber)
                                    .child("MyLudoChallengesHistory").child(matchNumber).child("challengerScreenshotImageLink").setValue(uri.toString())
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if(task.isSuccessful()){
                                                khalilProgressDialog.dismissProgressDialog();
                                                Toast.makeText(LudoContestDetailsPage.this, "Image Uploaded Successfully...", Toast.LENGTH_SHORT).show();
                                            }else{
                                                khalilProgressDialog.dismissProgressDialog();
                                                Toast.makeText(LudoContestDetailsPage.this, "error - "+task.getException().toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                        }else if(accountPref.getString("mobileNumber","").equals(accepterAccountNumber)){
                            // Accepter side: the same two writes as above but into
                            // accepterScreenshotImageLink, which the match listener uses to
                            // disable this user's won button.
                            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",""))
                            .child("MyLudoChallengesHistory").child(matchNumber).child("accepterScreenshotImageLink").setValue(uri.toString())
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()){
                                khalilProgressDialog.dismissProgressDialog();
                                Toast.makeText(LudoContestDetailsPage.this, "Image Uploaded Successfully...", Toast.LENGTH_SHORT).show();
                            }else{
                                khalilProgressDialog.dismissProgressDialog();
                                Toast.makeText(LudoContestDetailsPage.this, "error - "+task.getException().toString(), Toast.LENGTH_SHORT).show();
                            }
                            }
                            });

                            //* also update to opponent *//*
                            FirebaseDatabase.getInstance().getReference("Accounts").child(opponentAccountNumber)
                                    .child("MyLudoChallengesHistory").child(matchNumber).child("accepterScreenshotImageLink").setValue(uri.toString())
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if(task.isSuccessful()){
                                                khalilProgressDialog.dismissProgressDialog();
                                                Toast.makeText(LudoContestDetailsPage.this, "Image Uploaded Successfully...", Toast.LENGTH_SHORT).show();
                                            }else{
                                                khalilProgressDialog.dismissProgressDialog();
                                                Toast.makeText(LudoContestDetailsPage.this, "error - "+task.getException().toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                        }

                    }
                });
            }
        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(@NonNull UploadTask.TaskSnapshot snapshot) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            // Upload failure closes the local dialog and shows a failure toast.
            @Override
            public void onFailure(@NonNull Exception e) {
                khalilProgressDialog.dismissProgressDialog();
                Toast.makeText(LudoContestDetailsPage.this, "Image Uploading Failed...!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Asks the ContentResolver for the Uri's MIME type and maps it to an extension, e.g.
     * image/jpeg to jpg; the result is null when no extension is known for the type.
     */
    public String getFileExtension(Uri mUri) {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(mUri));
    }
    //* Screenshot Preview *//*
    private void showImagePreview(ImageView screenshotImg,CircleImageView ssUploaderImg, String ssUploaderNameTxt,Context context) {
        // Reuses the drawables already in the on-screen views instead of fetching again; while
        // Picasso is still loading, that drawable is the placeholder, and a view with no drawable
        // gives a toast instead.
        Drawable drawable = screenshotImg.getDrawable();
        Drawable uploaderDrawable = ssUploaderImg.getDrawable();
        if (drawable != null) {
            Dialog previewDialog = new Dialog(context);
            previewDialog.setContentView(R.layout.dialog_preview);
            CircleImageView ssUploaderImgView = previewDialog.findViewById(R.id.ssUploaderImgView);
            TextView ssUploaderNameTv = previewDialog.findViewById(R.id.ssUploaderNameTv);
            ImageView previewImage = previewDialog.findViewById(R.id.previewImageView);
            previewImage.setImageDrawable(drawable);
            ssUploaderImgView.setImageDrawable(uploaderDrawable);
            ssUploaderNameTv.setText(ssUploaderNameTxt);
            previewDialog.show();
        } else {
            Toast.makeText(context, "No image to preview", Toast.LENGTH_SHORT).show();
        }
    }

    //* saving Challenge Reult Popup Notification *//*
    public void saveChallengeResultsPopupNotifications(String winnerAccountNumber, String looserAccountNumber, String winnerChallengeStatus, String looserChallengeStatus
            , String challengerProfileImgLink, String challengeAccepterProfileImgLink, String challengerFullName, String challengeAccepterFullName, String challengerLudoUserName, String challengeAmount, String winningAmount) {

        //* store notification for Winner*//*
        FirebaseDatabase winnerDatabaseNotification = FirebaseDatabase.getInstance();
        // Writes the same eight fields under LudoResultNotification for winner and loser,
        // differing only in challengeStatus; the amounts arrive as strings. Each setValue is
        // separate and not awaited, and a later call overwrites these fields.
        winnerDatabaseNotification.getReference("Accounts").child(winnerAccountNumber).child("LudoResultNotification").child("challengeStatus").setValue(winnerChallengeStatus);
        winnerDatabaseNotification.getReference("Accounts").child(winnerAccountNumber).child("LudoResultNotification").child("challengerProfileImgLink").setValue(challengerProfileImgLink);
        winnerDatabaseNotification.getReference("Accounts").child(winnerAccountNumber).child("LudoResultNotification").child("challengeAccepterProfileImgLink").setValue(challengeAccepterProfileImgLink);
        winnerDatabaseNotification.getReference("Accounts").child(winnerAccountNumber).child("LudoResultNotification").child("challengerFullName").setValue(challengerFullName);
        winnerDatabaseNotification.getReference("Accounts").child(winnerAccountNumber).child("LudoResultNotification").child("challengeAccepterFullName").setValue(challengeAccepterFullName);
        winnerDatabaseNotification.getReference("Accounts").child(winnerAccountNumber).child("LudoResultNotification").child("challengerLudoUserName").setValue(challengerLudoUserName);
        winnerDatabaseNotification.getReference("Accounts").child(winnerAccountNumber).child("LudoResultNotification").child("challengeAmount").setValue(challengeAmount);
        winnerDatabaseNotification.getReference("Accounts").child(winnerAccountNumber).child("LudoResultNotification").child("winningAmount").setValue(winningAmount);


        //* store notification for Looser*//*
        FirebaseDatabase looserDatabaseNotification = FirebaseDatabase.getInstance();
        // The loser's copy gets looserChallengeStatus, which the lost flow passes as "Won Failed",
        // so its popup shows the lost message.
        looserDatabaseNotification.getReference("Accounts").child(looserAccountNumber).child("LudoResultNotification").child("challengeStatus").setValue(looserChallengeStatus);
        looserDatabaseNotification.getReference("Accounts").child(looserAccountNumber).child("LudoResultNotification").child("challengerProfileImgLink").setValue(challengerProfileImgLink);
        looserDatabaseNotification.getReference("Accounts").child(looserAccountNumber).child("LudoResultNotification").child("challengeAccepterProfileImgLink").setValue(challengeAccepterProfileImgLink);
        looserDatabaseNotification.getReference("Accounts").child(looserAccountNumber).child("LudoResultNotification").child("challengerFullName").setValue(challengerFullName);
        looserDatabaseNotification.getReference("Accounts").child(looserAccountNumber).child("LudoResultNotification").child("challengeAccepterFullName").setValue(challengeAccepterFullName);
        looserDatabaseNotification.getReference("Accounts").child(looserAccountNumber).child("LudoResultNotification").child("challengerLudoUserName").setValue(challengerLudoUserName);
        looserDatabaseNotification.getReference("Accounts").child(looserAccountNumber).child("LudoResultNotification").child("challengeAmount").setValue(challengeAmount);
        looserDatabaseNotification.getReference("Accounts").child(looserAccountNumber).child("LudoResultNotification").child("winningAmount").setValue(winningAmount);
    }

    /**
     * Reads the current account once and, when a LudoResultNotification node exists, shows a
     * non-cancellable popup whose close button is its only exit; with no node, nothing happens.
     */
    public void checkChallengeResultsPopupNotifications() {

        //* show Challenge Result Popup if one is stored *//*
        FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber","")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.child("LudoResultNotification").exists()){
                    Dialog ludoResultPopupNotificationDialog = new Dialog(LudoContestDetailsPage.this);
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

                    //* loading profile from server *//*
                    Picasso.get()
                            .load(snapshot.child("LudoResultNotification").child("challengerProfileImgLink").getValue().toString()).error(R.drawable.user)
                            .placeholder(R.drawable.image_loading_gif)
                            .into(challengerProfileImg);
                    Picasso.get()
                            .load(snapshot.child("LudoResultNotification").child("challengeAccepterProfileImgLink").getValue().toString()).error(R.drawable.user)
                            .placeholder(R.drawable.image_loading_gif)
                            .into(accepterProfileImg);

                    challengerFullNameTv.setText(snapshot.child("LudoResultNotification").child("challengerFullName").getValue().toString());
                    accepterFullNameTv.setText(snapshot.child("LudoResultNotification").child("challengeAccepterFullName").getValue().toString());
                    challengerLudoUsernameTv.setText(snapshot.child("LudoResultNotification").child("challengerLudoUserName").getValue().toString());
                    challengeAmountTv.setText(appControlPref.getString("coinExchangeCurrency","Rs.")+snapshot.child("LudoResultNotification").child("challengeAmount").getValue().toString());
                    // Status "Won" shows the winning amount with the currency label, e.g. "Rs.90"
                    // for a stored "90"; any other status, such as "Won Failed", shows the lost
                    // message.
                    if(snapshot.child("LudoResultNotification").child("challengeStatus").getValue().toString().equals("Won")){
                        //* won *//*
                        challengeWinningAmountTv.setText("\uD83C\uDF89 You Won the "+appControlPref.getString("coinExchangeCurrency","Rs.")+ snapshot.child("LudoResultNotification").child("winningAmount").getValue().toString());
                    }else{
                        //* lost *//*
                        challengeWinningAmountTv.setText("❌ You Lost the Challenge!");
                    }

                    closeAndDeleteNotification.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disabled before dismissing, so a quick second tap cannot start a
                            // second delete and navigation.
                            closeAndDeleteNotification.setEnabled(false);
                            ludoResultPopupNotificationDialog.dismiss();
                            //* deleting the notification from server *//*
                            FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",""))
                                    .child("LudoResultNotification")
                                    .removeValue()
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // isLudoChallengeActive is set to false only when the
                                            // delete succeeds, but the home screen opens either
                                            // way and this activity finishes, which detaches its
                                            // listeners in onDestroy.
                                            if(task.isSuccessful()){

                                                //* marking the ludo challenge as no longer active*//*

                                                FirebaseDatabase.getInstance().getReference("Accounts").child(accountPref.getString("mobileNumber",""))
                                                        .child("isLudoChallengeActive")
                                                        .setValue(false);
                                            }else{
                                                Toast.makeText(LudoContestDetailsPage.this, "error: "+task.getException().toString(), Toast.LENGTH_SHORT).show();
                                            }
                                            startActivity(new Intent(LudoContestDetailsPage.this,LudoKingHomePage.class));
                                            finish();
                                        }
                                    });
                        }
                    });

                    // The sound plays just before the popup is shown, once for each check that
                    // finds a stored notification.
                    NotificationSound notificationSound = new NotificationSound();
                    notificationSound.playNotificationSound(LudoContestDetailsPage.this, R.raw.money_notification_sound);
                    ludoResultPopupNotificationDialog.show();
                }
            }

            // A cancelled read is ignored, so no popup and no message appear.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
