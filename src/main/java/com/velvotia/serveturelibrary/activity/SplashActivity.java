package com.velvotia.serveturelibrary.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.laborfinders.activity.LoginSelectActivity;

/**
 * Launcher: opens the landing screen and closes itself.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginSelectActivity.class));
        finish();
    }
}
