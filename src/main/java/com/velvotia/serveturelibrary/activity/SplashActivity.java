/*
 * Fetches the initial data on an IO thread and handles the answer on the main thread. The data is
 * stored in Config first, then its API info is used to set up the job-search servers, and only
 * after that is the next screen built. A launch whose intent has id_from_notification gets a
 * two-screen stack instead of the landing screen alone. An error shows its text in a dialog and
 * leaves the splash screen open.
 */
package com.velvotia.serveturelibrary.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.laborfinders.activity.LoginSelectActivity;
import com.velvotia.laborfinders.provider.activity.ProviderJobDetailsActivity;
import com.velvotia.serveturelibrary.jobsearch.server.ServerInitializer;
import com.velvotia.serveturelibrary.server.Server;
import com.velvotia.serveturelibrary.util.Config;
import com.velvotia.serveturelibrary.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Launcher: loads the initial data into Config, sets up the job-search servers, then opens the
 * landing screen (with, for a push about a request, that job's details on top) and closes itself.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Holds the initial-data subscription so that onDestroy can drop it if the activity goes away
     * before the answer arrives.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposable.add(Server.getInstance().getInitialData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(initialData -> {
                    Config.getInstance().setDefaultInitialDataResponse(initialData);
                    ServerInitializer.Companion.initializeJobSearchServers(initialData.getApiInfo(), null);
                    Intent landing = new Intent(this, LoginSelectActivity.class);
                    if (getIntent().hasExtra("id_from_notification")) {
                        // startActivities puts the landing screen under the job details, so going
                        // back from the details reaches landing. Every extra of the launching
                        // intent is copied onto the details intent.
                        startActivities(new Intent[]{landing, new Intent(this, ProviderJobDetailsActivity.class).putExtras(getIntent())});
                    } else {
                        startActivity(landing);
                    }
                    finish();
                }, error -> ViewUtil.showMessageDialog(this, error.toString())));
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes the pending subscription, so a late answer does not run the handler on
        // a destroyed activity.
        disposable.clear();
        super.onDestroy();
    }
}
