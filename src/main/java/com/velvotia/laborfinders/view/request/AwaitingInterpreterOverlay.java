/*
 * A vertical LinearLayout that inflates its own layout in the constructor and is then filled in by
 * its owner, one setter at a time. Request details go to the embedded RequestDetailsView, and the
 * expiry time is formatted into a string resource. A line of text about possible workers can be
 * set, shown or hidden. That text view is looked up once and cached; the other views are found
 * again on each call.
 */
package com.velvotia.laborfinders.view.request;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.view.RequestDetailsView;
import com.velvotia.serveturelibrary.model.Request;

import org.joda.time.DateTime;

/**
 * Overlay for a request that waits for a worker: when it expires, how many workers may take it,
 * and the request details.
 */
public class AwaitingInterpreterOverlay extends LinearLayout {

    private final TextView possibleText;

    public AwaitingInterpreterOverlay(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with this overlay as the root adds the layout's views as its children, so
        // every findViewById in this class searches this overlay.
        inflate(context, R.layout.view_awaiting_interpreter_overlay, this);
        possibleText = findViewById(R.id.awaiting_overlay_possible);
    }

    public void setRequest(Request request) {
        ((RequestDetailsView) findViewById(R.id.awaiting_overlay_request_details)).populateRequestDetails(request);
    }

    /**
     * A null expiry leaves the expiry text as it was. Otherwise the pattern gives the abbreviated
     * month, the day, a zero-padded 12-hour time and an AM/PM marker.
     */
    public void setTimeToExpire(DateTime expiry) {
        if (expiry != null) {
            ((TextView) findViewById(R.id.awaiting_overlay_expire))
                    .setText(getResources().getString(R.string.awaiting_overlay_expires, expiry.toString("MMM d, hh:mm a")));
        }
    }

    public void setPossibleInterpsText(String text) {
        possibleText.setText(text);
    }

    public void enablePossibleText(boolean enabled) {
        // GONE rather than INVISIBLE, so the hidden text takes no space in the vertical layout.
        possibleText.setVisibility(enabled ? VISIBLE : GONE);
    }
}
