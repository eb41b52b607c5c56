package app.model

/** A product of the pro upgrade, as stored in the `augmentedSkuDetails` table. */
class AugmentedSkuDetails(
    @JvmField var canPurchase: Boolean,
    @JvmField var sku: String,
    @JvmField var type: String?,
    @JvmField var price: String?,
    @JvmField var title: String?,
    @JvmField var description: String?,
    @JvmField var originalJson: String?
)
