/*
 * Listens for notifications posted by other apps and saves their title, text, time, color, large
 * icon and any attached picture to the local database, after filtering them against preferences
 * and the stored app lists. Each posted notification goes through onNotificationPosted. That
 * method may cancel the notification if its package is blocked, then hands it to saveNotification.
 * Saving ends by posting a refresh event and rebuilding the ongoing foreground notification, which
 * shows the unread count and the icons of apps with unread items. onCreate builds that
 * notification first, then registers a package receiver and the bus subscription; onDestroy undoes
 * both.
 */
package com.prilavex.notisaver.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.prilavex.notisaver.AppNotiSaver
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.SplashActivity
import com.prilavex.notisaver.database.NotisaverDatabase
import app.event.NotificationCountChanged
import app.event.RefreshEvent
import app.event.RefreshNotificationsEvent
import app.events.NotificationsChangedEvent
import app.model.ReceiveNotificationModel
import app.model.NotificationHolder
import app.prefs.PrefsManager
import app.util.AppIconStorage
import app.util.NotificationHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

/**
 * Runs as the system's notification listener, and the system binds it only while the user has
 * granted listener access.
 */
class NotificationService : NotificationListenerService() {

    /**
     * Both are assigned only when updateForegroundNotification gets past its access check; as
     * lateinit, reading either before that throws.
     */
    lateinit var mBuilder: NotificationCompat.Builder
    lateinit var mNotification: Notification

    /**
     * Registered in onCreate, it resyncs the stored app list on every package install, add or
     * removal broadcast.
     */
    val packageReceiver: BroadcastReceiver = PackageChangeReceiver()

    fun updateForegroundNotification() {
        try {
            // The secure setting lists the components that have listener access. If saving is off,
            // or this class is missing from the list, the foreground notification is removed and
            // nothing is rebuilt.
            val listenerStatus = Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
            if (!PrefsManager.getInstance().getBoolean("isenable", true) || listenerStatus == null
                    || !listenerStatus.contains(NotificationService::class.java.name)) {
                stopForeground(true)
                return
            }
        } catch (e: Exception) {
        }

        // The second argument is the channel id. A fresh builder on each call means nothing from
        // an earlier build carries over.
        mBuilder = NotificationCompat.Builder(this, "com.prilavex.notisaver")
        val notificationIntent = Intent(this, SplashActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0)

        val views = getNotificationViews()

        val appPackages = getAppPackages()
        // Empties the row before adding one icon for each package that has unread notifications.
        views.removeAllViews(R.id.llNotiApps)
        for (appPackage in appPackages) {
            try {
                // A package with a blank stored icon path gets no icon. A failure to read or
                // decode one icon is caught here, so the other icons are still added.
                val iconPath = AppIconStorage.INSTANCE.getAppIconPath(appPackage)
                if (!iconPath.trim().isEmpty()) {
                    val iconView = RemoteViews("com.prilavex.notisaver", R.layout.notification_app_image)
                    iconView.setImageViewBitmap(R.id.ivAppLogo, BitmapFactory.decodeFile(iconPath))
                    views.addView(R.id.llNotiApps, iconView)
                }
            } catch (e: Exception) {
            }
        }

        mBuilder.setCustomContentView(views).setContentIntent(pendingIntent)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)

        mBuilder.setSmallIcon(R.drawable.ic_notification)
        // The private branch runs only when saving is off and the access check above threw instead
        // of returning.
        mNotification = if (PrefsManager.getInstance().getBoolean("isenable", true)) {
            mBuilder.build()
        } else {
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE).build()
        }

        // Before API 26 there are no channels, so lights are set on the notification object
        // itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mNotification.defaults = Notification.DEFAULT_LIGHTS
        }

        // Id 1 is reused, so each call replaces the same foreground notification instead of adding
        // another.
        startForeground(1, mNotification)
    }

    /**
     * Any blocked row counted for the package removes the notification from the status bar by its
     * key. A null database or dao leaves it in place.
     */
    fun cancelIfBlocked(sbn: StatusBarNotification) {
        val count = NotisaverDatabase.getInstance()?.appsDao?.countBlockedByPackage(sbn.packageName)
        if (count != null && count > 0) {
            cancelNotification(sbn.key)
        }
    }

    // Saving switched on or off, or everything cleared, in the settings
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshEvent: RefreshEvent) {
        updateForegroundNotification()
    }

    // The lists reload: a history opened (read), an app's notifications read or deleted
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshNotificationsEvent: RefreshNotificationsEvent) {
        updateForegroundNotification()
    }

    // A conversation's notifications read or deleted
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(notificationCountChanged: NotificationCountChanged) {
        updateForegroundNotification()
    }

    /**
     * Any other change to the saved notifications also rebuilds the foreground view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(notificationsChangedEvent: NotificationsChangedEvent) {
        updateForegroundNotification()
    }

    /**
     * Called when another app posts a notification; saves it to local storage if its app is tracked.
     *
     * @param sbn the posted notification
     */
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        try {
            // With saving off, notifications are neither blocked nor stored.
            if (!PrefsManager.getInstance().getBoolean("isenable", true)) {
                return
            }
            val pkg = sbn.packageName

            //skip our own notifications
            if (pkg.equals("com.prilavex.notisaver", true)) {
                return
            }
            //don't read messages from downloader app
            if ("com.android.providers.downloads".equals(pkg, false)) {
                return
            }

            val dao = NotisaverDatabase.getInstance()?.appsDao ?: return
            // Blocking runs before the save check and does not end handling. A blocked package
            // that is also tracked still has its notification saved.
            cancelIfBlocked(sbn)

            //check if this notification app exists in db if yes then import to local storage
            if (dao.countSaveNotiByPackage(pkg) > 0) {
                saveNotification(sbn)
            }
        } catch (e: Exception) {
            // Any failure in filtering or saving is logged, and that notification is dropped.
            e.printStackTrace()
        }
    }

    fun saveNotification(sbn: StatusBarNotification) {
        // Locks on the service so that two posts never interleave the duplicate lookup and the
        // insert below.
        synchronized(this) {
            val notificationData = ReceiveNotificationModel()
            notificationData.packageName = sbn.packageName
            var icon: Bitmap? = null
            try {
                // From API 23 the large icon is an Icon, which is loaded and cast to a bitmap
                // drawable. A missing icon or a drawable of another kind throws, leaves icon null,
                // and no icon file is saved.
                icon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    (sbn.notification.getLargeIcon().loadDrawable(this) as BitmapDrawable).bitmap
                } else {
                    sbn.notification.largeIcon
                }
            } catch (ignored: Exception) {
            }

            try {
                // If reading an extra throws, the remaining fields stay unset, but saving still
                // continues.
                notificationData.time = sbn.notification.`when`
                notificationData.notificationColor = sbn.notification.color
                val title = sbn.notification.extras.getCharSequence("android.title")
                val subText = sbn.notification.extras.getCharSequence("android.subText")
                val text = sbn.notification.extras.getCharSequence("android.text")
                title?.let { notificationData.title = it.toString() }
                subText?.let { notificationData.subTitle = it.toString() }
                text?.let { notificationData.message = it.toString().trim() }
            } catch (ignored: Exception) {
            }

            // For these two package names, a notification without actions is skipped entirely, so
            // no refresh event or rebuild follows.
            if (sbn.notification.actions == null && (notificationData.packageName == "com.whatsapp" || notificationData.packageName == "com.whatsapp.w4b")) {
                return
            }

            // SPLIT NAME AND MESSAGE
            if (notificationData.packageName == "com.whatsapp" || notificationData.packageName == "com.whatsapp.w4b") {
                // The text before the first colon becomes the title and the rest becomes the
                // subtitle. For example, "Team: Ann" gives title "Team" and subtitle "Ann". An
                // empty side keeps the old value.
                if (notificationData.title.contains(":")) {
                    val x = notificationData.title.indexOf(":")
                    val tmp_title = notificationData.title.substring(0, x).trim()
                    val tmp_text = notificationData.title.substring(x + 1).trim()
                    if (!TextUtils.isEmpty(tmp_title)) {
                        notificationData.title = tmp_title
                    }
                    if (!TextUtils.isEmpty(tmp_text)) {
                        notificationData.subTitle = tmp_text
                    }
                }
                // The title is cut at the last "(", so "Ann (3 messages)" becomes "Ann". A title
                // that starts with "(" stays unchanged, because the part before it is empty.
                if (notificationData.title.contains("(")) {
                    val x = notificationData.title.lastIndexOf("(")
                    val tmp_title = notificationData.title.substring(0, x).trim()
                    if (!TextUtils.isEmpty(tmp_title)) {
                        notificationData.title = tmp_title
                    }
                }
            }

            //region <WearableExtender>
            if (sbn.notification.actions != null) {
                // The extender's actions come from the notification's wearable extras, not from
                // the plain actions array checked above.
                val wearableExtender = NotificationCompat.WearableExtender(sbn.notification)

                //keep the latest notification of each conversation that accepts remote input
                for (action in wearableExtender.actions) {
                    // Only actions with remote inputs touch the holder list. Matching by title and
                    // package keeps one holder per conversation, pointing at its newest
                    // notification.
                    if (action.remoteInputs != null) {
                        // This is the app-wide in-memory list, shared with whatever else reads the
                        // holders.
                        val allNotifications = AppNotiSaver.instance!!.notifications
                        //find notification for this message, of this app
                        val existingNotification = allNotifications.find { holder -> holder?.title == notificationData.title && holder.statusBarNotification?.packageName == sbn.packageName }
                        existingNotification?.let { holder ->
                            // notification is already available set updated notification object
                            holder.statusBarNotification = sbn
                        } ?: run {
                            val holder = NotificationHolder()
                            holder.title = notificationData.title
                            holder.statusBarNotification = sbn
                            AppNotiSaver.instance!!.notifications.add(holder)
                        }
                    }
                }
            }
            //endregion

            if (sbn.notification.extras.containsKey("android.messages")) {
                var uri: Uri?
                val messages = sbn.notification.extras.getParcelableArray("android.messages")
                // Each message with a non-empty uri is decoded and saved under a name taken from
                // the current time in milliseconds. A later message replaces that name, so the row
                // references only the last file stored.
                if (messages != null) {
                    for (message in messages) {
                        val bundle = message as Bundle
                        uri = bundle["uri"] as Uri?
                        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                            try {
                                val cal = Calendar.getInstance()
                                notificationData.attachmentImage = cal.getTimeInMillis().toString()
                                // The stream is closed by use even when decoding throws.
                                val bmp = contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                                AppIconStorage.INSTANCE.saveLargeIcon(bmp, notificationData.attachmentImage)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                }
            }

            //SAVE ATTACHED IMAGE
            try {
                // Because this runs after the messages loop, a bitmap picture replaces any
                // attachment name set there.
                val picture = sbn.notification.extras["android.picture"]

                if (picture != null && picture is Bitmap) {
                    val cal = Calendar.getInstance()
                    notificationData.attachmentImage = cal.getTimeInMillis().toString()
                    AppIconStorage.INSTANCE.saveLargeIcon(picture, notificationData.attachmentImage)
                }
            } catch (e: Exception) {
            }

            // A row is written only when both message and title are non-blank. Otherwise only the
            // refresh and rebuild below happen.
            if (notificationData.message.trim() != "" && notificationData.title.trim() != "") {

                val dao = NotisaverDatabase.getInstance()?.receiveNotificationDao ?: throw NullPointerException()

                // A row that matches package, title, message and time counts as a repost. Only a
                // newly found attachment name is copied onto it, and no icon is saved.
                val lastSavedNotif = dao.findLatestMatch(notificationData.packageName, notificationData.title, notificationData.message, notificationData.time)
                if (lastSavedNotif != null) {
                    if (notificationData.attachmentImage.trim().isNotEmpty()) {
                        lastSavedNotif.attachmentImage = notificationData.attachmentImage
                        dao.update(lastSavedNotif)
                    }
                } else {
                    // The inserted row id becomes the icon's file name, which links the two.
                    val rowId = dao.insert(notificationData).toString()
                    icon?.let {
                        AppIconStorage.INSTANCE.saveBitmap(it, rowId, "notification")
                    }
                }

            }
            // This is posted whether or not anything was stored. The service also subscribes to
            // this event, so the foreground notification is rebuilt by the handler and again by
            // the direct call below.
            EventBus.getDefault().post(RefreshNotificationsEvent())

            updateForegroundNotification()
        }
    }

    /**
     * A null database or dao throws NullPointerException.
     */
    fun getAppPackages(): List<String> {
        val dao = NotisaverDatabase.getInstance()?.receiveNotificationDao ?: throw NullPointerException()
        return dao.unreadPackageNames
    }

    fun getNotificationViews(): RemoteViews {
        val view = RemoteViews("com.prilavex.notisaver", R.layout.custom_notification)
        // For example, a count of 4 gives "4 Unread notifications".
        val unreadLabel = String.format("%s Unread notifications", getUnreadCount())
        view.setTextViewText(R.id.tvUnreadCount, unreadLabel)
        return view
    }

    fun getUnreadCount() = NotisaverDatabase.getInstance()?.receiveNotificationDao?.countUnread() ?: throw NullPointerException()

    override fun onCreate() {
        super.onCreate()
        // The foreground notification is built before the receiver and bus registrations.
        updateForegroundNotification()
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL)
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        // Package broadcasts carry a package: data uri, so without this scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package")
        registerReceiver(packageReceiver, intentFilter)

        // The check avoids the bus error raised when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Both calls share one try, so if unregistering from the bus throws, the receiver
            // stays registered.
            EventBus.getDefault().unregister(this)
            unregisterReceiver(packageReceiver)
        } catch (ignore: Exception) {
        }
    }

    /**
     * The class is nested, not inner, so it holds no reference to the service and acts only
     * through the helper singleton.
     */
    class PackageChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            NotificationHelper.INSTANCE.syncInstalledApps()
        }
    }
}
