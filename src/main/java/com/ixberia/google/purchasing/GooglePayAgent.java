/*
 * Connects to Google Play Billing, loads a product list from a JSON config, and reports catalogue
 * details, purchases and failures to an IGP_IAP callback on the UI thread. initialize parses the
 * config, and the connection callback then starts two product-detail queries, one in-app and one
 * subscription; once both have reported, the details are delivered and two pending-purchase
 * queries start. Purchases found by those queries or returned from a billing flow started by
 * onPurchases go through handlePurchase, which consumes or acknowledges them before forwarding
 * their JSON. The counters queryDetailsCount and queryPurchasesCount join each pair of
 * asynchronous replies and reset to zero after each completed pair.
 */
package com.ixberia.google.purchasing;

import android.app.Activity;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayAgent implements PurchasesUpdatedListener, BillingClientStateListener {
  /**
   * Set true only when setup returns OK; a failed setup or a disconnection sets it back to false.
   */
  public boolean isBillingSetupFinished = false;
  private BillingClient billingClient;
  /**
   * Used both to build the client and to post every IGP_IAP callback through runOnUiThread; it is
   * set in initialize, so the other methods need initialize to have run first.
   */
  private Activity _activity;
  private IGP_IAP igpIap;
  private String TAG = "Google Pay";

  /**
   * 初始化谷歌支付
   * @param activity  活动
   * @param strJson   支付内购配置文件内容
   */
  public void initialize(Activity activity,String strJson,IGP_IAP IGPIAP) {
    this._activity = activity;
    this.igpIap = IGPIAP;
    // The client is built only when the config parses; on failure nothing connects and no IGP_IAP
    // callback fires, only a log line. enablePendingPurchases lets pending purchases be returned,
    // and handle skips them because it acts only on PURCHASED.
    if (ParseProduct(strJson)) {
      billingClient = BillingClient.newBuilder(_activity).setListener(this).enablePendingPurchases().build();
      if (!billingClient.isReady()) {
        // startConnection is asynchronous; its outcome arrives in onBillingSetupFinished or
        // onBillingServiceDisconnected on this object.
        billingClient.startConnection(this);
      }
    }else {
      Log.d(TAG,"内购配置文件解析失败!");
    }
  }

  /**
   * Product lists for the two detail queries, filled by ParseProduct: a subscription goes only to
   * Subsproducts, and every other type goes to Inappproducts.
   */
  List<QueryProductDetailsParams.Product> Inappproducts = new ArrayList<>();
  List<QueryProductDetailsParams.Product> Subsproducts = new ArrayList<>();
  /**
   * Maps each configured product ID to its definition; GetProduct and handle read the product type
   * from here.
   */
  Map<String, ProductDefinition> productDefinitions = new ArrayMap<>();

  /**
   * Expects an object with an iAPConfig array whose entries hold Product_ID and an optional
   * integer ProductType. Any JSONException, such as a missing Product_ID, returns false, though
   * entries parsed before the failing one stay in the lists and map.
   */
  private boolean ParseProduct(String strJson) {
    try {
      JSONObject jsonObject = new JSONObject(strJson);
      JSONArray jsonArray = jsonObject.getJSONArray("iAPConfig");
      for (int i = 0; i < jsonArray.length(); i++) {
        jsonObject = jsonArray.getJSONObject(i);
        // ProductType defaults to 1. Then 1 is Consumable, 0 is NonConsumable and 3 is
        // Subscription; any other number, e.g. 2, keeps the Consumable default and is queried as
        // an in-app product.
        int productTypeValue = 1;
        if(jsonObject.has("ProductType"))
          productTypeValue = jsonObject.getInt("ProductType");
        String sID = jsonObject.getString("Product_ID");
        // An entry with an empty ID is skipped instead of failing the whole parse.
        if (sID == null || sID.equals("")) continue;
        ProductType type = ProductType.Consumable;
        if (productTypeValue == 1) {
          type = ProductType.Consumable;
        } else if (productTypeValue == 0) {
          type = ProductType.NonConsumable;
        } else if (productTypeValue == 3) {
          type = ProductType.Subscription;
        }
        ProductDefinition productDefinition = new ProductDefinition(sID, type);
        // A repeated ID replaces its map entry but is still appended to the product list a second
        // time.
        productDefinitions.put(sID, productDefinition);

        QueryProductDetailsParams.Product product = GetProduct(productDefinition);
        if (productTypeValue == 3) {
          Subsproducts.add(product);
        } else {
          Inappproducts.add(product);
        }
      }
      return true;
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 连接初始化谷歌支付后回调
   * @param billingResult 返回结果
   */
  @Override
  public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
    int responseCode = billingResult.getResponseCode();
    String debugMessage = billingResult.getDebugMessage();
    // Only an OK setup goes on to the catalogue queries; both other branches report through
    // onInitializeFailed, and the last one also logs.
    if (responseCode == BillingClient.BillingResponseCode.OK) {
      // The billing client is ready. You can query purchases and details here.
      isBillingSetupFinished = true;
      queryProductDetailsAsync();
    } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
      isBillingSetupFinished = false;
      onInitializeFailed(debugMessage);
    } else {
      isBillingSetupFinished = false;
      onInitializeFailed(debugMessage);
      Log.e(TAG, "onBillingSetupFinished Fail: " + debugMessage);
    }
  }

  /**
   * 连接谷歌Play服务断开后回调
   */
  @Override
  public void onBillingServiceDisconnected() {
    Log.e(TAG, "onBillingServiceDisconnected");
    isBillingSetupFinished = false;
    // Reported as an initialization failure; nothing in this class reconnects.
    onInitializeFailed("onBillingServiceDisconnected");
  }

  private void onInitializeFailed(final String msg){
    // Posts to the activity's UI thread, so IGP_IAP.OnInitializeFailed always runs there.
    _activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        igpIap.OnInitializeFailed(msg);
      }
    });
  }

  private void queryProductDetailsAsync() {
    // Both queries start back to back; each side that either has no products or gets a non-empty
    // OK reply makes one OnOnInitialized call, which lets the counter reach 2.
    queryProductDetailsInappAsync();
    queryProductDetailsSubsAsync();
  }

  private void queryProductDetailsInappAsync() {
    // With no in-app products there is nothing to wait for, so this side counts as done at once.
    if(Inappproducts.size() > 0) {
      QueryProductDetailsParams queryProductDetailsParams =
          QueryProductDetailsParams.newBuilder()
              .setProductList(Inappproducts)
              .build();
      // Both queries share detailsResponse, so details of both product types land in the same
      // array.
      billingClient.queryProductDetailsAsync(queryProductDetailsParams, detailsResponse);
    }else{
      OnOnInitialized();
    }
  }

  private void queryProductDetailsSubsAsync() {
    // With no subscriptions configured this side also counts as done at once.
    if(Subsproducts.size() > 0) {
      QueryProductDetailsParams queryProductDetailsParams =
          QueryProductDetailsParams.newBuilder()
              .setProductList(Subsproducts)
              .build();
      billingClient.queryProductDetailsAsync(queryProductDetailsParams, detailsResponse);
    }else{
      OnOnInitialized();
    }
  }

  ProductDetailsResponseListener detailsResponse = new ProductDetailsResponseListener() {
    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, List<ProductDetails> productDetailsList) {
      // On a non-OK code the failure is reported and the counter is not advanced.
      if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
        Log.e("Google pay", "Unsuccessful query .Error code:" + billingResult.getResponseCode());
        onInitializeFailed(billingResult.getDebugMessage());
      } else if (productDetailsList != null && productDetailsList.size() > 0) {
        // Pull the raw JSON out of the details' toString() output
        for(ProductDetails details : productDetailsList){
          String productDetailsString = details.toString();
          // The lookbehind and lookahead keep the delimiters out of group(0), and the lazy .*?
          // stops at the first "', parsedJson=", so only the text quoted after jsonString= in
          // toString() is taken; a details object whose text lacks that shape is skipped.
          Pattern pattern = Pattern.compile("(?<=jsonString=').*?(?=', parsedJson=)");
          Matcher matcher = pattern.matcher(productDetailsString);
          if(matcher.find()){
            String jsonString = matcher.group(0);
            // Each match is added as a JSON string element, not as a parsed object, so the array
            // sent to OnInitialized holds quoted, escaped JSON texts.
            productDetailsjsonArray.put(jsonString);
          }
        }
        // Called once per successful response, after all of its details are added.
        OnOnInitialized();
      }
    }
  };

  /**
   * Counts finished detail queries; 2 means both the in-app and the subscription side have
   * reported.
   */
  int queryDetailsCount = 0;
  /**
   * Collects product details from both queries; OnInitialized receives it serialized as one JSON
   * array string.
   */
  JSONArray productDetailsjsonArray = new JSONArray();

  /**
   * 查询商品信息返回后回调（2次）
   */
  private void OnOnInitialized(){
      // Example: two in-app products and no subscriptions. The subscription side calls this at
      // once, making the count 1; when the in-app reply arrives it runs again, making 2, so
      // OnInitialized fires with both details, the count returns to 0 and pending purchases are
      // queried.
      queryDetailsCount++;
      if (queryDetailsCount >= 2) {
        // Serialized before posting, so the runnable delivers a snapshot rather than the live
        // array.
        final String info = productDetailsjsonArray.toString();
        _activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            igpIap.OnInitialized(info);
          }
        });
        queryDetailsCount = 0;
        // Pending purchases are queried only after the catalogue has been posted, so OnInitialized
        // is queued ahead of any ProcessPurchase from this query.
        queryPurchasesAsync();
      }
  }

  /**
   * JSON of handled purchases found by queryPurchasesAsync; it is held until both purchase queries
   * finish and is then passed to ProcessPurchase by onQueryPurchasesOk.
   */
  private List<String> extraList = new ArrayList<>();

  /**
   * 查询未处理订单
   */
  private void queryPurchasesAsync() {
    // Cleared first, so JSON from an earlier round is not delivered again.
    extraList.clear();
    queryPurchasesInappAsync();
    queryPurchasesSubsAsync();
  }

  private void queryPurchasesSubsAsync() {
    // In-app purchases and subscriptions need separate queries; both share purchasesResponse and
    // its counter.
    QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
    billingClient.queryPurchasesAsync(params, purchasesResponse);
  }

  private void queryPurchasesInappAsync() {
    QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
    billingClient.queryPurchasesAsync(params, purchasesResponse);
  }

  PurchasesResponseListener purchasesResponse = new PurchasesResponseListener() {
    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
      int responseCode = billingResult.getResponseCode();
      String debugMessage = billingResult.getDebugMessage();
      // Only OK responses handle their purchases and advance queryPurchasesCount; other codes are
      // dropped without a callback.
      if (responseCode == BillingClient.BillingResponseCode.OK) {
        if (purchases != null) {
          for (Purchase purchase : purchases) {
            String msg = "";
            msg += "\n商品状态:" + purchase.getPurchaseState() + "\n";
            // Only the first product ID of each purchase is logged, and handle also uses only that
            // ID.
            msg += "商品ID:" + purchase.getProducts().get(0) + "\n";
            msg += "具体内容:" + purchase.getOriginalJson() + "\n";
            msg += "购买时间:" + purchase.getPurchaseTime() + "\n";
            msg += "是否验证:" + purchase.isAcknowledged() + "\n";
            msg += "是否自定续订:" + purchase.isAutoRenewing() + "\n";
            Log.e(TAG, msg);
            // isExtra true routes the handled JSON into extraList instead of straight to
            // ProcessPurchase.
            onHandlePurchase(purchase, true);
          }
        }
        // Counted even when the list is empty, so a round with no pending purchases still reaches
        // OnQueryPurchasesOk.
        onQueryPurchasesOk();
      }
    }
  };

  /**
   * Counts OK purchase-query responses; the second one triggers delivery and resets it.
   */
  private int queryPurchasesCount  = 0;

  /**
   * 查询未处理订单成功后回调
   */
  private void onQueryPurchasesOk(){
      queryPurchasesCount++;
      // Example: the in-app reply makes the count 1 and nothing is posted; the subscription reply
      // makes it 2, so OnQueryPurchasesOk is posted, followed by one ProcessPurchase for each JSON
      // in extraList.
      if(queryPurchasesCount >= 2){
        _activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            igpIap.OnQueryPurchasesOk();
            if(extraList.size() > 0){
              for(int i = 0;i < extraList.size();i++){
                igpIap.ProcessPurchase(extraList.get(i));
              }
            }
            // Cleared inside the runnable after delivery, so the next round starts empty.
            extraList.clear();
          }
        });
        queryPurchasesCount = 0;
      }
  }

  /**
   * 支付完成后的回调
   * @param billingResult 返回结果
   * @param purchases     订单
   */
  @Override
  public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
    int responseCode = billingResult.getResponseCode();
    String debugMessage = billingResult.getDebugMessage();
    Log.d(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
    // Taken from the first product of the first purchase, and left empty when purchases is null,
    // so failure callbacks without a list carry an empty ID.
    String productID = "";
    if(purchases!= null){
      productID = purchases.get(0).getProducts().get(0);
    }
    // These purchases come from a billing flow and are handled with isExtra false, so each is
    // forwarded to ProcessPurchase on its own. An OK code with a null list falls through to the
    // final else and is reported as a failure with an empty ID.
    if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
      for (Purchase purchase : purchases) {
        onHandlePurchase(purchase,false);
      }
    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
      Log.d(TAG, "onPurchasesUpdated: User canceled the purchase");
      OnPurchaseFailed(productID,debugMessage);
    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
      Log.d(TAG, "onPurchasesUpdated: The user already owns this item");
      // An owned item is not reported as a failure; pending purchases are queried again instead,
      // so a purchase of it that is still open is handled and delivered through extraList.
      queryPurchasesAsync();
    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
      OnPurchaseFailed(productID,debugMessage);
      Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
          "does not recognize the configuration. If you are just getting started, " +
          "make sure you have configured the application correctly in the " +
          "Google Play Console. The SKU product ID must match and the APK you " +
          "are using must be signed with release keys." );
    } else {
      OnPurchaseFailed(productID,debugMessage);
      Log.e(TAG, "onPurchasesUpdated: other error");
    }
  }

  private ProductDefinition GetProductDefinition(String id) {
    // Returns null for an ID that is not in the config.
    if(productDefinitions.containsKey(id))
      return productDefinitions.get(id);
    else return null;
  }

  /**
   * 发起内购
   * @param productId 商品ID
   */
  public void onPurchases(String productId) {
    // An ID that is not in the config gives a null product, and the method returns without any
    // callback.
    final QueryProductDetailsParams.Product product = GetProduct(productId);
    if(product == null) return;

    List<QueryProductDetailsParams.Product> products = new ArrayList<>();
    products.add(product);

    QueryProductDetailsParams queryProductDetailsParams =
        QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build();

    // Details are fetched again for this one product because launchBillingFlow needs a
    // ProductDetails object; the flow starts inside the reply.
    billingClient.queryProductDetailsAsync(
        queryProductDetailsParams,
        new ProductDetailsResponseListener() {
          @Override
          public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                               List<ProductDetails> skuDetailsList) {
            // A failed query is reported under the requested ID.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
              Log.e("Google pay", "Unsuccessful query .Error code:" + billingResult.getResponseCode());
              OnPurchaseFailed(productId,billingResult.getDebugMessage());
            } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
              for (ProductDetails skuDetails : skuDetailsList) {
                Log.e(TAG, "google pay skuDetailsList: " + skuDetails.toString());
                // Only details whose ID equals the requested one are used to launch a flow.
                if (!productId.equals(skuDetails.getProductId())) {
                  continue;
                }

                 List<ProductDetails.SubscriptionOfferDetails> offerDetails = skuDetails.getSubscriptionOfferDetails();
                 BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(skuDetails);
                 // Subscriptions carry offer details, and the first offer's token is sent; in-app
                 // products have none, so no token is set.
                 if(offerDetails != null && offerDetails.size() > 0){
                   productDetailsParamsBuilder.setOfferToken(offerDetails.get(0).getOfferToken());
                 }
                 List<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();
                 productDetailsParams.add(productDetailsParamsBuilder.build());
                 BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParams)
                            .build();
                 // An OK result only means the purchase UI started, and the outcome arrives later
                 // in onPurchasesUpdated; any other code is reported at once.
                 BillingResult flowResult = billingClient.launchBillingFlow(_activity, billingFlowParams);
                 if (flowResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                   OnPurchaseFailed(productId, flowResult.getDebugMessage());
                 }
              }
            }
          }
        });
  }

  void OnPurchaseFailed(String productID,String failureReason){
    // Posts OnPurchaseFailed to the UI thread, like every other IGP_IAP callback in this class.
    _activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        igpIap.OnPurchaseFailed(productID,failureReason);
      }
    });
  }

  void onHandlePurchase(Purchase purchase, boolean isExtra) {
    // Each purchase gets a new handlePurchase, so originalJson and isExtra stay separate; the
    // consume and acknowledge replies come back later, and a shared instance would let a later
    // purchase overwrite them first.
    new handlePurchase().handle(purchase, isExtra);
  }

  /**
   * 处理订单
   */
  public class handlePurchase {
    /**
     * Per-purchase state that SendJson reads when the asynchronous reply arrives.
     */
    private String originalJson = "";
    //是否是额外订单
    private boolean isExtra = false;
      public void handle(Purchase purchase, boolean isExtra) {
          this.isExtra = isExtra;
          originalJson = purchase.getOriginalJson();
          // Only PURCHASED purchases are processed; a pending or other state does nothing here and
          // gives no callback.
          if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            try {
              //确认支付
              String productID = purchase.getProducts().get(0);
              String purchaseToken = purchase.getPurchaseToken();
              // The product type from the config decides between consuming and acknowledging.
              ProductDefinition productDefinition = productDefinitions.get(productID);
              if (productDefinition.type == ProductType.Consumable) {
                // An unacknowledged consumable is consumed, and its JSON is forwarded only after
                // the consume succeeds; a failed consume gives no callback.
                if (!purchase.isAcknowledged()) {
                  ConsumeParams consumeParams =
                          ConsumeParams.newBuilder()
                              .setPurchaseToken(purchaseToken)
                              .build();
                  ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Handle the success of the consume operation.
                        Log.e(TAG, "google pay Consumable1");
                        SendJson();
                      }
                    }
                  };
                  billingClient.consumeAsync(consumeParams, listener);
                }else{
                  // An already acknowledged consumable is consumed again with an empty listener,
                  // and SendJson is not called, so it is not reported to IGP_IAP.
                  ConsumeParams consumeParams =
                          ConsumeParams.newBuilder()
                                  .setPurchaseToken(purchaseToken)
                                  .build();
                  billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    }
                  });
                }
              } else if (productDefinition.type == ProductType.NonConsumable) {
                // Non-consumables are acknowledged rather than consumed, so they stay owned;
                // SendJson follows a successful acknowledge.
                if (!purchase.isAcknowledged()) {

                  AcknowledgePurchaseParams acknowledgePurchaseParams =
                          AcknowledgePurchaseParams.newBuilder()
                              .setPurchaseToken(purchaseToken)
                              .build();
                  AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Handle the success of the acknowledge operation.
                        Log.e(TAG, "google pay Consumable2");
                        SendJson();
                      }
                    }
                  };
                  billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                }else{
                  Log.e(TAG, "google pay Consumable3");
                  // Already acknowledged, so it is forwarded at once with no billing call, and
                  // every query round that finds it reports its JSON again.
                  SendJson();
                }
              } else if (productDefinition.type == ProductType.Subscription) {
                // Subscriptions go through the same acknowledge-then-forward steps as
                // non-consumables.
                if (!purchase.isAcknowledged()) {

                  AcknowledgePurchaseParams acknowledgePurchaseParams =
                          AcknowledgePurchaseParams.newBuilder()
                              .setPurchaseToken(purchaseToken)
                              .build();
                  AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Handle the success of the acknowledge operation.
                        Log.e(TAG, "google pay Consumable4");
                        SendJson();
                      }
                    }
                  };
                  billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                }else{
                  Log.e(TAG, "google pay Consumable5");
                  SendJson();
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
              String productID = purchase.getProducts().get(0);
              // Any exception thrown while handling is reported as a purchase failure under the
              // purchase's first product ID.
              OnPurchaseFailed(productID,e.getMessage());
            }
          }
      }

      private void SendJson(){
        // A purchase from a live billing flow is posted to ProcessPurchase at once; one found by
        // queryPurchasesAsync is queued in extraList for onQueryPurchasesOk to deliver.
        if(!isExtra) {
          _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              igpIap.ProcessPurchase(originalJson);
            }
          });
        }
        else extraList.add(originalJson);
      }
  }

  private QueryProductDetailsParams.Product GetProduct(String ID){
    // Returns null when the ID is not configured; onPurchases relies on this to ignore unknown
    // products.
    ProductDefinition pd = GetProductDefinition(ID);
    if (pd != null) {
      return GetProduct(pd);
    }
    return null;
  }

  /**
   * 根据商品ID创建获取商品详情
   */
  private QueryProductDetailsParams.Product GetProduct(ProductDefinition pd){
    // Consumable and NonConsumable both map to INAPP, and only Subscription maps to SUBS, matching
    // the list split in ParseProduct.
    String type = BillingClient.ProductType.INAPP;
    if (pd.type == ProductType.Subscription){
      type = BillingClient.ProductType.SUBS;
    }
    return QueryProductDetailsParams.Product.newBuilder()
        .setProductId(pd.id)
        .setProductType(type)
        .build();
  }
}
