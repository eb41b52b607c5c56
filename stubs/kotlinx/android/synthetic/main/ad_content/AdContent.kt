// Stands in for the view property that the Kotlin Android Extensions plugin generated from the
// layout ad_content, read on a view holder (LayoutContainer).
package kotlinx.android.synthetic.main.ad_content

import com.facebook.ads.NativeAdLayout
import com.prilavex.notisaver.R
import kotlinx.android.extensions.LayoutContainer

/**
 * Throws where the plugin returns null.
 */
val LayoutContainer.native_ad_container: NativeAdLayout get() = containerView!!.findViewById(R.id.native_ad_container)!!
