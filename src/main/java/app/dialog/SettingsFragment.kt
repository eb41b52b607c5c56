/*
 * Shows a settings bottom sheet with an on/off switch, saved and blocked app counts, and entries
 * that open the theme picker, the saved, blocked or groups screens, or a clear-all dialog. Each
 * tap stores its target in pendingAction. If an interstitial is loaded and the purchase flag is
 * false, the ad is shown first and its dismiss callback runs the stored action. Otherwise the
 * action runs at once and another ad load starts. The switch saves its state under "isenable" and
 * posts a RefreshEvent, while clearing deletes stored notifications and two external file folders.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.NotificationsClearedEvent
import app.event.RefreshEvent
import app.notification.history.ThemeAdapter
import app.prefs.PrefsManager
import app.ui.groups.BlockAppNotiListFragment
import app.ui.groups.GroupsFragment
import app.ui.groups.SavedAppsFragment
import app.util.AppIconStorage
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavex.notisaver.AppNotiSaver
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.MainActivity
import com.prilavex.notisaver.database.NotisaverDatabase
import org.greenrobot.eventbus.EventBus
import java.io.File

class SettingsFragment() : BaseBottomSheet(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    // Set on attach, so a sheet that the system re-creates (rotation, a restored process) has
    // its activity too.
    lateinit var mainActivity: MainActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not MainActivity. Attach runs before setupViews and
        // before any tap, so every later use of mainActivity finds it set.
        mainActivity = context as MainActivity
    }

    /**
     * Actions run once the interstitial is dismissed:
     * 0 -> Theme dialog
     * 1 -> Saved apps screen
     * 2 -> Blocked apps screen
     * 3 -> Groups screen
     * 4 -> Clear notifications
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * -1 means nothing is pending. The dismiss listener dispatches on this value and then resets
     * it, so a dismissal while it is -1 opens nothing.
     */
    private var pendingAction = -1
    /**
     * These codes match the table above, and the dismiss listener compares them with ==. Any value
     * outside 0..4, including -1, falls through every branch.
     */
    val ACTION_THEME = 0
    val ACTION_SAVE = 1
    val ACTION_BLOCK = 2
    val ACTION_GROUP = 3
    val ACTION_CLEAR = 4
    override fun getLayoutId(): Int {
        return R.layout.dialog_settings
    }

    override fun setupViews() {
        // Each label fills the string resource's format with a category count and countActive. The
        // database and DAO are reached through safe calls, so a null instance passes null as that
        // format argument instead of throwing.
        val tvTotalSaveApps = requireView().findViewById<TextView>(R.id.tvSaveTotalApps)
        tvTotalSaveApps.setText(
            String.format(
                getString(R.string.applications_notification_save),
                NotisaverDatabase.getInstance()?.getAppsDao()?.getSavedAppsCount(),
                NotisaverDatabase.getInstance()?.getAppsDao()?.countActive()
            )
        )
        val tvTotalBlockApps = requireView().findViewById<TextView>(R.id.tvBlockTotalApps)
        tvTotalBlockApps.setText(
            String.format(
                getString(R.string.applications_notification_block),
                NotisaverDatabase.getInstance()?.getAppsDao()?.getBlockedAppsCount(),
                NotisaverDatabase.getInstance()?.getAppsDao()?.countActive()
            )
        )
        requireView().findViewById<RelativeLayout>(R.id.rlTheme).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llSaveNotification).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llBlockNotification).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlGroup).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llClearNotification).setOnClickListener(this)
        // Both ads load only while "appPurchase" is false. The native ad's listener is given the
        // ad and the card that holds it, and loadAd starts the request with that listener already
        // in place.
        if (!PrefsManager.getInstance().getBoolean("appPurchase", false)) {
            loadInterstitialAd()
            val adContainer = requireView().findViewById<CardView>(R.id.card_ad1)
            val nativeAd = NativeAd(adContainer.context, "764558057399160_764565644065068")
            nativeAd.setAdListener(NativeAdLoadListener(nativeAd, adContainer))
            nativeAd.loadAd()
        }
        // The stored value is applied before the listener is attached below. Restoring it
        // therefore does not run onCheckedChanged, which would show an ad, rewrite the pref and
        // post a refresh.
        requireView().findViewById<SwitchCompat>(R.id.scActive)
            .setChecked(
                PrefsManager.getInstance().getBoolean(
                    "isenable",
                    true
                )
            )
        requireView().findViewById<SwitchCompat>(R.id.scActive).setOnCheckedChangeListener(this)
    }

    /**
     * Uses mainActivity as the context because onClick dismisses this sheet right after calling
     * here. Cancel has a null listener and only closes the dialog; only the positive button runs
     * DeleteClickListener.
     */
    fun showDeleteDialog() {
        val title: String = mainActivity.getString(R.string.delete_notification_dialog_title)
        val message: String = mainActivity.getString(R.string.delete_notification_dialog_message)
        val dialogClickListener = DeleteClickListener()
        val builder =
            MaterialAlertDialogBuilder(
                mainActivity,
                R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog
            )
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setNegativeButton(R.string.cancel, null)
        builder.setPositiveButton("Delete", dialogClickListener)
        builder.show()
    }

    /**
     * Builds a new picker on each call, with colours in a four-column grid. The adapter gets the
     * currently active theme and a handler that runs when a colour is picked.
     */
    fun showThemeDialog() {
        val view: View = LayoutInflater.from(mainActivity)
            .inflate(R.layout.dialog_themeview, null, false)
        // Created on every call. handle is reachable only after this assignment, so the
        // lateinit field is set by then.
        themeDialog = BottomSheetDialog(mainActivity, 0)
        themeDialog.setContentView(view)
        view.findViewById<AppCompatTextView>(R.id.tvColorTitle)
            .setText(getString(R.string.select_theme))
        val rvColors = view.findViewById<RecyclerView>(R.id.rvColors)
        rvColors.setLayoutManager(GridLayoutManager(mainActivity, 4))
        rvColors.setAdapter(
            ThemeAdapter(
                mainActivity,
                PrefsManager.getInstance().activeTheme,
                object : ThemeAdapter.ColorSelectHandler {
                    // Saves the choice under "active_theme" and closes the picker. It then starts
                    // MainActivity with CLEAR_TASK and NEW_TASK, which drops the existing task and
                    // begins a fresh one.
                    override fun handle(theme: Int) {
                        PrefsManager.getInstance().put("active_theme", theme)
                        themeDialog.cancel()
                        val intent = Intent(mainActivity, MainActivity::class.java)
                        intent.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                        startActivity(intent, null)
                    }
                })
        )
        themeDialog.show()
    }

    val isInterstitialReady: Boolean
        get() = interstitialAd != null && interstitialAd!!.isAdLoaded() && !PrefsManager.getInstance().getBoolean(
            "appPurchase",
            false
        )

    private fun loadInterstitialAd() {
        // Returns when the fragment is not added, because context would be null then. An existing
        // ad object is reused, but its listener is replaced on every call before a new load
        // starts.
        if (!isAdded) return
        if (interstitialAd == null) {
            interstitialAd = InterstitialAd(context, "764558057399160_764559954065637")
        }
        interstitialAd?.setAdListener(object : InterstitialAdListener {
            override fun onError(ad: Ad?, adError: AdError?) {}
            override fun onAdLoaded(ad: Ad?) {}
            override fun onAdClicked(ad: Ad?) {}
            override fun onLoggingImpression(ad: Ad?) {}
            override fun onInterstitialDisplayed(ad: Ad?) {}
            override fun onInterstitialDismissed(ad: Ad?) {
                // The next ad is requested before the pending action runs. For example,
                // pendingAction 2 opens the blocked-apps screen and is then reset to -1, so a
                // later dismissal opens nothing unless a new tap sets it.
                loadInterstitialAd()
                if (pendingAction == ACTION_THEME) {
                    showThemeDialog()
                } else if (pendingAction == ACTION_SAVE) {
                    showSaveFragment()
                } else if (pendingAction == ACTION_BLOCK) {
                    showBlockFragment()
                } else if (pendingAction == ACTION_GROUP) {
                    showGroupFragment()
                } else if (pendingAction == ACTION_CLEAR) {
                    showDeleteDialog()
                }
                pendingAction = -1
            }
        })
        interstitialAd?.loadAd()
    }

    fun showBlockFragment() {
        // Swaps whatever fragment sits in container_main for a new blocked-apps list. When the
        // container is empty, nothing happens; the two methods below follow the same rule.
        val fragment = mainActivity.supportFragmentManager.findFragmentById(R.id.container_main)
        if (fragment != null) {
            mainActivity.switchFragment(BlockAppNotiListFragment(), fragment)
        }
    }

    fun showGroupFragment() {
        val fragment = mainActivity.supportFragmentManager.findFragmentById(R.id.container_main)
        if (fragment != null) {
            mainActivity.switchFragment(GroupsFragment(), fragment)
        }
    }

    fun showSaveFragment() {
        val fragment = mainActivity.supportFragmentManager.findFragmentById(R.id.container_main)
        if (fragment != null) {
            mainActivity.switchFragment(SavedAppsFragment(), fragment)
        }
    }

    private lateinit var themeDialog: BottomSheetDialog
    /**
     * Only scActive is handled. It clears pendingAction so that a shown ad runs no screen action
     * when dismissed. The state is saved and RefreshEvent posted whether or not the ad appears.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        when (compoundButton?.getId()) {
            R.id.scActive -> {
                pendingAction = -1
                if (isInterstitialReady) {
                    interstitialAd?.show()
                }
                PrefsManager.getInstance().put("isenable", isChecked)
                EventBus.getDefault().post(RefreshEvent())
            }
        }
    }

    override fun onClick(view: View?) {
        // Ignores the tap when isDebounced is false, so nothing is recorded, shown or dismissed.
        if (!isDebounced) return
        when (view?.getId()) {
            // Each branch follows the same pattern: record the action, then either show the ready
            // ad or run the action directly and request an ad for the next tap.
            R.id.rlTheme -> {
                pendingAction = ACTION_THEME
                if (isInterstitialReady) {
                    interstitialAd?.show()
                } else {
                    showThemeDialog()
                    loadInterstitialAd()
                }
                return
            }

            // The screen switch or ad is started before dismiss() below. The ad's dismiss callback
            // later works through mainActivity, not through this sheet's views.
            R.id.llSaveNotification -> {
                pendingAction = ACTION_SAVE
                if (isInterstitialReady) {
                    interstitialAd?.show()
                } else {
                    showSaveFragment()
                    loadInterstitialAd()
                }
            }

            R.id.llBlockNotification -> {
                pendingAction = ACTION_BLOCK
                if (isInterstitialReady) {
                    interstitialAd?.show()
                } else {
                    showBlockFragment()
                    loadInterstitialAd()
                }
            }

            R.id.rlGroup -> {
                pendingAction = ACTION_GROUP
                if (isInterstitialReady) {
                    interstitialAd?.show()
                } else {
                    showGroupFragment()
                    loadInterstitialAd()
                }
            }

            R.id.llClearNotification -> {
                pendingAction = ACTION_CLEAR
                if (isInterstitialReady) {
                    interstitialAd?.show()
                } else {
                    showDeleteDialog()
                    loadInterstitialAd()
                }
            }
        }
        // Everything but the theme picker closes this sheet
        dismiss()
    }

    /**
     * Holds no reference to the fragment, so it still works after the sheet is gone. It deletes
     * all received-notification rows and posts NotificationsClearedEvent, then RefreshEvent,
     * before removing the stored files.
     */
    class DeleteClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            NotisaverDatabase.getInstance()?.getReceiveNotificationDao()?.deleteAll()
            EventBus.getDefault().post(NotificationsClearedEvent())
            EventBus.getDefault().post(RefreshEvent())
            try {
                // Each folder is deleted in its own try. If removing "notification" fails, "large"
                // is still attempted, and failures from either are discarded.
                AppIconStorage.INSTANCE.deleteRecursively(
                    File(
                        AppNotiSaver.instance!!.getExternalFilesDir("notification").toString()
                    )
                )
            } catch (e: java.lang.Exception) {
            }
            try {
                AppIconStorage.INSTANCE.deleteRecursively(
                    File(
                        AppNotiSaver.instance!!.getExternalFilesDir("large").toString()
                    )
                )
            } catch (e: java.lang.Exception) {
            }
        }
    }
}
