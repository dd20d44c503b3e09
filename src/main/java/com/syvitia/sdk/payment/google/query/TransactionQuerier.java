package com.syvitia.sdk.payment.google.query;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.google.client.PaymentClientProxy;
import com.syvitia.sdk.payment.google.client.listener.PurchaseQueryListener;

import java.util.List;

/**
 * class for querying in app transactions
 */
public class TransactionQuerier  implements com.syvitia.sdk.payment.google.client.listener.ComposerInitListener {
    private static final String TAG = "InventoryQuerier";
    private PaymentClientProxy querier;

    /**
     * class constructor
     * @param activity
     */
    public TransactionQuerier(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        querier = new PaymentClientProxy(activity, paymentType);
        // Only a BillingPaymentClient delegate is initialized here; other delegates are queried
        // without it.
        if (querier.getDelegate() instanceof com.syvitia.sdk.payment.google.client.BillingPaymentClient) {
            querier.initialize(TransactionQuerier.this);
        }
    }

    /**
     * query in app transaction with callback to notify with query result
     * @param callback
     */
    public void queryTransactions(final TransactionCallback callback) {
        querier.queryPurchases(new PurchaseQueryListener() {
            @Override
            public void onPurchasesQueried(IGGException result, List<IGGPaymentClientPurchase> purchaseList) {
                // callback must be non-null.
                callback.onTransactionResult(result, purchaseList);
            }
        });
    }

    /**
     * release the transaction querier
     */
    public void destroy() {
        if (querier != null) {
            Log.i(TAG, "IGGTransactionQuerier destroy:" + querier);
            querier.destroy();
        }
    }

    /**
     * The initialization outcome is not acted on, and queries are issued regardless of it.
     */
    @Override
    public void onInitialized(IGGException error) {

    }

    /**
     * interface to notify with transaction status
     *
     */
    public interface TransactionCallback {
        /**
         * will be called after querying
         * @param result querying result that can be either Error or success
         * @param purchases list of purchased items from Google Play
         */
        void onTransactionResult(IGGException result, List<IGGPaymentClientPurchase> purchases);
    }

    /**
     * class to drill down to data in purchase item
     *
     */
    public class PurchaseInfo {
        public Purchase purchase;
        public String purchaseToken;
    }
}
