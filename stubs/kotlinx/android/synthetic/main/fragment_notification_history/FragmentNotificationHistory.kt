// Stands in for the view properties that the Kotlin Android Extensions plugin generated from the
// layout fragment_notification_history.
package kotlinx.android.synthetic.main.fragment_notification_history

import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prilavex.notisaver.R

/**
 * Throws when the fragment has no view or the id is absent; the plugin caches lookups and gives
 * null.
 */
val Fragment.tvNotiTitle: TextView get() = requireView().findViewById(R.id.tvNotiTitle)!!
val Fragment.notiIcon: ImageView get() = requireView().findViewById(R.id.notiIcon)!!
val Fragment.rvNotifications: RecyclerView get() = requireView().findViewById(R.id.rvNotifications)!!
val Fragment.ivsend: ImageButton get() = requireView().findViewById(R.id.ivsend)!!
val Fragment.btnBack: AppCompatImageButton get() = requireView().findViewById(R.id.btnBack)!!
val Fragment.ivMenu: ImageButton get() = requireView().findViewById(R.id.ivMenu)!!
val Fragment.edtMessage: EditText get() = requireView().findViewById(R.id.edtMessage)!!
val Fragment.llbottom: LinearLayout get() = requireView().findViewById(R.id.llbottom)!!
