/*
 * Pairs a conversation title with the live StatusBarNotification that can be replied to.
 */
package app.model

import android.service.notification.StatusBarNotification

/**
 * The latest live notification of a conversation that can take a reply, kept under the
 * conversation's title.
 */
class NotificationHolder {
    var title: String = ""
    var statusBarNotification: StatusBarNotification? = null
}
