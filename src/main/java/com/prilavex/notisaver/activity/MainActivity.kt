/*
 * Hosts the app's main screen: one fragment container, a bottom app bar used as the action bar, an
 * add-group button and a side menu dialog. Side-menu choices are routed in onMenuItemSelected to
 * fragment switches, external intents or an upgrade dialog. For the status and repeat-text
 * screens, an interstitial ad can come first. When that ad is loaded and no purchase is recorded,
 * the target page is stored in selectedPageIndex, the ad is shown, and the ad's dismiss callback
 * performs the navigation and resets the index to -1. Other code adjusts the chrome through
 * updateToolbarState and updateBottomAppBar.
 */
package com.prilavex.notisaver.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.launch.SubscriptionListener
import app.dialog.SettingsFragment
import app.dialog.SideMenuDialog
import app.listener.MenuItemSelectListener
import app.prefs.PrefsManager
import app.status.gallery.StatusPagerFragment
import app.ui.BillingActivity
import app.ui.dialog.BatteryOptimizationDialog
import app.ui.dialog.UpgradeDialog
import app.ui.groups.AddEditGroupFragment
import app.ui.groups.FeedbackFragment
import app.ui.groups.HomeFragment
import app.ui.groups.NotWorkingFragment
import app.ui.groups.RepeatTextFragment
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prilavex.notisaver.R
import com.prilavex.notisaver.database.NotisaverDatabase
import kotlinx.android.synthetic.main.activity_main.*
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BillingActivity(), EasyPermissions.PermissionCallbacks, MenuItemSelectListener {

    /**
     * Kept so a repeated upgrade selection while this dialog is showing does not open a second
     * one.
     */
    var upgradeDialog: UpgradeDialog? = null
    /**
     * Assigned in onCreateOptionsMenu and null until the menu is inflated, which is why
     * updateToolbarState uses safe calls on it.
     */
    var settingsMenuItem: MenuItem? = null
    /**
     * Created on first use in showSideMenu, so onMenuItemSelected checks isInitialized before
     * dismissing it.
     */
    lateinit var sideMenuDialog: SideMenuDialog
    /**
     * Created once by loadInterstitialAd and reused for every later load.
     */
    var interstitialAd: InterstitialAd? = null

    private var statusPageIndex = 0
    /**
     * Minus one means no navigation is waiting for the ad to close; otherwise it holds
     * statusPageIndex (0) or repeatTextPageIndex (1).
     */
    private var selectedPageIndex = -1
    private val repeatTextPageIndex = 1

    override fun onPermissionsDenied(requestCode: Int, list: List<String>) {
        // Only a permanent denial opens the system app-settings dialog; an ordinary denial does
        // nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this@MainActivity, list)) {
            AppSettingsDialog.Builder(this@MainActivity).build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, list: List<String>) {}

    override fun onClick(view: View) {
        super.onClick(view)
        // The base class handles the click first; the add-group switch happens only while its
        // click gate allows it.
        if (!isClickAllowed) {
            return
        }
        if (view.id == R.id.fabAddGroup) {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.container_main)
            // If the container holds no fragment, nothing is switched.
            currentFragment?.let { switchFragment(AddEditGroupFragment(), it) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_setting, menu)
        settingsMenuItem = menu.findItem(R.id.menusetting)
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    @SuppressLint("WrongConstant")
    override fun initViews() {
        loadInterstitialAd()
        // Adds one to the stored "ratecount" value on every call, starting from 0 when the key is
        // absent.
        val ratecount = PrefsManager.getInstance().get("ratecount", 0)
        PrefsManager.getInstance().put("ratecount", ratecount + 1)
        // Making the bottom bar the action bar routes its menu inflation to onCreateOptionsMenu
        // and its navigation-icon taps to onOptionsItemSelected.
        setSupportActionBar(findViewById(R.id.bottomAppBar))
        replaceFragment(HomeFragment())

        // Ask the user to exclude the app from battery optimizations
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // isIgnoringBatteryOptimizations exists only from API 23, hence the version check; the
        // dialog reappears on each call while the app is not exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !powerManager.isIgnoringBatteryOptimizations(packageName)) {
            BatteryOptimizationDialog(this).show()
        }
        fabAddGroup.setOnClickListener(this)
    }

    /**
     * A non-empty back stack shows a back arrow and hides settings. onOptionsItemSelected then
     * pops the stack on a navigation tap instead of opening the side menu.
     */
    fun updateToolbarState() {
        val fm = supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            bottomAppBar.navigationIcon = getDrawable(R.drawable.ic_arrow_back)
            settingsMenuItem?.isVisible = false
        } else {
            bottomAppBar.navigationIcon = getDrawable(R.drawable.ic_menu)
            settingsMenuItem?.isVisible = true
        }
    }

    override fun onMenuItemSelected(selectedMenuItemName: String) {

        if (::sideMenuDialog.isInitialized) {
            sideMenuDialog.dismiss()
        }
        // Cleared first so a target left from an earlier choice is not acted on when an ad closes.
        selectedPageIndex = -1

        // Names are compared case-insensitively with localized strings; a name matching no branch
        // does nothing.
        when {
            selectedMenuItemName.equals(
                getString(R.string.menu_notworking), true
            ) -> {
                supportFragmentManager.findFragmentById(R.id.container_main)?.let {
                    switchFragment(NotWorkingFragment(), it)
                }
            }

            selectedMenuItemName.equals(
                getString(R.string.menu_status), true
            ) -> {
                selectedPageIndex = statusPageIndex
                // With an ad ready, the switch is deferred to onInterstitialDismissed. Otherwise
                // the switch happens now and the next ad starts loading.
                if (isAdReadyNoPurchase) {
                    interstitialAd?.show()
                    return
                }
                val currentFragment = supportFragmentManager.findFragmentById(R.id.container_main)
                currentFragment?.let { switchFragment(StatusPagerFragment(), fragment = it) }
                loadInterstitialAd()
            }

            selectedMenuItemName.equals(
                getString(R.string.menu_repeattext), true
            ) -> {
                selectedPageIndex = repeatTextPageIndex
                if (isAdReadyNoPurchase) {
                    interstitialAd?.show()
                    return
                }
                val currentFragment = supportFragmentManager.findFragmentById(R.id.container_main)
                currentFragment?.let { switchFragment(RepeatTextFragment(), fragment = it) }
                loadInterstitialAd()
            }

            selectedMenuItemName.equals(
                getString(R.string.menu_upgradetopro), true
            ) -> {
                // When count2 returns less than 4, a toast is shown and no upgrade dialog opens.
                if (NotisaverDatabase.getInstance().getAugmentedSkuDao()
                        .count2() < 4
                ) {
                    Toast.makeText(this, getString(R.string.opps_somthing_went_wrong), Toast.LENGTH_SHORT).show()
                    return
                }

                if (upgradeDialog != null && upgradeDialog!!.isShowing()) {
                    return
                }
                upgradeDialog = UpgradeDialog(this, SubscriptionListener(this))

                upgradeDialog!!.show()
            }

            selectedMenuItemName.equals(
                getString(R.string.menu_moreapp), true
            ) -> {
                try {
                    // If no app can open the link, the exception is swallowed and nothing happens.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.developerAccount))))
                } catch (e: ActivityNotFoundException) {
                    // do nothing
                }

            }

            selectedMenuItemName.equals(
                getString(R.string.menu_feedback), true
            ) -> {
                val currentFragment = supportFragmentManager.findFragmentById(R.id.container_main)!!
                switchFragment(FeedbackFragment(), currentFragment)
            }

            selectedMenuItemName.equals(
                getString(R.string.menu_contactus), true
            ) -> {
                // ACTION_SENDTO with a mailto URI targets mail apps only. If none resolves, it
                // falls back to an ACTION_SEND chooser of text apps carrying the same recipient,
                // subject and body. Any other exception is only printed.
                try { // Prefill the mail with the app version and device details
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse(getString(R.string.mailto))
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.contact_mail)))
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        (getString(R.string.msg_subject) + " " + "App Version: 1.6   App Version Code: 7")
                    )

                    val body = getString(R.string.msg_extra_body)
                    // Blank lines separate the device details from the body text so they sit below
                    // anything the user types.
                    val deviceInfo =
                        " \n\n\n\n" + "DeviceName: " + Build.PRODUCT + "\nModel: " + Build.MODEL + "\nManufacture: " + Build.MANUFACTURER + "\nOSVersion:  " + Build.VERSION.RELEASE

                    intent.putExtra(Intent.EXTRA_TEXT, body + deviceInfo)
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    } else {
                        val emailIntent = Intent(Intent.ACTION_SEND)
                        emailIntent.type = "text/plain"
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.contact_mail)))
                        emailIntent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            (getString(R.string.msg_subject) + " " + "App Version: 1.6   App Version Code: 7")
                        )

                        val mailBody = getString(R.string.msg_extra_body)
                        val mailDeviceInfo =
                            " \n\n\n\n" + "DeviceName: " + Build.PRODUCT + "\nModel: " + Build.MODEL + "\nManufacture: " + Build.MANUFACTURER + "\nOSVersion:  " + Build.VERSION.RELEASE

                        emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody + mailDeviceInfo)
                        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            selectedMenuItemName.equals(
                getString(R.string.menu_share), true
            ) -> {
                try {
                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.type = "text/plain"
                    // The message, rate URL and package name are joined with no separator, so the
                    // string resources must supply any spacing or URL prefix.
                    val shareBody = "${getString(R.string.share_message)}${getString(R.string.rateUrl)}$packageName"
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.sharevia)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Read by the ad dismiss callback to decide which screen to open.
     */
    fun getSelectedPage(): Int {
        return selectedPageIndex
    }

    fun getRepeatTextPage(): Int {
        return repeatTextPageIndex
    }

    fun getStatusPage(): Int {
        return statusPageIndex
    }

    /**
     * True only when the ad object exists, has finished loading and the "appPurchase" preference
     * is false; purchasers always navigate directly.
     */
    val isAdReadyNoPurchase: Boolean
        get() = if (interstitialAd != null && interstitialAd!!.isAdLoaded && !PrefsManager.getInstance()
                .get("appPurchase", false)
        ) {
            true
        } else {
            false
        }

     /**
      * Called from initViews, after each direct navigation and on ad dismissal. It resets the
      * listener on the same ad object before loading.
      */
     fun loadInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = InterstitialAd(this, "YOUR_PLACEMENT_ID")
        }
        interstitialAd?.setAdListener(object : InterstitialAdListener {
            override fun onError(ad: Ad, error: AdError){}

            override fun onAdLoaded(ad: Ad){}

            override fun onAdClicked(ad: Ad){}

            override fun onLoggingImpression(ad: Ad){}

            override fun onInterstitialDisplayed(ad: Ad){}

            override fun onInterstitialDismissed(ad: Ad) {
                // Reloads first so the next gated menu choice can show a fresh ad.
                loadInterstitialAd()
                // Example: choosing repeat text with an ad ready stores 1, so on dismissal the
                // second branch opens RepeatTextFragment. The index is then reset to -1.
                val page = getSelectedPage()
                if (page == getStatusPage()) {
                    showStatusFragment()
                } else if (page == getRepeatTextPage()) {
                    showRepeatTextFragment()
                }
                setSelectedPage(-1)
            }
        })
        interstitialAd?.loadAd()
    }

    fun showRepeatTextFragment() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container_main)
        currentFragment?.let { switchFragment(RepeatTextFragment(), fragment = it) }
    }

    fun showStatusFragment() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container_main)
        currentFragment?.let { switchFragment(StatusPagerFragment(), fragment = it) }
    }

    fun showSideMenu() {
        // Built once and reused on each later show.
        if (!::sideMenuDialog.isInitialized) {
            sideMenuDialog = SideMenuDialog(this)
        }
        sideMenuDialog.show(supportFragmentManager, "sideMenuDialog")
    }

    fun setSelectedPage(page: Int) {
        selectedPageIndex = page
    }

    /**
     * VISIBLE shows the bar and button and reserves bar height as bottom margin. INVISIBLE keeps
     * that margin but hides the button and sets the bar to GONE. GONE removes the margin as well.
     */
    fun updateBottomAppBar(state: Int) {
        val visible = state == View.VISIBLE


        val params: ViewGroup.MarginLayoutParams? = if (state != View.GONE) {
            val marginLayoutParams = container_main.layoutParams as ViewGroup.MarginLayoutParams
            // The height is read at call time, so before the bar is laid out it is 0 and no space
            // is reserved.
            marginLayoutParams.bottomMargin = findViewById<BottomAppBar>(R.id.bottomAppBar).height
            marginLayoutParams
        } else {
            val marginLayoutParams = container_main.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.bottomMargin = 0
            marginLayoutParams
        }
        container_main.layoutParams = params


        if (visible) {
            findViewById<FloatingActionButton>(R.id.fabAddGroup).show()
        } else {
            findViewById<FloatingActionButton>(R.id.fabAddGroup).hide()
        }

        // The bar's visibility is changed in a posted task, so it runs on a later main-loop pass
        // rather than in the same call as the button's show or hide.
        findViewById<FloatingActionButton>(R.id.fabAddGroup).post(object : Runnable {
            override fun run() {
                val bottomAppBar = findViewById<BottomAppBar>(R.id.bottomAppBar)
                if (visible) {
                    bottomAppBar.visibility = View.VISIBLE

                } else {
                    bottomAppBar.visibility = View.GONE
                }
            }
        })

    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (!isClickAllowed) return false
        when (item!!.itemId) {
            R.id.menusetting -> {
                SettingsFragment().show(supportFragmentManager, "settingDialog")
            }
            else -> {
                val fm = supportFragmentManager
                if (fm.backStackEntryCount > 0) {
                    onBackPressed()
                } else {
                    showSideMenu()
                }
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override val layoutId: Int
        get() {

            // Reading layoutId also styles the window: on API 23 and later the status bar turns
            // white with dark icons, which are readable on white.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.decorView.systemUiVisibility=View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                window.statusBarColor=Color.WHITE
            }
            return R.layout.activity_main
        }

}
