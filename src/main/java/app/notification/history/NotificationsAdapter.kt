/*
 * Lists notification groups and mixes in native ad cards wherever the backing list holds null.
 * getItemViewType picks AD_VIEW_TYPE for null slots and VIEW_TYPE_NORMAL otherwise, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then either fills a
 * notification row or starts loading an ad into the card. Rows keep their position in view tags,
 * and onClick uses the tapped view's id to send the NotificationGroup at that position to
 * AdapterListener, either to show options or to open history. setItems swaps the whole list at
 * once.
 */
package app.notification.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.model.NotificationGroup
import app.util.AppIconStorage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.ads.NativeAd
import com.prilavex.notisaver.AppNotiSaver
import com.prilavex.notisaver.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.row_app_notification.view.*
import java.text.SimpleDateFormat

class NotificationsAdapter(private val listener: AdapterListener) :
    NotiAdapterBase() {

    /**
     * AD_VIEW_TYPE is 0, so in onCreateViewHolder any view type other than 0 gets a notification
     * row.
     */
    companion object {
        private const val VIEW_TYPE_NORMAL = 1
        private const val AD_VIEW_TYPE = 0
    }

    interface AdapterListener {
        fun showGroupOptions(notificationWithUnreadCountModel: NotificationGroup)

        fun openHistory(notificationWithUnreadCountModel: NotificationGroup)
    }

    private var requestManager = Glide.with(AppNotiSaver.instance!!)
    /**
     * A null entry marks an ad slot, not a missing item, so nulls must stay in place to keep ads
     * at their positions.
     */
    var items = mutableListOf<NotificationGroup?>()
    private val timeFormat = SimpleDateFormat("dd/MM/yyy")
    private val datetimeFormat = SimpleDateFormat("hh:mm a")


    /**
     * Any argument that is not a List is ignored. Elements are copied in unchecked, with nulls
     * kept as ad slots, and notifyDataSetChanged rebinds every row so the stored position tags
     * match the new list.
     */
    fun setItems(list: Any) {
        if (list is List<*>) {
            items.clear()
            items.addAll(list as List<NotificationGroup?>)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AppNotificationHolder -> {
                val item = getItem(position) as NotificationGroup
                // Any exception while filling the row is caught and dropped, so the row may stay
                // partly filled instead of the bind failing.
                try {
                    with(holder) {
                        containerView.clNotiGroup.tag = position
                        containerView.clNotiGroup.setOnClickListener(this@NotificationsAdapter)

                        containerView.tvTitle.text = item.title
                        containerView.tvMessage.text = item.message
                        // The badge shows only for a positive count. At 0 it is set to GONE, so it
                        // takes no space in the layout.
                        if (item.unReadCount > 0) {
                            containerView.tvUnreadCount.visibility = View.VISIBLE
                            containerView.tvUnreadCount.text = item.unReadCount.toString()
                        } else {
                            containerView.tvUnreadCount.visibility = View.GONE
                        }

                        // The icon is loaded through Glide from the path that AppIconStorage
                        // builds from the group id and package name, then cropped to a circle.
                        requestManager.load(
                            AppIconStorage.INSTANCE.getNotificationImagePath(
                                item.id.toString(),
                                item.packageName
                            )
                        ).apply(RequestOptions.circleCropTransform()).into(containerView.ivAppIcon)

                        // The row and its menu button carry the same position tag, and onClick
                        // tells them apart by view id.
                        containerView.ivMenuButton.tag = position
                        containerView.ivMenuButton.setOnClickListener(this@NotificationsAdapter)
                    }
                } catch (e: Exception) {
                }
            }
            is AdCardHolder -> {
                // A new NativeAd is created and loaded on every bind of an ad slot.
                // CardNativeAdListener receives both the ad and the card it fills.
                val container = holder.containerView.findViewById<CardView>(R.id.card)
                val nativeAd = NativeAd(container.context, "YOUR_FB_PLACEMENT_ID")

                nativeAd.setAdListener(CardNativeAdListener(nativeAd, container))

                nativeAd.loadAd()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            AD_VIEW_TYPE -> {
                AdCardHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_ad_card, parent, false)
                )
            }
            else ->
                AppNotificationHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.row_app_notification,
                        parent,
                        false
                    )
                )
        }
    }

    override fun getItemCount() = items.size

    // null entries are ad slots
    override fun getItemViewType(position: Int): Int {
        return if (items[position] == null) AD_VIEW_TYPE else VIEW_TYPE_NORMAL
    }

    /**
     * For an ad slot this returns a blank NotificationGroup instead of null, so the casts in
     * onBindViewHolder and onClick never see null.
     */
    fun getItem(position: Int): Any {
        return items[position] ?: NotificationGroup()
    }

    /**
     * Views without a tag are ignored. An id other than the two handled below does nothing.
     */
    override fun onClick(v: View?) {
        if (!isClickAllowed()) return
        if (v!!.tag == null) return

        when (v.id) {
            R.id.ivMenuButton -> {
                val pos = (v.tag as Int)
                val item = getItem(pos) as NotificationGroup
                listener.showGroupOptions(item)
            }
            R.id.clNotiGroup -> {
                val pos = (v.tag as Int)
                val item = getItem(pos) as NotificationGroup
                listener.openHistory(item)
            }
        }
    }

    inner class AppNotificationHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer

    inner class AdCardHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer
}
