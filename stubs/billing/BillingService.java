/*
 * Stands in for the Play billing service, which is not rebuilt here: it lists the products the app
 * asks for, each with its price, and answers every purchase unpaid. Only a test's own call to
 * answerPaidForTest(true) makes it answer paid.
 */
package billing;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingService {
    private static boolean answerPaid;

    /** The store's products: each sku with its price. */
    private static final Map<String, String> PRICES = Map.of(
            "monthly_subscription", "$1.99", "quarterly_subscription", "$4.99",
            "semiannually_subscription", "$7.99", "annually_subscription", "$10.99");

    /** Receives the outcome of a purchase. */
    public interface PurchaseListener {
        void onPurchaseResult(String sku, boolean paid);
    }

    /** For tests only: from now on purchases are answered paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** The asked products of this type that the store offers, each sku with its price. */
    public Map<String, String> queryProducts(String type, List<String> skus) {
        // Ignores type, so any listed sku comes back whatever type is asked; Play billing returns
        // only products of the queried type.
        Map<String, String> products = new LinkedHashMap<>();
        for (String sku : skus) {
            if (PRICES.containsKey(sku)) {
                products.put(sku, PRICES.get(sku));
            }
        }
        return products;
    }

    /** Buys the product and reports the outcome at once. */
    public void purchase(String sku, PurchaseListener listener) {
        listener.onPurchaseResult(sku, answerPaid);
    }
}
