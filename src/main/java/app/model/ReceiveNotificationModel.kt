/*
 * Holds one saved notification's stored fields, with text fields defaulting to empty strings
 * rather than null, plus state the screens attach while showing it. The class is open so
 * NotificationGroup can extend it.
 */
package app.model

import app.linkpreview.LinkPreviewModel
import java.util.Date

/**
 * A saved notification, as stored in the `receiveNotification` table. attachmentImage names the
 * picture saved with it, if any.
 */
open class ReceiveNotificationModel {
    var packageName: String = ""
    var title: String = ""
    var subTitle: String = ""
    var message: String = ""
    var notificationColor: Int = 0
    var attachmentImage: String = ""
    var time: Long = 0
    var isRead: Boolean = false
    var isReply: Boolean = false
    var id: Long = 0
    /**
     * Both dates default to the moment the object is made.
     */
    var createDate: Date? = Date()
    var updateDate: Date? = Date()

    // Screen state, not stored: the app's label shown when the title is blank, and the preview of
    // a link in the message once it has been fetched.
    var appName: String = ""
    var linkPreview: LinkPreviewModel? = null
}
