/*
 * Callback contract with a single method that receives the chosen sku string.
 */
package app.ui.groups

/** Receives the sku of the subscription picked in the upgrade dialog. */
interface UpgradeListener {
    fun onSubscriptionSelected(sku: String)
}
