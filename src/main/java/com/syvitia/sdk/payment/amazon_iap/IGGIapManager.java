/*
 * Drives in-app purchases through the Amazon IAP PurchasingService for one game and IGGID.
 * loadItems fetches the item list from IGGPaymentService, records user and device purchase limits
 * as bit flags, and works out how many product-data pages of SEARCHPRECOUNT items to expect.
 * IGGIapPurchasingListener then feeds each product-data response into getValidPurchaseForSkus,
 * which collects them in products and reports the whole map once the expected count is reached.
 * pay only starts purchases for SKUs in that map, and receipts coming back through the listener
 * are submitted to IGGPaymentGateway before fulfillment is notified. The loadingItems flag is true
 * when idle and allows one load at a time; it is released on load errors, on the last product page
 * and in PurchasePrepare.
 */
package com.syvitia.sdk.payment.amazon_iap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.service.IGGPaymentGateway;
import com.syvitia.sdk.service.IGGPaymentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     IGGIapManager
 * </pre>
 */
public class IGGIapManager {

    /**
     * Bit flags for purchaseLimit: User is 1 and Device is 2, so Both is 1 | 2 = 3, the value
     * reached when both flags have been set.
     */
    public static final int IGGPaymentPurchaseLimitationNone = 0;
    public static final int IGGPaymentPurchaseLimitationUser = 1 << 0;
    public static final int IGGPaymentPurchaseLimitationDevice = 1 << 1;
    public static final int IGGPaymentPurchaseLimitationBoth = 1 << 0 | 1 << 1;
    private static final String TAG = "IGGLapManager";
    /**
     * Page size used to derive pageCount; for example, 45 items need 3 pages.
     */
    public static final int SEARCHPRECOUNT = 20;
    private final String gameId;
    private final Context context;

    private IGGPurchaseListener purchaseListener;

    private IGGUserIapData userIapData;
    /**
     * Bits are only OR-ed in; nothing in this class clears them, so a later load keeps limits
     * found by an earlier one.
     */
    private int purchaseLimit = IGGPaymentPurchaseLimitationNone;
    /**
     * Keyed by SKU. The map is filled from product-data responses, emptied only by dispose, and
     * checked by pay.
     */
    private Map<String, Product> products;
    private String iggId;
    /**
     * Number of product-data responses still expected before the collected products are reported.
     */
    private int pageCount;
    /**
     * True means no load is in progress; loadItems claims the flag by switching it to false.
     */
    private AtomicBoolean loadingItems = new AtomicBoolean(true);
    private int itemCount;

    public IGGIapManager(Activity context, String gameId, String iggId) {
        this.gameId = gameId;
        this.iggId = iggId;
        this.context = context;
        products = new HashMap<String, Product>();
    }

    public void initialize(IGGPurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public void loadItems(PaymentItemsListener listener) {
        this.loadItems("amazonmobile", listener);
    }

    public void loadItems(String dataId, final PaymentItemsListener listener) {
        // Once products hold anything, further loads are refused with error 120405 and "101" until
        // dispose empties the map.
        if (products != null && products.size() > 0) {
            listener.onPaymentItemsLoadFinished(IGGExceptionUtils.instantiatedIGGException("120405",
                    "10", 101), null);
            return;
        }
        // The atomic swap from true to false lets only one caller start a request. A caller
        // arriving while the flag is false gets 120405 with "102" in the else branch.
        if (loadingItems.compareAndSet(true, false)) {
          new IGGPaymentService().loadItems(iggId, dataId, new IGGPaymentService.PaymentItemsListener() {
              @Override
              public void onPaymentItemsLoadFinished(IGGException exception, String responseString) {
                  // Each failure path sets the flag back to true first so a retry can start;
                  // service errors are mapped by convertLoadError.
                  if (exception.isOccurred()) {
                      loadingItems.set(true);
                      listener.onPaymentItemsLoadFinished(convertLoadError(exception), null);
                      return;
                  }

                  Log.e(TAG, "responseString:" + responseString);
                  List<IGGGameItem> items = new ArrayList<IGGGameItem>();
                  try {
                      JSONObject object = new JSONObject(responseString);
                      // A non-zero error.code in the body is reported as 120404 with "103", even
                      // though the request itself came back.
                      int errorCode = object.getJSONObject("error").getInt("code");
                      if (errorCode != 0) {
                          loadingItems.set(true);
                          listener.onPaymentItemsLoadFinished(IGGExceptionUtils.instantiatedIGGException("120404",
                                          "10", 103),
                                  null);
                      } else {
                          JSONObject data = object.getJSONObject("data");
                          // getBoolean throws JSONException when the key is missing or not a
                          // boolean, which ends in the catch below with "301".
                          Boolean ifLimit = data.getBoolean("user_limit");
                          Log.i(TAG, "ifLimit=>" + ifLimit);
                          if (ifLimit) {
                              purchaseLimit = purchaseLimit | IGGPaymentPurchaseLimitationUser;
                          }
                          Boolean ifDeviceLimit = data.getBoolean("device_limit");
                          Log.i(TAG, "ifDeviceLimit=>" + ifDeviceLimit);
                          if (ifDeviceLimit) {
                              purchaseLimit = purchaseLimit | IGGPaymentPurchaseLimitationDevice;
                          }
                          // card_data arrives as a string holding JSON, so it is parsed a second
                          // time into an array.
                          String card_data = data.getString("card_data");
                          JSONArray cardsArray = new JSONArray(card_data);

                          itemCount = cardsArray.length();
                          // Ceiling division: 45 items give 45 / 20 = 2 with remainder 5, so
                          // pageCount becomes 3; 40 items give exactly 2; 0 items give 0.
                          pageCount = itemCount / SEARCHPRECOUNT;
                          if (itemCount % SEARCHPRECOUNT != 0) {
                              pageCount ++;
                          }

                          for (int i = 0; i < cardsArray.length(); i++) {
                              JSONObject cardsJson = cardsArray.getJSONObject(i);
                              IGGGameItem item = IGGGameItem.createFromJSON(cardsJson);
                              items.add(item);
                          }

                          // On success the flag stays false; from here it is released only when
                          // getValidPurchaseForSkus counts the last page or when PurchasePrepare
                          // reports a preparation failure.
                          listener.onPaymentItemsLoadFinished(IGGException.noneException(), items);
                      }

                  } catch (JSONException e) {
                      // Any JSONException while parsing is reported as 120401 with "301" and a
                      // null list, after releasing the flag.
                      e.printStackTrace();
                      loadingItems.set(true);
                      listener.onPaymentItemsLoadFinished(IGGExceptionUtils.instantiatedIGGException("120401", "10",
                              301), null);
                  }
              }
          });
        } else {
            Log.d(TAG, "上次请求未结束，请等待结束后重新获取商品信息");
            listener.onPaymentItemsLoadFinished(IGGExceptionUtils.instantiatedIGGException("120405",
                    "10", 102), null);
            return;
        }
    }

    /**
     * 获取用户购买限制
     *
     * @return 用户购买限制
     */
    public int getPurchaseLimit() {
        return this.purchaseLimit;
    }
    /**
     * A null ID drops the stored data. A new object is built only on first use or when the ID
     * changes, so the same ID arriving with a different marketplace keeps the old marketplace.
     */
    public void setAmazonUserId(String amazonUserId, String marketplace) {


        /* Set the user's amazon ID */
        if (amazonUserId == null) {
            if (userIapData != null) {
                userIapData = null;
            }
        } else if (userIapData == null || !amazonUserId.equals(userIapData.getAmazonUserId())) {
            userIapData = createUserIapData(amazonUserId, marketplace);
        }
    }

    /**
     * Each call merges one response and counts down one page. With pageCount 3, the third call
     * reaches 0, releases loadingItems and hands the full accumulated map to the listener; if
     * pageCount is already 0, every call reports at once.
     */
    public void getValidPurchaseForSkus(Map<String, Product> productsdata) {
        products.putAll(productsdata);
        if (pageCount!=0) {
            Log.e(TAG, "searchTimes" + pageCount);
            pageCount--;
        }
        Log.e(TAG, "second searchTimes:" + pageCount);
        if (pageCount == 0) {
            loadingItems.set(true);
            purchaseListener.onIGGGetPurchaseProuduct(products);
        }
    }

    public boolean isLoadItemsEnd(){
        return loadingItems.get();
    }

    /**
     * Returns false without contacting the store for SKUs not yet loaded. A true result only means
     * the request was sent; the outcome arrives later through the listener's onPurchaseResponse.
     */
    public boolean pay(String itemid) {
        if(products.containsKey(itemid)) {
            PurchasingService.purchase(itemid);
            return true;
        }else {
            return false;
        }
    }

    public void getUserData() {
        PurchasingService.getUserData();
    }
    public void getPurchaseUpdates(boolean paramBoolean) {
        PurchasingService.getPurchaseUpdates(paramBoolean);
    }
    /**
     * A canceled receipt goes to revokeConsumablePurchase. Any other receipt is sent to the
     * gateway with the store user ID, gameId and iggId, and the submittal outcome decides
     * fulfillment and which listener callback runs.
     */
    public void handleConsumablePurchase(final Receipt receipt, UserData userData) {
        try {
            if (receipt.isCanceled()) {
                Log.e(TAG, "Canceled receiptId:" + receipt.getReceiptId());
                revokeConsumablePurchase(receipt, userData);
            }else {
                Log.i(TAG, "receiptId:" + receipt.getReceiptId());
                Log.i(TAG, "userId:" + userData.getUserId());
                Log.i(TAG, "iggId:" + iggId);
                Log.i(TAG, "sku:" + receipt.getSku());

                IGGPaymentGateway replenishment = new IGGPaymentGateway();
                replenishment.submit(receipt.getReceiptId(), userData.getUserId(), gameId, iggId, receipt.getSku(), null, new IGGPaymentGateway.SubmittalAmazonOfPurchaseFinishedListener() {

                    @Override
                    public void onIGGPurchaseSubmittalFinished(boolean success, boolean acceptable, String receiptId) {
                        // Only a submittal that is both successful and acceptable counts as
                        // finished, and the store is told FULFILLED before the listener hears of
                        // it.
                        if (success && acceptable) {
                            Log.e(TAG, "------------PurchasingService.notifyFulfillment-----------------.");
                            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                            Log.i(TAG, "purchase success.");
                            purchaseListener.onIGGPurchaseFinished(receipt);

                        } else {
                            // Every other outcome is reported as an IGG_GATEWAY failure. If the
                            // submittal succeeded but was not acceptable, the receipt is still
                            // marked FULFILLED; if the submittal failed, no fulfillment is sent.
                            purchaseListener.onIGGPurchaseFailed(IGGPurchaseFailureType.IGG_GATEWAY, receipt.getSku());
                            if (success && !acceptable) {
                                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                            }
                        }
                    }
                });
            }
        } catch (Throwable e) {
            // A throw raised while this method runs, for example from a null userData, becomes an
            // IAB_PURCHASE failure that carries the SKU when it can be read, and null otherwise.
            Log.e(TAG, "Purchase cannot be completed, please retry" );
            String purchaseSku = null;
            if (receipt != null && receipt.getSku() != null) {
                purchaseSku = receipt.getSku();
            }
            purchaseFailed(purchaseSku);
        }
    }

    public void handleReceipt(final Receipt receipt, UserData userData) {

        // Only CONSUMABLE receipts are processed; every other product type is ignored without any
        // listener callback.
        switch (receipt.getProductType()) {
            case CONSUMABLE:
                handleConsumablePurchase(receipt, userData);
                break;
            default:
                break;
        }
    }
    /**
     * sku may be null when the purchase response carried no receipt.
     */
    public void purchaseInvalidProductFailed(String sku) {
        Log.e(TAG, "purchaseInvalidProductFailed sku:" + sku);

        purchaseListener.onIGGPurchaseFailed(IGGPurchaseFailureType.INVALID_PRODUCT_PURCHASE, sku);

    }

    public void purchaseFailed(String sku) {
        Log.e(TAG, "purchaseFailed sku:" + sku);

        // Used for FAILED and NOT_SUPPORTED purchase responses and for throws in
        // handleConsumablePurchase.
        purchaseListener.onIGGPurchaseFailed(IGGPurchaseFailureType.IAB_PURCHASE, sku);
    }

    public IGGUserIapData getUserIapData() {
        return userIapData;
    }

    /**
     * Releases loadingItems before reporting, so a load left waiting for product pages can be
     * retried after a user-data, product-data or purchase-updates request fails.
     */
    public void PurchasePrepare(AmazonPreparingFailureType failureType, String errormessage){
        loadingItems.set(true);
        purchaseListener.onIGGPurchasePreparingFailedFinished(failureType, errormessage);
    }

    private void revokeConsumablePurchase(final Receipt receipt, UserData userData) {
        IGGPaymentGateway revokeConsumable = new IGGPaymentGateway();
        // The canceled receipt is submitted with the same arguments as a purchase; the outcome is
        // only logged and no listener callback runs.
        revokeConsumable.submit(receipt.getReceiptId(), userData.getUserId(), gameId, iggId, receipt.getSku(), null, new IGGPaymentGateway.SubmittalAmazonOfPurchaseFinishedListener() {
            @Override
            public void onIGGPurchaseSubmittalFinished(boolean success, boolean acceptable, String receiptId) {
                Log.e(TAG,"revokeConsumablePurchase  receiptId："+receiptId+ " submit " );
            }
        });
    }

    private IGGUserIapData createUserIapData(String amazonUserId, String amazonMarketplace) {

        return new IGGUserIapData(amazonUserId, amazonMarketplace);
    }

    public void dispose(){
        // Empties products so loadItems accepts a new load; pageCount, purchaseLimit and
        // loadingItems are left unchanged.
        if (products != null && products.size() > 0) {
            products.clear();
        }

    }
    /**
     * 失败类型
     *
     *  <ol>
     *     <li>{@link #IAB_SETUP} Setup失败</li>
     *     <li>{@link #IAB_PURCHASE} 购买失败</li>
     *     <li>{@link #INVALID_PRODUCT_PURCHASE} 商品无效</li>
     *     <li>{@link #IGG_GATEWAY} 我方充值错误</li>
     * </ol>
     */
    public enum IGGPurchaseFailureType {
        IAB_SETUP,
        IAB_PURCHASE,
        INVALID_PRODUCT_PURCHASE,
        IGG_GATEWAY
    }

    /**
     *  <ol>
     *     <li>{@link #GET_USER_DATA} user ID获取失败</li>
     *     <li>{@link #GET_PRODUCT_DATA} 商品信息获取失败</li>
     * </ol>
     */
    public enum AmazonPreparingFailureType {
        GET_USER_DATA,
        GET_PRODUCT_DATA
    }

    /**
     * 商品项信息加载回调
     */
    public interface PaymentItemsListener {
        void onPaymentItemsLoadFinished(IGGException exception, List<IGGGameItem> list);
    }

    /**
     * 购买结果回调
     */
    public interface IGGPurchaseListener {
        void onIGGGetPurchaseProuduct(Map<String,Product> products);
        void onIGGPurchaseFailed(IGGPurchaseFailureType failureType, String sku);
        void onIGGPurchaseFinished(Receipt receipt);
        void onIGGPurchasePreparingFailedFinished(AmazonPreparingFailureType failureType, String message);
    }

    /**
     * 将商品列表加载的服务端错误转换为对外的异常
     *
     * @param exception 服务端返回的异常
     */
    private IGGException convertLoadError(IGGException exception) {
        // The original error is kept as the underlying exception. A code that does not parse as an
        // integer leaves errorCode at 0, which falls to the default case.
        IGGException underlyingError = IGGException.exception(exception.getCode());

        int errorCode = 0;
        try {
            errorCode = Integer.parseInt(exception.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, 4000 or 6000 become 120402 with "32", 5000 and 5001 become 120403 with
        // "20", and any other code, such as 7000 or 0, becomes 120401 with "10".
        switch (errorCode) {
            case 4000:
            case 6000:
                exception = IGGException.exception("120402", "32").underlyingException(underlyingError);
                break;
            case 5000:
                exception = IGGException.exception("120403", "20").underlyingException(underlyingError);
                break;
            case 5001:
                exception = IGGException.exception("120403", "20").underlyingException(underlyingError);
                break;

            default:
                exception = IGGException.exception("120401", "10").underlyingException(underlyingError);
                break;
        }

        return exception;
    }
}
