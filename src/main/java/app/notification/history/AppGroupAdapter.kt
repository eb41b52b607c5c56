package app.notification.history

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listener.AppItemListener
import app.model.AppItem
import app.ui2.DividerItemDecoration
import app.util.AppIconStorage
import com.facebook.ads.NativeAd
import com.prilavex.notisaver.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.row_group_app_notification.view.*
import java.io.File

/**
 * Rows are either app groups or ad cards. Taps on group rows come to this adapter's onClick, which
 * passes the matching AppItem to listener.
 */
class AppGroupAdapter(private val listener: AppItemListener) : NotiAdapterBase() {

    // null entries are ad slots
    var apps = ArrayList<AppItem?>()

    companion object {
        private const val AD_VIEW_TYPE = 0
    }

    /**
     * Anything other than a List is ignored and the current rows stay. The cast is unchecked, so
     * elements are taken to be AppItem or null.
     */
    fun setItems(notiList: Any) {
        if (notiList is List<*>) {
            apps.clear()
            apps.addAll(notiList as List<AppItem?>)
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null slot maps to AD_VIEW_TYPE (0). Every app row uses type 1, which
        // onCreateViewHolder handles in its default branch.
        return if (apps[position] == null)
            AD_VIEW_TYPE else 1
    }

    override fun getItemCount() = apps.size

    /**
     * Ad slots yield a blank AppItem instead of null, so callers that cast to AppItem never get
     * null.
     */
    fun getItem(position: Int): Any = apps[position] ?: AppItem()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return if (viewType == AD_VIEW_TYPE) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.row_ad_card, parent, false)
            AdViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_group_app_notification, parent, false)
            AppViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AppViewHolder) {
            val item = getItem(position) as AppItem
            holder.containerView.tvAppName.text = item.name
            try {
                val filePath = AppIconStorage.INSTANCE.getAppIconPath(item.packageName)
                holder.containerView.ivApp.setImageURI(Uri.fromFile(File(filePath)))
            } catch (e: Exception) {
            }
            holder.containerView.card.setOnClickListener(this)
            holder.containerView.ivButton.setOnClickListener(this)
            // The bound position goes into the view tag so onClick can find the item again.
            holder.containerView.card.tag = position
            holder.containerView.ivButton.tag = position
            holder.containerView.tvUnreadCount.visibility =
                if (item.unreadCount > 0) View.VISIBLE else View.GONE
            holder.containerView.tvUnreadCount.text = item.unreadCount.toString()
            // A new nested adapter is built on every bind, so the inner list shows only this row's
            // notifications.
            val adapter = NestedNotificationAdapter()
            adapter.receiveNotificationList.clear()
            adapter.receiveNotificationList.addAll(item.notifications)
            adapter.notifyDataSetChanged()
            val rvAppNotifications = holder.containerView.rvAppNotifications
            // A recycled row keeps its divider, so one is added only the first time.
            if (rvAppNotifications.itemDecorationCount == 0) {
                rvAppNotifications.addItemDecoration(DividerItemDecoration(rvAppNotifications.context))
            }
            rvAppNotifications.layoutManager =
                LinearLayoutManager(rvAppNotifications.context, RecyclerView.VERTICAL, false)
            rvAppNotifications.adapter = adapter
            // Layout and scrolling of the inner list are suppressed once it is filled, leaving
            // scrolling to the outer list.
            rvAppNotifications.suppressLayout(true)
        } else if (holder is AdViewHolder) {
            val adItem = holder.containerView.card
            val context = adItem.context
            // A new native ad is requested each time an ad slot is bound. CardAdViewListener
            // receives the result for this card.
            val nativeAd = NativeAd(context, "YOUR_NATIVE_AD_PLACEMENT_ID")
            val nativeAdListener = CardAdViewListener(nativeAd, adItem)
            nativeAd.setAdListener(nativeAdListener)
            nativeAd.loadAd()
        }
    }

    override fun onClick(view: View?) {
        if (isClickAllowed()) {
            // Views without a tag are ignored. The tag is the row position set in
            // onBindViewHolder.
            view!!.tag?.let {
                when (view.id) {
                    R.id.card -> {
                        val pos = it as Int
                        listener.openAppDetails(getItem(pos) as AppItem)
                    }
                    R.id.ivButton -> {
                        val pos = it as Int
                        listener.showAppOptions(getItem(pos) as AppItem)
                    }
                }
            }
        }
    }

    inner class AppViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer

    inner class AdViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
