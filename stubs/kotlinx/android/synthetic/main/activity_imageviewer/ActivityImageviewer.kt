// Stands in for the view properties that the Kotlin Android Extensions plugin generated from the
// layout activity_imageviewer.
package kotlinx.android.synthetic.main.activity_imageviewer

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.prilavex.notisaver.R

/**
 * Each read searches anew and throws on a missing view; the plugin caches and gives null.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)!!
val Activity.bottomOptions: LinearLayout get() = findViewById(R.id.bottomOptions)!!
val Activity.llSaveImage: LinearLayout get() = findViewById(R.id.llSaveImage)!!
val Activity.llSetStatus: LinearLayout get() = findViewById(R.id.llSetStatus)!!
val Activity.llShareImage: LinearLayout get() = findViewById(R.id.llShareImage)!!
val Activity.imgSave: AppCompatImageView get() = findViewById(R.id.imgSave)!!
val Activity.tvSave: AppCompatTextView get() = findViewById(R.id.tvSave)!!
