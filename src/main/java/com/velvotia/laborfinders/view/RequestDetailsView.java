/*
 * Inflates view_request_details into itself as a vertical layout. populateRequestDetails fills its
 * three text views from a Request, joining date and time with a comma, as "<date>, <time>". The
 * one-argument constructor passes null attributes so the view can also be built in code.
 */
package com.velvotia.laborfinders.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.laborfinders.R;
import com.velvotia.serveturelibrary.model.Request;

/**
 * Summary of a request: job position, date and time, and location.
 */
public class RequestDetailsView extends LinearLayout {

    public RequestDetailsView(Context context) {
        this(context, null);
    }

    public RequestDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_request_details, this);
    }

    public void populateRequestDetails(Request request) {
        ((TextView) findViewById(R.id.request_details_position)).setText(request.getJobPosition());
        ((TextView) findViewById(R.id.request_details_date)).setText(request.getRequestDateString() + ", " + request.getRequestTime());
        ((TextView) findViewById(R.id.request_details_location)).setText(request.getLocation());
    }
}
