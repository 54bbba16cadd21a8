// Stand-in for Google Play Billing (not served here).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** A store where nothing is paid: calls answer OK at once; a billing flow is canceled unless a test paid. */
public final class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** For tests only: the store's paid purchases not yet consumed; tests add to it and clear it. */
    public static final List<Purchase> testPurchases = new ArrayList<>();

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the library uses it to bind to the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub connects at once and answers OK on the calling thread; the library binds to the
     * Play service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(OK);
    }

    /**
     * Every requested product gets details here, unlike the library, which returns only products
     * set up in the Play Console.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            details.add(new ProductDetails(p.productId, p.productType));
        }
        l.onProductDetailsResponse(OK, details);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> held = new ArrayList<>();
        for (Purchase p : testPurchases) {
            if (p.productType.equals(params.productType)) held.add(p);
        }
        l.onQueryPurchasesResponse(OK, held);
    }

    /** Answers OK, then (posted to the main looper) reports the paid purchase or USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String id = params.productDetailsParamsList.get(0).productDetails.getProductId();
        List<Purchase> paid = new ArrayList<>();
        for (Purchase p : testPurchases) {
            if (p.getProducts().contains(id)) paid.add(p);
        }
        BillingResult result = paid.isEmpty() ? new BillingResult(BillingResponseCode.USER_CANCELED, "canceled") : OK;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result, paid.isEmpty() ? null : paid));
        return OK;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        testPurchases.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        l.onConsumeResponse(OK, params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        for (Purchase p : testPurchases) {
            if (p.getPurchaseToken().equals(params.purchaseToken)) p.acknowledged = true;
        }
        l.onAcknowledgePurchaseResponse(OK);
    }
}
