package com.syvitia.sdk.payment.bean;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;

/**
 * Represents an in-app product's listing details.
 */
public class IGGPaymentClientSkuDetails {
    /**
     * Holds the item type passed in by the caller, which is separate from the type reported by the
     * SKU details. No getter exposes it.
     */
    private String itemType;
    private String sku;
    private String type;
    private String price;
    /**
     * The price multiplied by 1,000,000.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String title;
    private String description;
    private String json;

    /**
     * Only the Billing Library constructor sets these. Instances built from IabHelper details keep
     * originalPrice null and originalPriceAmountMicros 0.
     */
    private String originalPrice;
    private long originalPriceAmountMicros;

    /**
     * Creates a {@link IGGPaymentClientSkuDetails} instance with {@link SkuDetails}.
     *
     * @param skuDetails {@link SkuDetails} object.
     * @throws JSONException
     */
    public IGGPaymentClientSkuDetails(String itemType, SkuDetails skuDetails) throws JSONException {
        this.itemType = itemType;
        this.sku = skuDetails.getSku();
        this.type = skuDetails.getType();
        this.price = skuDetails.getPrice();
        this.priceAmountMicros = skuDetails.getPriceAmountMicros();
        this.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        this.originalPrice = skuDetails.getOriginalPrice();
        this.originalPriceAmountMicros = skuDetails.getOriginalPriceAmountMicros();
        this.title = skuDetails.getTitle();
        this.description = skuDetails.getDescription();
        this.json = skuDetails.getOriginalJson();
    }

    /**
     * Creates a {@link IGGPaymentClientSkuDetails} instance with {@link com.android.trivialdrives.util.SkuDetails}.
     *
     * @param skuDetails {@link com.android.trivialdrives.util.SkuDetails} object.
     */
    public IGGPaymentClientSkuDetails(com.android.trivialdrives.util.SkuDetails skuDetails) {
        this.itemType = skuDetails.getItemType();
        this.sku = skuDetails.getSku();
        this.type = skuDetails.getType();
        this.price = skuDetails.getPrice();
        this.priceAmountMicros = skuDetails.getPriceAmountMicros();
        this.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        this.title = skuDetails.getTitle();
        this.description = skuDetails.getDescription();
        this.json = skuDetails.getJson();
    }

    /**
     * Gets game item ID.
     */
    public String getSku() {
        return sku;
    }

    /**
     * Gets type of game item.
     */
    public String getType() {
        return type;
    }

    /**
     * Gets game item price.
     */
    public String getPrice() {
        return price;
    }

    /**
     * Gets game item's sale price, in micro units. For example, 4990000 equals to 4.99 of currency.
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * Gets ISO 4217 currency code for price.
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * Gets title of game item.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets description of game item.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets game item original price.
     */
    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Gets game item's original price, in micro units. For example, 4990000 equals to 4.99 of currency.
     */
    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    @Override
    public String toString() {
        // Prints the raw JSON exactly as received from the store.
        return "SkuDetails:" + json;
    }
}
