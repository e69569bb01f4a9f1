package com.velvotia.laborfinders.provider.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.laborfinders.databinding.ProviderMainActivityBinding;

/**
 * Worker home, opened after login with the worker's status flags. A first login shows the
 * welcome screen until it is tapped.
 */
public class ProviderMainActivity extends AppCompatActivity {

    private int userStatus;
    private boolean isStaffWorker;
    private long orderId;
    private boolean existingTalent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderMainActivityBinding binding = ProviderMainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        userStatus = getIntent().getIntExtra("user_status", 0);
        isStaffWorker = getIntent().getBooleanExtra("is_staff_worker", false);
        orderId = getIntent().getLongExtra("orderId", 0);
        existingTalent = getIntent().getBooleanExtra("PHONE_NUMBER_LOOKUP_EXISTING_TALENT", false);

        binding.viewWelcomeScreen.setVisibility(getIntent().getBooleanExtra("is_first_login", false) ? View.VISIBLE : View.GONE);
        binding.viewWelcomeScreen.setOnClickListener(v -> v.setVisibility(View.GONE));
    }
}
