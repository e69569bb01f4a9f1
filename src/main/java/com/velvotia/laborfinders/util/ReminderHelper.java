/*
 * Static helpers for request notifications. One posts a notification built by NotificationFactory;
 * the other cancels the pending pre-shift alarm of a request. Both key on the request id, as the
 * notification id and as the PendingIntent request code.
 */
package com.velvotia.laborfinders.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velvotia.laborfinders.push.NotificationFactory;
import com.velvotia.laborfinders.receiver.PreShiftReminderReceiver;
import com.velvotia.serveturelibrary.model.Request;

public class ReminderHelper {

    public static void putUpNotification(int requestId, String title, String message, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The request id is the notification id, so a new notification for the same request
        // replaces the one shown.
        manager.notify(requestId, NotificationFactory.createNotification(requestId, title, message, context));
    }

    /**
     * Cancels the pre-shift alarm of the request: the broadcast to PreShiftReminderReceiver with the
     * request id as request code.
     */
    public static void deletePreShiftReminder(Request request, Context context) {
        // FLAG_NO_CREATE returns null when no matching broadcast exists, so a request without an
        // alarm does nothing. Matching uses the request code and the intent's target, not its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, request.getRequestId(),
                new Intent(context, PreShiftReminderReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }
}
