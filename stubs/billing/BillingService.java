/*
 * Stands in for the Play billing service, which is not rebuilt here: it lists the products the app
 * asks for, without prices, and answers every purchase unpaid. Only a test's own call to
 * answerPaidForTest(true) makes it answer paid.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

public final class BillingService {
    private static boolean answerPaid;

    /** Receives the outcome of a purchase. */
    public interface PurchaseListener {
        void onPurchaseResult(String sku, boolean paid);
    }

    /** For tests only: from now on purchases are answered paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** The skus of the asked products of this type that the store offers: here, all of them. */
    public List<String> queryProducts(String type, List<String> skus) {
        return new ArrayList<>(skus);
    }

    /** Buys the product and reports the outcome at once. */
    public void purchase(String sku, PurchaseListener listener) {
        listener.onPurchaseResult(sku, answerPaid);
    }
}
