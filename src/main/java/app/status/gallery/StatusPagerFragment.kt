/*
 * Shows a four-tab pager of status media: current images and videos, then saved images and videos.
 * When its view is ready it hides the main activity's bottom bar, fills a TabPagerAdapter on the
 * child fragment manager, attaches it to the ViewPager and binds the TabLayout to that pager. The
 * bottom bar is hidden again whenever the fragment is shown after being hidden.
 */
package app.status.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.viewpager.widget.ViewPager
import app.notification.history.TabPagerAdapter
import app.resources.ResourceIds
import app.ui.fragment.BaseClickFragment
import com.google.android.material.tabs.TabLayout
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.MainActivity

class StatusPagerFragment : BaseClickFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_status, container, false)
    }

    override fun onViewReady(view: View) {
        (activity as MainActivity).updateBottomAppBar(View.GONE)

        val adapter = TabPagerAdapter(childFragmentManager)
        adapter.addFragment(StatusImagesFragment(), getString(R.string.image_status))
        adapter.addFragment(StatusVideosFragment(), getString(R.string.video_status))
        adapter.addFragment(SavedImagesFragment(), getString(R.string.save_images))
        adapter.addFragment(SavedVideosFragment(), getString(R.string.save_videos))
        requireView().findViewById<ViewPager>(ResourceIds.viewPager).adapter = adapter
        // Keeps one page on each side of the visible one alive, so a neighbouring tab is not
        // rebuilt on every swipe.
        requireView().findViewById<ViewPager>(ResourceIds.viewPager).offscreenPageLimit = 1
        requireView().findViewById<AppCompatImageButton>(ResourceIds.btnBack).setOnClickListener(this)
        requireView().findViewById<TabLayout>(ResourceIds.statusTabs)
            .setupWithViewPager(requireView().findViewById(ResourceIds.viewPager))
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // The base class decides whether clicks are accepted right now; when it refuses, back is
        // ignored.
        if (!isClickAllowed()) {
            return
        }
        when (view.id) {
            R.id.btnBack -> activity?.onBackPressed()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // isHidden matches the hidden argument here; a failed cast, such as when no MainActivity
        // is attached, is printed instead of crashing.
        if (!isHidden) {
            try {
                (activity as MainActivity).updateBottomAppBar(View.GONE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
