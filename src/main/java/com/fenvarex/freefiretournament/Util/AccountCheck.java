package com.fenvarex.freefiretournament.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.fenvarex.freefiretournament.LoginSignUpPages.LoginActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;
import java.util.WeakHashMap;

public class AccountCheck {

    // The listener attached for each activity; one at a time, removed when the activity stops
    private static final Map<Activity, ValueEventListener> listeners = new WeakHashMap<>();

    public static void checkAccountAvailablity(Activity context){

        String mobileNumber = context.getSharedPreferences("accountPref",Context.MODE_PRIVATE).getString("mobileNumber","");
        // An empty stored number means no one is logged in, so there is nothing to check.
        if (listeners.containsKey(context) || mobileNumber.isEmpty()) {
            return;
        }
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Only the stored account's own node is read, not every account
        DatabaseReference myRef = database.getReference("Accounts").child(mobileNumber);
        // The listener stays attached until the activity stops (its onStart or onResume calls this
        // again), so it runs with the current data and again on every later change to the
        // account. A deleted account therefore logs the user out whenever the deletion happens.
        listeners.put(context, myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                SharedPreferences accountPref = context.getSharedPreferences("accountPref",Context.MODE_PRIVATE);

                // An empty stored number means no one is logged in, so there is nothing to check.
                if(!accountPref.getString("mobileNumber","").isEmpty()) {
                    // The stored mobile number is used as the child key under "Accounts". When
                    // that key is gone, the saved login fields are blanked and the login screen
                    // replaces this activity.
                    if (!snapshot.exists()) {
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
        }));
        ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_STOP) {
                    myRef.removeEventListener(listeners.remove(context));
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }
}
