/*
 * Reads the serialized report from the intent and writes position, location and date range into
 * one text view, one per line, as "<position>\n<location>\n<start> - <end>". Without the extra,
 * the text view keeps what the layout gives it.
 */
package com.velvotia.laborfinders.requester.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.laborfinders.R;
import com.velvotia.serveturelibrary.model.requester.job.JobOrderReports;

/**
 * Shows the job order report passed in the "reportDetails" extra.
 */
public class JobsReportDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_report_details);

        JobOrderReports report = (JobOrderReports) getIntent().getSerializableExtra("reportDetails");
        if (report != null) {
            ((TextView) findViewById(R.id.jobs_report_details_text)).setText(report.getJobPosition() + "\n"
                    + report.getLocation() + "\n" + report.getStartDate() + " - " + report.getEndDate());
        }
    }
}
