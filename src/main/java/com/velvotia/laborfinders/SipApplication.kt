/*
 * Sets up process-wide state when the app starts and lets any code open an in-app push dialog.
 * onCreate stores the instance in a static field, initializes DataManager, restarts Koin with one
 * shared UpdateChecker and, on Android O and later, registers the notification channel.
 * getInstance and createPushDialog read that static field, so they work only after onCreate has
 * run.
 */
package com.velvotia.laborfinders

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.velvotia.laborfinders.activity.PushDialogWrapperActivity
import com.velvotia.serveturelibrary.accessories.BaseCallbacks
import com.velvotia.serveturelibrary.updates.UpdateChecker
import com.velvotia.serveturelibrary.util.DataManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class SipApplication : Application(), BaseCallbacks {

    override fun onCreate() {
        super.onCreate()
        // Set first because getInstance and createPushDialog read this lateinit field and throw if
        // it is still unset.
        application = this
        DataManager.Initialize(this)
        // Robolectric creates a fresh Application for each test in the same process.
        stopKoin()
        startKoin {
            androidContext(this@SipApplication)
            // single keeps one UpdateChecker for every injection in this Koin context.
            modules(module { single { UpdateChecker() } })
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26, and notifications posted to channel_id
            // there need this registration.
            getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel(getString(R.string.channel_id), getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH)
            )
        }
    }

    override fun getContext(): Context = this

    companion object {
        private lateinit var application: SipApplication

        @JvmStatic
        fun getInstance(): SipApplication = application

        /**
         * Opens the in-app push dialog; the extras bundle, when given, is merged into the intent's extras.
         */
        @JvmStatic
        fun createPushDialog(title: String?, message: String?, extras: Bundle?) {
            // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
            // required to start an activity from it.
            val intent = Intent(application, PushDialogWrapperActivity::class.java)
                .putExtra("title", title)
                .putExtra("message", message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Merged after title and message, so a bundle holding either key replaces that value.
            extras?.let { intent.putExtras(it) }
            application.startActivity(intent)
        }
    }
}
