/*
 * Hosts a dialog built from the title and message extras and ends the activity when the dialog
 * goes away. When OK is pressed on a notification carrying a request, it opens
 * ProviderJobDetailsActivity first.
 */
package com.velvotia.laborfinders.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.laborfinders.databinding.ActivityPushDialogWrapperBinding;
import com.velvotia.laborfinders.provider.activity.ProviderJobDetailsActivity;

/**
 * Shows an in-app push as a dialog. With a "request_id" extra, OK opens that job's details.
 */
public class PushDialogWrapperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound layout only gives the dialog a window to sit in, and none of its views are
        // used.
        setContentView(ActivityPushDialogWrapperBinding.inflate(getLayoutInflater()).getRoot());

        String requestId = getIntent().getStringExtra("request_id");
        // The dismiss listener also fires after OK, so the wrapper finishes instead of staying
        // behind the job screen.
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra("title"))
                .setMessage(getIntent().getStringExtra("message"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (requestId != null) {
                        Intent intent = new Intent(this, ProviderJobDetailsActivity.class);
                        // request_id arrives as a string and must be a decimal integer, because
                        // the job screen reads it as an int.
                        intent.putExtra("id_from_notification", Integer.parseInt(requestId));
                        startActivity(intent);
                    }
                })
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
