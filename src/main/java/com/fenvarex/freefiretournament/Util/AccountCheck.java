package com.fenvarex.freefiretournament.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AccountCheck {

    public static void checkAccountAvailablity(Activity context){

        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("Accounts");
        // The listener stays attached, so it runs with the current data and again on every later
        // change under "Accounts". A deleted account therefore logs the user out whenever the
        // deletion happens.
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                SharedPreferences accountPref = context.getSharedPreferences("accountPref",Context.MODE_PRIVATE);

                // An empty stored number means no one is logged in, so there is nothing to check.
                if(!accountPref.getString("mobileNumber","").isEmpty()) {
                    // The stored mobile number is used as the child key under "Accounts". When
                    // that key is gone, the saved login fields are blanked and the login screen
                    // replaces this activity.
                    if (!snapshot.child(accountPref.getString("mobileNumber", "")).exists()) {
                        SharedPreferences.Editor accountPrefEditor = accountPref.edit();
                        accountPrefEditor.putString("mobileNumber", "");
                        accountPrefEditor.putString("myReferCode","");
                        accountPrefEditor.putString("userName","");
                        accountPrefEditor.apply();
                        accountPrefEditor.commit();
                        context.startActivity(new Intent(context, LoginActivity.class));
                        context.finish();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
