// Stands in for the view properties that the Kotlin Android Extensions plugin generated from the
// layout row_group_item (the .view form, read on a row's view).
package kotlinx.android.synthetic.main.row_group_item.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prilavex.notisaver.R

/**
 * Throws for an absent id, where the plugin gives null.
 */
val View.clGroup: ConstraintLayout get() = findViewById(R.id.clGroup)!!
val View.tvIcon: TextView get() = findViewById(R.id.tvIcon)!!
val View.tvGroupName: TextView get() = findViewById(R.id.tvGroupName)!!
val View.tvTotalApps: TextView get() = findViewById(R.id.tvTotalApps)!!
