/*
 * Turns each incoming data payload into a notification through NotificationFactory and posts it,
 * or drops it while DataManager reports notifications as disabled. Each post uses an id from
 * DataManager.getRandomInt(), and a post with the id of a notification already shown replaces that
 * one.
 */
package com.velvotia.laborfinders.push;

import android.app.NotificationManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velvotia.serveturelibrary.util.DataManager;

/**
 * Receives pushes and posts them, unless the user has silenced notifications for now.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (!DataManager.isNotificationsAreDisabled()) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(DataManager.getRandomInt(),
                    NotificationFactory.createNotificationFromFCM(message.getData(), getApplicationContext()));
        }
    }
}
