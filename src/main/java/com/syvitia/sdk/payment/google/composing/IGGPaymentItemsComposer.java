/*
 * Fills Google Play prices into items that the server catalog already supplied. compose turns each
 * item's ID into a SKU string, split into subscription and in-app lists, and asks
 * PaymentClientProxy for their SKU details. When the query answers, price, currency code and
 * original price are written into each matching item's purchase. This changes the very lists the
 * caller passed in, and those same lists go back to ComposeListener together with the query's
 * error. The proxy is built in the constructor and released by destroy.
 */
package com.syvitia.sdk.payment.google.composing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.sdk.payment.google.client.listener.ComposerInitListener;
import com.syvitia.sdk.payment.google.client.listener.QuerySkuDetailsCallback;
import com.syvitia.sdk.payment.google.client.BillingPaymentClient;
import com.syvitia.sdk.payment.google.client.PaymentClientProxy;

import java.util.ArrayList;
import java.util.List;

public class IGGPaymentItemsComposer implements ComposerInitListener {

	private static final String TAG = "IGGPaymentItemsComposer";
	private PaymentClientProxy clientHelper;

	public interface ComposeListener {
		void onComposed(IGGException error, List<IGGGameItem> gameSubItems, List<IGGGameItem> gameItems);
	}

	/**
	 * The proxy is initialized only when its delegate is a BillingPaymentClient. onInitialized
	 * ignores the outcome, and compose does not wait for initialization.
	 */
	public IGGPaymentItemsComposer(Activity activity, IGGSDKConstant.PaymentType paymentType) {
		clientHelper = new PaymentClientProxy(activity, paymentType);
		if (clientHelper.getDelegate() instanceof BillingPaymentClient) {
			clientHelper.initialize(this);
		}
	}

	/**
	 * Load SKU from Google Play
	 */
	public void compose(final ArrayList<IGGGameItem> gameSubsItems, final ArrayList<IGGGameItem> gameInAppItems, final ComposeListener listener) {
		querySkuDetails(gameSubsItems, gameInAppItems, listener);
	}

	private void querySkuDetails(final ArrayList<IGGGameItem> gameSubsItems,
			final ArrayList<IGGGameItem> gameInAppItems, final ComposeListener listener) {
		// A null input list simply contributes no IDs, so the query is still issued with whatever
		// the other list holds.
		ArrayList<String> subItemList = new ArrayList<String>();
		ArrayList<String> inAppItemList = new ArrayList<String>();
		if (gameSubsItems != null) {
			for (IGGGameItem item : gameSubsItems) {
				Log.i(TAG, "Sub item ID:" + item.getId());
				subItemList.add(String.valueOf(item.getId()));
			}
		}

		if (gameInAppItems != null) {
			for (IGGGameItem item : gameInAppItems) {
				Log.i(TAG, "InApp item ID:" + item.getId());
				inAppItemList.add(String.valueOf(item.getId()));
			}
		}

		// The proxy takes the in-app IDs first and the subscription IDs second, which is the
		// reverse of this method's parameter order.
		clientHelper.querySkuDetails(inAppItemList, subItemList, new QuerySkuDetailsCallback() {
			@Override
			public void onSkuDetailsQueried(IGGException error, List<IGGPaymentClientSkuDetails> skuDetails) {
				// Prices are applied before the error is checked, so items matched by a partial
				// answer still get their prices when an error is reported.
				applySkuDetails(skuDetails, gameSubsItems);
				applySkuDetails(skuDetails, gameInAppItems);
				notifyComposed(error, listener, gameSubsItems, gameInAppItems);
			}
		});
	}

	private void applySkuDetails(List<IGGPaymentClientSkuDetails> skuDetails,
			List<IGGGameItem> gameItems) {
		if (gameItems == null) {
			return;
		}
		// Every SKU detail is compared with every item in the list, so the cost is details ×
		// items. A SKU lands in whichever list holds an item with that ID.
		for(IGGPaymentClientSkuDetails skuDetail : skuDetails) {
			Log.i(TAG, "SkuDetails ID:" + skuDetail.getSku() +
					", SkuDetails Price:" + skuDetail.getPrice() +
					", SkuDetails Price Currency Code:" + skuDetail.getPriceCurrencyCode() +
					", SkuDetails OriginalPrice： " + skuDetail.getOriginalPrice());
			for(IGGGameItem gameItem : gameItems) {
				fillGooglePlayPrice(skuDetail, gameItem);
			}
		}
	}

	private void fillGooglePlayPrice(IGGPaymentClientSkuDetails skuDetail,
			IGGGameItem gameItem) {
		try {
			// Matching is by text: an item whose ID prints as 1001 matches SKU "1001". An
			// exception on one item is logged and skipped, and the loops carry on with the rest.
			if (TextUtils.equals(gameItem.getId().toString(), skuDetail.getSku())) {
				gameItem.getPurchase().setGooglePlayCurrencyPrice(skuDetail.getPrice());
				gameItem.getPurchase().setGooglePlayPriceCurrencyCode(skuDetail.getPriceCurrencyCode());
				gameItem.getPurchase().setGooglePlayOriginalCurrencyPrice(skuDetail.getOriginalPrice());
			}
		} catch (Exception e) {
			Log.e(TAG, "fillGooglePlayPrice", e);
		}
	}

	private void notifyComposed(IGGException error, ComposeListener listener,
			List<IGGGameItem> gameSubItems, List<IGGGameItem> gameItems) {
		if (listener != null) {
			listener.onComposed(error, gameSubItems, gameItems);
		}
	}

	public void destroy() {
		if (clientHelper != null) {
			Log.i(TAG, "IGGPaymentItemsComposer destroy:" + clientHelper);
			clientHelper.destroy();
		}
	}

	@Override
	public void onInitialized(IGGException error) {
	}
}
