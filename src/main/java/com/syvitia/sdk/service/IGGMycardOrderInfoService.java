/*
 * Builds on IGGPaymentService to load purchasable items as IGGGameItem objects and to request
 * order numbers. loadItems replaces the shared service field and parses the raw JSON it returns;
 * getOrderNumber then calls whichever service that field holds, which is the one made at
 * construction if loadItems was never called. Both methods report through listeners, and
 * getOrderNumber always delivers a string, never an error.
 */
package com.syvitia.sdk.service;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGMycardOrderInfoService {

    /**
     * Created with the object and replaced by each loadItems call; getOrderNumber uses whatever
     * instance is here at the moment it is called.
     */
    private IGGPaymentService mPaymentService = new IGGPaymentService();

    public interface PaymentItemsListener {	void onPaymentItemsLoadFinished(IGGException ex, List<IGGGameItem> items); }

    public void loadItems(String iggId, String channelName,
                          final PaymentItemsListener listener) {
        // Each load makes a new payment service; getOrderNumber uses the latest one.
        mPaymentService = new IGGPaymentService();
        mPaymentService.loadItems(iggId, channelName, new IGGPaymentService.PaymentItemsListener() {

            @Override
            public void onPaymentItemsLoadFinished(IGGException ex, String response) {
                // A failed request is passed on unchanged with a null list, without reading the
                // response.
                if (ex.isOccurred()) {
                    listener.onPaymentItemsLoadFinished(ex, null);
                } else {

                    List<IGGGameItem> items = new ArrayList<IGGGameItem>();
                    try {
                        JSONObject json = new JSONObject(response);

                        JSONObject errorJson = json.getJSONObject("error");
                        // A non-zero error.code is reported as an exception built from its decimal
                        // text, for example 12 becomes "12", with a null list.
                        int errorCode = errorJson.getInt("code");
                        if (errorCode != 0) {
                            listener.onPaymentItemsLoadFinished(IGGException.exception("" + errorCode), null);
                            return;
                        }
                        JSONObject dataJson = json.getJSONObject("data");
                        // card_data is read as text and parsed into an array, one IGGGameItem per
                        // element in order.
                        JSONArray cardDataJsonArray =  new JSONArray(dataJson.getString("card_data"));
                        for (int i = 0; i < cardDataJsonArray.length(); i++) {
                            items.add(IGGGameItem.createFromJSON(cardDataJsonArray.getJSONObject(i)));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any parse failure drops the items built so far and reports 120101 with
                        // "10" and detail 301.
                        ex = IGGExceptionUtils.instantiatedIGGException("120101", "10", 301);
                        listener.onPaymentItemsLoadFinished(ex, null);
                        return;
                    }

                    // ex is the incoming success exception; the list can be empty when card_data
                    // holds no elements.
                    listener.onPaymentItemsLoadFinished(ex, items);
                }
            }
        });
    }

    public interface PaymentItemsOrdersSerialListener {
        void onPaymentItemsOrdersSerialFinished(String gameOrderNumber);
    }

    public void getOrderNumber(String channelName, String iggId,
                               int itemId, int amount,
                               PaymentItemsOrdersSerialListener listener) {
        // Sends empty chaId and serverId.
        getOrderNumber(channelName, iggId, itemId, amount, "", "", listener);
    }

    public void getOrderNumber(String channelName, String iggId,
                               int itemId, int amount, String chaId, String serverId,
                               final PaymentItemsOrdersSerialListener listener) {
        // The service's exception is not passed on, so a failure shows up only as an empty order
        // number.
        mPaymentService.getOrdersSerialNumber(channelName, iggId, itemId, amount,"",chaId,serverId, new IGGPaymentService.PaymentItemsOrdersSerialListener() {
            @Override
            public void onPaymentItemsOrdersSerialFinished(IGGException ex, String gameOrderNumber) {
                // null becomes "", so the listener never receives null and callers test for an
                // empty string instead.
                if (gameOrderNumber==null) {
                    gameOrderNumber = "";
                }
                listener.onPaymentItemsOrdersSerialFinished(gameOrderNumber);
            }
        });
    }

}
