/*
 * Holds one app's stored fields together with state the screens attach to it while showing it.
 */
package app.model

import java.util.Date

/**
 * An app from the launcher, as stored in the `apps` table. New apps have their notifications
 * saved and not blocked.
 */
class AppItem {
    var name: String = ""
    var packageName: String = ""
    var isDeleted: Boolean = false
    var isSaveNoti: Boolean = true
    var isBlockNotification: Boolean = false
    var id: Long = 0
    /**
     * Both dates default to the moment the object is made.
     */
    var createDate: Date? = Date()
    var updateDate: Date? = Date()

    // Screen state, not stored: ticked in a group's app list, and the newest notifications with
    // the unread count shown on the app's card.
    var isSelected: Boolean = false
    var notifications: MutableList<ReceiveNotificationModel> = ArrayList()
    var unreadCount: Long = 0
}
