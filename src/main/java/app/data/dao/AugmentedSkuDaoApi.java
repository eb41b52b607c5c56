/*
 * Declares storing a product row, reading one back by its sku, and counting the stored rows.
 */
package app.data.dao;

import app.model.AugmentedSkuDetails;

/** The augmentedSkuDetails table: the products of the pro upgrade. */
public interface AugmentedSkuDaoApi {
    void insert(AugmentedSkuDetails details);

    AugmentedSkuDetails getBySku(String sku);

    int count2();
}
