/*
 * Inflates view_request_status into a vertical layout and keeps its status text, type text and
 * action button in fields. Every status setter goes through setStatus, which sets the text and the
 * button's visibility together. The awaiting and hired states show the button; complete, denied,
 * cancelled and none-found hide it; active leaves it as it was. Callers attach click behaviour
 * with setActionButtonListener or reach the button through getActionButton.
 */
package com.velvotia.laborfinders.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.laborfinders.R;

/**
 * Status line of a request: the status text, the request type and an action button (cancel).
 */
public class RequestStatusView extends LinearLayout {

    private final TextView statusText;
    private final TextView typeText;
    private final Button actionButton;

    public RequestStatusView(Context context) {
        this(context, null);
    }

    public RequestStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_request_status, this);
        statusText = findViewById(R.id.request_status_text);
        typeText = findViewById(R.id.request_status_type);
        actionButton = findViewById(R.id.request_status_action);
    }

    public void setRequestType(int whenType) {
        String[] types = getResources().getStringArray(R.array.status_view_when_types);
        // whenType indexes the status_view_when_types array. An index out of range, such as -1 or
        // the array's length, clears the type text instead of throwing.
        typeText.setText(whenType >= 0 && whenType < types.length ? types[whenType] : "");
    }

    public void setStatusAwaitingResponse() {
        setStatus(getResources().getString(R.string.status_view_awaiting_response), VISIBLE);
    }

    public void setStatusAwaitingApproval() {
        setStatus(getResources().getString(R.string.status_view_awaiting_approval), VISIBLE);
    }

    public void setStatusInterpreterHired(String profession) {
        // The profession fills the placeholder in request_provider_hired.
        setStatus(getResources().getString(R.string.request_provider_hired, profession), VISIBLE);
    }

    public void setStatusActive() {
        setStatus(getResources().getString(R.string.status_view_active), actionButton.getVisibility());
    }

    public void setStatusComplete() {
        setStatus(getResources().getString(R.string.provider_job_status_complete), GONE);
    }

    public void setStatusDenied() {
        setStatus(getResources().getString(R.string.status_view_denied), GONE);
    }

    public void setCanceledStatus() {
        setStatus(getResources().getString(R.string.provider_job_status_cancelled), GONE);
    }

    public void setNoneFoundStatus() {
        setStatus(getResources().getString(R.string.request_status_cancelled_declined_or_timed_out_title), GONE);
    }

    public void setActionButtonListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public Button getActionButton() {
        return actionButton;
    }

    private void setStatus(String text, int actionVisibility) {
        statusText.setText(text);
        actionButton.setVisibility(actionVisibility);
    }
}
