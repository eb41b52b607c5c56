/*
 * Shows the saved notification groups of one app, picked by the "appId" argument, as a list with
 * the app's name and icon above it. onViewReady looks up the app, fills the header, builds the
 * adapter and list and then calls loadNotifications, which later runs again on pull-to-refresh,
 * when the fragment is shown again and after each group action. The adapter calls back into
 * showGroupOptions and openHistory. Group actions write to the database, post a
 * RefreshNotificationsEvent and reload the list, which closes the screen once it is empty.
 */
package app.ui.groups

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.notification.history.NotificationsAdapter
import app.ui.fragment.BaseClickFragment
import app.dialog.AppGroupOptionDialog
import app.event.RefreshNotificationsEvent
import app.util.AppIconStorage
import app.util.NotificationHelper
import app.listener.ActionListener
import app.model.AppItem
import app.model.NotificationGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.MainActivity
import com.prilavex.notisaver.database.NotisaverDatabase
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.ArrayList
import java.util.Comparator

class AppNotificationsFragment : BaseClickFragment(), View.OnClickListener, NotificationsAdapter.AdapterListener {

    /**
     * Stays null unless the database has an app for appId, and every later step reads it with !!.
     */
    var appModel: AppItem? = null
    /**
     * Created in onViewReady, so loadNotifications must not run before that.
     */
    lateinit var appNotificationsAdapter: NotificationsAdapter

    /**
     * Stays 0 when the arguments carry no "appId"; the lookup then does not run and the screen
     * closes.
     */
    private var appId = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_notifications, container, false)
    }

    /**
     * Reloads the list and hides the bottom bar each time this fragment is shown again after being
     * hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            loadNotifications()
            (activity as MainActivity).updateBottomAppBar(View.GONE)
        }
    }

    override fun onViewReady(view: View) {
        (activity as MainActivity).updateToolbarState()
        if (arguments!!.containsKey("appId")) {
            appId = arguments!!.getLong("appId")
            appModel = NotisaverDatabase.getInstance()!!.appsDao.getById(appId)
        }
        // Returns before the adapter is created, so nothing below runs for an unknown app.
        if (appModel == null) {
            activity!!.onBackPressed()
            return
        }

        // Any failure while filling the name or icon is swallowed, which leaves the header partly
        // filled but keeps the list working.
        try {
            val appName = view.findViewById<AppCompatTextView>(R.id.tvAppName)
            appName.text = appModel!!.name
            val appIcon = view.findViewById<AppCompatImageView>(R.id.appIcon)
            val iconPath = AppIconStorage.INSTANCE.getAppIconPath(appModel!!.packageName)
            val imageUri = Uri.fromFile(File(iconPath))
            appIcon.setImageURI(imageUri)
        } catch (ignored: Exception) {
        }

        view.findViewById<AppCompatImageButton>(R.id.btnBack).setOnClickListener(this)
        appNotificationsAdapter = NotificationsAdapter(this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvAppNotifications)
        recyclerView.adapter = appNotificationsAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        (activity as MainActivity).updateBottomAppBar(View.GONE)
        // Tint the refresh indicator with the theme's primary color
        val context: Context = activity!!
        // With TypedValue().data, which is 0, as the style the attributes resolve against the
        // current theme; only index 0, colorPrimary, is read below.
        val typedArray = context.obtainStyledAttributes(
            TypedValue().data,
            intArrayOf(R.attr.colorPrimary, R.attr.colorPrimaryDark)
        )
        // Falls back to the colorPrimary resource when the theme does not resolve the attribute.
        val color = typedArray.getColor(0, ContextCompat.getColor(context, R.color.colorPrimary))
        // The TypedArray is returned to the pool once the color has been read; it must not be used
        // after this.
        typedArray.recycle()
        view.findViewById<SwipeRefreshLayout>(R.id.sRefresh).setColorSchemeColors(color)
        view.findViewById<SwipeRefreshLayout>(R.id.sRefresh).setOnRefreshListener {
            loadNotifications()
            // loadNotifications reads the database on this thread, so the data is already reloaded
            // when the spinner is turned off.
            view.findViewById<SwipeRefreshLayout>(R.id.sRefresh).isRefreshing = false
        }
        loadNotifications()
    }

    private fun loadNotifications() {
        // Empties the list before the query, so the old groups are not shown while the new ones
        // are read.
        appNotificationsAdapter.items.clear()
        appNotificationsAdapter.notifyDataSetChanged()
        val groups =
            ArrayList(NotisaverDatabase.getInstance()!!.receiveNotificationDao.getGroupsByPackage(appModel!!.packageName))
        // Sorts by descending time, for example times 100, 300 and 200 become 300, 200 and 100.
        if (groups.size > 1) groups.sortWith(NewestFirstComparator())
        appNotificationsAdapter.setItems(
            when {
                groups.size == 0 -> emptyList()
                groups.size == 1 -> listOf(groups[0])
                else -> groups.toList()
            }
        )
        // When no groups are left, for example after the last one is deleted, the screen closes
        // itself, posted, as this also runs while the screen is shown again by a Back.
        if (appNotificationsAdapter.itemCount == 0) view?.post { activity?.onBackPressed() }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // super.onClick runs first and may change isClickAllowed, which decides whether this click
        // is handled.
        if (!isClickAllowed) return
        when (v.id) {
            R.id.btnBack -> activity?.onBackPressed()
        }
    }

    /**
     * Opens the option dialog for a group: 0 marks its notifications as read, 1 asks before
     * deleting them and 2 exports them as CSV. The flag passed to the dialog is true only when the
     * group has unread notifications.
     */
    override fun showGroupOptions(notificationWithUnreadCountModel: NotificationGroup) {
        val optionDialog = AppGroupOptionDialog(object : ActionListener {
            override fun onActionSelected(option: Int) {
                when (option) {
                    0 -> {
                        NotisaverDatabase.getInstance()!!.receiveNotificationDao.markAsReadByTitle(
                            notificationWithUnreadCountModel.packageName,
                            notificationWithUnreadCountModel.title
                        )
                        // Posted so other screens refresh their badges before this list reloads.
                        EventBus.getDefault().post(RefreshNotificationsEvent())
                        loadNotifications()
                    }
                    // Nothing is deleted here; deletion runs only from the positive button of the
                    // confirmation dialog.
                    1 -> {
                        val dialogActivity = activity!!
                        val title = getString(R.string.txt_confirm_delete)
                        // The group title is placed into the format string of the delete message.
                        val message = String.format(
                            getString(R.string.delete_app_all_notifications),
                            notificationWithUnreadCountModel.title
                        )
                        val positiveButtonText = getString(R.string.delete)
                        val negativeButton = getString(R.string.cancel)
                        val onDeleteConfirmed = object : DialogInterface.OnClickListener {
                            override fun onClick(
                                dialog: DialogInterface,
                                which: Int
                            ) {
                                NotisaverDatabase.getInstance()!!
                                    .receiveNotificationDao.deleteAllByTitle(
                                        notificationWithUnreadCountModel.packageName,
                                        notificationWithUnreadCountModel.title
                                    )
                                EventBus.getDefault().post(RefreshNotificationsEvent())
                                loadNotifications()
                            }
                        }
                        // The Cancel button has no listener, so it only closes the dialog.
                        MaterialAlertDialogBuilder(
                            dialogActivity,
                            R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog
                        )
                            .setTitle(title)
                            .setMessage(message)
                            .setNegativeButton(negativeButton, null)
                            .setPositiveButton(positiveButtonText, onDeleteConfirmed)
                            .show()
                    }
                    2 -> {
                        // Loads every notification in this group by package and title, copies them
                        // into an ArrayList and hands them with the activity to the CSV export.
                        val notifications =
                            ArrayList(NotisaverDatabase.getInstance()!!.receiveNotificationDao.getNotificationsByTitleAndPackage(
                                notificationWithUnreadCountModel.packageName,
                                notificationWithUnreadCountModel.title
                            ))
                        NotificationHelper.INSTANCE.exportAndShareCsv(
                            notifications,
                            activity!!
                        )
                    }
                }
            }
        }, notificationWithUnreadCountModel.unReadCount > 0L)
        optionDialog.show(activity!!.supportFragmentManager, "appGroupOptionDialog")
    }

    /**
     * Opens the history of one group, passing its package under "Package" and its title under
     * "HistoryTitle".
     */
    override fun openHistory(notificationWithUnreadCountModel: NotificationGroup) {
        val fragment = NotificationHistoryFragment()
        val bundle = Bundle()
        bundle.putString("Package", notificationWithUnreadCountModel.packageName)
        bundle.putString("HistoryTitle", notificationWithUnreadCountModel.title)
        fragment.arguments = bundle
        // The !! throws if no fragment is in container_main.
        val fragmentCurrent =
            activity!!.supportFragmentManager.findFragmentById(R.id.container_main)!!
        (activity as MainActivity).switchFragment(
            fragment,
            fragmentCurrent
        )
    }

    /**
     * Orders NotificationGroup items by time, newest first, by comparing o2 with o1. For times 5
     * and 9, compare returns compareValues(9, 5), which is positive, so the group with time 9
     * comes first. Any T that is not a NotificationGroup throws ClassCastException.
     */
    class NewestFirstComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as NotificationGroup).time, (o1 as NotificationGroup).time)
        }
    }
}
