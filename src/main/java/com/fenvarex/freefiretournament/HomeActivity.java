/*
 * Runs the signed-in home screen, where a bottom navigation bar swaps five fragments into one
 * frame. The name of the fragment on screen is kept under "fragmentName" in the "appPref"
 * preferences, so the back key can choose between returning to Home and asking to exit. Login
 * state is the "mobileNumber" entry of "accountPref": an empty value hides the bar and sends any
 * tab tap to the login screen. From onStart to onStop, a realtime-database listener on
 * "BlockedAccounts" watches for the stored number. If the number appears, it shows a dialog that
 * cannot be dismissed, clears the number and returns to login.
 */
package com.fenvarex.freefiretournament;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvarex.freefiretournament.Fragments.ReferFragment;
import com.fenvarex.freefiretournament.HomPageNavFragments.HomePage_NavFragment;
import com.fenvarex.freefiretournament.HomPageNavFragments.LeaderBoradPage_NavFragment;
import com.fenvarex.freefiretournament.HomPageNavFragments.ProfilePage_NavFragment;
import com.fenvarex.freefiretournament.HomPageNavFragments.WalletPage_NavFragment;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class HomeActivity extends AppCompatActivity {

    /**
     * Shown only while a non-empty mobile number is stored; checkUserLoginStatus and
     * isUserLoggedIn both set its visibility.
     */
    BottomNavigationView bottomNavigationView;
    /**
     * Back-press counter used on the Home fragment: 1 means no recent press, a press at 1 raises
     * it to 2 and schedules a reset to 1, and a press at 2 opens the exit dialog.
     */
    int backPressed = 1;
    /**
     * Static so saveCurrentFragmentName can write it from any Context; each call re-fetches the
     * same "appPref" file, and onBackPressed reads "fragmentName" from it.
     */
    static SharedPreferences appPref;
    /**
     * Holds the fragment last loaded by setDefaultFragment; tab selections use their own local
     * variable instead.
     */
    Fragment fragment;
    /**
     * Non-null exactly while a listener is attached to "BlockedAccounts": checkUserBlockingStatus
     * sets it and onStop clears it.
     */
    ValueEventListener blockingListener;
    // true from onStart to the onResume that follows it, which then leaves the offline check to onStart
    boolean internetCheckedOnStart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        appPref = getSharedPreferences("appPref",MODE_PRIVATE);

        bottomNavigationView = findViewById(R.id.bottomNavigationBar);

        // Sets the bar's visibility before setDefaultFragment, which sets it again from the same
        // preference.
        checkUserLoginStatus();
        setDefaultFragment();



        // Registered after setDefaultFragment has run, so selecting the Home item there does not
        // pass through this listener.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // A logged-out tap opens the login screen and returns false, which leaves the
                // tapped item unselected.
                if(!isUserLoggedIn()){
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    return false;
                }else{
                    Fragment fragment;
                    // Each tab records its name before loading a new fragment instance;
                    // onBackPressed only compares against "Home", so the other names just need to
                    // differ from it.
                    switch (item.getItemId()){

                        case R.id.navigation_homepage:

                            saveCurrentFragmentName(getApplicationContext(),"Home");
                            fragment = new HomePage_NavFragment();
                            loadFragment(fragment);
                            return true;

                        case R.id.navigation_leaderboard:

                            saveCurrentFragmentName(getApplicationContext(),"TopPlayers");
                            fragment = new LeaderBoradPage_NavFragment();
                            loadFragment(fragment);
                            return true;

                        case R.id.navigation_wallet:

                            saveCurrentFragmentName(getApplicationContext(),"Wallet");
                            fragment = new WalletPage_NavFragment();
                            loadFragment(fragment);
                            return true;

                        case R.id.navigation_refer:

                            saveCurrentFragmentName(getApplicationContext(),"Refer&Earn");
                            fragment = new ReferFragment();
                            loadFragment(fragment);
                            return true;

                        case R.id.navigation_profile_nav:

                            saveCurrentFragmentName(getApplicationContext(),"Profile");
                            fragment = new ProfilePage_NavFragment();
                            loadFragment(fragment);
                            return true;
                    }

                    // An unknown item id loads nothing and leaves the selection unchanged.
                    return false;
                }

            }
        });
    }

    /**
     * Used at creation and by the back key from any non-Home tab; it always pushes a fresh Home
     * fragment rather than reusing one.
     */
    private void setDefaultFragment(){
        fragment = new HomePage_NavFragment();
        loadFragment(fragment);

        // isUserLoggedIn already sets the bar's visibility, so the explicit calls in both branches
        // repeat that result.
        if(isUserLoggedIn()){
            bottomNavigationView.setSelectedItemId(R.id.navigation_homepage);
            bottomNavigationView.setVisibility(View.VISIBLE);
        }else{
            bottomNavigationView.setVisibility(View.INVISIBLE);
        }

        // Written last, so the next back press finds "Home" and moves on to the exit handling.
        saveCurrentFragmentName(getApplicationContext(),"Home");
    }

    /**
     * Each call replaces the frame's content and adds a back-stack entry; onBackPressed is
     * overridden and does not pop this stack.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainFrameLayout,fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Static so callers without this activity can record the page name through any Context; it
     * also reassigns the shared appPref field.
     */
    public static void saveCurrentFragmentName(Context context,String fragmentName){
        appPref = context.getSharedPreferences("appPref",MODE_PRIVATE);
        SharedPreferences.Editor appPrefEditor = appPref.edit();
        appPrefEditor.putString("fragmentName",fragmentName);
        appPrefEditor.apply();
        appPrefEditor.commit();
    }

    @Override
    public void onBackPressed() {

        // Both branches send a non-Home tab back to Home first; only the logged-in branch needs a
        // second quick press before the exit dialog, while the logged-out branch shows it at once.
        if (isUserLoggedIn()){
            // A missing key reads as an empty string, which differs from "Home" and so also leads
            // to the default fragment.
            if (!appPref.getString("fragmentName","").equals("Home")){
                setDefaultFragment();
            }else {
                // Exit confirmation only after a second back press within 3.5 seconds
                if (backPressed<2){
                    // Example: a press at 0 s raises the counter to 2, and a press at 2 s opens
                    // the dialog; if the second press comes at 4 s, the counter has been reset to
                    // 1 and counting starts over.
                    backPressed = backPressed+1;
                    // The reset is timed from the first press, and the dialog branch leaves the
                    // counter at 2 until that reset runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressed=1;
                        }
                    },3500);
                }else {


                    // A transparent window background lets the layout's own shape show.
                    Dialog confirmationDialog = new Dialog(HomeActivity.this);

                    confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // requestFeature has to come before setContentView, which is why the title is
                    // removed first.
                    confirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    // Cancelable, so back or a tap outside closes it just as "No" does.
                    confirmationDialog.setCancelable(true);
                    confirmationDialog.setContentView(R.layout.confirmation_dialog_layout);

                    TextView confirmationTitleTv = confirmationDialog.findViewById(R.id.titleTv_confirmationDialog);
                    TextView confirmationQuestionTv = confirmationDialog.findViewById(R.id.questionTv_confirmationDialog);

                    confirmationTitleTv.setText("Exit App?");
                    confirmationQuestionTv.setText("Are you sure you want to close the app.");

                    Chip yesBtn = confirmationDialog.findViewById(R.id.yesBtnChip_confirmationDialog);
                    Chip noBtn = confirmationDialog.findViewById(R.id.noBtnChip_confirmationDialog);

                    noBtn.setOnClickListener(view -> {
                        confirmationDialog.dismiss();
                    });


                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // "Yes" moves the task to the background and then ends the app's whole
                            // process, rather than finishing only this activity.
                            HomeActivity.this.moveTaskToBack(true);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                        }
                    });

                    confirmationDialog.show();
                }
            }
        }else {
            if (!appPref.getString("fragmentName","").equals("Home")){
                setDefaultFragment();
            }else {
                // On the logged-out side the dialog opens on the first back press at Home, with no
                // press counter; its content matches the logged-in dialog.
                Dialog confirmationDialog = new Dialog(HomeActivity.this);
                confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                confirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                confirmationDialog.setCancelable(true);
                confirmationDialog.setContentView(R.layout.confirmation_dialog_layout);

                TextView confirmationTitleTv = confirmationDialog.findViewById(R.id.titleTv_confirmationDialog);
                TextView confirmationQuestionTv = confirmationDialog.findViewById(R.id.questionTv_confirmationDialog);

                confirmationTitleTv.setText("Exit App?");
                confirmationQuestionTv.setText("Are you sure you want to close the app.");

                Chip yesBtn = confirmationDialog.findViewById(R.id.yesBtnChip_confirmationDialog);
                Chip noBtn = confirmationDialog.findViewById(R.id.noBtnChip_confirmationDialog);

                noBtn.setOnClickListener(view -> {
                    confirmationDialog.dismiss();
                });


                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HomeActivity.this.moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });

                confirmationDialog.show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart and onResume both run these checks, so a normal start runs each of them twice
        // (the block listener is attached only once, and the offline screen is opened once).
        checkUserLoginStatus();
        checkUserBlockingStatus();

        // The error screen is started on top of this activity, which stays in the stack beneath
        // it.
        if(!CheckInternetConnection.check(this)){
            Toast.makeText(getApplicationContext(),"Internet Error",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(),InternetErrorActivity.class));
        }
        // Set even when connected, so the onResume that follows skips its own check.
        internetCheckedOnStart = true;

    }

    @Override
    protected void onResume() {
        super.onResume();

        checkUserLoginStatus();
        checkUserBlockingStatus();

        // Checks connectivity only when resumed without an onStart just before, such as returning
        // from a pause that did not stop the activity.
        if(!internetCheckedOnStart && !CheckInternetConnection.check(this)){
            Toast.makeText(getApplicationContext(),"Internet Error",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(),InternetErrorActivity.class));
        }
        // Cleared so the next pause and resume cycle checks again.
        internetCheckedOnStart = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removing the listener while stopped means no block dialog is built for a hidden
        // activity; the next onStart attaches a fresh one, which receives the current data again.
        if(blockingListener != null){
            FirebaseDatabase.getInstance().getReference("BlockedAccounts").removeEventListener(blockingListener);
            blockingListener = null;
        }
    }

    public void checkUserBlockingStatus(){

        // One listener at a time: onStart and onResume both call this, and onStop removes it
        if(blockingListener != null){
            return;
        }
        // The preference object is captured here, but the number is read on each callback, so a
        // number changed after attaching is still used.
        SharedPreferences accountPref = getSharedPreferences("accountPref",MODE_PRIVATE);
        // The returned listener is stored for removal in onStop; it fires once with the current
        // data and again on each change anywhere under "BlockedAccounts".
        blockingListener = FirebaseDatabase.getInstance().getReference("BlockedAccounts").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An empty stored number, meaning logged out, skips the lookup, so child() is only
                // given a non-empty key.
                if(!accountPref.getString("mobileNumber","").isEmpty()){
                    if(snapshot.child(accountPref.getString("mobileNumber","")).exists()){
                        // The text shown is the "blockReason" child of the user's entry under
                        // "BlockedAccounts".
                        String blockReasonTxt = snapshot.child(accountPref.getString("mobileNumber","null")).child("blockReason").getValue().toString();

                        Dialog blockedUserDialog = new Dialog(HomeActivity.this);
                        blockedUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        blockedUserDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        // Not cancelable, so the OK button is the only way out.
                        blockedUserDialog.setCancelable(false);
                        blockedUserDialog.setContentView(R.layout.user_blocked_layout);

                        TextView userBlockedReasonTv = blockedUserDialog.findViewById(R.id.blockReasonTv_userBlockedDialogLayout);
                        Button okBtn = blockedUserDialog.findViewById(R.id.okBtn_userBlockedDialogLayout);

                        userBlockedReasonTv.setText(blockReasonTxt);

                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                blockedUserDialog.dismiss();

                                // Clearing the number logs the user out, since isUserLoggedIn and
                                // checkUserLoginStatus will then read it as empty.
                                SharedPreferences.Editor accountPrefEditor = accountPref.edit();
                                accountPrefEditor.putString("mobileNumber","");
                                accountPrefEditor.apply();
                                accountPrefEditor.commit();
                                // Finishing after opening login keeps the back key from returning
                                // to this screen.
                                HomeActivity.this.startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                                HomeActivity.this.finish();
                            }
                        });

                        blockedUserDialog.show();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Sets only the bar's visibility and returns nothing; isUserLoggedIn applies the same rule and
     * also returns it.
     */
    public void checkUserLoginStatus(){
        SharedPreferences accountPref = getSharedPreferences("accountPref",MODE_PRIVATE);

        if(!accountPref.getString("mobileNumber","").isEmpty()){
            bottomNavigationView.setVisibility(View.VISIBLE);
        }else {
            bottomNavigationView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Logged in means a non-empty "mobileNumber"; each call also sets the bar's visibility, so tab
     * taps and back presses refresh it too.
     */
    public boolean isUserLoggedIn(){
        SharedPreferences accountPref = getSharedPreferences("accountPref",MODE_PRIVATE);

        if(!accountPref.getString("mobileNumber","").isEmpty()){
                bottomNavigationView.setVisibility(View.VISIBLE);
                return true;
        }else {
            bottomNavigationView.setVisibility(View.INVISIBLE);
            return false;
        }
    }
}
