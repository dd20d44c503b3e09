package com.syvitia.sdk.payment.bean;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/**
 * Defines purchase information.
 */
public class IGGPaymentClientPurchase {
    private static final String TAG = "IGGPurchase";

    private String itemType;
    private String orderId;
    private String packageName;
    private String sku;
    private long purchaseTime;
    private String developerPayload;
    private String token;
    private String originalJson;
    private String signature;
    private boolean autoRenewing;
    private int state;
    private boolean acknowledged;

    /**
     * Copy constructor.
     *
     * @param purchase original {@link IGGPaymentClientPurchase} link.
     * @throws JSONException
     */
    public IGGPaymentClientPurchase(IGGPaymentClientPurchase purchase) throws JSONException {
        this.itemType = purchase.itemType;
        this.originalJson = purchase.getOriginalJson();
        this.orderId = purchase.getOrderId();
        this.packageName = purchase.getPackageName();
        this.sku = purchase.getSku();
        this.purchaseTime = purchase.getPurchaseTime();
        this.developerPayload = purchase.getDeveloperPayload();
        this.token = purchase.getToken();
        this.autoRenewing = purchase.isAutoRenewing();
        this.signature = purchase.getSignature();
        this.state = purchase.getState();
        this.acknowledged = purchase.isAcknowledged();
    }

    /**
     * Creates a {@link IGGPaymentClientPurchase} instance.
     *
     * @param itemType type of SKU.
     * @param purchase purchases info object.
     * @throws JSONException
     */
    public IGGPaymentClientPurchase(String itemType, Purchase purchase) throws JSONException {
        this.itemType = itemType;
        this.originalJson = purchase.getOriginalJson();
        this.orderId = purchase.getOrderId();
        this.packageName = purchase.getPackageName();
        this.sku = purchase.getSku();
        this.purchaseTime = purchase.getPurchaseTime();
        this.developerPayload = purchase.getDeveloperPayload();
        this.token = purchase.getPurchaseToken();
        this.autoRenewing = purchase.isAutoRenewing();
        this.signature = purchase.getSignature();
        this.state = purchase.getPurchaseState();
        this.acknowledged = purchase.isAcknowledged();
    }

    /**
     * Creates  a {@link IGGPaymentClientPurchase} instance for IabHelper instance.
     *
     * @param purchase purchases info object.
     */
    public IGGPaymentClientPurchase(com.android.trivialdrives.util.Purchase purchase) {
        this.itemType = purchase.getItemType();
        this.originalJson = purchase.getOriginalJson();
        this.orderId = purchase.getOrderId();
        this.packageName = purchase.getPackageName();
        this.sku = purchase.getSku();
        this.purchaseTime = purchase.getPurchaseTime();
        this.developerPayload = purchase.getDeveloperPayload();
        this.token = purchase.getToken();
        this.autoRenewing = purchase.isAutoRenewing();
        this.signature = purchase.getSignature();
        this.state = Purchase.PurchaseState.PURCHASED;
        this.acknowledged = false;
    }

    /**
     * Gets type of purchase.
     */
    public String getItemType() {
        return itemType;
    }

    /**
     * Gets order ID.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Gets package name of app.
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Gets game item id.
     */
    public String getSku() {
        return sku;
    }

    /**
     * Gets the time when purchase is performed.
     */
    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Gets developer payload.
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Gets purchase token, which uniquely identifies item purchase and user pair.
     */
    public String getToken() {
        return token;
    }

    /**
     * Gets original purchase information in JSON format.
     */
    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * Gets the signature of the purchase data that was signed with the private key of developer.
     */
    public String getSignature() {
        return signature;
    }

    /**
     * Checks if subscription is auto-renewing.
     *
     * @return true if auto-renewing, false if not.
     */
    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /**
     * Gets the purchase state of the transaction.
     *
     * @return {@link Purchase.PurchaseState};
     */
    public int getState() {
        return state;
    }

    /**
     * Checks if purchase is acknowledged.
     *
     * @return true if acknowledged, false if not.
     */
    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Checks if purchase is in pending state.
     *
     * @return true if pending, false if not.
     */
    public boolean isPending() {
        // Compares against the Billing Library's PENDING constant. Only the Billing Library
        // constructor or the copy constructor can produce a pending instance.
        return state == Purchase.PurchaseState.PENDING;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }

    /**
     * Builds a {@link com.android.trivialdrives.util.Purchase} object based on this {@link IGGPaymentClientPurchase} object.
     *
     * @return {@link com.android.trivialdrives.util.Purchase} object
     */
    public com.android.trivialdrives.util.Purchase createIabHelperPurchase() {
        com.android.trivialdrives.util.Purchase purchase = null;
        try {
            purchase = new com.android.trivialdrives.util.Purchase(itemType, originalJson, signature);
        } catch (Exception e) {
            Log.e(TAG, "createIabHelperPurchase!", e);
        }
        return purchase;
    }
}
