/*
 * Picks one PaymentClient implementation when constructed, based on the static useIabHelper flag,
 * and passes every interface call to it unchanged. The flag is read only in the constructor, so
 * changing it affects proxies created afterwards, not existing ones. Only the IabHelper-based
 * client receives paymentType.
 */
package com.syvitia.sdk.payment.google.client;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.google.client.listener.AcknowledgeListener;
import com.syvitia.sdk.payment.google.client.listener.ConsumeListener;
import com.syvitia.sdk.payment.google.client.listener.InitListener;
import com.syvitia.sdk.payment.google.client.listener.PurchaseListener;
import com.syvitia.sdk.payment.google.client.listener.PurchasesQueryListener;
import com.syvitia.sdk.payment.google.client.listener.SkuDetailsQueryListener;

import java.util.List;

/**
 *
 * 将IabHelper与Billing进行代理
 */
public class PaymentClientProxy implements PaymentClient {
    //true 走的是老Helper接口，false 走的是新Billing接口
    public static boolean useIabHelper = false;

    //实际使用的支付客户端
    private PaymentClient delegate;

    public PaymentClientProxy(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        if (useIabHelper) {
            // The IabHelper client also needs paymentType to choose its helper and its lazily
            // built queriers.
            delegate = new IabPaymentClient(activity, paymentType);
        } else {
            // The Billing client takes only the activity; paymentType is not used on this path.
            delegate = new BillingPaymentClient(activity);
        }
    }

    @Override
    public void initialize(InitListener listener) {
        delegate.initialize(listener);
    }

    @Override
    public void purchase(String product, String productType, String sku, String accountId, PurchaseListener listener) {
        // The value named accountId here reaches the delegate as its token parameter.
        delegate.purchase(product, productType, sku, accountId, listener);
    }

    @Override
    public void queryPurchases(PurchasesQueryListener listener) {
        delegate.queryPurchases(listener);
    }

    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase purchase, String skuType, AcknowledgeListener listener) {
        delegate.acknowledgePurchase(purchase, skuType, listener);
    }

    @Override
    public void consumePurchase(IGGPaymentClientPurchase purchase, String skuType, ConsumeListener listener) {
        delegate.consumePurchase(purchase, skuType, listener);
    }

    @Override
    public void querySkuDetails(List<String> inAppSkuList, List<String> subsSkuList, SkuDetailsQueryListener listener) {
        delegate.querySkuDetails(inAppSkuList, subsSkuList, listener);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // With the Billing delegate this is always false, because that client ignores activity
        // results.
        return delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    /**
     * Returns the chosen client, for example so a caller can check which implementation is active.
     */
    public PaymentClient getDelegate() {
        return delegate;
    }
}
