/*
 * Hosts the Ludo King section, with a bottom navigation bar that swaps fragments into
 * mainFrameLayout. The bar is visible only while "accountPref" holds a non-empty mobileNumber, the
 * value LoginActivity saves. Each tab choice records its name under "fragmentName" in "appPref",
 * and Back uses that name: other tabs return to Challenges, and Challenges opens HomeActivity.
 * Between onStart and onStop, a live BlockedAccounts listener watches the stored number; if it
 * appears, a dialog clears the number and sends the user to LoginActivity. onStart and onResume
 * also redirect to InternetErrorActivity when offline.
 */
package com.fenvarex.freefiretournament.LudoKingTournaments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.fenvarex.freefiretournament.HomPageNavFragments.ProfilePage_NavFragment;
import com.fenvarex.freefiretournament.HomPageNavFragments.WalletPage_NavFragment;
import com.fenvarex.freefiretournament.HomeActivity;
import com.fenvarex.freefiretournament.InternetErrorActivity;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class LudoKingHomePage extends AppCompatActivity {

    Fragment fragment;
    BottomNavigationView bottomNavigationView;

    int backPressed = 1;

    /**
     * Static so saveCurrentFragmentName can use it without an instance; that method reassigns it
     * on every call, and onBackPressed reads the tab name from it.
     */
    static SharedPreferences appPref;

    /**
     * Non-null exactly while a BlockedAccounts listener is registered; checkUserBlockingStatus
     * uses it as a guard, and onStop clears it.
     */
    ValueEventListener blockingListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ludo_king_home_page);

        appPref = getSharedPreferences("appPref", Context.MODE_PRIVATE);

        bottomNavigationView = findViewById(R.id.bottomNavigationBar);

        // Sets the bar's visibility from the stored number before the first fragment loads.
        checkUserLoginStatus();
        setDefaultFragment();

        // Setup Bottom Navigation View
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // isUserLoggedIn also hides the bar when logged out. Returning false leaves the
                // tab selection unchanged while LoginActivity opens.
                if (!isUserLoggedIn()) {
                    Intent startLoginActivity = new Intent(LudoKingHomePage.this, LoginActivity.class);
                    startActivity(startLoginActivity);
                    return false;
                } else {

                    switch (item.getItemId()) {

                        case R.id.navigation_challenges: {

                            // Each case saves the tab name before loading, so onBackPressed always
                            // sees the tab now shown.
                            saveCurrentFragmentName(getApplicationContext(), "Challenges");

                            Fragment fragment = new ChallengesFragment();
                            loadFragment(fragment);
                            return true;
                        }

                        case R.id.navigation_wallet: {

                            saveCurrentFragmentName(getApplicationContext(), "Wallet");

                            Fragment fragment = new WalletPage_NavFragment();
                            loadFragment(fragment);
                            return true;
                        }

                        case R.id.navigation_refer: {

                            saveCurrentFragmentName(getApplicationContext(), "Refer&Earn");

                            Fragment fragment = new ReferFragment();
                            loadFragment(fragment);
                            return true;
                        }

                        case R.id.navigation_profile_nav: {

                            saveCurrentFragmentName(getApplicationContext(), "Profile");

                            Fragment fragment = new ProfilePage_NavFragment();
                            loadFragment(fragment);
                            return true;
                        }
                        case R.id.navigation_howtoplay_ludotournament: {

                            saveCurrentFragmentName(getApplicationContext(), "HowToPlay");

                            Fragment fragment = new HowToPlayFragment();
                            loadFragment(fragment);
                            return true;
                        }

                    }
                }

                // Unknown item ids are not selected.
                return false;
            }
        });

    }

    /**
     * Always loads Challenges, even when logged out. The item is marked selected and the bar shown
     * only when isUserLoggedIn is true, and the saved name is reset to "Challenges" in either
     * case.
     */
    private void setDefaultFragment() {
        fragment = new ChallengesFragment();
        loadFragment(fragment);
        if (isUserLoggedIn()) {
            bottomNavigationView.setSelectedItemId(R.id.navigation_challenges);
            bottomNavigationView.setVisibility(View.VISIBLE);
        } else {
            bottomNavigationView.setVisibility(View.INVISIBLE);
        }
        saveCurrentFragmentName(getApplicationContext(), "Challenges");
    }

    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainFrameLayout, fragment);
        // Each switch adds a back-stack entry, but onBackPressed here does not call super, so Back
        // never pops these entries.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Static so fragments or other screens can record a tab name with any Context. It writes the
     * same "appPref" file that onBackPressed reads.
     */
    public static void saveCurrentFragmentName(Context context, String fragmentName) {
        appPref = context.getSharedPreferences("appPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor appPrefEditor = appPref.edit();
        appPrefEditor.putString("fragmentName", fragmentName);
        appPrefEditor.apply();
        // commit writes the same edit synchronously after apply, so the name is stored before the
        // method returns.
        appPrefEditor.commit();
    }

    @Override
    public void onBackPressed() {

        // When logged out, Back does nothing.
        if (isUserLoggedIn()) {

            // Example: on Wallet, Back reloads Challenges; pressing Back again on Challenges opens
            // HomeActivity and finishes. A missing name defaults to "" and counts as not
            // Challenges.
            if (!appPref.getString("fragmentName", "").equals("Challenges")) {
                setDefaultFragment();
            } else if (appPref.getString("fragmentName", "").equals("Challenges")) {

                Intent startHomeActivity = new Intent(LudoKingHomePage.this, HomeActivity.class);
                startActivity(startHomeActivity);
                finish();
            }


        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart and onResume both call this; the null guard in checkUserBlockingStatus keeps the
        // listener from being registered twice.
        checkUserLoginStatus();
        checkUserBlockingStatus();

        if (!CheckInternetConnection.check(this)) {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            Intent startInternetErrorActivity = new Intent(getApplicationContext(), InternetErrorActivity.class);
            startActivity(startInternetErrorActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUserLoginStatus();
        checkUserBlockingStatus();

        if (!CheckInternetConnection.check(this)) {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            Intent startInternetErrorActivity = new Intent(getApplicationContext(), InternetErrorActivity.class);
            startActivity(startInternetErrorActivity);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing and clearing the listener here lets the next onStart register a new one.
        if (blockingListener != null) {
            FirebaseDatabase.getInstance().getReference("BlockedAccounts").removeEventListener(blockingListener);
            blockingListener = null;
        }
    }

    /**
     * Registers one live listener on the whole BlockedAccounts node. It fires now and again on
     * each change, checking the stored number every time.
     */
    public void checkUserBlockingStatus() {
        if (blockingListener != null) {
            return;
        }
        SharedPreferences accountPref = getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        blockingListener = FirebaseDatabase.getInstance().getReference("BlockedAccounts")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // No logged in account, nothing to check
                        String mobileNumber = accountPref.getString("mobileNumber", null);
                        if (mobileNumber == null || mobileNumber.isEmpty()) {
                            return;
                        }

                        // The blocked entry's key must equal the stored number exactly, including
                        // any "+".
                        if (snapshot.child(accountPref.getString("mobileNumber", null)).exists()) {

                            //Account is blocked
                            String blockReasonTxt = snapshot.child(accountPref.getString("mobileNumber", null)).child("blockReason").getValue().toString();

                            Dialog blockedUserDialog = new Dialog(LudoKingHomePage.this);
                            blockedUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            blockedUserDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            // Back and outside taps cannot close the dialog, so OK is the only way
                            // out.
                            blockedUserDialog.setCancelable(false);
                            blockedUserDialog.setContentView(R.layout.user_blocked_layout);

                            TextView userBlockedReasonTv = blockedUserDialog.findViewById(R.id.blockReasonTv_userBlockedDialogLayout);
                            Button okBtn = blockedUserDialog.findViewById(R.id.okBtn_userBlockedDialogLayout);

                            userBlockedReasonTv.setText(blockReasonTxt);

                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    blockedUserDialog.dismiss();

                                    SharedPreferences.Editor accountPrefEditor = accountPref.edit();

                                    // Storing "" rather than removing the key is enough, because
                                    // checkUserLoginStatus and isUserLoggedIn treat an empty
                                    // string as logged out.
                                    accountPrefEditor.putString("mobileNumber", "");
                                    accountPrefEditor.apply();
                                    accountPrefEditor.commit();

                                    Intent StartLoginActivity = new Intent(LudoKingHomePage.this, LoginActivity.class);
                                    startActivity(StartLoginActivity);
                                    // Finishing removes this screen, so Back from LoginActivity
                                    // cannot return to it.
                                    finish();

                                }
                            });

                            blockedUserDialog.show();
                        }

                    }

                    // Read failures are ignored, and the screen stays usable.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }


    /**
     * Applies the same test as isUserLoggedIn, an empty or missing mobileNumber meaning logged
     * out, but only updates the bar's visibility.
     */
    public void checkUserLoginStatus() {
        if (!getSharedPreferences("accountPref", MODE_PRIVATE).getString("mobileNumber", "").isEmpty()) {
            bottomNavigationView.setVisibility(View.VISIBLE);
        } else {
            bottomNavigationView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Calling this also shows or hides the bar, so every login check in this class refreshes the
     * bar too.
     */
    public boolean isUserLoggedIn() {
        if (!getSharedPreferences("accountPref", MODE_PRIVATE).getString("mobileNumber", "").isEmpty()) {
            bottomNavigationView.setVisibility(View.VISIBLE);
            return true;
        } else {
            bottomNavigationView.setVisibility(View.INVISIBLE);
            return false;
        }
    }


}
