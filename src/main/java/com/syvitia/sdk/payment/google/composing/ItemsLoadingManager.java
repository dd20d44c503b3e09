/*
 * Runs one catalog load at a time: it fetches cards through IGGPaymentCardsLoader, optionally
 * prices them through IGGPaymentItemsComposer, caches them in GameItemCache and reports a merged
 * list to IGGPaymentItemsListener. The loading flag stops overlapping loads. A failure at either
 * stage first offers cached items, then retries on a Timer. destroy only marks the manager;
 * resources are released at once when idle, otherwise when the current load or retry ends.
 * cardsResult survives retries but is cleared by resetState, while lastCardsResult persists for
 * getPurchaseLimit.
 */
package com.syvitia.sdk.payment.google.composing;

import android.app.Activity;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.google.cache.GameItemCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ItemsLoadingManager implements IGGPaymentCardsLoader.IGGPaymentCardsLoadedListener,
											IGGPaymentItemsComposer.ComposeListener {
	private static final String TAG = "ItemsLoadingManager";

	private IGGPayment.IGGPaymentItemsListener itemsListener;
	private IGGPaymentItemsComposer itemsComposer;
	private IGGPaymentCardsLoader cardsLoader;
	private IGGPaymentCardsLoader.Result cardsResult;
	private IGGPaymentCardsLoader.Result lastCardsResult;
	private Timer timer;
	/**
	 * Number of failed attempts in the current load. Zero means none have failed yet, and
	 * resetState puts it back to zero.
	 */
	private int count = 0;
	private AtomicBoolean loading = new AtomicBoolean(false);
	private AtomicBoolean destroyed = new AtomicBoolean(false);
	private boolean googlePlayPriceEnabled;

    public ItemsLoadingManager(Activity activity, IGGSDKConstant.PaymentType paymentType, String iggId, String channelName, boolean getGooglePlayPrice) {
		googlePlayPriceEnabled = getGooglePlayPrice;
		timer = new Timer();
		itemsComposer = new IGGPaymentItemsComposer(activity, paymentType);
		cardsLoader = new IGGPaymentCardsLoader(iggId, channelName);
	}

	/**
	 * Load items from IGG Server and Google Play
	 *
	 * @param listener
	 * @return false, if in loading
	 */
	public boolean loadItems(IGGPayment.IGGPaymentItemsListener listener) {
		// The loading flag is claimed before destroyed is checked. A call returns false, without
		// starting anything, while another load runs or after destroy.
		if (!loading.compareAndSet(false, true) || destroyed.get()) return false;

		itemsListener = listener;
		startLoading();
		return true;
	}

	/**
	 * While a load is running, release is left to notifyFinished, scheduleRetry or the pending
	 * timer task, so the timer and proxy are not torn down under it.
	 */
	public synchronized void destroy() {
		if (destroyed.compareAndSet(false, true)) {
			if (!loading.get()) {
				releaseResources();
			}
		}
	}

	public int getPurchaseLimit() {
		// Returns None until the first successful card load. The last value is kept after
		// resetState, so it stays available between loads.
		return lastCardsResult != null ? lastCardsResult.getPurchaseLimit() : IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();
	}

	public void setGetGooglePlayPrice(boolean getGooglePlayPrice) {
		googlePlayPriceEnabled = getGooglePlayPrice;
	}

	private void startLoading() {
		// A retry after a compose failure still has cardsResult, so only the Google Play query is
		// repeated, not the server fetch.
		if (cardsResult != null) {
			composeItems();
		} else {
			loadCards();
		}
	}

	private void loadCards() {
		cardsLoader.loadItems(this);
	}

	@Override
	public void onPaymentCardsLoaded(IGGException error, IGGPaymentCardsLoader.Result result) {
		if (error.isOccurred()) {
			Log.e(TAG, "onPaymentCardsLoaded error.isOccurred:" + count);
			loadCacheFallback();
			if (!scheduleRetry()) {
				// The listener receives null lists here, and mergeItems turns them into an empty
				// list.
				notifyFinished(error, null, null);
			}
		} else {
			cardsResult = result;
			lastCardsResult = result;
			// Server items are cached before pricing, so the cache is refreshed even if the Google
			// Play query later fails.
			cacheItems(cardsResult.getIGGGameSubItems(), cardsResult.getIGGGameItems());
			composeItems();
		}
	}

	private void composeItems() {
		ArrayList<IGGGameItem> gameItems = cardsResult.getIGGGameItems();
		ArrayList<IGGGameItem> gameSubItems = cardsResult.getIGGGameSubItems();
		boolean gameItemsIsEmpty = gameItems == null || gameItems.size() <= 0;
		boolean gameSubItemsIsEmpty = gameSubItems == null || gameSubItems.size() <= 0;
		// Google Play is skipped when pricing is disabled or both lists are empty, and the items
		// are returned exactly as the server sent them.
		if (!googlePlayPriceEnabled || (gameItemsIsEmpty && gameSubItemsIsEmpty)) {
			notifyFinished(IGGException.noneException(), gameSubItems, gameItems);
		} else {
			itemsComposer.compose(gameSubItems, gameItems, this);
		}
	}

	@Override
	public void onComposed(IGGException error, List<IGGGameItem> gameSubItems, List<IGGGameItem> gameItems) {
		if (error.isOccurred()) {
			Log.e(TAG, "onPaymentCardsComposed error.isOccurred:" + count);
			loadCacheFallback();
			if (!scheduleRetry()) {
				// After the last compose retry the load is reported as successful, with items that
				// may lack Google Play prices.
				notifyFinished(IGGException.noneException(), gameSubItems, gameItems);
			}
		} else {
			cacheItems(gameSubItems, gameItems);
			notifyFinished(error, gameSubItems, gameItems);
		}
		Log.i(TAG, "compose end");
	}
	
	private void cacheItems(List<IGGGameItem> gameSubItems, List<IGGGameItem> gameItems) {
		GameItemCache.getInstance().setInAppItems(gameItems);
		GameItemCache.getInstance().setSubsItems(gameSubItems);
	}

	/**
	 * Retries 1 and 2 wait 3 s each and retries 3 to 9 wait 20 s each. On the tenth failure count
	 * reaches 10 and this returns false, so the caller reports the result. That makes ten attempts
	 * at most, with 146 s of waiting.
	 */
	private boolean scheduleRetry() {
		if (destroyed.get()) {
			releaseResources();
			return false;
		}

		count++;

		if (count == 10) {
			return false;
		}

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// This runs on the timer thread. If destroy happened in the meantime, no
				// notifyFinished will follow, so the state is reset and resources are freed here.
				if (!destroyed.get()) {
					startLoading();
				} else {
					resetState();
					releaseResources();
				}
			}
		};

		if (count < 3) {
			timer.schedule(timerTask, 1000 * 3);
		} else {
			timer.schedule(timerTask, 1000 * 20);
		}
		return true;
	}

	/**
	 * Synchronized with destroy. After destroy the listener is skipped, and resetState always
	 * runs, which frees the loading flag for the next loadItems.
	 */
	private synchronized void notifyFinished(IGGException error,
			List<IGGGameItem> gameSubItems, List<IGGGameItem> gameItems) {
		Log.i(TAG, "onLoadFinished");
		if (itemsListener != null && !destroyed.get()) {
			Log.i(TAG, "onLoadFinished--(listener != null)");
			itemsListener.onPaymentItemsLoadFinished(error, mergeItems(gameSubItems, gameItems));
		}
		if (destroyed.get()) {
			releaseResources();
		}
		resetState();
	}

	private void loadCacheFallback() {
		// load local cache fallback
		if (count == 0 && itemsListener != null && !destroyed.get()) {
			GameItemCache gameItemCache = GameItemCache.getInstance();
			itemsListener.onLoadCachePaymentItemsFinished(gameItemCache.getAllItems());
		}
	}

	private void resetState() {
		itemsListener = null;
		count = 0;
		cardsResult = null;
		loading.set(false);
	}

	private void releaseResources() {
		itemsComposer.destroy();
		// A cancelled Timer rejects any further schedule call, which is why this is only reached
		// once destroyed is set.
		timer.cancel();
	}
	
	/**
	 * Subscriptions come first, then in-app items. The result is always a new list and is never
	 * null.
	 */
	private List<IGGGameItem> mergeItems(List<IGGGameItem> gameSubItems, List<IGGGameItem> gameItems) {
		List<IGGGameItem> games = new ArrayList<IGGGameItem>();
		if (gameSubItems != null && gameSubItems.size() > 0) {
			games.addAll(gameSubItems);
		}
		if (gameItems != null && gameItems.size() > 0) {
			games.addAll(gameItems);
		}
		return games;
	}
}
