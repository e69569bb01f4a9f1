package com.velvotia.serveturelibrary.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.laborfinders.activity.LoginSelectActivity;
import com.velvotia.serveturelibrary.jobsearch.server.ServerInitializer;
import com.velvotia.serveturelibrary.server.Server;
import com.velvotia.serveturelibrary.util.Config;
import com.velvotia.serveturelibrary.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Launcher: loads the initial data into Config, sets up the job-search servers, then opens the
 * landing screen and closes itself.
 */
public class SplashActivity extends AppCompatActivity {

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
                    startActivity(new Intent(this, LoginSelectActivity.class));
                    finish();
                }, error -> ViewUtil.showMessageDialog(this, error.toString())));
    }

    @Override
    protected void onDestroy() {
        disposable.clear();
        super.onDestroy();
    }
}
