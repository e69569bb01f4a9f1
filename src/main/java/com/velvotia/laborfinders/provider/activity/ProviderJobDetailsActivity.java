package com.velvotia.laborfinders.provider.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.databinding.ProviderJobDetailsBinding;
import com.velvotia.serveturelibrary.model.Request;

/**
 * A worker's view of one job, opened from a reminder with the "id_from_notification" request id.
 */
public class ProviderJobDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderJobDetailsBinding binding = ProviderJobDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_24dp);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.providerJobDetailsProgress.setVisibility(View.GONE);

        Request request = Request.getRequestById(getIntent().getIntExtra("id_from_notification", 0));
        if (request != null) {
            binding.toolbar.setTitle(request.getJobPosition());
        }
    }
}
