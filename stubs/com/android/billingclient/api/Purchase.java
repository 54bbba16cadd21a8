// Stand-in for Google Play Billing (not served here).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    final String productType;
    private final String productId;
    private final long purchaseTime = System.currentTimeMillis();
    boolean acknowledged;

    /** For tests only: a paid, not yet acknowledged purchase of productId (a BillingClient.ProductType). */
    public Purchase(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    /**
     * Always PURCHASED here; the library can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        // Derived from the product id, so every purchase of one product shares a token; Play
        // issues one per purchase.
        return "token-" + productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return BillingClient.ProductType.SUBS.equals(productType);
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("productId", productId).put("purchaseToken", getPurchaseToken())
                    .put("purchaseTime", purchaseTime).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
