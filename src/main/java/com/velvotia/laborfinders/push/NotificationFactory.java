/*
 * Turns a push payload (a string map), or a request id with a title and message, into a system
 * notification whose tap launches an activity. createNotificationFromFCM builds the notification
 * and gets its launch intent from createIntent. createIntent picks the target activity from the
 * payload keys and the stored user role, copies payload values into extras, and sends the user to
 * the login screen when nobody is logged in. createNotification builds a similar notification for
 * a single request id without a payload. All three methods read login and role state from
 * UserAuth, and both builders use the channel_id string resource as the channel.
 */
package com.velvotia.laborfinders.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.provider.activity.ProviderJobDetailsActivity;
import com.velvotia.laborfinders.requester.activity.MainActivity;
import com.velvotia.serveturelibrary.activity.LoginActivity;
import com.velvotia.serveturelibrary.activity.SplashActivity;
import com.velvotia.serveturelibrary.server.Server;
import com.velvotia.serveturelibrary.util.DataManager;
import com.velvotia.serveturelibrary.util.UserAuth;

import java.util.Map;

public class NotificationFactory {

    public static Intent createIntent(Map<String, String> data, Context context) {
        Intent intent;
        // Request-related branch. It is taken when the payload has request_id, or when
        // interest_flag is exactly "true" together with action exactly REMOVEINTEREST. The
        // comparisons are case-sensitive, so a value such as "True" falls through to the later
        // branches.
        if (data.containsKey("request_id")
                || (data.containsKey("interest_flag") &&
                data.get("interest_flag").equals("true")
                && data.containsKey("action") &&
                data.get("action").equals("REMOVEINTEREST"))) {
            // Providers go through the splash screen and other users straight to MainActivity,
            // though the user-type check below can still override this choice.
            if (UserAuth.isProvider(context)) {
                intent = new Intent(context, SplashActivity.class);
            } else {
                intent = new Intent(context, MainActivity.class);
            }

            // These user types always open the requester screen
            if (UserAuth.getUserType(context) == 3 ||
                    UserAuth.getUserType(context) == 1 ||
                    UserAuth.getUserType(context) == 2) {
                intent = new Intent(context, MainActivity.class);
            }
            // job_id and job_instance must be decimal integers here: Integer.parseInt throws
            // NumberFormatException on any other text, for example "12a", and that exception
            // leaves this method.
            if (data.containsKey("job_id"))
                intent.putExtra("job_id", Integer.parseInt(data.get("job_id").toString()));
            if (data.containsKey("job_instance"))
                intent.putExtra("job_instance", Integer.parseInt(data.get("job_instance").toString()));
            if (data.containsKey("interest_flag")) {
                intent.putExtra("interest_flag", Boolean.parseBoolean(data.get("interest_flag").toString()));
            }
            if (data.containsKey("action")) {
                intent.putExtra("action", data.get("action").toString());
            }
            // The request id is stored under two extra names and also as the intent action.
            // PendingIntent matching compares actions but not extras, so an action such as "42"
            // for request 42 keeps its pending intent apart from those of other requests.
            if (data.containsKey("request_id")) {
                int request_id = Integer.valueOf(data.get("request_id"));
                intent.putExtra("id_from_notification", request_id);
                intent.putExtra("request_id", request_id);
                intent.setAction(String.valueOf(request_id));
            }
            intent.putExtra("is_from_push", true);
        } else if (!data.containsKey("request_id") && data.containsKey("action") && data.get("action").equals("PARTNERALERT")) {
            intent = new Intent(context, SplashActivity.class);
            intent.putExtra("action", data.get("action").toString());
            intent.putExtra("is_from_push", true);

            if (data.containsKey("action_url")) {
                intent.putExtra("action_url", data.get("action_url").toString());
            }
        } else {
            if (UserAuth.isProvider(context)) {
                intent = new Intent(context, SplashActivity.class);
            } else {
                intent = new Intent(context, MainActivity.class);
            }

            if (data.containsKey("action")) {
                intent.putExtra("action", data.get("action").toString());
            }
            intent.putExtra("is_from_push", true);
            // Every payload in this branch shares the fixed action "no action", so all of them map
            // to one PendingIntent. CLEAR_TOP removes any activities stacked above an existing
            // instance of the target in its task.
            intent.setAction("no action");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // setClass changes only the target component, so the login screen receives the same action
        // and extras set above.
        if (!UserAuth.isLoggedIn(context)) {
            intent.setClass(context, LoginActivity.class);
        }
        // These String extras replace any int job_id, job_instance and request_id extras put
        // above, so readers of a payload with changed_attributes find strings under those keys.
        if (data.containsKey("changed_attributes")) {
            intent.putExtra("changed_attributes", data.get("changed_attributes").toString());
            intent.putExtra("job_id", data.get("job_id").toString());
            intent.putExtra("job_instance", data.get("job_instance").toString());
            intent.putExtra("request_id", data.get("request_id").toString());
        }
        if (data.containsKey("changed_values")) {
            intent.putExtra("changed_values", data.get("changed_values").toString());
        }
        if (data.containsKey("title")) {
            intent.putExtra("title", data.get("title").toString());
        }
        if (data.containsKey("message")) {
            intent.putExtra("message", data.get("message").toString());
        }
        if (data.containsKey("mkt_id")) {
            intent.putExtra("mkt_id", data.get("mkt_id").toString());
        }
        if (data.containsKey("mobile_partner_id")) {
            intent.putExtra("mobile_partner_id", data.get("mobile_partner_id").toString());
        }
        return intent;
    }

    /**
     * Title and message are taken directly from the payload keys of the same name, and the tap
     * target comes from createIntent.
     */
    public static Notification createNotificationFromFCM(Map<String, String> data, Context appContext) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, appContext.getString(R.string.channel_id));
        builder.setSmallIcon(R.drawable.ic_notification);
        // The accent color is resolved through DataManager's context rather than the appContext
        // parameter.
        builder.setColor(ContextCompat.getColor(DataManager.getContext(), R.color.primary));
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setLights(Color.RED, 1000, 1000);

        builder.setContentTitle(data.get("title"));
        builder.setContentText(data.get("message"));

        // The channel id is set again only on Android 8.0 and later, where channels exist; the
        // builder constructor already received the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(appContext.getString(R.string.channel_id));
        }
        // Side effect: switches Server into test mode when the stored auth state says so; this
        // method never switches it off.
        if (UserAuth.isTestMode(appContext)) {
            Server.setTestMode(true);
        }

        // From Android 12 (API 31) every PendingIntent must state its mutability, so FLAG_MUTABLE
        // is added on those versions. Request code 89 is shared by all of these notifications, so
        // matching depends on the intent action. FLAG_CANCEL_CURRENT cancels a matching earlier
        // PendingIntent and creates a new one carrying the current extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setContentIntent(PendingIntent.getActivity(appContext, 89, createIntent(data, appContext), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));
        } else {
            builder.setContentIntent(PendingIntent.getActivity(appContext, 89, createIntent(data, appContext), PendingIntent.FLAG_CANCEL_CURRENT));
        }

        Notification notification = builder.build();
        // The show-lights flag is added to the built notification, on top of the light color and
        // timing given to the builder.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        return notification;
    }

    /**
     * Builds a notification for one request. A logged-in user is sent to
     * ProviderJobDetailsActivity with the id, and anyone else to the login screen. Unlike the
     * payload path, the defaults leave out sound and the priority is MAX.
     */
    public static Notification createNotification(int requestId, String title, String message, Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setColor(ContextCompat.getColor(DataManager.getContext(), R.color.primary));
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            builder.setPriority(Notification.PRIORITY_MAX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(context.getString(R.string.channel_id));
        }
        builder.setLights(Color.RED, 1000, 1000);

        builder.setContentTitle(title);
        builder.setContentText(message);
        Intent intent;
        if (UserAuth.isLoggedIn(context)) {
            intent = new Intent(context, ProviderJobDetailsActivity.class);
        } else {
            intent = new Intent(context, LoginActivity.class);
        }
        intent.putExtra("id_from_notification", requestId);
        intent.setAction(String.valueOf(requestId));
        intent.putExtra("is_from_push", true);

        // The action is the request id, so each request gets its own PendingIntent under request
        // code 89. On Android 12 and later only FLAG_MUTABLE is given, so an existing match is
        // returned unchanged. On older versions FLAG_UPDATE_CURRENT replaces a match's extras with
        // these.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setContentIntent(PendingIntent.getActivity(context, 89, intent, PendingIntent.FLAG_MUTABLE));
        } else {
            builder.setContentIntent(PendingIntent.getActivity(context, 89, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        return notification;
    }
}
