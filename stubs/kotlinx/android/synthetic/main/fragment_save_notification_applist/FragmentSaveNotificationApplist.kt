// Stands in for the view properties that the Kotlin Android Extensions plugin generated from the
// layout fragment_save_notification_applist.
package kotlinx.android.synthetic.main.fragment_save_notification_applist

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prilavex.notisaver.R

/**
 * Throws with no fragment view or a missing id, where the plugin gives null.
 */
val Fragment.rvApps: RecyclerView get() = requireView().findViewById(R.id.rvApps)!!
val Fragment.btnBack: AppCompatImageButton get() = requireView().findViewById(R.id.btnBack)!!
val Fragment.sRefresh: SwipeRefreshLayout get() = requireView().findViewById(R.id.sRefresh)!!
val Fragment.scAllapps: SwitchCompat get() = requireView().findViewById(R.id.scAllapps)!!
