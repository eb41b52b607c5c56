/*
 * Shows the stored notification history for one package and title pair and lets the user reply
 * through a matching live notification. onViewReady builds the adapter with its image and message
 * click handlers, reads the "HistoryTitle" and "Package" arguments, and calls refreshHistory.
 * refreshHistory loads the rows, marks them read and picks a live notification from the
 * application's list. That chosen notification, kept in the notification field, is used by the
 * message click handler and the send button, and it decides whether the reply bar is shown.
 * EventBus registration happens in onStart and lasts until onDestroy, and each
 * RefreshNotificationsEvent reloads the list.
 */
package app.ui.groups

import android.content.Intent
import android.os.Bundle
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput as CompatRemoteInput
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.dialog.AppGroupOptionDialog
import app.model.NotificationHolder
import app.model.ReceiveNotificationModel
import app.model.StatusModel
import app.notification.history.NotificationHistoryAdapter
import app.stub.HistoryOpenedEvent
import app.event.RefreshNotificationsEvent
import app.ui.fragment.BaseClickFragment
import app.util.AppIconStorage

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prilavex.notisaver.AppNotiSaver
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.MainActivity
import com.prilavex.notisaver.database.NotisaverDatabase
import com.prilavex.notisaver.status.activity.ImageViewerActivity

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_notification_history.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationHistoryFragment : BaseClickFragment(), View.OnClickListener {

    /**
     * Both stay empty until onViewReady reads the arguments. They are the query keys for
     * refreshHistory and the title and package written into stored replies.
     */
    var historyTitle = ""
    var packageName = ""
    /**
     * Assigned in onViewReady. refreshHistory, sendReplyAction and scrollToLatest all touch it, so
     * they must not run before then.
     */
    lateinit var notificationHistoryAdapter: NotificationHistoryAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_notification_history, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded registration in onStart, so the subscription survives onStop and
        // ends only here.
        EventBus.getDefault().unregister(this)
    }

    override fun onViewReady(view: View) {
        (activity as MainActivity).updateToolbarState()
        (activity as MainActivity).updateBottomAppBar(View.GONE)
        notificationHistoryAdapter = NotificationHistoryAdapter(object : NotificationHistoryAdapter.OnNotificationClickListener {
            override fun onImageClick(receiveNotificationModel: ReceiveNotificationModel) {
                // The image is looked up as the attachment name plus ".png" in the app's external
                // "large" files directory, so "abc" resolves to large/abc.png. If the file is
                // missing or the lookup throws, filePath stays empty and no viewer opens.
                val filename = receiveNotificationModel.attachmentImage
                var filePath = ""
                try {
                    val appImagePath: String =
                        AppNotiSaver.instance!!.getExternalFilesDir("large")
                        .toString()
                    val file = File(appImagePath, filename + ".png")
                    if (file.exists()) {
                        filePath = file.absolutePath
                    }
                } catch (_: Exception) {

                }
                if (!TextUtils.isEmpty(filePath)) {
                    val statusModels = ArrayList<StatusModel?>()
                    val statusModel = StatusModel()
                    statusModel.path = filePath
                    statusModels.add(statusModel)
                    // Opens the viewer on a one-element list, starting at index 0.
                    ImageViewerActivity.start(activity!!, statusModels, 0, false, true)
                }
            }

            override fun onMessageClick(receiveNotificationModel: ReceiveNotificationModel) {
                // Acts on the live notification chosen by refreshHistory, not on the clicked row.
                // If there is one, its content intent is sent; otherwise the launch intent for the
                // row's package is started. Any exception is caught and dropped, so the click then
                // does nothing.
                val notiModel = notification
                try {
                    if (notiModel != null) {
                        val pendingIntent = notiModel.statusBarNotification!!
                            .notification.contentIntent
                        pendingIntent.send()
                    } else {
                        val launcher = activity!!.packageManager.getLaunchIntentForPackage(
                            receiveNotificationModel.packageName
                        )
                        startActivity(launcher)
                    }
                } catch (e: Exception) {

                }
            }
        })
        // History loads only when both keys are present. Otherwise the adapter stays empty and the
        // header lookup below fails.
        if (arguments!!.containsKey("HistoryTitle") && arguments!!.containsKey(
                "Package"
            )
        ) {
            historyTitle = arguments!!.getString("HistoryTitle") ?: ""
            packageName = arguments!!.getString("Package") ?: ""
            refreshHistory()
        }
        try {
            // The header takes its title and icon from the first row. On an empty adapter
            // getItem(0) throws, the exception is caught, and the header is left unset.
            val firstNotification = notificationHistoryAdapter
                .getItem(0) as ReceiveNotificationModel
            tvNotiTitle.text = firstNotification
                .title
            Glide.with(activity!!)
                .load(
                    AppIconStorage.INSTANCE.getNotificationImagePath(
                        firstNotification.id.toString(),
                        firstNotification.packageName
                    )
                )
                .apply(RequestOptions.circleCropTransform())
                .into(notiIcon)
        } catch (e: Exception) {

        }
        rvNotifications.adapter = notificationHistoryAdapter
        rvNotifications
            .layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        // Runs after the adapter and layout manager are attached, so the scroll position applies
        // to the loaded list.
        scrollToLatest()
        ivsend.setOnClickListener(this)
        btnBack.setOnClickListener(this)
        ivMenu.setOnClickListener(this)
        // Other subscribers receive this event too. This fragment handles it only if onStart has
        // already registered it.
        EventBus.getDefault().post(RefreshNotificationsEvent())
        EventBus.getDefault().post(HistoryOpenedEvent())
    }

    override fun onStart() {
        super.onStart()
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Returns early whenever the base class's isClickAllowed is false after super.onClick.
        if (isClickAllowed.not()) return
        when (v.id) {
            R.id.btnBack -> {
                if (activity != null) {
                    activity!!.onBackPressed()
                }
            }

            R.id.ivMenu -> {
                val appGroupOptionDialog = AppGroupOptionDialog(
                    NotificationActionListener(this), false
                )
                appGroupOptionDialog.show(
                    activity!!
                        .supportFragmentManager, "appGroupOptionDialog"
                )
            }

            // Without a live notification that carries a StatusBarNotification, the reply bar is
            // hidden. An empty or whitespace-only message sends nothing, but the return keeps the
            // bar visible.
            R.id.ivsend -> {
                val liveNotification = notification
                if (liveNotification != null) {
                    val statusBarNotification = liveNotification.statusBarNotification
                    if (statusBarNotification != null) {
                        val message = edtMessage
                            .text.toString().trim()
                        if (!TextUtils.isEmpty(message)) {
                            // Replies go through the actions exposed by the wearable extender
                            val wearableExtender =
                                NotificationCompat.WearableExtender(statusBarNotification.notification)
                            // The reply goes to every wearable action that accepts input, not only
                            // the first, and is listed once.
                            val replyActions = wearableExtender.actions.filter { it.remoteInputs != null }
                            for (action in replyActions) {
                                // store is true only for the action identical to the first in the
                                // list. With three reply actions, three intents are sent and one
                                // row is saved.
                                sendReplyAction(statusBarNotification, action, message, action === replyActions[0])
                            }
                        }
                        return
                    }
                }
                llbottom.visibility =
                    View.GONE
            }
        }
    }

    /**
     * Puts the same message under every remote input's result key in one bundle, then attaches
     * that bundle to a blank intent with addResultsToIntent. It sends the action's PendingIntent
     * with that intent as the fill-in. Actions without remote inputs return at once.
     */
    fun sendReplyAction(
        sbn: StatusBarNotification,
        action: NotificationCompat.Action,
        message: String,
        store: Boolean
    ) {
        val remoteInputs: Array<CompatRemoteInput> = action.remoteInputs ?: return
        val intent = Intent()
        val bundle = Bundle()
        for (remoteInput in remoteInputs) {
            bundle.putCharSequence(remoteInput.resultKey, message)
        }
        CompatRemoteInput.addResultsToIntent(remoteInputs, intent, bundle)
        action.actionIntent.send(activity, 0, intent)
        // Only the caller's first action stores a row. The others just deliver the reply.
        if (!store) return
        try {
            val noti = ReceiveNotificationModel().apply {
                isReply = true
                isRead = true
                title = historyTitle
                this.message = message
                time = Calendar.getInstance().timeInMillis
                packageName = this@NotificationHistoryFragment.packageName
                // insert(this) runs before id is assigned, so the row goes in with the model's
                // default id and then takes the returned id.
                id = NotisaverDatabase.getInstance()!!.receiveNotificationDao.insert(this)
            }
            // The reply is appended locally and the list is not reloaded. If the insert throws,
            // the reply has already been sent but the list, scroll and input field stay unchanged.
            notificationHistoryAdapter.addItem(noti)
            notificationHistoryAdapter.notifyDataSetChanged()
            scrollToLatest()
            edtMessage.setText("")
        } catch (_: Exception) {

        }
    }

    /**
     * MAIN delivery is needed because refreshHistory changes views and may call onBackPressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshNotificationsEvent: RefreshNotificationsEvent) {
        refreshHistory()
    }

    var notification: NotificationHolder? = null
    fun refreshHistory() {
        try {
            // Rows are loaded before markAsReadByTitle runs, so the rows on screen keep the read
            // state they had before this refresh.
            notificationHistoryAdapter.setItems(
                NotisaverDatabase.getInstance()!!.receiveNotificationDao.getNotificationsByTitleAndPackage(
                    packageName,
                    historyTitle
                )
            )
            NotisaverDatabase
                .getInstance()!!
                .receiveNotificationDao
                .markAsReadByTitle(packageName, historyTitle)
        } catch (_: Exception) {

        }
        // An empty history for this pair closes the screen through the activity's back handling.
        // This also happens after a refresh event.
        if (notificationHistoryAdapter.getItemCount() == 0) {
            activity!!.onBackPressed()
            return
        }

        // Live notifications are matched on this app's package and the title, ignoring case. A
        // match enables the reply bar and becomes the target for replies and action clicks.
        val liveNotification = AppNotiSaver.instance!!.notifications
            .firstOrNull {
                // The first element satisfying both tests wins, and null elements fail the title
                // test.
                it?.title.equals(historyTitle, ignoreCase = true) && it?.statusBarNotification?.packageName == packageName
            }
        if (liveNotification != null) {
            notification = liveNotification
            llbottom.visibility =
                View.VISIBLE
            // A match sets notification and shows the bar. With no match the bar is hidden, but
            // notification keeps any earlier value.
            return
        }
        llbottom.visibility = View.GONE
    }

    fun scrollToLatest() {
        val itemCount = notificationHistoryAdapter.getItemCount()
        // Scrolls only when there are at least two rows. With 5 rows it scrolls to position 4, the
        // last one appended.
        if (itemCount > 1) {
            rvNotifications
                .scrollToPosition(itemCount - 1)
        }
    }
}
