/*
 * Fills the About Us screen from the "appControlPref" preferences. onCreate inflates the layout,
 * finds the three text views and writes the stored about text, admin e-mail and contact number
 * into them. Nothing is fetched from the network here, so the screen shows only what was stored
 * earlier.
 */
package com.fenvarex.freefiretournament;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the about text and the admin's e-mail and contact number, as SplashActivity cached them
 * from AppControl.
 */
public class AboutUsActivity extends AppCompatActivity {

    TextView aboutTextTv, adminEmailTv, adminContactTv;
    SharedPreferences appControlPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        appControlPref = getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        aboutTextTv = findViewById(R.id.aboutTextTv_aboutUs);
        adminEmailTv = findViewById(R.id.adminEmailTv_aboutUs);
        adminContactTv = findViewById(R.id.adminContactTv_aboutUs);

        // A missing key yields the empty default, so before anything is stored the e-mail row
        // reads just "Email: " with nothing after it.
        aboutTextTv.setText(appControlPref.getString("appAboutText", ""));
        adminEmailTv.setText("Email: " + appControlPref.getString("adminEmail", ""));
        adminContactTv.setText("Contact: " + appControlPref.getString("adminContact", ""));
    }
}
