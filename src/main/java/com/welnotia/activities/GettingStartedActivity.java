/*
 * Shows the first-start layout; tapping its button opens MainActivity and finishes this activity,
 * so pressing Back from MainActivity does not return to this screen.
 */
package com.welnotia.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welnotia.R;

/**
 * First-start screen; its button leads on to MainActivity and closes this screen.
 */
public class GettingStartedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_started);
        findViewById(R.id.buttonGetStarted).setOnClickListener(v -> {
            startActivity(new Intent(GettingStartedActivity.this, MainActivity.class));
            finish();
        });
    }
}
