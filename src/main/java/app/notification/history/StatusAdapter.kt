/*
 * Binds status media paths to thumbnail rows and null list entries to native ad cards, keyed by
 * view type 1 for a status and 2 for an ad. For .mp4 or .avi paths a DurationTask reads the
 * running time in the background and writes it into the row only if the row still shows that path.
 * A tap either goes to the listener while selectionMode is on or opens an image or video viewer.
 * Every fourth ordinary tap can first show the interstitial; clickCount, pendingPosition and
 * interstitialAd are shared between the click handler and the ad listener, which opens the viewer
 * for pendingPosition once the ad is dismissed.
 */
package app.notification.history

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.model.StatusModel
import app.prefs.PrefsManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.prilavex.notisaver.AppNotiSaver
import com.prilavex.notisaver.R
import com.prilavex.notisaver.status.activity.ImageViewerActivity
import com.prilavex.notisaver.status.activity.VideoViewerActivity
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.ad_content.*

class StatusAdapter(
    private val context: Context,
    private var statusList: ArrayList<StatusModel?>,
    private val saveEnabled: Boolean,
    private val listener: OnStatusClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Glide requests made through this manager follow the lifecycle of the context passed to the
    // adapter.
    private val requestManager = Glide.with(context)
    // Read at tap and bind time only, so a change shows on rows' selected icons only after they
    // are bound again.
    @JvmField
    var selectionMode = false
    // Starts at 3 so the very first ordinary tap makes it 4 and may show the interstitial; after
    // that it cycles 0, 1, 2, 3, 4.
    private var clickCount = 3

    // Set just before the interstitial is shown and read when it is dismissed, so the viewer opens
    // for the tapped row.
    var pendingPosition: Int? = null

    private var interstitialAd: InterstitialAd? = null

    // Loading at construction gives the ad time to be ready by the first tap.
    init {
        loadInterstitialAd()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StatusViewHolder) {
            val status = statusList[position]!!
            // Lower-casing lets ".MP4" or ".AVI" match; any other extension is handled as an
            // image.
            if (status.path.toLowerCase()
                    .endsWith(".mp4") || status.path.toLowerCase().endsWith(".avi")
            ) {
                holder.videoInfoLayout.visibility = View.VISIBLE

                // The duration is read off the main thread and written into this holder's text
                // view when done, if the holder still shows this video.
                holder.durationText.tag = status.path
                // The tag set above is what lets the task drop its result if this view has been
                // rebound to another path.
                val durationTask = DurationTask(holder.durationText, status.path)

                durationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                holder.videoInfoLayout.visibility = View.GONE
            }

            // Glide loads the same path for both videos and images, so video rows also get a
            // thumbnail.
            val urlRequest = requestManager.load(status.path)
            urlRequest.transition(DrawableTransitionOptions.withCrossFade())
            urlRequest.into(holder.statusImage)

            // The listener captures the position from this bind, so taps report where the row was
            // when last bound.
            holder.mainLayout.setOnClickListener {
                if (!selectionMode) {
                    clickCount++

                    // Every fourth tap shows the interstitial when it is loaded and the app is not purchased
                    if (clickCount == 4 && interstitialAd != null && interstitialAd!!.isAdLoaded && !PrefsManager.getInstance().get("appPurchase", false)) {
                        pendingPosition = position
                        interstitialAd!!.show()
                    } else {
                        // Each ordinary tap calls this again, which sets a new listener on the
                        // same ad and asks it to load.
                        loadInterstitialAd()
                        if (status.path.toLowerCase()
                                .endsWith(".mp4") || status.path
                                .toLowerCase().endsWith(".avi")
                        ) {
                            VideoViewerActivity.start(context, statusList, position, saveEnabled)
                        } else {
                            ImageViewerActivity.start(
                                context,
                                statusList,
                                position,
                                saveEnabled, false
                            )
                        }
                    }
                    // The counter resets at 4 even when no ad was shown, so a tap with no loaded
                    // ad opens the viewer and the count still starts over.
                    if (clickCount == 4) {
                        clickCount = 0
                    }
                } else {
                    listener.onItemClick(
                        position
                    )
                }
            }

            holder.mainLayout.setOnLongClickListener {
                listener.onItemLongClick(position)
                true
            }

            // The check mark shows only when the row is selected and selection mode is on
            // together.
            if (status.isSelected && selectionMode) {
                holder.selectedIcon.visibility = View.VISIBLE
            } else {
                holder.selectedIcon.visibility = View.GONE
            }
        } else if (holder is AdContentViewHolder) {
            // A new NativeAd is created and loaded on every bind of an ad row, and
            // NativeAdViewListener is given the holder.
            val adItem = holder.native_ad_container
            val context = adItem.context
            val nativeAd = NativeAd(context, "YOUR_NATIVE_AD_PLACEMENT_ID")
            val nativeAdListener = NativeAdViewListener(nativeAd, holder)
            nativeAd.setAdListener(nativeAdListener)
            nativeAd.loadAd()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than 1 gets an ad row, which matches the 2 returned for null
        // entries.
        return if (viewType == 1) {
            StatusViewHolder(
                LayoutInflater.from(context).inflate(R.layout.status_list_row, parent, false)
            )
        } else {
            AdContentViewHolder(
                LayoutInflater.from(context).inflate(R.layout.ad_content, parent, false)
            )

        }
    }

    override fun getItemViewType(position: Int): Int {
        val model = statusList[position]
        return if (model == null) 2 else 1
    }

    override fun getItemCount() = statusList.size

    class StatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mainLayout: RelativeLayout = view.findViewById(R.id.rlMain)
        val videoInfoLayout: RelativeLayout = view.findViewById(R.id.rlVideoInfo)
        val statusImage: AppCompatImageView = view.findViewById(R.id.ivStatus)
        var durationText: AppCompatTextView = view.findViewById(R.id.tvVideoDuration)
        val selectedIcon: AppCompatImageView = view.findViewById(R.id.ivSelected)
    }

    class AdContentViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Looks the view up by id under this row's container view.
         */
        fun findCachedView(id: Int): View? = containerView.findViewById(id)
    }

    // Only the url passed to the constructor is used; the vararg strings passed to execute are
    // ignored.
    class DurationTask(private val durationTextView: AppCompatTextView, private val url: String) :
        AsyncTask<String, Void, String>() {

        override fun doInBackground(vararg strings: String): String? {
            // Starts empty so a failed read leaves the text view blank.
            var duration: String? = ""
            try {
                duration = extractDuration(url)
            } catch (e: Exception) {
            }

            return duration
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // If the view was rebound to another path while the task ran, its tag differs and the
            // stale duration is dropped.
            if (durationTextView.tag == url) durationTextView.text = result
        }

        /**
         * Example: 3725000 ms gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2, hours 1, so
         * "01:02:05"; 65000 ms gives hours 0, so "01:05". Hours wrap at 24, and any failure
         * returns "".
         */
        private fun extractDuration(url: String): String {
            var duration = ""
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(url)

                val time =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

                val timeInMilliseconds = java.lang.Long.parseLong(time)

                val seconds = timeInMilliseconds / 1000 % 60
                val minutes = timeInMilliseconds / 1000 / 60 % 60
                val hours = timeInMilliseconds / 1000 / 60 / 60 % 24

                duration = if (hours == 0L) {
                    String.format("%02d:%02d", minutes, seconds)
                } else {
                    String.format("%02d:%02d:%02d", hours, minutes, seconds)
                }

            } catch (e: Exception) {
            } finally {
                // Released in finally so the retriever is freed on both success and failure.
                retriever.release()
            }

            return duration
        }
    }

    // The ad object is made once, with AppNotiSaver.instance as its context, and reused; each call
    // replaces its listener and starts a load, and any exception is swallowed.
    private fun loadInterstitialAd() {
        try {
            if (interstitialAd == null) {
                interstitialAd = InterstitialAd(AppNotiSaver.instance, "YOUR_INTERSTITIAL_AD_PLACEMENT_ID")
            }

            val adListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {}
                override fun onAdLoaded(ad: Ad?) {}
                override fun onAdClicked(ad: Ad?) {}
                override fun onLoggingImpression(ad: Ad?) {}

                // A new load starts first so a later fourth tap can show an ad again; then the
                // viewer opens for pendingPosition if that entry is not an ad slot.
                override fun onInterstitialDismissed(ad: Ad?) {
                    loadInterstitialAd()
                    pendingPosition?.let {
                        statusList[it]?.let { status ->
                            if (status.path.toLowerCase().endsWith(".mp4") || status.path
                                    .toLowerCase().endsWith(".avi")
                            ) {
                                VideoViewerActivity.start(context, statusList, pendingPosition!!, saveEnabled)
                            } else {
                                ImageViewerActivity.start(
                                    context,
                                    statusList,
                                    pendingPosition!!,
                                    saveEnabled, false
                                )
                            }
                        }
                    }
                }

                override fun onError(ad: Ad?, adError: AdError?) {}
            }

            interstitialAd!!.setAdListener(adListener)
            interstitialAd?.loadAd()
        } catch (e: Exception) {
        }
    }

    // Callbacks used while selecting: onItemClick only while selectionMode is on, onItemLongClick
    // on every long press.
    interface OnStatusClickListener {
        fun onItemLongClick(position: Int)

        fun onItemClick(position: Int)
    }
}
