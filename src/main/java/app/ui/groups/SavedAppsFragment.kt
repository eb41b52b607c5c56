/*
 * Shows the apps whose notifications can be saved, each with a toggle, plus a switch that selects
 * all of them. The adapter's apps list is the shared state: reloadApps fills it from the
 * database's active apps and updateSelectAllState reads it to set the switch. When the apps table
 * is empty, a plain Thread syncs installed apps, then posts a reload back to the UI thread and
 * stops the refresh spinner. A row toggle writes one item back, while the switch writes every row
 * and reloads.
 */
package app.ui.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppItem
import app.notification.history.AppListAdapter
import app.ui.fragment.BaseClickFragment
import app.util.NotificationHelper
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.MainActivity
import com.prilavex.notisaver.database.NotisaverDatabase
import kotlinx.android.synthetic.main.fragment_save_notification_applist.*

class SavedAppsFragment : BaseClickFragment(), AppListAdapter.AppToggleListener {

    // Assigned in onViewReady, and reloadApps and updateSelectAllState read it, so neither may run
    // before then.
    lateinit var saveAppNotiListAdapter: AppListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_save_notification_applist, container, false)
    }

    override fun onViewReady(view: View) {
        (activity as MainActivity).updateBottomAppBar(View.GONE)
        saveAppNotiListAdapter = AppListAdapter(this)
        rvApps.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        rvApps.adapter = saveAppNotiListAdapter
        btnBack.setOnClickListener(this)
        // An empty apps table means nothing has been synced yet, so the background loader fills
        // the list and later clears the spinner started here.
        if (NotisaverDatabase.getInstance()!!.appsDao.countAll() > 0) {
            reloadApps()
        } else {
            sRefresh.isRefreshing = true
            Thread(AppsLoaderTask()).start()
        }
        sRefresh.setOnRefreshListener {
           onRefreshRequested()
        }
        scAllapps.setOnClickListener{
            // Writes 1 or 0 to every row from the switch's new state, then reloads so the rows
            // match.
            NotisaverDatabase.getInstance()!!.appsDao.updateAllSaveNoti(if (scAllapps.isChecked) 1 else 0)
            reloadApps()
        }
    }

    // Adapter callback for a single row toggle; persists that item and rechecks the switch.
    override fun saveApp(model: AppItem) {
        NotisaverDatabase.getInstance()!!.appsDao.update(model)
        updateSelectAllState()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (!isClickAllowed) {
            return
        }
        when (v.id) {
            R.id.btnBack -> {
                activity?.onBackPressed()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        (activity as MainActivity).updateBottomAppBar(View.GONE)
        // Reloads only when the fragment becomes visible, picking up changes made while it was
        // hidden.
        if (!isHidden) {
            try {
                reloadApps()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Each pull starts a new loader thread; its callback stops the spinner.
    fun onRefreshRequested() {
        Thread(AppsLoaderTask())
            .start()
    }

    fun updateSelectAllState() {

        if(saveAppNotiListAdapter.apps.size > 0){
            val selApps = saveAppNotiListAdapter.apps.filter {
                it.isSaveNoti
            }
            // Checked only when every row is selected: 5 of 5 turns it on, 4 of 5 turns it off.
            if(selApps.size == saveAppNotiListAdapter.itemCount){
                scAllapps.isChecked = true
            } else {
                scAllapps.isChecked = false
            }
        } else {
            scAllapps.isChecked = false
        }
    }


    fun reloadApps() {
        // The query runs on the calling thread, which here is the UI thread.
        val appList = NotisaverDatabase.getInstance()!!.appsDao.allActive
        saveAppNotiListAdapter.apps.clear()
        saveAppNotiListAdapter.apps.addAll(appList)
        saveAppNotiListAdapter.notifyDataSetChanged()
        updateSelectAllState()
    }

    // Syncs the installed apps in the background, then reloads the list on the UI thread.
    internal inner class AppsLoaderTask : Runnable {
        override fun run() {
            NotificationHelper.INSTANCE.syncInstalledApps()
            val activity = activity
            // The fragment may have been detached while the sync ran, so nothing is posted then.
            if (activity != null && isAdded) {
                activity.runOnUiThread(AppsLoadedCallback())
            }
        }

        internal inner class AppsLoadedCallback : Runnable {
            override fun run() {
                // The user may have left the screen while the sync ran.
                if (view == null) return
                reloadApps()
                sRefresh.isRefreshing = false
            }
        }

    }
}
