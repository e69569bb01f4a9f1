/*
 * Handles an alarm broadcast carrying a parceled request. While the shift has not started and
 * pre-shift reminders are enabled, it shows a reminder: an in-app dialog when the app is on
 * screen, otherwise a system notification. After showing the reminder, it deletes the stored
 * reminder for that request.
 */
package com.velvotia.laborfinders.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.velvotia.laborfinders.SipApplication;
import com.velvotia.laborfinders.util.ReminderHelper;
import com.velvotia.serveturelibrary.model.PreShiftReminderOptions;
import com.velvotia.serveturelibrary.model.Request;
import com.velvotia.serveturelibrary.util.DataManager;
import com.velvotia.serveturelibrary.util.LanguageManager;

public class PreShiftReminderReceiver extends BroadcastReceiver {

    private final String TAG = "PreShiftReminderReceiver";

    /**
     * Set at the start of every onReceive, before showReminder runs, which uses it for the
     * notification, the deletion and the toast.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received" + intent);

        mContext = context;
        // The request must sit in a nested bundle under "bundled_request"; a missing bundle or
        // request ends handling without any message.
        Bundle bundle = intent.getBundleExtra("bundled_request");
        if (bundle != null && bundle.containsKey("request")) {
            Request request = bundle.getParcelable("request");
            if (request != null) {
                showReminder(request);
            }
        }
    }

    private void showReminder(Request request) {
        if (request != null) {
            long now = System.currentTimeMillis();
            long whenDateTime = request.getLocalRequestDateTime().getMillis();
            // offset is the time left until the local start: a start at 10:00 seen at 09:45 gives
            // 900000 ms. Once the start has passed, the offset is negative and nothing is shown or
            // deleted.
            long offset = whenDateTime - now;

            if (offset >= 0) {
                //Emit reminder
                boolean reminderStatus = DataManager.boolValueWithKey("pre_shift_reminder_enabled", true);
                // The enabled flag reads as true when it was never stored. When it is false,
                // nothing is shown and the stored reminder is kept.
                if (reminderStatus) {
                    String title = LanguageManager.getInstance().getString("reminder");
                    // The stored minute option is mapped back to its display title for use in the
                    // message.
                    Integer reminderOption = DataManager.integerValueWithKey("pre_shift_reminder_minutes");
                    String message = LanguageManager.getInstance().getString(
                            "time_shift_start_reminder",
                            request.getJobPosition(),
                            PreShiftReminderOptions.INSTANCE.getTitleForValue(reminderOption),
                            request.getLocation());

                    if (DataManager.isOnScreen()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("request_id", String.valueOf(request.getRequestId()));
                        // The dialog uses the literal title "Reminder", while the notification
                        // uses the translated title.
                        SipApplication.createPushDialog("Reminder", message, bundle);
                    } else {
                        ReminderHelper.putUpNotification(request.getRequestId(), title, message, mContext);
                    }
                    // delete reminder
                    ReminderHelper.deletePreShiftReminder(request, mContext);
                }
            }
        } else {
            Toast.makeText(mContext, "Cannot set Reminder: could not get Request data.", Toast.LENGTH_SHORT).show();
        }
    }
}
