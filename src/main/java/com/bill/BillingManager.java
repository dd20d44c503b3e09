package com.bill;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * The game's purchases over the Google Play Billing Library. One client serves the game; it is
 * connected by init or by the first purchase. A bought product goes to the purchase's listener
 * with the store's signed data and signature, and is then consumed so it can be bought again.
 */
public class BillingManager implements PurchasesUpdatedListener {
	static final String TAG = "BillingManager";

	/** Hears how a purchase flow ended. */
	public interface PurchaseListener {
		void onPurchaseFinished(String signedData, String signature);

		/** responseCode is the library's; USER_CANCELED when the user left without paying. */
		void onPurchaseFailed(String productId, int responseCode);
	}

	private static BillingManager s_Instance = null;

	private BillingClient m_client = null;
	private String m_iggId = null;
	private String m_productId = null;
	private PurchaseListener m_listener = null;

	public static synchronized BillingManager getInstance() {
		if (s_Instance == null) {
			s_Instance = new BillingManager();
		}
		return s_Instance;
	}

	/** The IGG id goes with each purchase flow as the account that pays. */
	public void init(Activity activity, String iggId) {
		m_iggId = iggId;
		connect(activity, null);
	}

	public void purchase(final Activity activity, final String productId, PurchaseListener listener) {
		m_productId = productId;
		m_listener = listener;
		connect(activity, new Runnable() {
			@Override
			public void run() {
				launch(activity, productId);
			}
		});
	}

	/** The library hands purchase results to onPurchasesUpdated, not through activity results. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void onDestory() {
		if (m_client != null) {
			m_client.endConnection();
			m_client = null;
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		Log.d(TAG, "purchases updated: " + billingResult.getResponseCode());
		if (billingResult.getResponseCode() != BillingResponseCode.OK || purchases == null) {
			failed(billingResult.getResponseCode());
			return;
		}
		for (Purchase purchase : purchases) {
			if (m_listener != null) {
				m_listener.onPurchaseFinished(purchase.getOriginalJson(), purchase.getSignature());
			}
			consume(purchase);
		}
	}

	/** Runs then once the client is ready; a failed setup fails the purchase waiting on it. */
	private void connect(Activity activity, final Runnable then) {
		if (m_client == null) {
			m_client = BillingClient.newBuilder(activity.getApplicationContext())
					.enablePendingPurchases().setListener(this).build();
		}
		if (m_client.isReady()) {
			if (then != null) {
				then.run();
			}
			return;
		}
		m_client.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				Log.d(TAG, "setup finished: " + billingResult.getResponseCode());
				if (then == null) {
					return;
				}
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					then.run();
				} else {
					failed(billingResult.getResponseCode());
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.d(TAG, "service disconnected");
			}
		});
	}

	private void launch(final Activity activity, String productId) {
		SkuDetailsParams params = SkuDetailsParams.newBuilder()
				.setSkusList(Collections.singletonList(productId))
				.setType(BillingClient.SkuType.INAPP).build();
		m_client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				if (billingResult.getResponseCode() != BillingResponseCode.OK) {
					failed(billingResult.getResponseCode());
				} else if (skuDetailsList == null || skuDetailsList.isEmpty()) {
					failed(BillingResponseCode.ITEM_UNAVAILABLE);
				} else {
					BillingFlowParams flow = BillingFlowParams.newBuilder()
							.setSkuDetails(skuDetailsList.get(0)).setAccountId(m_iggId).build();
					BillingResult launched = m_client.launchBillingFlow(activity, flow);
					if (launched.getResponseCode() != BillingResponseCode.OK) {
						failed(launched.getResponseCode());
					}
				}
			}
		});
	}

	private void consume(Purchase purchase) {
		ConsumeParams params = ConsumeParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken()).build();
		m_client.consumeAsync(params, new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				Log.d(TAG, "consumed " + purchaseToken + ": " + billingResult.getResponseCode());
			}
		});
	}

	private void failed(int responseCode) {
		Log.d(TAG, "purchase of " + m_productId + " failed: " + responseCode);
		if (m_listener != null) {
			m_listener.onPurchaseFailed(m_productId, responseCode);
		}
	}
}
