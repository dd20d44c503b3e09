/*
 * Fetches the server's payment item catalog for one user ID and channel and turns it into a Result
 * holding subscription items, in-app items and a purchase-limit bit mask. loadItems hands the
 * payment service an anonymous PaymentItemsCallback. That callback sorts a failed load by its
 * numeric error code into user, server or unknown errors, each reported with a wrapping exception
 * and a null Result. A successful body goes to parseResponse instead. parseResponse checks the
 * body's own error code before reading the data object, and a failure while parsing also ends in a
 * null Result.
 */
package com.syvitia.sdk.payment.google.composing;

import android.util.Log;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.service.IGGPaymentService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGPaymentCardsLoader {

	private static final String TAG = "PaymentCardsLoader";

	private IGGPaymentService paymentService = new IGGPaymentService();
	private String IGGID;
	private String channelName;

	public interface IGGPaymentCardsLoadedListener {
		void onPaymentCardsLoaded(IGGException error, Result result);
	}

	/**
	 * Only parseResponse builds this, and only after every field has parsed, so a listener never
	 * sees a partly filled Result.
	 */
	public class Result {
		private ArrayList<IGGGameItem> gameSubItems;
		private ArrayList<IGGGameItem> gameItems;
		private int purchaseLimit;

		public Result(ArrayList<IGGGameItem> gameSubsItems, ArrayList<IGGGameItem> gameInAppItems, int purchaseLimit) {
			this.gameSubItems = gameSubsItems;
			this.gameItems = gameInAppItems;
			this.purchaseLimit = purchaseLimit;
		}

		public ArrayList<IGGGameItem> getIGGGameSubItems() {
			return gameSubItems;
		}

		public ArrayList<IGGGameItem> getIGGGameItems() {
			return gameItems;
		}

		public int getPurchaseLimit() {
			return purchaseLimit;
		}
	}

	public IGGPaymentCardsLoader(String IGGID, String channelName) {
		this.IGGID = IGGID;
		this.channelName = channelName;
	}

	/**
	 * The outcome arrives asynchronously through the listener. On every error path the Result is
	 * null, so callers must check the error first.
	 */
	public void loadItems(final IGGPaymentCardsLoadedListener listener) {
		paymentService.loadItems(IGGID, channelName, new PaymentItemsCallback() {
			@Override
			public void onUserError(IGGException error) {
				// Service codes 4000 and 6000 end here as "120102", and the service's exception is
				// kept as the underlying cause.
				listener.onPaymentCardsLoaded(
						IGGException.exception("120102", "32").underlyingException(error), null);
			}

			@Override
			public void onServerError(IGGException error) {
				listener.onPaymentCardsLoaded(
						IGGException.exception("120103", "20").underlyingException(error), null);
			}

			@Override
			public void onUnknownError(IGGException error) {
				listener.onPaymentCardsLoaded(
						IGGException.exception("120101", "20").underlyingException(error), null);
			}

			@Override
			public void onResponse(String response) {
				parseResponse(response, listener);
			}
		});
	}

	private void parseResponse(String response, IGGPaymentCardsLoadedListener listener) {
		try {
			JSONObject root = new JSONObject(response);

			// The "error" object is read before "data". A body without it throws and is reported
			// through the catch below as "120103", the same code onServerError uses.
			int code = root.getJSONObject("error").getInt("code");
			// A non-zero code means the request reached the server but was refused, so that code
			// is attached to the "120104" exception.
			if(code != 0) { //IGG server error
				listener.onPaymentCardsLoaded(
						IGGExceptionUtils.instantiatedIGGException("120104", "10", code), null);
				return;
			}

			JSONObject data = root.getJSONObject("data");
			// A missing or mistyped key in any of these three reads aborts the whole parse, so no
			// partial catalog is ever delivered.
			int purchaseLimit = parsePurchaseLimit(data);
			ArrayList<IGGGameItem> gameSubItems = parseSubItems(data);
			ArrayList<IGGGameItem> gameItems = parseGameItems(data);

			listener.onPaymentCardsLoaded(
					IGGException.noneException(),
					new Result(gameSubItems, gameItems, purchaseLimit));
		} catch (Exception e) {
			Log.e(TAG, "load items!", e);
			listener.onPaymentCardsLoaded(
					IGGExceptionUtils.instantiatedIGGException("120103", "20"),
					null);
		}
	}

	/**
	 * The value is read as text and then parsed again as an array by parseItemArray.
	 */
	private ArrayList<IGGGameItem> parseSubItems(JSONObject data) throws JSONException {
		return parseItemArray(data.getString("sub_card"));
	}

	private ArrayList<IGGGameItem> parseGameItems(JSONObject data) throws JSONException {
		return parseItemArray(data.getString("card_data"));
	}

	/**
	 * An empty array gives an empty list, not null. Any element that is not a JSON object throws,
	 * and that discards the whole list.
	 */
	private ArrayList<IGGGameItem> parseItemArray(String cardData) throws JSONException {
		JSONArray array = new JSONArray(cardData);
		ArrayList<IGGGameItem> items = new ArrayList<IGGGameItem>();
		for (int i = 0; i < array.length(); i++) {
			items.add(IGGGameItem.createFromJSON(array.getJSONObject(i)));
		}
		return items;
	}

    /**
     * Starts from the None value and ORs in the User and Device values for each flag that is true,
     * so both flags set yield None | User | Device. Both keys are required, and a missing one
     * throws JSONException.
     */
    private int parsePurchaseLimit(JSONObject data) throws JSONException {
        boolean ifUserLimit = data.getBoolean("user_limit");
        int purchaseLimit = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();
        if(ifUserLimit){
            purchaseLimit |= IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser.getValue();
        }
        Log.i(TAG, "user_limit=>" + ifUserLimit);
        boolean ifDeviceLimit = data.getBoolean("device_limit");
        if(ifDeviceLimit){
            purchaseLimit |= IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice.getValue();
        }
        Log.i(TAG, "ifDeviceLimit=>" + ifDeviceLimit);
        return purchaseLimit;
    }

	/**
	 * Turns the service's single callback into one success method and three error methods, so
	 * loadItems only has to map each category to its own exception code.
	 */
	private static abstract class PaymentItemsCallback implements IGGPaymentService.PaymentItemsListener {
		@Override
		public void onPaymentItemsLoadFinished(IGGException error, String itemsString) {
			// On error the body is never handed to onResponse, even if one was passed.
			if (error.isOccurred()) {
				dispatchError(error);
				return;
			}
			onResponse(itemsString);
		}

		private void dispatchError(IGGException error) {
			int errorCode = 0;
			try {
				// A code that is not numeric leaves errorCode at 0. That falls to the default
				// branch and is reported as an unknown error.
				errorCode = Integer.parseInt(error.getCode());
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (errorCode) {
				case 4000:
				case 6000:
					onUserError(error);
					break;

				case 5000:
				case 5001:
					onServerError(error);
					break;

				default:
					onUnknownError(error);
					break;
			}
		}

		public abstract void onResponse(String response);
		public abstract void onUserError(IGGException error);
		public abstract void onServerError(IGGException error);
		public abstract void onUnknownError(IGGException error);
	}
}
