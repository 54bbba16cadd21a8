// Stand-in for Google Play Billing (not served here).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/** Details of one product, made from the query; its toString() carries the product's JSON. */
public final class ProductDetails {
    private final String productId;
    private final String json;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        try {
            // Only productId and type go into this JSON; the library's details also carry title,
            // description and price data.
            json = new JSONObject().put("productId", productId).put("type", productType).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        offers = BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId)) : null;
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + json + "', parsedJson=" + json + "}";
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
