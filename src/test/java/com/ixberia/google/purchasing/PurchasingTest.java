/*
 * Drives Purchasing against BillingClient's test version, whose static testPurchases list holds
 * what the store has recorded as paid. A purchase in that list is what a buy or the query after
 * connecting finds. setUp resets the bridges' cached activity and empties the list, so tests don't
 * see each other's purchases. Callbacks are recorded as strings in calls, and buys idle the main
 * looper so their posted answers arrive before the assertions.
 */
package com.ixberia.google.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixberia.UnityHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchasingTest {
    /**
     * The product order matters: the first test expects OnInitialized's details in this same
     * order.
     */
    private static final String CONFIG = "{\"iAPConfig\":[{\"Product_ID\":\"gems_100\",\"ProductType\":1},"
            + "{\"Product_ID\":\"no_ads\",\"ProductType\":0},{\"Product_ID\":\"vip_month\",\"ProductType\":3}]}";

    /**
     * One entry per callback with its payload; OnPurchaseFailed records only the product id.
     */
    private final List<String> calls = new ArrayList<>();
    private final IGP_IAP iap = new IGP_IAP() {
        public void OnInitialized(String json) { calls.add("OnInitialized:" + json); }
        public void OnInitializeFailed(String msg) { calls.add("OnInitializeFailed:" + msg); }
        public void OnQueryPurchasesOk() { calls.add("OnQueryPurchasesOk"); }
        public void ProcessPurchase(String json) { calls.add("ProcessPurchase:" + json); }
        public void OnPurchaseFailed(String id, String reason) { calls.add("OnPurchaseFailed:" + id); }
    };

    @Before
    public void setUp() throws Exception {
        UnityHost.start();
        // testPurchases is static and shared by every test.
        BillingClient.testPurchases.clear();
    }

    private void buy(String productId) {
        Purchasing.buy(productId);
        ShadowLooper.idleMainLooper();
    }

    private Purchase pay(String productId, String type) {
        // getOriginalJson of this purchase is what ProcessPurchase must pass on unchanged.
        Purchase paid = new Purchase(productId, type);
        BillingClient.testPurchases.add(paid);
        return paid;
    }

    @Test
    public void initializeSendsProductsThenQueryOkThenUnhandledOrder() throws Exception {
        // Paid before initialize, so the query after connecting finds it as an unhandled order.
        Purchase pending = pay("gems_100", BillingClient.ProductType.INAPP);
        Purchasing.initialize(iap, CONFIG);
        ShadowLooper.idleMainLooper();

        // Exactly three callbacks: the product details, the query finishing, then the pending
        // order.
        assertEquals(3, calls.size());
        // OnInitialized carries an array whose elements are strings, each holding one product's
        // JSON object.
        JSONArray products = new JSONArray(calls.get(0).substring("OnInitialized:".length()));
        String[] ids = {"gems_100", "no_ads", "vip_month"};
        assertEquals(ids.length, products.length());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], new JSONObject(products.getString(i)).getString("productId"));
        }
        assertEquals(Arrays.asList("OnQueryPurchasesOk", "ProcessPurchase:" + pending.getOriginalJson()),
                calls.subList(1, 3));
        // Handling a consumable consumes it, which removes it from testPurchases.
        assertTrue(BillingClient.testPurchases.isEmpty());
    }

    @Test
    public void buyUnpaidEndsInPurchaseFailed() {
        Purchasing.initialize(iap, CONFIG);
        calls.clear();
        buy("gems_100");
        // A cancelled flow carries no purchase, so the agent has no product id to report.
        assertEquals(Collections.singletonList("OnPurchaseFailed:"), calls);
    }

    @Test
    public void buyPaidConsumableIsConsumedThenProcessed() {
        Purchasing.initialize(iap, CONFIG);
        calls.clear();
        Purchase paid = pay("gems_100", BillingClient.ProductType.INAPP);
        buy("gems_100");
        assertTrue(BillingClient.testPurchases.isEmpty());
        assertEquals(Collections.singletonList("ProcessPurchase:" + paid.getOriginalJson()), calls);
    }

    @Test
    public void buyPaidNonConsumableAndSubscriptionAreAcknowledgedThenProcessed() {
        Purchasing.initialize(iap, CONFIG);
        String[][] products = {{"no_ads", BillingClient.ProductType.INAPP}, {"vip_month", BillingClient.ProductType.SUBS}};
        for (String[] product : products) {
            calls.clear();
            Purchase paid = pay(product[0], product[1]);
            buy(product[0]);
            // Acknowledged purchases stay in the list, unlike consumed ones.
            assertTrue(paid.isAcknowledged() && BillingClient.testPurchases.contains(paid));
            assertEquals(Collections.singletonList("ProcessPurchase:" + paid.getOriginalJson()), calls);
        }
    }

    @Test
    public void badConfigLogsAndStartsNoConnection() {
        // One config that isn't JSON and one that is JSON but has no iAPConfig; each must log once
        // under "Google Pay" and reach no callback.
        for (String config : new String[] {"not json", "{\"products\":[]}"}) {
            ShadowLog.clear();
            Purchasing.initialize(iap, config);
            ShadowLooper.idleMainLooper();
            assertEquals(1, ShadowLog.getLogsForTag("Google Pay").size());
        }
        assertTrue(calls.isEmpty());
    }

    @Test
    public void unknownProductBuysNothing() {
        Purchasing.initialize(iap, CONFIG);
        calls.clear();
        // gems_200 isn't in CONFIG, so not even OnPurchaseFailed is called.
        buy("gems_200");
        assertTrue(calls.isEmpty());
    }
}
