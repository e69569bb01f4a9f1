/*
 * Base receiver that unpacks the request list broadcast under the "availableRequests" extra and
 * passes it to the subclass's onRequestsUpdated.
 */
package com.velvotia.laborfinders.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvotia.serveturelibrary.model.Request;

import java.util.List;

public abstract class AllRequestsUpdateReceiver extends BroadcastReceiver {

    public static final String ACTION = "all_requests_update_reaction";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The list is null when the intent has no such extra, and subclasses receive it as is.
        onRequestsUpdated(intent.getParcelableArrayListExtra("availableRequests"));
    }

    public abstract void onRequestsUpdated(List<Request> requests);
}
