/*
 * Sets up the main screen in a fixed order, stores the upgrade's subscription plans as product
 * rows, starts purchases, throttles clicks and swaps fragments in container_main. onCreate applies
 * the saved theme and shows the subclass's layout. It then writes the products and only after that
 * calls initViews. One BillingService instance serves both the product query and purchases.
 */
package app.ui

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.model.AugmentedSkuDetails
import app.prefs.PrefsManager
import app.util.ThemeStyles
import billing.BillingService
import com.prilavex.notisaver.R
import com.prilavex.notisaver.database.NotisaverDatabase

/**
 * Base of the main screen: applies the saved theme, shows [layoutId] and hands over to
 * [initViews]. It keeps the products of the pro upgrade in the database, buys them, and shows
 * fragments in container_main.
 */
abstract class BillingActivity : AppCompatActivity(), View.OnClickListener {
    abstract val layoutId: Int

    abstract fun initViews()

    private val billingService = BillingService()
    // A second before the clock's start, so the first click is always allowed
    private var lastClickTime = -1000L

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView so the views are built
        // with it.
        setTheme(ThemeStyles.INSTANCE.getThemeStyle(PrefsManager.getInstance().activeTheme))
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        storeProducts()
        initViews()
    }

    /** Stores the subscriptions the store offers as augmentedSkuDetails rows, one per sku, with its price. */
    private fun storeProducts() {
        val skuDao = NotisaverDatabase.getInstance().augmentedSkuDao
        // Each result destructures into a sku and its price; the rows carry canPurchase true and
        // no title, description or json.
        for ((sku, price) in billingService.queryProducts(SUBSCRIPTION, SUBSCRIPTION_SKUS)) {
            skuDao.insert(AugmentedSkuDetails(true, sku, SUBSCRIPTION, price, null, null, null))
        }
    }

    /** Buys the subscription; only a paid answer sets "appPurchase". */
    fun showSubscription(skuDetails: AugmentedSkuDetails) {
        billingService.purchase(skuDetails.sku) { _, paid ->
            if (paid) {
                // An unpaid answer writes nothing, so an earlier value of appPurchase stays.
                PrefsManager.getInstance().put("appPurchase", true)
            }
        }
    }

    /** False within a second of the last allowed click, so a double tap acts once. */
    val isClickAllowed: Boolean
        get() {
            // A refused click leaves lastClickTime alone: clicks at 5000, 5600 and 6000 ms are
            // allowed, refused and allowed, since 6000 − 5000 is not below 1000.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return false
            }
            lastClickTime = SystemClock.elapsedRealtime()
            return true
        }

    override fun onClick(view: View) {
    }

    /** Shows the fragment in container_main in place of any other, off the back stack. */
    fun replaceFragment(fragment: Fragment) {
        // commit is asynchronous, so the fragment is not attached yet when this returns.
        supportFragmentManager.beginTransaction().replace(R.id.container_main, fragment).commit()
    }

    /** Shows newFragment over fragment, which is hidden until Back takes newFragment away. */
    fun switchFragment(newFragment: Fragment, fragment: Fragment) {
        // Back pops this transaction, removing newFragment and showing fragment again; fragment
        // stays attached while hidden.
        supportFragmentManager.beginTransaction()
            .add(R.id.container_main, newFragment)
            .hide(fragment)
            .addToBackStack(null)
            .commit()
    }

    private companion object {
        const val SUBSCRIPTION = "subs"

        // The plans of the upgrade dialog
        val SUBSCRIPTION_SKUS = listOf(
            "monthly_subscription", "quarterly_subscription", "semiannually_subscription", "annually_subscription"
        )
    }
}
