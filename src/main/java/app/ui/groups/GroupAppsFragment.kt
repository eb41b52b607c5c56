/*
 * Shows the apps assigned to one group, each with its recently saved notifications, and opens
 * per-app details, per-app actions or the group editor. onViewReady reads the group id from the
 * arguments, binds an AppGroupAdapter to the list and calls loadGroupApps, which reads the
 * database, filters and sorts the apps, then hands the list to the adapter. The same reload runs
 * whenever a refresh or clear event arrives over EventBus while the fragment is started, and
 * whenever it is shown again. Per-app actions write to the database and then post events, so every
 * subscriber, this fragment included, reloads.
 */
package app.ui.groups

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AppGroupOptionDialog
import app.event.NotificationsClearedEvent
import app.event.RefreshAppsEvent
import app.event.RefreshNotificationsEvent
import app.listener.ActionListener
import app.listener.AppItemListener
import app.model.AppItem
import app.notification.history.AppGroupAdapter
import app.prefs.PrefsManager
import app.ui.fragment.BaseClickFragment
import app.util.NetworkUtils
import app.util.NotificationHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.MainActivity
import com.prilavex.notisaver.database.NotisaverDatabase
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupAppsFragment : BaseClickFragment(), View.OnClickListener, AppItemListener {

    /**
     * Stays 0 when the arguments have no "groupId" key; this id is used for the database query and
     * passed on to the group editor.
     */
    var groupId = 0L

    lateinit var groupAppsNotificationAdapter: AppGroupAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_group_apps_notifications, container, false)
    }

    override fun onViewReady(view: View) {
        // The arguments are required; they only decide the group id, not whether the list loads.
        if (arguments!!.containsKey("groupId"))
            groupId = arguments!!.getLong("groupId")

        groupAppsNotificationAdapter = AppGroupAdapter(this)

        requireView().findViewById<RecyclerView>(R.id.rvApps).apply {
            adapter = groupAppsNotificationAdapter
            layoutManager = LinearLayoutManager(activity!!)
        }

        requireView().findViewById<MaterialButton>(R.id.editGroup).setOnClickListener(this)

        loadGroupApps()
    }

    private fun loadGroupApps() {
        // Database reads run on the calling thread, which is the main thread for every caller
        // here.
        val matchedApps = NotisaverDatabase.getInstance()!!.appsDao.getByGroupId(groupId)

        for (item in matchedApps) {
            // Up to five notifications per app are loaded into the item; loadGroupApps clears the
            // adapter before it reads the item's notifications.
            item.notifications.addAll(NotisaverDatabase.getInstance()!!.receiveNotificationDao.getRecentByPackage(item.packageName, 5))
            // The unread count is taken over the package names of the loaded notifications, so an
            // app with none loaded is counted over an empty list.
            item.unreadCount = NotisaverDatabase.getInstance()!!.receiveNotificationDao.countUnreadByPackages(item.notifications.map { it.packageName })
        }

        groupAppsNotificationAdapter.apps.clear()
        // Clears the adapter first, so the old rows are gone even before the new list is set.
        groupAppsNotificationAdapter.notifyDataSetChanged()

        // Only apps that have notifications are listed
        val appsWithNotifications = matchedApps.filter { it.notifications.size > 0 }

        // The element type is nullable so that the null slot below can be inserted.
        val finalList = ArrayList<AppItem?>(appsWithNotifications)

        if (finalList.size > 1) {
            // A list with zero or one app is already in order.
            finalList.sortWith(AppDateComparator())
        }

        // The extra slot is added only when the "appPurchase" preference is false and a network
        // connection is reported.
        if (!PrefsManager.getInstance().get("appPurchase", false)) {
            if (NetworkUtils.isNetworkConnected(activity!!)) {
                // A null entry marks an extra slot: at index 2 when there are more than two apps, otherwise at the end
                if (finalList.size > 2) {
                    // For example, apps A, B, C become A, B, null, C, and A, B become A, B, null;
                    // an empty list gets no slot.
                    finalList.add(2, null)
                } else if (finalList.size > 0) {
                    finalList.add(null)
                }
            }
        }

        groupAppsNotificationAdapter.setItems(finalList)

        updateEditButton()
    }

    /**
     * Orders apps by the time of their first loaded notification, newest first, because the
     * arguments are swapped. For example, times 100 and 200 give compareValues(200, 100) > 0, so
     * the app at 200 comes first. A null item or time counts as older than any set time. It runs
     * only before the null slot is inserted.
     */
    class AppDateComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                (o2 as AppItem?)?.notifications?.get(0)?.time,
                (o1 as AppItem?)?.notifications?.get(0)?.time)
        }
    }

    private fun updateEditButton() {
        /**
         * If there is at least one item in the list, don't show edit button
         */
        if (groupAppsNotificationAdapter.itemCount > 0) {
            // This is called after setItems, so the count reflects the new list.
            requireView().findViewById<MaterialButton>(R.id.editGroup).visibility = View.GONE
        } else {
            requireView().findViewById<MaterialButton>(R.id.editGroup).visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()

        // EventBus throws when the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()

        // Events posted while the fragment is stopped are not received; onHiddenChanged reloads
        // the list when the fragment is shown again.
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Runs after the base class handles the click and returns early when isClickAllowed() is
        // false.
        if (!isClickAllowed()) return
        when (v.id) {
            R.id.editGroup -> {
                val detailsFragment = AddEditGroupFragment()
                val inputData = Bundle()

                // The editor receives the same group id, 0 if none was given.
                inputData.putLong("groupId", groupId)
                detailsFragment.arguments = inputData
                // The fragment currently in the main container is the one switchFragment moves
                // away from.
                val currentFragment = activity!!.supportFragmentManager.findFragmentById(R.id.container_main)!!
                (activity as MainActivity).switchFragment(
                    detailsFragment,
                    currentFragment
                )
            }
        }
    }

    /**
     * Runs on the main thread, so the reload may touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshNotificationsEvent: RefreshNotificationsEvent) {
        loadGroupApps()
    }

    // Every saved notification deleted in the settings
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(notificationsClearedEvent: NotificationsClearedEvent) {
        loadGroupApps()
    }

    override fun openAppDetails(selectedAppItem: AppItem) {
        val detailsFragment = AppNotificationsFragment()
        val inputData = Bundle()

        // The details screen is keyed by the app's database id, not its package name.
        inputData.putLong("appId", selectedAppItem.id)
        detailsFragment.arguments = inputData

        val currentFragment = activity!!.supportFragmentManager.findFragmentById(R.id.container_main)!!
        (activity as MainActivity).switchFragment(
            detailsFragment,
            currentFragment
        )
    }

    override fun showAppOptions(selectedAppItem: AppItem) {
        val groupOptionDialog = AppGroupOptionDialog(object : ActionListener {
            override fun onActionSelected(action: Int) {
                when (action) {
                    // Action 0 marks every notification of the package as read and then posts
                    // events so that the app lists and the notification lists reload.
                    0 -> {
                        NotisaverDatabase.getInstance()!!.receiveNotificationDao.markReadByPackage(selectedAppItem.packageName)

                        EventBus.getDefault().post(RefreshAppsEvent())
                        EventBus.getDefault().post(RefreshNotificationsEvent())
                    }
                    // Action 1 deletes only after the user confirms; the negative button has no
                    // listener and only closes the dialog.
                    1 -> {
                        val dialogContext = activity!!
                        val title = getString(R.string.txt_confirm_delete)
                        val message = String.format(getString(R.string.delete_app_all_notifications), selectedAppItem.name)
                        val positiveButtonText = getString(R.string.delete)
                        val negativeButtonText = getString(R.string.cancel)
                        val onDeleteConfirmed = DialogInterface.OnClickListener { dialog, which ->
                            NotisaverDatabase.getInstance()!!.receiveNotificationDao.deleteByPackage(selectedAppItem.packageName)

                            EventBus.getDefault().post(RefreshNotificationsEvent())
                            EventBus.getDefault().post(RefreshAppsEvent())
                        }
                        val builder = MaterialAlertDialogBuilder(
                            dialogContext,
                            R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog
                        )
                        builder.setTitle(title)
                        builder.setMessage(message)
                        builder.setNegativeButton(negativeButtonText, null)
                        builder.setPositiveButton(positiveButtonText, onDeleteConfirmed)
                        builder.show()
                    }
                    // Action 2 exports every stored notification of the package, not only the five
                    // shown, and shares them as CSV.
                    2 -> {
                        val notifications =
                            ArrayList(NotisaverDatabase.getInstance()!!.receiveNotificationDao.getNotificationsByPackage(selectedAppItem.packageName))

                        NotificationHelper.INSTANCE.exportAndShareCsv(notifications, activity!!)
                    }
                }
            }
        }, selectedAppItem.unreadCount > 0)

        groupOptionDialog.show(activity!!.supportFragmentManager, "appGroupOptionDialog")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Reloads when the fragment is shown again, which picks up any changes made while it was
        // hidden.
        if (!hidden) {
            loadGroupApps()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
