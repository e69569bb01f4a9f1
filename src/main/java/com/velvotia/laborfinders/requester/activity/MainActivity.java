/*
 * Requester home. On a fresh start it adds MainJobsFragment to jobs_container, then either opens
 * JobDetailsActivity for the id from a notification or lets DataManager check the active requests.
 * onJobCreated pops the top back-stack entry and tells the list about the new order. Whenever the
 * back stack becomes empty, the list's handleBack runs. The loading dialog is created once in
 * onCreate and shown or dismissed through the loading-bar callbacks.
 */
package com.velvotia.laborfinders.requester.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.activity.JobDetailsActivity;
import com.velvotia.laborfinders.activity.RequesterJobDetailsActivity;
import com.velvotia.laborfinders.requester.fragment.MainJobsFragment;
import com.velvotia.serveturelibrary.accessories.ApplicationScreen;
import com.velvotia.serveturelibrary.model.Request;
import com.velvotia.serveturelibrary.requester.screen.IMainScreen;
import com.velvotia.serveturelibrary.util.DataManager;
import com.velvotia.serveturelibrary.util.ViewUtil;

import java.util.List;

/**
 * Requester home: the job order list, with the new-order form opened over it. A request named by
 * a notification opens in its details; otherwise the earliest active request opens.
 */
public class MainActivity extends AppCompatActivity implements IMainScreen, ApplicationScreen {

    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loadingDialog = ViewUtil.createLoadingDialog(this);
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // popBackStack runs asynchronously. After onJobCreated, this listener, and handleBack
            // if the stack is then empty, therefore runs after handleJobCreated.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                jobsFragment().handleBack();
            }
        });

        // Guarded so a recreated activity neither adds a second list fragment nor reopens the
        // notification's request.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.jobs_container, new MainJobsFragment())
                    .commit();
            int requestId = getIntent().getIntExtra("id_from_notification", 0);
            if (requestId != 0) {
                startActivity(new Intent(this, JobDetailsActivity.class).putExtra("id_from_notification", requestId));
            } else {
                DataManager.checkActiveRequests(this);
            }
        }
    }

    private MainJobsFragment jobsFragment() {
        return (MainJobsFragment) getSupportFragmentManager().findFragmentById(R.id.jobs_container);
    }

    @Override
    public void showLoadingBar() {
        loadingDialog.show();
    }

    @Override
    public void hideLoadingBar() {
        loadingDialog.dismiss();
    }

    @Override
    public void onJobCreated() {
        getSupportFragmentManager().popBackStack();
        jobsFragment().handleJobCreated();
    }

    @Override
    public void startJobDetailsActivity(Request request) {
        startActivity(new Intent(this, RequesterJobDetailsActivity.class).putExtra("request", request));
    }

    @Override
    public List<Request> getMyRequests() {
        return null;
    }
}
