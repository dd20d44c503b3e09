/*
 * Holds a game item's price data and resolves prices per currency. The "pcc_price_cfg" string is a
 * list of "CODE:amount" entries separated by "|". getPrice, getFormattedPrice and
 * getPriceByCurrency scan it for the entry whose code equals the enum name. The currency is set
 * from IGGCurrency.detectByCountry, with USD as the fallback, when the object is created, and
 * setCurrency can replace it. The Google Play fields are filled only through their setters.
 */
package com.syvitia.sdk.payment.bean;

import android.util.Log;

import java.io.Serializable;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGGameItemPurchase implements Serializable {
	public static final String TAG = "IGGGameItemPurchase";

	private IGGCurrency.Currency currency;

	private String memo;

	/**
	 * Set to "" when the key is null or absent. Splitting "" yields one empty element, so no
	 * currency matches and getPriceByCurrency throws.
	 */
	private String priceRawConfig;

	private String thirdPartyId;

	private double USDPrice;

	private String googlePlayPriceCurrencyCode;

    private String googlePlayCurrencyPrice;
    private String googlePlayOriginalCurrencyPrice;

    /**
     * "pcc_memo" is required. "pcc_price_usd" arrives as a string and is parsed; a non-numeric
     * value throws NumberFormatException rather than JSONException.
     */
    public static synchronized IGGGameItemPurchase createFromJSON(
			JSONObject JSON) throws JSONException {
		IGGGameItemPurchase purchase = new IGGGameItemPurchase();
		if (!JSON.isNull("pcc_price_cfg")) {
			purchase.priceRawConfig = JSON.getString("pcc_price_cfg");
		} else {
			purchase.priceRawConfig = "";
		}
		purchase.memo = JSON.getString("pcc_memo");
		if (!JSON.isNull("pcc_price_usd")) {
			purchase.USDPrice = Double.parseDouble(JSON
					.getString("pcc_price_usd"));
		} else {
			purchase.USDPrice = 0;
		}

		// The result depends on the device country at parse time, not on the server data.
		purchase.currency = IGGCurrency.detectByCountry(IGGCurrency.Currency.USD);

		return purchase;
	}

	public IGGCurrency.Currency getCurrency() {
		return currency;
	}

	public void setCurrency(IGGCurrency.Currency currency) {
		this.currency = currency;
	}

	public double getUSDPrice() {
		return USDPrice;
	}

	public double getPrice() throws Exception {
		return getPriceByCurrency(currency);
	}

	/**
	 * Formats with the default locale's number format. For example, 1234.5 becomes "1,234.5" under
	 * an English locale.
	 */
	public String getFormattedPrice() throws Exception {
		return NumberFormat.getNumberInstance().format(
				getPriceByCurrency(currency));
	}

	/**
	 * Example: with the config "USD:4.99|TWD:150", TWD yields ["TWD","150"] and returns 150.0,
	 * while EUR throws "The price of EUR is not found". A matching element without a colon would
	 * make entry[1] throw ArrayIndexOutOfBoundsException.
	 */
	public double getPriceByCurrency(IGGCurrency.Currency currency) throws Exception {
		String[] entry = lookUpCurrencyPrice(currency.name());
		if (entry == null){
			throw new Exception(String.format("The price of %s is not found", currency.name()));
		}

		return Double.parseDouble(entry[1]);
	}

	public String getCurrencyDisplay() {
		return IGGCurrency.getDisplayName(currency);
	}

	/**
	 * Returns the first element whose code matches, so a later duplicate of the same code is
	 * ignored. Returns null when nothing matches.
	 */
	private String[] lookUpCurrencyPrice(String currencyName) {
		Log.i(TAG, "lookUpCurrencyPrice for " + currencyName);
		// split takes a regex. A bare "|" would be an empty alternation and would split between
		// every character, so it is escaped.
		String[] elements = priceRawConfig.split("\\|");
		for (int i = 0; i < elements.length; ++i) {
			String element = elements[i];
			String[] entry = element.split(":");
			if (entry[0].equals(currencyName))
				return entry;
		}
		return null;
	}

	public String getPriceRawConfig() {
		return priceRawConfig;
	}

	public synchronized String getMemo() {
		return memo;
	}

	public synchronized String getThirdPartyId() {
		return thirdPartyId;
	}

    public synchronized String getGooglePlayCurrencyPrice() {
        return googlePlayCurrencyPrice;
    }

    public synchronized void setGooglePlayCurrencyPrice(String googlePlayCurrencyPrice) {
        this.googlePlayCurrencyPrice = googlePlayCurrencyPrice;
    }

    public String getGooglePlayOriginalCurrencyPrice() {
        return googlePlayOriginalCurrencyPrice;
    }

    public void setGooglePlayOriginalCurrencyPrice(String googlePlayOriginalCurrencyPrice) {
        this.googlePlayOriginalCurrencyPrice = googlePlayOriginalCurrencyPrice;
    }

    public String getGooglePlayPriceCurrencyCode() {
        return googlePlayPriceCurrencyCode;
    }

    public void setGooglePlayPriceCurrencyCode(String googlePlayPriceCurrencyCode) {
        this.googlePlayPriceCurrencyCode = googlePlayPriceCurrencyCode;
    }
}
