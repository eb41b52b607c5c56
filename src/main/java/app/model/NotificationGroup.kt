/*
 * Adds an unread count to a saved notification.
 */
package app.model

/**
 * One conversation of an app: its newest notification under a title, with the count of that
 * title's unread notifications.
 */
class NotificationGroup : ReceiveNotificationModel() {
    var unReadCount: Long = 0
}
