// Stands in for the view properties that the Kotlin Android Extensions plugin generated from the
// layout row_group_app_notification (the .view form, read on a row's view).
package kotlinx.android.synthetic.main.row_group_app_notification.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.prilavex.notisaver.R

/**
 * Each getter throws on an absent id; the plugin's view properties return null instead.
 */
val View.card: CardView get() = findViewById(R.id.card)!!
val View.ivApp: ImageView get() = findViewById(R.id.ivApp)!!
val View.tvAppName: TextView get() = findViewById(R.id.tvAppName)!!
val View.tvUnreadCount: TextView get() = findViewById(R.id.tvUnreadCount)!!
val View.ivButton: ImageView get() = findViewById(R.id.ivButton)!!
val View.rvAppNotifications: RecyclerView get() = findViewById(R.id.rvAppNotifications)!!
