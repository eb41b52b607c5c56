/*
 * Handles the option picked from an action menu for one notification group, named by the
 * fragment's package name and history title. Option 0 marks the group read in the database and
 * posts a read event, then a refresh event, on the default EventBus. Option 1 opens a confirmation
 * dialog and deletes the group only from its positive button. Option 2 passes the adapter's
 * current list to the CSV export helper. Any other index does nothing.
 */
package app.ui.groups

import android.content.DialogInterface
import app.event.RefreshNotificationsEvent
import app.events.NotificationsReadEvent
import app.listener.ActionListener
import app.util.NotificationHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavex.notisaver.R
import com.prilavex.notisaver.database.NotisaverDatabase
import app.model.ReceiveNotificationModel
import org.greenrobot.eventbus.EventBus

class NotificationActionListener (private val fragment: NotificationHistoryFragment) :
    ActionListener {
    override fun onActionSelected(position: Int) {
        when (position) {
            0 -> {
                // The database update returns before either event is posted, and the read event
                // always goes out before the refresh event.
                NotisaverDatabase.getInstance()!!.receiveNotificationDao.markAsReadByTitle(fragment.packageName, fragment.historyTitle)
                EventBus.getDefault().post(NotificationsReadEvent())
                EventBus.getDefault().post(RefreshNotificationsEvent())
            }
            1 -> {
                val mbDelete = MaterialAlertDialogBuilder(fragment.activity!!, R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog)

                val alertTitle: String = fragment.getString(R.string.txt_confirm_delete)

                // historyTitle is the single format argument for the delete message resource.
                val alertMessage: String = String.format(fragment.getString(R.string.delete_app_all_notifications), fragment.historyTitle)

                val deleteText: String = fragment.getString(R.string.delete)

                val cancelText: String = fragment.getString(R.string.cancel)

                mbDelete.setTitle(alertTitle)
                mbDelete.setMessage(alertMessage)
                // A null listener means Cancel just closes the dialog, with no database change and
                // no event.
                mbDelete.setNegativeButton(cancelText, null)
                mbDelete.setPositiveButton(deleteText,
                    DialogInterface.OnClickListener { _, _ -> //Delete all message in this header.
                        NotisaverDatabase.getInstance()!!.receiveNotificationDao.deleteAllByTitle(fragment.packageName, fragment.historyTitle)
                        EventBus.getDefault().post(RefreshNotificationsEvent())
                    })

                mbDelete.show()
            }
            // This cast succeeds only when the adapter's notifications list is an ArrayList.
            2 -> NotificationHelper.INSTANCE.exportAndShareCsv(fragment.notificationHistoryAdapter.notifications as ArrayList<ReceiveNotificationModel?>, fragment.activity!!)
        }
    }
}
