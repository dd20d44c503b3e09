/*
 * Receives the asynchronous responses to PurchasingService requests and turns each response status
 * into calls on the IGGIapManager given at construction; it keeps no other state. User-data,
 * purchase-updates and successful purchase responses refresh the manager's stored store user.
 * Product-data responses are handed over one page at a time for counting and collection. Receipts
 * from purchases or purchase updates go to handleReceipt. FAILED and NOT_SUPPORTED results for
 * user, product or update requests end in PurchasePrepare, which also releases the manager's
 * loading flag.
 */
package com.syvitia.sdk.payment.amazon_iap;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Map;

/**
 * <pre>
 *     IGGIapPurchasingListener
 * </pre>
 */
public class IGGIapPurchasingListener implements PurchasingListener {
    
    /**
     * 调试用TAG
     */
    private static final String TAG = "PurchasingListener";
    private final IGGIapManager iapManager;

    public IGGIapPurchasingListener(IGGIapManager iapManager) {
        this.iapManager = iapManager;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onGetUserDataResponse: requestId (" + response.getRequestId()
                + ") userIdRequestStatus: " + status + ")");
        switch (status) {
        case SUCCESSFUL:
            Log.d(TAG,"onUserDataResponse: get user id (" + response.getUserData().getUserId() + ", marketplace (" + response.getUserData().getMarketplace() + ") ");
            // The stored data is replaced only when the user ID differs from the one already held.
            iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
            break;

        case FAILED:
        case NOT_SUPPORTED:
            Log.d(TAG, "onUserDataResponse failed, status code is " + status);
            // The stored user is cleared before the failure is reported as GET_USER_DATA.
            iapManager.setAmazonUserId(null, null);
            iapManager.PurchasePrepare(IGGIapManager.AmazonPreparingFailureType.GET_USER_DATA, "Get user data failed");
            break;
        }
    }
    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
                    Log.d(TAG, "onProductDataResponse: " + response.getUnavailableSkus().size() + " unavailable skus");
                    Log.d(TAG, "onProductDataResponse: " + response.getProductData().size() + " available skus");
                    final Map<String, Product> products = response.getProductData();
                    for (Map.Entry<String, Product> entry : products.entrySet()) {
                        Log.e(TAG, " sku=" + entry.getValue().getSku()+" price=" + entry.getValue().getPrice());
                    }
                    // The full map goes to the manager, and each successful response counts as one
                    // of the expected pages; unavailable SKUs are only logged, never stored.
                    iapManager.getValidPurchaseForSkus(response.getProductData());
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                // Reporting GET_PRODUCT_DATA also releases the manager's loading flag, so items
                // can be requested again.
                iapManager.PurchasePrepare(IGGIapManager.AmazonPreparingFailureType.GET_PRODUCT_DATA, "Get product data failed, should retry request");
                break;
        }
    }
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        Log.e(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
                + ") purchaseUpdatesResponseStatus (" + response.getRequestStatus()
                + ") userId ("+ response.getUserData().getUserId() + ")");
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                // Each receipt is then handled with this response's own user data; handleReceipt
                // drops anything that is not consumable.
                iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
                for (final Receipt receipt : response.getReceipts()) {

                    iapManager.handleReceipt(receipt, response.getUserData());
                }
                if (response.hasMore()) {
                    // When more updates remain, the next batch is requested with false, and its
                    // response returns through this same method.
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseUpdatesResponse: failed, should retry request");
                // Update failures reuse the GET_PRODUCT_DATA type and message.
                iapManager.PurchasePrepare(IGGIapManager.AmazonPreparingFailureType.GET_PRODUCT_DATA, "Get product data failed, should retry request");
                break;
        }
    }
    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        final String requestId = response.getRequestId().toString();
        final String userId = response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onPurchaseResponse: requestId (" + requestId + ") userId (" + userId + ") purchaseRequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = response.getReceipt();
                iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
                Log.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
                // Consumable receipts go through the gateway and then fulfillment; other product
                // types produce no callback.
                iapManager.handleReceipt(response.getReceipt(), response.getUserData());
                break;
            case ALREADY_PURCHASED:
                // No listener callback is made for this status.
                Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
                break;
            case INVALID_SKU:
                Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                String invalidproductSku = null;
                // The status check repeats the case label. The SKU stays null when the response
                // carries no receipt, and null is passed on.
                if (PurchaseResponse.RequestStatus.INVALID_SKU.equals(status) && response != null && response.getReceipt() != null) {
                    invalidproductSku = response.getReceipt().getSku();
                }
                iapManager.purchaseInvalidProductFailed(invalidproductSku);
                break;
            case FAILED:
                Log.d(TAG, "onPurchaseResponse status :" + status);
                String purchaseSku = null;
                if (PurchaseResponse.RequestStatus.FAILED.equals(status) && response != null && response.getReceipt() != null) {
                    purchaseSku = response.getReceipt().getSku();
                }
                // FAILED and NOT_SUPPORTED both end as IAB_PURCHASE failures.
                iapManager.purchaseFailed(purchaseSku);
                break;
            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseResponse status :" + status);
                String notSupportedSku = null;
                if (PurchaseResponse.RequestStatus.NOT_SUPPORTED.equals(status) && response != null && response.getReceipt() != null) {
                    notSupportedSku = response.getReceipt().getSku();
                }
                iapManager.purchaseFailed(notSupportedSku);
                break;
        }
    }
}
