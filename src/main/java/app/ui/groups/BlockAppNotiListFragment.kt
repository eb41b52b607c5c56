/*
 * Shows the stored apps from appsDao.allActive in a vertical list, each with a block toggle, plus
 * one switch that blocks or unblocks every app at once. Each toggle is written to the database
 * right away, and the all-apps switch is then recomputed from the adapter's list. If the apps
 * table is empty when the screen opens, a background thread first syncs the installed apps through
 * NotificationHelper. That thread then posts back to the UI thread to reload the list and stop the
 * refresh spinner. Pull-to-refresh runs the same sync path.
 */
package app.ui.groups

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.model.AppItem
import app.notification.history.BlockAppAdapter
import app.resources.ResourceIds
import app.ui.fragment.BaseClickFragment
import app.util.NotificationHelper
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.MainActivity
import com.prilavex.notisaver.database.NotisaverDatabase

class BlockAppNotiListFragment : BaseClickFragment(), BlockAppAdapter.OnAppToggleListener {
    /**
     * Set in onViewReady. loadBlockedApps and updateSelectAllSwitch read it, so calling either one
     * before the view is ready throws UninitializedPropertyAccessException.
     */
    private lateinit var blockAppAdapter: BlockAppAdapter
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_block_notification_applist, container, false)
    }
    
    override fun onViewReady(view: View) {
        (activity as MainActivity).updateBottomAppBar(View.GONE)
        blockAppAdapter = BlockAppAdapter(this@BlockAppNotiListFragment)
        requireView().findViewById<RecyclerView>(ResourceIds.rvApps).layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ResourceIds.rvApps).adapter =
            blockAppAdapter
        
        requireView().findViewById<AppCompatImageButton>(ResourceIds.btnBack).setOnClickListener(this)
        
        // With at least one stored app, the list loads straight from the database. With zero apps,
        // the spinner is shown and stays on until UiReloadRunnable turns it off after the sync.
        if (NotisaverDatabase.getInstance().appsDao.countAll() > 0) {
            loadBlockedApps()
        } else {
            requireView().findViewById<SwipeRefreshLayout>(ResourceIds.sRefresh).isRefreshing = true
            Thread(LoadAppsRunnable(this)).start()
        }
        
        // color refresh
        val typedValue = TypedValue()
        val array = requireActivity().obtainStyledAttributes(
            typedValue.data, intArrayOf(R.attr.colorPrimary, R.attr.colorPrimaryDark)
        )
        // Index 0 is colorPrimary. If it does not resolve, R.color.colorPrimary is used instead.
        // Only this one color is given to the spinner.
        val color = array.getColor(0, ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
        array.recycle()
        
        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.sRefresh)
            .setColorSchemeColors(color)
        
        // A pull gesture turns the spinner on by itself, so refreshApps only has to start the
        // sync.
        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.sRefresh)
            .setOnRefreshListener {
                refreshApps()
            }
        
        // The switch has already flipped when the click fires, so its new checked state is written
        // to every app. The list is then reloaded so the rows and the switch match the database.
        requireView().findViewById<SwitchCompat>(ResourceIds.scAllapps)
            .setOnClickListener {
                NotisaverDatabase.getInstance().appsDao.setAllApps(
                    requireView().findViewById<SwitchCompat>(ResourceIds.scAllapps).isChecked
                )
                loadBlockedApps()
            }
    }
    
    override fun onHiddenChanged(hidden: Boolean) {
        (activity as MainActivity).updateBottomAppBar(View.GONE)
        // Reloads each time the fragment is shown again, because another screen may have changed
        // the apps table meanwhile. Any exception is printed and ignored.
        if (!isHidden) {
            try {
                loadBlockedApps()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    override fun onClick(view: View) {
        super.onClick(view)
        // After the base class handles the click, the click is ignored when isClickAllowed is
        // false.
        if (!isClickAllowed) return
        when (view.id) {
            R.id.btnBack -> {
                activity?.onBackPressed()
            }
        }
    }
    
    override fun onAppToggled(model: AppItem) {
        NotisaverDatabase.getInstance().appsDao.update(model)
        // The switch state depends on every row, so it is recomputed after each single toggle.
        updateSelectAllSwitch()
    }
    
    internal class LoadAppsRunnable(private val fragment: BlockAppNotiListFragment) : Runnable {
        override fun run() {
            NotificationHelper.INSTANCE.syncInstalledApps()
            val activity = fragment.activity
            // Posts back only while the fragment is still attached. Otherwise the synced data is
            // left for the next load.
            if (activity != null && fragment.isAdded) {
                activity.runOnUiThread(UiReloadRunnable(this))
            }
        }

        private class UiReloadRunnable(private val loader: LoadAppsRunnable) : Runnable {
            override fun run() {
                // The user may have left the screen while the sync ran.
                if (loader.fragment.view == null) return
                loader.fragment.loadBlockedApps()
                loader.fragment.requireView().findViewById<SwipeRefreshLayout>(ResourceIds.sRefresh)
                    .isRefreshing = false
            }
        }
    }
    
    fun refreshApps() {
        Thread(LoadAppsRunnable(this)).start()
    }
    
    fun loadBlockedApps() {
        val list = NotisaverDatabase.getInstance().appsDao.allActive
        // Clears and refills the adapter's list in place, then redraws it in full.
        blockAppAdapter.appArrayList.clear()
        blockAppAdapter.appArrayList.addAll(list)
        blockAppAdapter.notifyDataSetChanged()
        updateSelectAllSwitch()
    }
    
    private fun updateSelectAllSwitch() {
        // The switch is checked only when the list is non-empty and the count of blocked items
        // equals itemCount. For example, 4 items with 4 blocked gives on, 4 with 3 blocked gives
        // off, and an empty list gives off.
        if (blockAppAdapter.appArrayList.size > 0 && blockAppAdapter.appArrayList.filter { appItem -> appItem.isBlockNotification }.size == blockAppAdapter.itemCount) {
            requireView().findViewById<SwitchCompat>(ResourceIds.scAllapps).isChecked = true
        } else {
            requireView().findViewById<SwitchCompat>(ResourceIds.scAllapps).isChecked = false
        }
    }
}
