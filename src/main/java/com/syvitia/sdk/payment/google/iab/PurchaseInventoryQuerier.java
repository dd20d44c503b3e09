package com.syvitia.sdk.payment.google.iab;

import android.content.Context;
import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Inventory;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * class for querying purchased items
 */
public class PurchaseInventoryQuerier {
    private static final String TAG = "InventoryQuerier";
    private IabHelper helper = null;
    private Context context;
    private AtomicBoolean setupDone = new AtomicBoolean(false);
    private AtomicBoolean querying = new AtomicBoolean(false);
    private IGGSDKConstant.PaymentType paymentType;

    /**
     * class constructor
     * @param context
     */
    public PurchaseInventoryQuerier(Context context, IGGSDKConstant.PaymentType paymentType) {
        this.context = context;
        this.paymentType = paymentType;
    }

    /**
     * method to call querying method to call back with {@link PurchaseInventoryQuerier.InventoryCallback}
     * @param callback
     */
    public void query(InventoryCallback callback) {
        // Only one query runs at a time. A call made while one is in flight is dropped with a
        // warning, and its callback is never invoked.
        if (querying.compareAndSet(false, true)) {
            if (setupDone.get()) {
                queryInventory(callback);
            } else {
                setUpAndQuery(callback);
            }
        } else {
            Log.w(TAG, "Repet query");
        }
    }

    /**
     * execute querying method with null check and exception check and call back with {@link PurchaseInventoryQuerier.InventoryCallback}
     * @param callback
     */
    private void queryInventory(final InventoryCallback callback) {
        try {
            helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    List<Purchase> purchases = null;

                    // On a failed or null result, the callback gets a null list rather than an
                    // empty one.
                    if (result != null && result.isSuccess()) {
                        purchases = inventory.getAllPurchases();
                    }

                    notifyResult(purchases, callback);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "queryAsync!", e);
            notifyResult(null, callback);
        }
    }

    /**
     * Set up and initialize iab helper
     * @param callback
     */
    private void setUpAndQuery(final InventoryCallback callback) {
        try {
            helper = IabHelperFactory.create(context, paymentType);
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    // setupDone stays false here, so the next query builds a new helper and
                    // retries setup.
                    if (result == null || !result.isSuccess()) {
                        Log.i(TAG, "init IabHelper fail and retry for next request. ");
                        notifyResult(null, callback);
                    } else {
                        setupDone.set(true);
                        queryInventory(callback);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "initIabHelper!", e);
            notifyResult(null, callback);
        }
    }

    /**
     * notify querying result via {@link PurchaseInventoryQuerier.InventoryCallback#onInventoryResult(com.syvitia.sdk.error.IGGException, java.util.List)}
     * @param purchases
     * @param callback
     */
    private void notifyResult(List<Purchase> purchases, InventoryCallback callback) {
        if (callback != null) {
            // The error argument is always noneException, so a null list is the only sign of
            // failure.
            callback.onInventoryResult(IGGException.noneException(), purchases);
        }
        // The flag is cleared only after the callback returns, so a query started from inside the
        // callback is rejected as a repeat.
        querying.compareAndSet(true, false);
    }

    /**
     * destroy querier
     */
    public void destroy() {
        // The helper is null if no query has ever been requested.
        if (helper != null) {
            helper.disposeWhenFinished();
        }
    }

    /**
     * Interface for purchase querying result
     *
     */
    public interface InventoryCallback {
        /**
         * will be called when querying finished
         * @param result result of purchase querying
         * @param purchases list of purchases
         */
        void onInventoryResult(IGGException result, List<Purchase> purchases);
    }
}
