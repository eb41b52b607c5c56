/*
 * Handles a chosen subscription by looking up its stored details by SKU in the app database and
 * asking MainActivity to show them. An SKU with no stored row is ignored without any feedback.
 */
package app.launch;

import app.data.dao.AugmentedSkuDetailsDao;
import app.model.AugmentedSkuDetails;
import app.ui.groups.UpgradeListener;

import com.prilavex.notisaver.activity.MainActivity;
import com.prilavex.notisaver.database.NotisaverDatabase;

public final class SubscriptionListener implements UpgradeListener {

    public final MainActivity activity;

    @Override
    public void onSubscriptionSelected(String sku) {
        // The DAO call returns its result directly, so the lookup runs on whatever thread delivers
        // the selection.
        AugmentedSkuDetailsDao augmentedSkuDetailsDao =
                (AugmentedSkuDetailsDao) NotisaverDatabase.Companion.getInstance(activity).getAugmentedSkuDao();
        AugmentedSkuDetails skuDetails = augmentedSkuDetailsDao.getBySku(sku);
        if (skuDetails != null) {
            activity.showSubscription(skuDetails);
        }
    }

    public SubscriptionListener(MainActivity activity) {
        this.activity = activity;
    }
}
