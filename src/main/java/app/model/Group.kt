/*
 * Holds one group's stored fields; position orders the groups in GroupDao.getAll.
 */
package app.model

import java.util.Date

/** A group of apps, as stored in the `groups` table. The default group (All) can't be deleted. */
class Group {
    var name: String = ""
    var position: Int = 0
    var isDefault: Boolean = false
    var id: Long = 0
    var createDate: Date? = Date()
    var updateDate: Date? = Date()
}
