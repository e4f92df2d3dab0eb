/*
 * Shows the COD tournament screens. It first records "cod" as the "TournamentSelection" in
 * "selectionPref". A bottom navigation bar then swaps upcoming, ongoing, results, refer and
 * profile fragments into one frame, starting on upcoming. From onStart to onStop, a
 * realtime-database listener on "BlockedAccounts" watches for the stored mobile number and, if it
 * is found, shows a dialog that cannot be dismissed, clears the number and opens login.
 * Connectivity is checked in onStart, and again in onResume only when no onStart came just before
 * it.
 */
package com.fenvarex.freefiretournament;

import android.app.Dialog;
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

import com.fenvarex.freefiretournament.Fragments.ProfileFragment;
import com.fenvarex.freefiretournament.Fragments.ReferFragment;
import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.fenvarex.freefiretournament.MatchResultsFragments.ResultsFragment_cod;
import com.fenvarex.freefiretournament.OngoingMatchesFragments.OngoingFragment_cod;
import com.fenvarex.freefiretournament.UpComingMatchesFragments.UpcomingFragment_cod;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MainActivity_CodTournament extends AppCompatActivity {

    BottomNavigationView bottomNavigationView;
    Fragment fragment;
    int backPressed=1;
    /**
     * Non-null exactly while the listener is attached: checkUserBlockingStatus sets it and onStop
     * clears it.
     */
    ValueEventListener blockingListener;
    // true from onStart to the onResume that follows it, which then leaves the offline check to onStart
    boolean internetCheckedOnStart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_cod_tournament);

        SharedPreferences selectionPref = getSharedPreferences("selectionPref",MODE_PRIVATE);
        SharedPreferences.Editor selectionPrefEditor = selectionPref.edit();


        // Written on each creation, overwriting any earlier selection.
        selectionPrefEditor.putString("TournamentSelection","cod");
        selectionPrefEditor.apply();
        selectionPrefEditor.commit();

        bottomNavigationView = findViewById(R.id.bottomNavigationBar);

        // Runs before the listener below is registered, so selecting upcoming there does not load
        // a second fragment.
        setDefaultFragment();

        // Tab taps are not gated on login; each known item loads a new fragment instance and
        // returns true so that it shows as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment;
                switch (item.getItemId()){
                    case R.id.navigation_upcoming:
                        fragment = new UpcomingFragment_cod();
                        loadFragment(fragment);
                        return true;

                    case R.id.navigation_ongoing:
                        fragment = new OngoingFragment_cod();
                        loadFragment(fragment);
                        return true;


                    case R.id.navigation_results:
                        fragment = new ResultsFragment_cod();
                        loadFragment(fragment);
                        return true;

                    case R.id.navigation_refer:
                        fragment = new ReferFragment();
                        loadFragment(fragment);
                        return true;


                    case R.id.navigation_profile:
                        fragment = new ProfileFragment();
                        loadFragment(fragment);
                        return true;
                }

                // An unknown item id loads nothing and leaves the selection unchanged.
                return false;
            }
        });
    }

    /**
     * Loads the upcoming fragment and marks its item selected, without touching the bar's
     * visibility.
     */
    private void setDefaultFragment(){
        fragment = new UpcomingFragment_cod();
        loadFragment(fragment);
        bottomNavigationView.setSelectedItemId(R.id.navigation_upcoming);

    }

    /**
     * Each call adds a back-stack entry, but onBackPressed finishes the activity instead of
     * popping it.
     */
    private void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainFrameLayout,fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Closes this screen from any tab at once, with no confirmation and no return to upcoming.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only the block and internet checks run here, with no login-status check. Both run again
        // in onResume (the block listener is attached once, and the offline screen is opened once).
        checkUserBlockingStatus();

        // The offline screen is started on top, and this activity stays beneath it.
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

        checkUserBlockingStatus();

        // Checks only when resumed without an onStart just before; the flag is then cleared for
        // the next cycle.
        if(!internetCheckedOnStart && !CheckInternetConnection.check(this)){
            Toast.makeText(getApplicationContext(),"Internet Error",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(),InternetErrorActivity.class));
        }
        internetCheckedOnStart = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removing the listener while stopped keeps block dialogs off a hidden screen; the next
        // onStart attaches a fresh one, which receives the current data again.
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
        // The preference object is captured here, but the number is read again on each callback.
        SharedPreferences accountPref = getSharedPreferences("accountPref",MODE_PRIVATE);
        // The returned listener is stored for removal; it fires once with the current data and
        // again on each change under "BlockedAccounts".
        blockingListener = FirebaseDatabase.getInstance().getReference("BlockedAccounts").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // The && stops at an empty number, so child() is only given a non-empty key.
                if(!accountPref.getString("mobileNumber","").isEmpty() && snapshot.child(accountPref.getString("mobileNumber","")).exists()){
                    String blockReasonTxt = snapshot.child(accountPref.getString("mobileNumber",null)).child("blockReason").getValue().toString();

                    Dialog blockedUserDialog = new Dialog(MainActivity_CodTournament.this);
                    blockedUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    blockedUserDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    // Not cancelable, so only the OK button closes it.
                    blockedUserDialog.setCancelable(false);
                    blockedUserDialog.setContentView(R.layout.user_blocked_layout);

                    TextView userBlockedReasonTv = blockedUserDialog.findViewById(R.id.blockReasonTv_userBlockedDialogLayout);
                    Button okBtn = blockedUserDialog.findViewById(R.id.okBtn_userBlockedDialogLayout);

                    userBlockedReasonTv.setText(blockReasonTxt);

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            blockedUserDialog.dismiss();

                            // Clearing the number logs the user out; login is then opened and this
                            // activity finished, so back does not return here.
                            SharedPreferences.Editor accountPrefEditor = accountPref.edit();
                            accountPrefEditor.putString("mobileNumber","");
                            accountPrefEditor.apply();
                            accountPrefEditor.commit();
                            MainActivity_CodTournament.this.startActivity(new Intent(MainActivity_CodTournament.this, LoginActivity.class));
                            MainActivity_CodTournament.this.finish();
                        }
                    });

                    blockedUserDialog.show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
