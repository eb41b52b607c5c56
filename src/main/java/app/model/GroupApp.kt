/*
 * Holds one app-to-group link, identified by groupId and appId.
 */
package app.model

import java.util.Date

/** Links an app to a group, as stored in the `groupApp` table. */
class GroupApp {
    var groupId: Long = 0
    var appId: Long = 0
    var id: Long = 0
    var createDate: Date? = Date()
    var updateDate: Date? = Date()
}
