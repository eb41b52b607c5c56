/*
 * Shows the groups stored in the database as swipeable tabs, one GroupAppsFragment page per group
 * row, each page told its group through its arguments. onViewReady shows the bottom bar, builds
 * the TabPagerAdapter on the child fragment manager, fills it through loadGroups and ties the
 * pager to the tab strip. onHiddenChanged runs loadGroups again each time the fragment is shown
 * after being hidden. The adapter is the one shared piece of state: loadGroups empties and refills
 * its fragments and titles lists in step, so page i always carries the title of group i.
 */
package app.ui.groups

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.notification.history.TabPagerAdapter
import app.resources.ResourceIds
import app.ui.fragment.BaseClickFragment
import com.google.android.material.tabs.TabLayout
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.MainActivity
import com.prilavex.notisaver.database.NotisaverDatabase

class HomeFragment : BaseClickFragment(), View.OnClickListener {

    /**
     * Read from outside the fragment too, where its fragments list gives the page views; assigned
     * in onViewReady before any loadGroups call.
     */
    lateinit var viewPagerAdapter: TabPagerAdapter



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_home, container, false)
        return v
    }



    override fun onViewReady(view: View) {
        (activity as MainActivity).updateBottomAppBar(View.VISIBLE)
        // The adapter must exist before loadGroups(), which clears its lists; calling it earlier
        // would throw for the uninitialized lateinit property.
        viewPagerAdapter = TabPagerAdapter(childFragmentManager)
        loadGroups()
        val viewpager = requireView().findViewById<ViewPager>(ResourceIds.groupViewPager)
        viewpager.setAdapter(viewPagerAdapter)
        val tabLayout = requireView().findViewById<TabLayout>(ResourceIds.groupTabs)
        // Links tabs and pager again now that the pager holds the adapter; the link made inside
        // loadGroups ran while the pager still had none.
        tabLayout.setupWithViewPager(viewpager)
    }

    fun loadGroups(){
        // Throws a NullPointerException if no database instance is available.
        val db = NotisaverDatabase.getInstance()!!


        // One tab per group, in the order the DAO returns them. An empty result leaves the pager
        // with no tabs.
        val groups = db.groupDao.all
        // Both lists are cleared before refilling so repeated calls from onHiddenChanged don't
        // duplicate tabs or misalign titles with pages.
        viewPagerAdapter.fragments.clear()
        viewPagerAdapter.titles.clear()
        // Pages follow the DAO order, so a sixth group named Work becomes page 5 with the tab
        // title Work.
        for (i in groups.indices) {
            val g = groups.get(i)

            val f = GroupAppsFragment()

            val args = Bundle()
            // Each page reads its group from the "groupId" argument.
            args.putLong("groupId", g.id)
            f.setArguments(args)

            viewPagerAdapter.addFragment(f, g.name)
        }
        // ViewPager rereads the page count only after this call and throws if it finds the count
        // changed without it.
        viewPagerAdapter.notifyDataSetChanged()
        // Re-linking the tabs rebuilds them from the adapter's refreshed titles.
        val tabLayout = requireView().findViewById<TabLayout>(ResourceIds.groupTabs)
        tabLayout.setupWithViewPager(requireView().findViewById<ViewPager>(ResourceIds.groupViewPager))
    }

    override fun clearViewCache() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }





    override fun onClick(v: View) {
        super.onClick(v)
        if (isClickAllowed()) {

        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        // Reloads the groups each time the fragment becomes visible again. Any failure is printed
        // and swallowed, so the previous tabs stay.
        if (!isHidden) {
            try {
                (activity as MainActivity).updateBottomAppBar(View.VISIBLE)
                (activity as MainActivity).updateToolbarState()
                loadGroups()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
