/*
 * Shows one job to a worker. onCreate sets the binding, shows the progress bar and sends an
 * asynchronous request-details call. The callback hides the bar and then either stores the parsed
 * request and fills the toolbar title, the start-time text and an address row, or shows a failure
 * toast. The binding is set before the call goes out, so the callbacks and the loading-bar
 * overrides can use it.
 */
package com.velvotia.laborfinders.provider.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.databinding.ProviderJobDetailsBinding;
import com.velvotia.serveturelibrary.accessories.BaseActivity;
import com.velvotia.serveturelibrary.model.Request;
import com.velvotia.serveturelibrary.model.ServerModelRequest;
import com.velvotia.serveturelibrary.provider.view.ProviderJobAddressView;
import com.velvotia.serveturelibrary.server.Server;
import com.velvotia.serveturelibrary.util.ModelUtil;
import com.velvotia.serveturelibrary.util.UserAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A worker's view of one job, loaded from the server by the "id_from_notification" request id and
 * kept in Realm for the reminders.
 */
public class ProviderJobDetailsActivity extends BaseActivity {

    private ProviderJobDetailsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ProviderJobDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_24dp);
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        showLoadingBar();
        // A missing extra gives id 0, which is still passed to ModelUtil.getMapBody and sent.
        Server.getInstance().getRequestDetails(UserAuth.getAuthToken(this),
                ModelUtil.getMapBody(getIntent().getIntExtra("id_from_notification", 0))).enqueue(new Callback<ServerModelRequest>() {
            @Override
            public void onResponse(Call<ServerModelRequest> call, Response<ServerModelRequest> response) {
                hideLoadingBar();
                // A reply outside the 2xx range takes the same path as a network failure, with a
                // null Throwable, so the user sees the same toast in both cases.
                if (response.isSuccessful()) {
                    Request request = response.body().createRequest();
                    request.saveOrUpdate();
                    showRequest(request);
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ServerModelRequest> call, Throwable t) {
                hideLoadingBar();
                Toast.makeText(ProviderJobDetailsActivity.this, "Could not load request details", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showRequest(Request request) {
        binding.toolbar.setTitle(request.getJobPosition());
        // Joins the localized start-time label, the date string and the time, for example
        // "<label>: <date> <time>".
        binding.textView29.setText(getString(R.string.start_time) + ": " + request.getRequestDateString() + " " + request.getRequestTime());
        // The address row is built in code and appended to providerJobGeneralDataView each time
        // showRequest runs, with its contact button hidden.
        ProviderJobAddressView address = new ProviderJobAddressView(this);
        address.setAddressName(request.getLocation());
        address.setContactButtonVisibility(View.GONE);
        binding.providerJobGeneralDataView.addView(address);
    }

    @Override
    public void showLoadingBar() {
        binding.providerJobDetailsProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingBar() {
        binding.providerJobDetailsProgress.setVisibility(View.GONE);
    }
}
