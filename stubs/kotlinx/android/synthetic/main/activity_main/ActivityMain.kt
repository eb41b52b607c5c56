// Stands in for the view properties that the Kotlin Android Extensions plugin generated from the
// layout activity_main.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.FrameLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prilavex.notisaver.R

/**
 * A missing view throws here; the plugin would give null.
 */
val Activity.bottomAppBar: BottomAppBar get() = findViewById(R.id.bottomAppBar)!!
val Activity.fabAddGroup: FloatingActionButton get() = findViewById(R.id.fabAddGroup)!!
val Activity.container_main: FrameLayout get() = findViewById(R.id.container_main)!!
