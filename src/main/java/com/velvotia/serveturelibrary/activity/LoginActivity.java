/*
 * Activity with two fields that are checked before being returned. The username is trimmed and
 * must be non-empty after trimming. The password is only checked for emptiness and is returned as
 * typed. When both pass, it sets RESULT_OK with the extras and finishes itself.
 */
package com.velvotia.serveturelibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.serveturelibrary.R;

/**
 * Username and password form. The caller does the login with the returned "username" and
 * "password" extras.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        EditText username = findViewById(R.id.login_username);
        EditText password = findViewById(R.id.login_password);
        findViewById(R.id.login_submit).setOnClickListener(v -> {
            // The checks run in order, so each tap marks at most one field. For example, with both
            // fields empty, only the username gets the error.
            if (username.getText().toString().trim().isEmpty()) {
                username.setError(getString(R.string.field_required));
            } else if (password.getText().toString().isEmpty()) {
                password.setError(getString(R.string.field_required));
            } else {
                Intent data = new Intent();
                data.putExtra("username", username.getText().toString().trim());
                // The password is not trimmed, so leading or trailing spaces stay part of it.
                data.putExtra("password", password.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
