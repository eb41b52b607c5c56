/*
 * Displays stored notifications as a chat-like list in which each entry becomes an ad row, a
 * right-aligned reply row or a left-aligned row, picked by getItemViewType and matched to a holder
 * in onCreateViewHolder. onBindViewHolder fills each row with the time and a date header when the
 * day differs from the nearest notification above. It also sets the message, an optional stored
 * large image and a link preview that is fetched in the background once, cached on the model and
 * then redrawn through notifyItemChanged. Message text and large images carry their row position
 * in the view tag, and onClick reads it back to find the notification and pass it to the listener
 * given at construction. Positions in tags are only as current as the last bind of that row.
 */
package app.notification.history

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.facebook.ads.NativeAd
import com.prilavex.notisaver.AppNotiSaver
import com.prilavex.notisaver.R
import app.linkpreview.LinkPreviewCallback
import app.linkpreview.LinkPreviewLoader
import app.linkpreview.LinkPreviewModel
import app.model.AdModel
import app.model.ReceiveNotificationModel
import app.util.AppIconStorage
import kotlinx.android.extensions.LayoutContainer
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * The adapter is its own View.OnClickListener, so one instance handles taps on every message text
 * and large image it binds, and the constructor's listener receives the resulting selections.
 */
class NotificationHistoryAdapter(
    private val onMessageSelectInterface: OnNotificationClickListener,
) : NotiAdapterBase(),
    View.OnClickListener {
    /**
     * Receives selections from onClick; both methods get the model looked up by tag position, and
     * ad slots never reach them.
     */
    interface OnNotificationClickListener {
        fun onImageClick(item: ReceiveNotificationModel)

        fun onMessageClick(item: ReceiveNotificationModel)
    }

    // null entries stand for ad slots
    val notifications: MutableList<ReceiveNotificationModel?> = ArrayList()

    /**
     * Formats the day header text; it is used only when a header is shown, in the default locale
     * and time zone.
     */
    private val dateFormat = SimpleDateFormat("EEE dd MMM yyy")
    /**
     * 12-hour clock with an AM/PM marker, set on every notification row.
     */
    private val timeFormat = SimpleDateFormat("hh:mm a")

    /**
     * One request manager tied to the application instance rather than to a screen, so loads are
     * not bound to an activity's lifecycle; AppNotiSaver.instance must already be set when the
     * adapter is created.
     */
    private val glide: RequestManager = Glide.with(AppNotiSaver.instance!!)

    /**
     * Anything that is not a List is ignored and leaves the rows as they are. The elements are
     * copied into notifications, so later changes to the caller's list do not show up, and the
     * full refresh rebinds every visible row.
     */
    fun setItems(varItem: Any) {
        if (varItem is List<*>) {
            notifications.clear()
            notifications.addAll(varItem as List<ReceiveNotificationModel?>)
            this.notifyDataSetChanged()
        }
    }

    /**
     * Only a ReceiveNotificationModel is appended, so ad slots cannot be added this way, and no
     * notify call is made, so the new row appears only after the caller notifies the adapter or
     * replaces the list.
     */
    fun addItem(varItem: Any) {
        if (varItem is ReceiveNotificationModel) {
            notifications.add(varItem)
        }
    }

    /**
     * Maps the view types from getItemViewType to layouts: adViewType (0) gets the ad card, 2 gets
     * the reply layout and every other value, in practice 1, gets the left layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            adViewType -> {
                AdViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.row_ad_card, parent, false),
                )
            }
            2 -> {
                RightViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.row_notification_history_item_right, parent, false),
                )
            }
            else -> {
                LeftViewHolder(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.row_notification_history_item_left, parent, false),
                )
            }
        }

    override fun getItemCount(): Int = notifications.size

    /**
     * Example: entries [model with isReply false, null, model with isReply true] give types 1, 0
     * and 2; these numbers must match the branches of onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val notification = notifications[position]

        return if (notification == null) {
            adViewType
        } else if (notification.isReply) {
            2
        } else {
            1
        }
    }

    /**
     * Holder for received, left-aligned rows; containerView satisfies LayoutContainer.
     */
    inner class LeftViewHolder(
        override val containerView: View,
    ) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * Maps a view id to the view found under this row, filled lazily by findCachedView.
         */
        private val cachedViews = HashMap<Int, View?>()

        /**
         * Each id is searched once and then reused; if findViewById returns null the miss is not
         * stored, so the search repeats on every call and keeps returning null.
         */
        fun findCachedView(id: Int): View? {
            if (cachedViews[id] == null) {
                cachedViews.put(id, containerView.findViewById(id))
            }
            return cachedViews[id]
        }
    }

    /**
     * Holder for reply rows with its own cache, since it searches the reply layout's ids.
     */
    inner class RightViewHolder(
        override val containerView: View,
    ) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        private val cachedViews = HashMap<Int, View?>()

        fun findCachedView(id: Int): View? {
            if (cachedViews[id] == null) {
                cachedViews.put(id, containerView.findViewById(id))
            }
            return cachedViews[id]
        }
    }

    /**
     * The branch is chosen by holder class, not by view type, so this relies on onCreateViewHolder
     * having built the holder that matches notifications[position].
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Null only for ad slots; the left branch uses this value with !! after its date block,
        // which holds because getItemViewType never gives a left holder to a null entry.
        val notification = notifications[position]
        when (holder) {
            is AdViewHolder -> {
                val cardView = holder.containerView.findViewById<CardView>(R.id.card)
                // A new native ad is created and requested each time an ad row is bound;
                // NativeAdLoadListener gets both the ad and the card it should fill.
                val nativeAd = NativeAd(cardView.context, "YOUR_PLACEMENT_ID")
                nativeAd.setAdListener(NativeAdLoadListener(nativeAd, cardView))
                nativeAd.loadAd()
            }

            is LeftViewHolder -> {
                try {
                    // A Calendar in the default time zone, so the day boundaries used for headers
                    // follow the device's zone.
                    val notificationDate: Calendar = Calendar.getInstance()
                    if (notification != null) {
                        notificationDate.timeInMillis = notification.time
                        holder.containerView.findViewById<AppCompatTextView>(R.id.tvTime).text =
                            timeFormat.format(notificationDate.time)
                        // onClick reads this tag to find the notification; it is rewritten on
                        // every bind, so a recycled view does not keep an older row's position.
                        holder.containerView.findViewById<AppCompatTextView>(R.id.tvMessage).tag =
                            position
                        holder.containerView.findViewById<AppCompatTextView>(R.id.tvMessage)
                            .setOnClickListener(this)

                        // The first row always shows a header, since nothing lies above it to
                        // compare with.
                        when (position) {
                            0 -> {
                                setHeaderVisibility(holder, View.VISIBLE)
                                holder.containerView.findViewById<TextView>(R.id.tvHeader).text =
                                    dateFormat.format(
                                        notificationDate.time,
                                    )
                            }

                            else -> {
                                val previousNotificationDate: Calendar = Calendar.getInstance()
                                // The nearest notification above is compared, so ad slots are
                                // passed over. Any exception in this block is swallowed by the
                                // surrounding catch, so the rest of the binding below still runs.
                                val prev = notifications.subList(0, position).lastOrNull { it != null }
                                // With no notification above, prev stays null and the condition
                                // below fails, so the header is shown even though
                                // previousNotificationDate still holds the current time.
                                prev?.let { previousNotificationDate.timeInMillis = it.time }

                                // A date header appears unless a notification above has the same
                                // day, month and year.
                                if (prev != null && notificationDate.get(Calendar.DAY_OF_MONTH) == previousNotificationDate.get(Calendar.DAY_OF_MONTH) &&
                                    notificationDate.get(
                                        Calendar.MONTH,
                                    ) == previousNotificationDate.get(Calendar.MONTH) &&
                                    notificationDate.get(Calendar.YEAR) == previousNotificationDate.get(Calendar.YEAR)
                                ) {
                                    // Example: two notifications at 09:00 and 18:00 on the same
                                    // date leave the lower row without a header, while 23:59 on
                                    // one day followed by 00:01 on the next shows one.
                                    setHeaderVisibility(holder, View.GONE)
                                } else {
                                    setHeaderVisibility(holder, View.VISIBLE)

                                    holder.containerView.findViewById<TextView>(R.id.tvHeader).text =
                                        dateFormat.format(
                                            notificationDate.time,
                                        )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }

                // The icon is a per-notification stored image located by id and package name, and
                // circle crop makes it round; this runs outside the try, so it is set even when
                // date handling fails.
                glide
                    .load(
                        AppIconStorage.INSTANCE
                            .getNotificationImagePath(
                                notification!!.id.toString(),
                                notification.packageName,
                            ),
                    ).apply(RequestOptions.circleCropTransform())
                    .into(holder.containerView.findViewById<AppCompatImageView>(R.id.ivNotiIcon))

                // A blank or whitespace-only title falls back to the app name; trim is used only
                // for the test, so a non-blank title is shown untrimmed. Example: title "  " shows
                // appName.
                holder.containerView.findViewById<AppCompatTextView>(R.id.tvTitle).text =
                    if (TextUtils.isEmpty(notification.title.trim())) {
                        notification.appName
                    } else {
                        notification.title
                    }

                holder.containerView.findViewById<AppCompatTextView>(R.id.tvMessage).text =
                    notification.message

                // An empty attachment name hides the large image here, and the block at the end of
                // this branch settles its final visibility again.
                if (notification.attachmentImage.trim().toString().equals("")) {
                    holder.containerView.findViewById<AppCompatImageView>(R.id.ivLargeImage).visibility =
                        View.GONE
                }

                // Hidden first on every bind so a recycled row does not show the previous row's
                // preview; it is made visible only when a cached preview exists.
                holder.containerView.findViewById<View>(R.id.linkPreviewLayout).visibility = View.GONE
                // A non-null linkPreview means a preview was already fetched for this
                // notification, so it is drawn right away; otherwise a fetch is started in the
                // else branch.
                if (notification.linkPreview != null) {
                    try {
                        holder.findCachedView(R.id.linkPreviewLayout)!!.visibility = View.VISIBLE
                        holder
                            .findCachedView(R.id.linkPreviewLayout)!!
                            .findViewById<AppCompatTextView>(R.id.tvLinkTitle)
                            .text = notification.linkPreview?.title
                        holder
                            .findCachedView(R.id.linkPreviewLayout)!!
                            .findViewById<AppCompatTextView>(R.id.tvLinkDescription)
                            .text = notification.linkPreview?.description

                        notification.linkPreview!!.apply {
                            // Only the first image URL is used, and nothing is loaded when the
                            // list is empty.
                            if (imageUrls.size > 0) {
                                glide
                                    .load(
                                        notification.linkPreview!!.imageUrls[0],
                                    ).transition(
                                        DrawableTransitionOptions.withCrossFade(),
                                    ).apply(RequestOptions.circleCropTransform())
                                    .into(
                                        holder
                                            .findCachedView(R.id.linkPreviewLayout)!!
                                            .findViewById<ImageView>(R.id.ivLinkImage),
                                    )
                            }
                        }

                        // Tapping the preview opens the cached URL with ACTION_VIEW, so the system
                        // picks an app that handles it.
                        holder.findCachedView(R.id.linkPreviewLayout)!!.setOnClickListener {
                            it.context.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse(notification.linkPreview!!.url)),
                            )
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    // Without a cached preview, a loader is run on the message text; its callback
                    // either stores the result on the model and refreshes the row or hides the
                    // preview area.
                    LinkPreviewLoader()
                        .apply {
                            callback =
                                object : LinkPreviewCallback {
                                    override fun onPreview(
                                        model: LinkPreviewModel?,
                                        error: Boolean,
                                    ) {
                                        // An error, a null model or an empty url counts as "no
                                        // link", and the preview area stays hidden.
                                        // The holder may show another row by now, and the
                                        // notification may have moved or left the list.
                                        val index = notifications.indexOf(notification)
                                        if (error || model == null || model.url == "") {
                                            // Example: if the holder now shows position 7 while
                                            // the notification sits at index 3, adapterPosition
                                            // differs from index and nothing is hidden, so a late
                                            // result cannot touch another row.
                                            if (index >= 0 && holder.adapterPosition == index) {
                                                holder.containerView
                                                    .findViewById<View>(R.id.linkPreviewLayout)
                                                    .visibility = View.GONE
                                            }
                                        } else {
                                            // Storing the model sends later binds of this row into
                                            // the cached branch instead of loading again;
                                            // notifyItemChanged triggers that rebind.
                                            notification.linkPreview = model
                                            if (index >= 0) notifyItemChanged(index)
                                        }
                                    }

                                    override fun onError() {
                                    }
                                }
                        }.LoadTask(-1)
                        .execute(
                            notification.message,
                        )
                }
                // The time label's end is first tied to the message block; when a large image is
                // shown it is moved to the image further down.
                val params =
                    holder.containerView.findViewById<AppCompatTextView>(R.id.tvTime).layoutParams as ConstraintLayout.LayoutParams
                params.endToEnd = holder.containerView.findViewById<LinearLayout>(R.id.llMessage).id
                if (notification.attachmentImage.trim().toString().isNotEmpty()) {
                    // The attachment is looked up as its name plus ".png" in the app's external
                    // "large" files directory; a missing file or any exception gives an empty
                    // path, which hides the image.
                    val imagePath =
                        try {
                            val file =
                                File(
                                    AppNotiSaver.instance!!.getExternalFilesDir("large").toString(),
                                    notification.attachmentImage + ".png",
                                )
                            if (file.exists()) {
                                file.absolutePath
                            } else {
                                ""
                            }
                        } catch (e: Exception) {
                            ""
                        }
                    if (imagePath.isNotEmpty()) {
                        holder.containerView.findViewById<AppCompatImageView>(R.id.ivLargeImage).visibility =
                            View.VISIBLE
                        // Center crop and then rounded corners of 24 pixels are applied in that
                        // order, so the rounded edges stay on the cropped result.
                        glide
                            .load(
                                imagePath,
                            ).transform(
                                com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                com.bumptech.glide.load.resource.bitmap.RoundedCorners(24),
                            ).into(holder.containerView.findViewById<AppCompatImageView>(R.id.ivLargeImage))

                        // Tagged with the position like the message text, so onClick can route a
                        // tap here to onImageClick.
                        holder.containerView.findViewById<AppCompatImageView>(R.id.ivLargeImage).tag =
                            position
                        holder.containerView.findViewById<AppCompatImageView>(R.id.ivLargeImage)
                            .setOnClickListener(this)

                        // These are the same layout params as above, so the time label now ends at
                        // the image instead of the message block.
                        val params1 =
                            holder
                                .containerView
                                .findViewById<AppCompatTextView>(R.id.tvTime)
                                .layoutParams as ConstraintLayout.LayoutParams
                        params1.endToEnd =
                            holder.containerView.findViewById<AppCompatImageView>(
                                R.id.ivLargeImage,
                            ).id
                    } else {
                        holder.containerView.findViewById<AppCompatImageView>(R.id.ivLargeImage).visibility =
                            View.GONE
                    }
                } else {
                    holder.containerView.findViewById<AppCompatImageView>(R.id.ivLargeImage).visibility =
                        View.GONE
                }
            }
            is RightViewHolder -> {
                // Follows the left date logic with the reply layout's ids; this branch sets no
                // icon, title or large image.
                try {
                    val notificationDate: Calendar = Calendar.getInstance()
                    if (notification != null) {
                        notificationDate.timeInMillis = notification.time
                        holder.containerView.findViewById<AppCompatTextView>(R.id.right_tvTime).text =
                            timeFormat.format(notificationDate.time)
                        holder
                            .containerView
                            .findViewById<AppCompatTextView>(R.id.tvMessageRight)
                            .tag = position
                        holder
                            .containerView
                            .findViewById<AppCompatTextView>(R.id.tvMessageRight)
                            .setOnClickListener(this)

                        when (position) {
                            0 -> {
                                setHeaderVisibility(holder, View.VISIBLE)
                                holder.containerView.findViewById<TextView>(R.id.right_tvHeader).text =
                                    dateFormat.format(
                                        notificationDate.time,
                                    )
                            }

                            else -> {
                                val previousNotificationDate: Calendar = Calendar.getInstance()
                                // Ad slots are skipped here too, so a reply right below an ad
                                // compares its date with the notification above the ad.
                                val prev = notifications.subList(0, position).lastOrNull { it != null }
                                prev?.let { previousNotificationDate.timeInMillis = it.time }

                                if (prev != null && notificationDate.get(Calendar.DAY_OF_MONTH) == previousNotificationDate.get(Calendar.DAY_OF_MONTH) &&
                                    notificationDate.get(
                                        Calendar.MONTH,
                                    ) == previousNotificationDate.get(Calendar.MONTH) &&
                                    notificationDate.get(Calendar.YEAR) == previousNotificationDate.get(Calendar.YEAR)
                                ) {
                                    setHeaderVisibility(holder, View.GONE)
                                } else {
                                    setHeaderVisibility(holder, View.VISIBLE)

                                    holder.containerView.findViewById<TextView>(R.id.right_tvHeader).text =
                                        dateFormat.format(
                                            notificationDate.time,
                                        )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }

                // Uses safe calls rather than !!, so a null entry would show empty text here
                // instead of throwing.
                holder.containerView.findViewById<AppCompatTextView>(R.id.tvMessageRight).text =
                    notification?.message
                // Reset on every bind, like the left row, so a recycled reply row does not keep
                // another row's preview.
                holder.containerView.findViewById<View>(R.id.linkPreviewLayoutRight).visibility = View.GONE
                if (notification?.linkPreview != null) {
                    try {
                        holder.findCachedView(R.id.linkPreviewLayoutRight)!!.visibility = View.VISIBLE
                        holder
                            .findCachedView(R.id.linkPreviewLayoutRight)!!
                            .findViewById<AppCompatTextView>(R.id.tvLinkTitle)
                            .text = notification.linkPreview?.title
                        holder
                            .findCachedView(R.id.linkPreviewLayoutRight)!!
                            .findViewById<AppCompatTextView>(R.id.tvLinkDescription)
                            .text = notification.linkPreview?.description
                        notification.linkPreview!!.apply {
                            if (imageUrls.size > 0) {
                                // Unlike the left row, a link icon placeholder is shown while the
                                // preview image loads.
                                glide
                                    .load(
                                        notification.linkPreview!!.imageUrls[0],
                                    ).transition(
                                        DrawableTransitionOptions.withCrossFade(),
                                    ).apply(RequestOptions.circleCropTransform())
                                    .placeholder(R.drawable.ic_link)
                                    .into(
                                        holder
                                            .findCachedView(R.id.linkPreviewLayoutRight)!!
                                            .findViewById<ImageView>(R.id.ivLinkImage),
                                    )
                            }
                        }

                        holder.findCachedView(R.id.linkPreviewLayoutRight)!!.setOnClickListener {
                            it.context.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse(notification.linkPreview!!.url)),
                            )
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    // Same background fetch as the left branch, acting on linkPreviewLayoutRight
                    // and applying the same same-row check before hiding.
                    LinkPreviewLoader()
                        .apply {
                            callback =
                                object : LinkPreviewCallback {
                                    override fun onPreview(
                                        model: LinkPreviewModel?,
                                        error: Boolean,
                                    ) {
                                        val index = notifications.indexOf(notification)
                                        if (error || model == null || model.url == "") {
                                            if (index >= 0 && holder.adapterPosition == index) {
                                                holder.containerView
                                                    .findViewById<View>(R.id.linkPreviewLayoutRight)
                                                    .visibility = View.GONE
                                            }
                                        } else {
                                            notification?.linkPreview = model
                                            if (index >= 0) notifyItemChanged(index)
                                        }
                                    }

                                    override fun onError() {
                                    }
                                }
                        }.LoadTask(-1)
                        .execute(
                            notification?.message
                        )
                }
            }
        }
    }

    /**
     * Ad rows need no view cache; binding fills the card directly.
     */
    inner class AdViewHolder(
        override val containerView: View,
    ) : RecyclerView.ViewHolder(containerView),
        LayoutContainer

    /**
     * Shows or hides a row's date header; each layout has its own header id, and any other holder,
     * such as an ad row, is left untouched.
     */
    fun setHeaderVisibility(
        holder: RecyclerView.ViewHolder,
        visibility: Int,
    ) {
        when (holder) {
            is LeftViewHolder -> {
                val textView = holder.containerView.findViewById<TextView>(R.id.tvHeader)
                textView.visibility = visibility
            }
            is RightViewHolder -> {
                val textView = holder.containerView.findViewById<TextView>(R.id.right_tvHeader)
                textView.visibility = visibility
            }
            else -> {
            }
        }
    }

    // ad slots have no model, so a placeholder is returned for them
    fun getItem(position: Int): Any = notifications[position] ?: AdModel()

    /**
     * Shared handler for message text and large images. A tap is dropped when isClickAllowed
     * returns false, when the view or its tag is missing, or when the tagged row is now an ad
     * slot; any exception, such as a stored position that is now past the end of the list, is
     * swallowed.
     */
    override fun onClick(v: View?) {
        try {
            if (!isClickAllowed()) return
            v ?: return
            v.tag ?: return
            // Both message ids lead to onMessageClick, so left and reply rows react the same way
            // to a tap on text.
            when (v.id) {
                R.id.tvMessage, R.id.tvMessageRight -> {
                    val notification = notifications[v.tag as Int] ?: return
                    onMessageSelectInterface.onMessageClick(notification)
                }
                R.id.ivLargeImage -> {
                    val notification = notifications[v.tag as Int] ?: return
                    onMessageSelectInterface.onImageClick(notification)
                }
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * Must differ from the 1 and 2 returned for notification rows, since getItemViewType and
         * onCreateViewHolder both compare against it.
         */
        val adViewType = 0
    }
}
