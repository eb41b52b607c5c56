/*
 * Application class that publishes itself as a static instance, starts the database, analytics and
 * ads SDKs, and on Android O and later registers a low-importance notification channel. It also
 * holds one process-wide list of NotificationHolder entries, shared by every access to
 * notifications.
 */
package com.prilavex.notisaver

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import app.model.NotificationHolder
import com.facebook.ads.AudienceNetworkAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.prilavex.notisaver.database.NotisaverDatabase
import java.util.ArrayList

class AppNotiSaver : Application() {
    lateinit var firebaseAnalytics: FirebaseAnalytics

    fun logEvent(event: String) {
        try {
            val params = Bundle()
            params.putString("Notisaver", event)
            // Slashes are stripped and _7 is appended, so "a/b" is logged as "ab_7", and the catch
            // also covers calls made before onCreate has set firebaseAnalytics.
            firebaseAnalytics.logEvent(event.replace("/", "") + "_7", params)
        } catch (ex: Exception) {
            // analytics failures are ignored
        }
    }

    val notifications: ArrayList<NotificationHolder?>
        get() = Companion.notifications

    override fun onCreate() {
        super.onCreate()
        // Set before anything else so that code reaching the app through instance!!, such as
        // PrefsManager, finds it.
        instance = this
        NotisaverDatabase.init(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        AudienceNetworkAds.initialize(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(
                "com.prilavex.notisaver",
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.description = getString(R.string.app_name)
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    companion object {
        var instance: AppNotiSaver? = null
            private set
        private var notifications: ArrayList<NotificationHolder?> =
            ArrayList()
    }
}
