package com.welnotia.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnotia.R;

/**
 * Shows the title it is given (extra "title") above the app's about text.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The same string becomes both the window title and the heading; without the extra the
        // heading is empty.
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        ((TextView) findViewById(R.id.textViewAboutTitle)).setText(title);
    }
}
