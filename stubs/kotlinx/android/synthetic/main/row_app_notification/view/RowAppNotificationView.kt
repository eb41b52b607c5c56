// Stands in for the view properties that the Kotlin Android Extensions plugin generated from the
// layout row_app_notification (the .view form, read on a row's view).
package kotlinx.android.synthetic.main.row_app_notification.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prilavex.notisaver.R

/**
 * A missing id throws here, while the plugin's view form returns null.
 */
val View.clNotiGroup: ConstraintLayout get() = findViewById(R.id.clNotiGroup)!!
val View.ivAppIcon: ImageView get() = findViewById(R.id.ivAppIcon)!!
val View.tvTitle: TextView get() = findViewById(R.id.tvTitle)!!
val View.tvMessage: TextView get() = findViewById(R.id.tvMessage)!!
val View.tvUnreadCount: TextView get() = findViewById(R.id.tvUnreadCount)!!
val View.ivMenuButton: ImageView get() = findViewById(R.id.ivMenuButton)!!
