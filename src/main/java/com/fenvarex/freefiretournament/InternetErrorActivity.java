package com.fenvarex.freefiretournament;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.Util.CheckInternetConnection;

/**
 * Offline screen, opened on top of any screen that finds no connection. Retry closes it once
 * CheckInternetConnection.check passes, which returns the user to that screen.
 */
public class InternetErrorActivity extends AppCompatActivity {

    Button retryBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_error);

        retryBtn = findViewById(R.id.retryBtn_internetError);
        retryBtn.setOnClickListener(v -> {
            if (CheckInternetConnection.check(InternetErrorActivity.this)) {
                finish();
            } else {
                Toast.makeText(InternetErrorActivity.this, "Still no internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
