/*
 * Reads a Parcelable worker from the launching intent and puts its name and phone number into two
 * text views.
 */
package com.velvotia.serveturelibrary.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.serveturelibrary.R;
import com.velvotia.serveturelibrary.model.Interpreter;

/**
 * Shows the worker passed in the "interpreter" extra.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Interpreter interpreter = getIntent().getParcelableExtra("interpreter");
        // Without the extra, the text views keep whatever the layout gives them and nothing else
        // happens.
        if (interpreter != null) {
            ((TextView) findViewById(R.id.profile_name)).setText(interpreter.getName());
            ((TextView) findViewById(R.id.profile_phone)).setText(interpreter.getPhoneNumber());
        }
    }
}
