/*
 * Handles check-in and check-out reminder broadcasts for a job request whose fields come from a
 * nested "bundled_request" bundle. An intent with an "entering" extra is treated as a job-site
 * entry and goes to showLocationBasedReminder. Any other intent goes to showCheckInOutReminders,
 * after the start and end reminder preferences are read. Both paths decide from the request
 * status, the time to the start, and the configured buffer and radii. Each then shows either an
 * in-app dialog or a system notification.
 */
package com.velvotia.laborfinders.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.velvotia.laborfinders.SipApplication;
import com.velvotia.laborfinders.util.ReminderHelper;
import com.velvotia.serveturelibrary.model.Request;
import com.velvotia.serveturelibrary.util.DataManager;
import com.velvotia.serveturelibrary.util.LanguageManager;
import com.velvotia.serveturelibrary.util.LocationUtil;

import java.nio.ByteBuffer;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class TimeLocationBasedCheckInAndOutReminderReceiver extends BroadcastReceiver {

    private final String TAG = "TimeLocationBasedCheckInAndOutReminderReceiver";

    /**
     * Set at the start of each onReceive; the helper methods use it for notifications.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received" + intent);

        mContext = context;
        Bundle bundle = intent.getBundleExtra("bundled_request");
        if (bundle != null) {
            Request request = new Request();
            // All five keys are required; if any is missing, a toast is shown and nothing else
            // runs. The bundled lat/long is not copied into the request but is passed separately.
            if (bundle.containsKey("request_id")
                    && bundle.containsKey("request_status_type")
                    && bundle.containsKey("request_date_time_millis")
                    && bundle.containsKey("request_lat_long")
                    && bundle.containsKey("request_job_position")) {
                request.setRequestId(bundle.getInt("request_id"));
                request.setStatusType(bundle.getInt("request_status_type"));
                request.setRequestDate(new Date(bundle.getLong("request_date_time_millis")));
                request.setJobPosition(bundle.getString("request_job_position"));
                if (intent.hasExtra("entering")) {
                    // Here the id comes from the intent's request_id byte array, read as a
                    // big-endian 4-byte int, not from the bundle; for example, bytes 00 00 00 2A
                    // give 42.
                    int requestId = ByteBuffer.wrap(intent.getByteArrayExtra("request_id")).getInt();
                    showLocationBasedReminder(requestId, intent);
                } else {
                    boolean start_time_reminder, end_time_reminder;
                    // Each flag is treated as true the first time and that value is written back,
                    // so later reads find a stored value.
                    if (!DataManager.getContext().getSharedPreferences(DataManager.KEY, Context.MODE_PRIVATE).contains("start_time_reminder")) {
                        start_time_reminder = true;
                        DataManager.putBoolValueWithKey("start_time_reminder", start_time_reminder);
                    } else
                        start_time_reminder = DataManager.boolValueWithKey("start_time_reminder");
                    if (!DataManager.getContext().getSharedPreferences(DataManager.KEY, Context.MODE_PRIVATE).contains("end_time_reminder")) {
                        end_time_reminder = true;
                        DataManager.putBoolValueWithKey("end_time_reminder", end_time_reminder);
                    } else
                        end_time_reminder = DataManager.boolValueWithKey("end_time_reminder");

                    // The two flags only decide whether any reminder is considered; which reminder
                    // appears depends on the request status, not on the individual flag.
                    if (start_time_reminder || end_time_reminder) {
                        showCheckInOutReminders(request, bundle.getParcelable("request_lat_long"));
                    }
                }
            } else {
                Toast.makeText(mContext, "Cannot set Reminder, missing Request data.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showLocationBasedReminder(int requestId, Intent intent) {
        // If provider entering the job site location and is time to check in shows modal based remainder
        Request request;
        // A missing "entering" extra reads as false, and a false value shows nothing.
        boolean entering = intent.getBooleanExtra("entering", false);
        if (entering) {
            // The request is looked up again by id instead of reusing the bundled one, and a null
            // result ends handling here.
            request = Request.getRequestById(requestId);

            // Only status 2 passes this check, so the action put into the dialog bundle below is
            // always checkin_notification.
            if (request != null && request.getStatusType() == 2) {
                long now = DateTime.now().getMillis();
                long then = request.getLocalRequestDateTime().getMillis();
                long diff = then - now;

                long minutes_threshold = DataManager.configInfo.getCheckinRadiusBuffer();
                // The check-in buffer is in minutes: 15 gives 900000 ms. With that value, the
                // reminder shows from 15 minutes before the local start until 60 minutes after it,
                // with both ends exclusive.
                long threshold = minutes_threshold * 60 * 1000;

                boolean showReminder = diff < threshold && diff > -1 * (60 * 60 * 1000); //Shows reminder up to 1 hour after

                if (showReminder) {
                    String title = LanguageManager.getInstance().getString("check_in_button");
                    // The start time is shown in 12-hour form with an AM/PM marker.
                    String message = LanguageManager.getInstance().getString(
                            "notification_checkin_gps_reminder_body",
                            request.getJobPosition(),
                            request.getLocalRequestDateTime().toString("hh:mm a"));

                    if (DataManager.isOnScreen()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("request_id", String.valueOf(request.getRequestId()));
                        bundle.putString("action", request.getStatusType() == 1 ? "checkout_notification" : "checkin_notification");

                        SipApplication.createPushDialog(title, message, bundle);
                    } else {
                        ReminderHelper.putUpNotification(request.getRequestId(), title, message, mContext);
                    }
                }
            }
        }
    }

    private void showCheckInOutReminders(Request request, LatLng position) {
        if (request != null) {
            if (position != null) {
                // The stored status for this id is preferred; a result of -1 falls back to the
                // bundled status.
                int statusType = Request.getRequestStatus(request.getRequestId());
                if (statusType == -1) {
                    statusType = request.getStatusType();
                }

                // Only statuses 1 and 2 continue. Status 2 gets a check-in reminder and status 1 a
                // check-out reminder.
                boolean showReminder = statusType == 2 || statusType == 1;
                if (showReminder) {
                    long now = DateTime.now().getMillis();
                    long then = request.getLocalRequestDateTime().getMillis();
                    long diff = then - now;

                    long minutes_threshold = DataManager.configInfo.getCheckinRadiusBuffer();
                    long threshold = minutes_threshold * 60 * 1000;

                    // Distance is measured in meters from the last stored position to the bundled
                    // job position. The reminder is then skipped for status 1 while that distance
                    // is below the checkout radius, and for status 2 when it is beyond the
                    // check-in radius. Status 2 is also skipped when the start is more than the
                    // buffer ahead, and either status is skipped once the end time is earlier than
                    // the local-adjusted current time.
                    double lastLat = DataManager.doubleValueWithKey("lastLat");
                    double lastLon = DataManager.doubleValueWithKey("lastLon");
                    int distance = LocationUtil.distanceBetweenLocationsInMeters(lastLat, lastLon, position.latitude, position.longitude);

                    // Skip the reminder when any of these situations applies
                    showReminder = !((statusType == 1 && distance < DataManager.configInfo.getCheckoutRadius())
                            || (statusType == 2 && distance > DataManager.configInfo.getCheckinRadius())
                            || (statusType == 2 && diff > threshold)
                            || (request.getRequestEndDateTime().getMillis() < getLocaleDateTimeMillis(new Date())));

                    if (showReminder) {
                        String title;
                        String message;
                        if (statusType == 2) {
                            title = LanguageManager.getInstance().getString("check_in_button");
                            message = LanguageManager.getInstance().getString("provider_start_time_reminder_text", request.getJobPosition());
                        } else {
                            title = LanguageManager.getInstance().getString("check_out_button");
                            message = LanguageManager.getInstance().getString("provider_prompt_to_end_reminder_text", request.getJobPosition());
                        }

                        if (DataManager.isOnScreen()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("request_id", String.valueOf(request.getRequestId()));
                            // With status 1 the dialog bundle carries checkout_notification, and
                            // with status 2 it carries checkin_notification.
                            bundle.putString("action", statusType == 1 ? "checkout_notification" : "checkin_notification");
                            SipApplication.createPushDialog(title, message, bundle);
                        } else {
                            ReminderHelper.putUpNotification(request.getRequestId(), title, message, mContext);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shifts an instant by the default zone's UTC offset, so the result read as UTC equals the
     * local wall time. For example, in a zone at UTC−05:00, 15:00 UTC becomes the millis of 10:00
     * UTC. The end-time check in showCheckInOutReminders uses this value.
     */
    private long getLocaleDateTimeMillis(Date date) {
        DateTime dateTime = new DateTime(date).withZone(DateTimeZone.forID("UTC"));
        return new LocalDateTime(DateTimeZone.getDefault().convertUTCToLocal(dateTime.getMillis())).toDateTime().getMillis();
    }
}
