/*
 * Lists all groups with their apps and routes to the editor for a new or an existing group.
 * onViewReady hides the bottom app bar, binds a GroupAdapter, wires the back and add buttons and
 * pull-to-refresh, then loads the groups. Each load replaces the adapter's items with a fresh
 * database read, and the same reload runs when the fragment is shown again. Taps on a group come
 * back through openGroupEdit.
 */
package app.ui.groups

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.model.GroupItem
import app.notification.history.GroupAdapter
import app.ui.fragment.BaseClickFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.MainActivity
import com.prilavex.notisaver.database.NotisaverDatabase

class GroupsFragment : BaseClickFragment(), GroupAdapter.GroupClickListener {

    private lateinit var groupAdapter: GroupAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_groups, container, false)
    }

    override fun onViewReady(view: View) {
        (activity as MainActivity).updateBottomAppBar(View.GONE)

        groupAdapter = GroupAdapter(this)

        val groupsList = requireView().findViewById<RecyclerView>(R.id.rvGroups)
        groupsList.layoutManager = LinearLayoutManager(activity)
        groupsList.adapter = groupAdapter

        requireView().findViewById<AppCompatImageButton>(R.id.btnBack).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.fbAdd).setOnClickListener(this)

        requireView().findViewById<SwipeRefreshLayout>(R.id.sRefresh).apply {
            // Refresh indicator takes the theme's primary color
            val themedContext = activity!!
            val typedArray = themedContext.obtainStyledAttributes(
                TypedValue().data,
                intArrayOf(R.attr.colorPrimary, R.attr.colorPrimaryDark)
            )
            // Uses the colorPrimary attribute if the theme resolves it, otherwise the colorPrimary
            // color resource.
            val primaryColor = typedArray.getColor(0, ContextCompat.getColor(themedContext, R.color.colorPrimary))
            // The typed array must be recycled, and this can only happen after its value has been
            // read.
            typedArray.recycle()
            setColorSchemeColors(primaryColor)
            setOnRefreshListener {
                // The load is synchronous, so the indicator can be cleared right after it.
                loadGroups()
                requireView().findViewById<SwipeRefreshLayout>(R.id.sRefresh).isRefreshing = false
            }
        }

        loadGroups()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (!isClickAllowed()) return
        when (v.id) {
            R.id.btnBack -> {
                // Back simply delegates to the activity.
                activity?.onBackPressed()
            }

            R.id.fbAdd -> {
                (activity?.supportFragmentManager?.findFragmentById(R.id.container_main))?.let {
                    (activity as? MainActivity)?.switchFragment(
                        AddEditGroupFragment(),
                        it
                    )
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!isHidden) {
            try {
                (activity as MainActivity).updateBottomAppBar(View.GONE)
                loadGroups()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun openGroupEdit(group: GroupItem) {
        val detailsFragment = AddEditGroupFragment()
        val inputData = Bundle()

        // The editor is keyed by the id of the wrapped group entity.
        inputData.putLong("groupId", group.group.id)
        detailsFragment.arguments = inputData

        (activity as MainActivity).switchFragment(
            detailsFragment,
            this
        )
    }

    fun loadGroups() {
        // Replaces all adapter items with one database read on the calling thread.
        groupAdapter.setItems(NotisaverDatabase.getInstance()!!.groupDao.allWithApps)
    }
}
