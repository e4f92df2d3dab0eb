/*
 * Shows the cached public notice once, when the screen is created, and falls back to "No
 * notifications yet" when the key is missing.
 */
package com.fenvarex.freefiretournament;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's public notice (AppControl/publicNotification, cached by SplashActivity).
 */
public class NotificationsActivity extends AppCompatActivity {

    TextView notificationTv;
    SharedPreferences appControlPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        appControlPref = getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        notificationTv = findViewById(R.id.notificationTv_notificationsActivity);
        // The value is read only here, so a newer cached notice appears the next time this screen
        // is opened.
        notificationTv.setText(appControlPref.getString("publicNotification", "No notifications yet"));
    }
}
