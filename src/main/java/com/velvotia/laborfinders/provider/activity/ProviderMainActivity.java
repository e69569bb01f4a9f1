package com.velvotia.laborfinders.provider.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.laborfinders.databinding.ProviderMainActivityBinding;

/**
 * Worker home, opened after login. A first login ("is_first_login") shows the welcome screen until
 * it is tapped.
 */
public class ProviderMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderMainActivityBinding binding = ProviderMainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.viewWelcomeScreen.setVisibility(getIntent().getBooleanExtra("is_first_login", false) ? View.VISIBLE : View.GONE);
        binding.viewWelcomeScreen.setOnClickListener(v -> v.setVisibility(View.GONE));
    }
}
