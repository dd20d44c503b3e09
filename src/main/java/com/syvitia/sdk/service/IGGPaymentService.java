/*
 * Issues the SDK's payment-related HTTP calls and turns each JSON reply into a typed listener
 * callback. Each public method builds a URL or a parameter map from its arguments, often adding
 * the game id held by the IGGSDK singleton. It sends the request through the inherited getRequest
 * or postRequest and reads the reply inside an anonymous GeneralRequestListener. Most replies
 * carry an error node whose code 0 means success; where it is read, any other code becomes an
 * exception, and unreadable JSON usually becomes PARSE_ERROR_CODE. loadItemsList layers parsing on
 * the raw text from loadItems, and getBlueOrdersSerialNumber calls getOrdersSerialNumber with a
 * fixed channel name.
 */
package com.syvitia.sdk.service;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentLimitStateResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.service.IGGDeviceInfoHeaderDelegate;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implement server requests relative to pay.
 * <p>
 * 支付 service.
 *
 */
public class IGGPaymentService extends IGGService {

    /**
     * Log tag used for the response logs of every method except getAlipayOrder, which logs under
     * "pay" instead.
     */
    protected static String TAG = "IGGPaymentService";

    /**
     * Parse data node failure.
     */
    private static final int PARSE_ERROR_CODE = 100001;

    /**
     * Simple listener to response.
     * <p>
     * 回调方法， 返回响应内容.
     *
     */
    public interface PaymentItemsListener {
        /**
         * Receives the raw, unparsed reply body from loadItems, or null together with the request
         * exception when the transport fails.
         */
        void onPaymentItemsLoadFinished(
                IGGException ex, String res);
    }

    /**
     * Simple listener to response.
     * <p>
     * 回调方法， 返回响应内容.
     *
     */
    public interface PaymentOrdersNoListener {
        /**
         * Called by getAlipayOrder; sign arrives already URL-encoded, and on any failure all three
         * strings are empty rather than null.
         */
        void onPaymentOrdersNoLoadFinished(
                IGGException ex, String orderNo, String sign, String notifyUrl);
    }


    public interface PaymentAdvanceOrderDataListener {
        /**
         * Called by getWeChatOrder; is_success is true only when the error code reads "0", and
         * result then holds the data node as text.
         */
        void onPaymentLoadDataFinished(
                IGGException ex, boolean is_success, String result);
    }

    /**
     * Simple listener to response.
     * <p>
     * 回调方法，返回响应内容.
     *
     */
    public interface PaymentItemsListListener {
        /**
         * Called by loadItemsList with the parsed items; itemList is null whenever ex reports a
         * transport, server or parse error.
         */
        void onPaymentItemsLoadFinished(
                IGGException ex, List<IGGGameItem> itemList);
    }

    /**
     * Simple listener to response.
     * <p>
     * 回调方法，返回响应内容.
     *
     */
    public interface PaymentItemsOrdersSerialListener {
        /**
         * Called by getOrdersSerialNumber; a null serial is the only failure sign when the server
         * answers with a non-"0" code.
         */
        void onPaymentItemsOrdersSerialFinished(
                IGGException ex, String serial);
    }


    /**
     * Simple listener to response.
     *
     */
    public interface IGGPaymentLimitStateListener {
        /**
         * Called by requestLimitState with one result per data entry, or with null when any
         * failure occurs.
         */
        void onPaymentLimitStateFinished(
                IGGException ex, List<IGGPaymentLimitStateResult> list);
    }


    /**
     * Get payment limit state.
     * <p>
     * 请求支付限制状态.
     *
     * @param iggID                     The login user's iggid.
     * @param gID                       The gid of the game.
     * @param pcID                      The pcid of current game.
     * @param isEnableAntiAddiction     The value of isEnableAntiAddiction.
     * @param antiAddictionPCQ          The anti-addiction pcq value.
     * @param isUseStandby              Whether to choose standby server or not.
     * @param listener                  The listener.
     */
    public void requestLimitState(String iggID, String gID, int pcID, int isEnableAntiAddiction, float antiAddictionPCQ, boolean isUseStandby,
                                  final IGGPaymentLimitStateListener listener) {
        // All parameters go into the query string, so the request map below is null; for example,
        // pcID 7 and antiAddictionPCQ 0.5f append "&pc_id=7&anti_addiction_pcq=0.5". isUseStandby
        // picks only the base API, and the query is identical for both.
        String url = (isUseStandby ? IGGURLHelper.getStandbyPaymentLimitStateAPI() : IGGURLHelper.getPaymentLimitStateAPI()) + "?m_id=" + iggID + "&g_id=" + gID + "&pc_id=" + pcID + "&anti_addiction_enabled=" + isEnableAntiAddiction + "&anti_addiction_pcq=" + antiAddictionPCQ;

        // Uses 5000 ms connect and read timeouts and the device-info header delegate built from
        // the SDK application.
        this.getRequest(url, null, 5000, 5000, new IGGDeviceInfoHeaderDelegate(IGGSDK.sharedInstance().getApplication()), new GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGException ex, Integer status, String responseString) {
                if (listener != null) {
                    // A transport failure is forwarded unchanged with a null list, and the body is
                    // not parsed.
                    if (ex.isOccurred()) {
                        listener.onPaymentLimitStateFinished(ex, null);
                    } else {
                        Log.i(TAG, "responseString:" + responseString);

                        try {
                            //Parse json data.
                            JSONObject jsonObj = new JSONObject(responseString);
                            // A reply without an error node, code or message throws a
                            // JSONException here, which the catch below reports as
                            // PARSE_ERROR_CODE.
                            int code = jsonObj.getJSONObject("error").getInt("code");
                            String message = jsonObj.getJSONObject("error").getString("message");

                            // A non-zero code is reported as an exception whose code is that
                            // number as text (for example 1003 becomes "1003"), and the data node
                            // is not read.
                            if (code == 0) {

                                List<IGGPaymentLimitStateResult> list = new ArrayList<IGGPaymentLimitStateResult>();

                                // Parse the array....
                                JSONArray data = jsonObj.getJSONArray("data");

                                // Entries keep the server's order. An empty data array yields an
                                // empty list rather than null.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject orderJson = data.getJSONObject(i);

                                    // Maps the server type to a limitation: 10 is User, 11 is
                                    // RunOutOfQuota, 20 is Device, and any other value, such as
                                    // 30, is None. Every branch reads limit and message in the
                                    // same way.
                                    switch (orderJson.getInt("type")) {

                                        case 10:
                                            IGGPaymentLimitStateResult state10 = new IGGPaymentLimitStateResult();
                                            state10.setLimitation(IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser);
                                            // Each entry must contain a boolean "limit" and a
                                            // "message". If one is missing, the list built so far
                                            // is dropped and the catch reports a parse error.
                                            state10.setLimit(orderJson.getBoolean("limit"));
                                            state10.setMessage(orderJson.getString("message"));
                                            list.add(state10);
                                            break;

                                        case 11:
                                            IGGPaymentLimitStateResult state11 = new IGGPaymentLimitStateResult();
                                            state11.setLimitation(IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationRunOutOfQuota);
                                            state11.setLimit(orderJson.getBoolean("limit"));
                                            state11.setMessage(orderJson.getString("message"));
                                            list.add(state11);
                                            break;

                                        case 20:
                                            IGGPaymentLimitStateResult state20 = new IGGPaymentLimitStateResult();
                                            state20.setLimitation(IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice);
                                            state20.setLimit(orderJson.getBoolean("limit"));
                                            state20.setMessage(orderJson.getString("message"));
                                            list.add(state20);
                                            break;

                                        default:
                                            IGGPaymentLimitStateResult stateDefault = new IGGPaymentLimitStateResult();
                                            stateDefault.setLimitation(IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone);
                                            stateDefault.setLimit(orderJson.getBoolean("limit"));
                                            stateDefault.setMessage(orderJson.getString("message"));
                                            list.add(stateDefault);
                                            break;
                                    }
                                }

                                listener.onPaymentLimitStateFinished(IGGException.noneException(), list);
                            } else {
                                listener.onPaymentLimitStateFinished(IGGException.exception("" + code), null);
                            }
                        } catch (Exception e) {
                            // Any exception in parsing, not only JSONException, ends up here, so
                            // the listener always gets exactly one callback.
                            e.printStackTrace();

                            //Parse data node failure.
                            listener.onPaymentLimitStateFinished(IGGException.exception("" + PARSE_ERROR_CODE), null);
                        }//try
                    }//if
                }//if
            }//onGeneralRequestFinished
        });
    }

    /**
     * Load the game card list info.
     * <p>
     * 获取游戏道具列表.
     *
     * @param iggID       User's iggID.
     * @param channelName The name of payment channel.
     * @param listener    The listener.
     */
    public void loadItems(String iggID, String channelName, final PaymentItemsListener listener) {
        String gameID = IGGSDK.sharedInstance().getGameId();
        // The query string fixes limitcheck=1 and version=3. Only the member id, game id and
        // channel name vary between calls.
        String url = IGGURLHelper.getProductAPI() + "?m_id=" + iggID +
                "&g_id=" + gameID + "&p_name=" + channelName +
                "&limitcheck=1" + "&version=" + 3;

        int connectionTimeout = 15000 ;
        int readTimeout = 15000;
        // The "android" and "amazonmobile" channels use shorter limits of 4000 ms to connect and
        // 6000 ms to read, while every other channel keeps 15000 ms for both. A null channelName
        // throws NullPointerException here, before any request is sent.
        if (channelName.equals("android") || channelName.equals("amazonmobile")) {
            connectionTimeout = 4000;
            readTimeout = 6000;
        }

        this.getRequest(url, null, connectionTimeout , readTimeout, new IGGDeviceInfoHeaderDelegate(IGGSDK.sharedInstance().getApplication()), new GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer status, String responseString) {
                if (listener != null) {
                    if (exception.isOccurred()) {
                        listener.onPaymentItemsLoadFinished(exception, null);
                    } else {
                        Log.i(TAG, "responseString:" + responseString);
                        // Passes the body through unparsed, so a reply carrying a non-zero server
                        // error code still counts as success at this level.
                        listener.onPaymentItemsLoadFinished(exception, responseString);
                    }
                }//if
            }//onGeneralRequestFinished
        });
    }

    /**
     * Load the payment and game card list info.
     * <p>
     * 获取游戏道具列表.
     *
     * @param iggID       User's iggID.
     * @param channelName The name of payment channel.
     * @param listener    The listener.
     */
    public void loadItemsList(String iggID, String channelName, final PaymentItemsListListener listener) {
        // Delegates the request to loadItems and parses the raw body that it returns, so the
        // timeouts and URL come from loadItems.
        loadItems(iggID, channelName, new PaymentItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(IGGException exception, String responseString) {
                if (exception.isOccurred()) {
                    listener.onPaymentItemsLoadFinished(exception, null);
                } else {
                    ArrayList<IGGGameItem> list = new ArrayList<IGGGameItem>();

                    try {
                        //Parse json data.
                        JSONObject jsonObj = new JSONObject(responseString);
                        // Server errors are caught here before the data node is read. For example,
                        // code 2 produces exception "2" and a null list.
                        int code = jsonObj.getJSONObject("error").getInt("code");
                        if (code != 0) {
                            listener.onPaymentItemsLoadFinished(IGGException.exception("" + code), null);
                            return;
                        }

                        //Fill the list items.
                        JSONArray jsonArray = new JSONArray(jsonObj.getJSONObject("data").getString("card_data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObj = jsonArray.getJSONObject(i);
                            // Only JSONException is caught below, so parsing each item relies on
                            // IGGGameItem.createFromJSON reporting problems that way.
                            list.add(IGGGameItem.createFromJSON(itemObj));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        //Parse data node failure.
                        listener.onPaymentItemsLoadFinished(IGGException.exception("" + PARSE_ERROR_CODE), null);
                        // Returning here stops the success callback below from also running after
                        // a parse failure.
                        return;
                    }//try

                    // Reuses the exception from loadItems, which has not occurred on this path, to
                    // signal success.
                    listener.onPaymentItemsLoadFinished(exception, list);
                }
            }
        });
    }

    /**
     * Get the unique serial number of payment order.
     * <p>
     * 获取支付订单唯一流水号
     *
     * @param channelName 支付渠道名
     * @param iggID       User's iggID.
     * @param item_id     The item's Id.
     * @param amount      The items amount to purchase.
     * @param currency    The payment currency to display.
     * @param char_id     The role Id.
     * @param server_id   The server Id.
     * @param listener    The listener.
     */
    public void getOrdersSerialNumber(String channelName, String iggID, int item_id, int amount, String currency, String char_id, String server_id, final PaymentItemsOrdersSerialListener listener) {
        // Unlike the other calls, this one passes its parameters as a map and uses default request
        // headers and the overload without explicit timeouts.
        String url = IGGURLHelper.getProductOrderNumberAPI(channelName);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("u_id", iggID);
        map.put("g_id", IGGSDK.sharedInstance().getGameId());
        map.put("item_id", "" + item_id);
        map.put("amount", "" + amount);
        map.put("currency", currency);
        map.put("cha_id", char_id);
        map.put("server_id", server_id);

        this.getRequest(url, map, new IGGDefaultRequestHeaders(), new GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer status, String responseString) {
                if (exception.isOccurred()) {
                    listener.onPaymentItemsOrdersSerialFinished(exception, null);
                } else {
                    try {
                        Log.i(TAG, "responseString:" + responseString);
                        JSONObject jsonObj = new JSONObject(responseString);
                        // This reply keeps its status in a top-level "code" read as text, not in
                        // an error node, so success means the exact string "0".
                        String code = jsonObj.getString("code");
                        if (code.equals("0")) {
                            String serial = jsonObj.getString("sn");
                            listener.onPaymentItemsOrdersSerialFinished(exception, serial);
                        } else {
                            // On a non-"0" code and in the catch below, the listener gets the
                            // request's exception, which has not occurred, together with a null
                            // serial.
                            listener.onPaymentItemsOrdersSerialFinished(exception, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onPaymentItemsOrdersSerialFinished(exception, null);
                    }//try
                }
            }
        });
    }


    /**
     * Get the unique serial number of payment order.
     *
     * @param iggID      User's iggID.
     * @param item_id    The item's Id.
     * @param amount     The items amount to purchase.
     * @param currency   The payment currency to display.
     * @param char_id    The role Id.
     * @param server_id  The server Id.
     * @param listener   The listener.
     */
    public void getBlueOrdersSerialNumber(String iggID, int item_id, int amount, String currency, String char_id, String server_id, final PaymentItemsOrdersSerialListener listener) {
        // Same request as getOrdersSerialNumber, with the channel name fixed to "BlueMobile".
        this.getOrdersSerialNumber("BlueMobile", iggID, item_id, amount, currency, char_id, server_id, listener);
    }

    /**
     * request WeChat payment order .
     * <p>
     * 获取微信支付订单信息
     *
     * @param iggid    user's iggid.
     * @param itemId  The item_id- 产品ID
     * @param itemName  The item name- 产品名称
     * @param unitPrice  The item unitPrice- 产品价格
     * @param quantity  The item quantity- 产品购买数量
     * @param payload  The payload-验证字段
     * @param listener  The listener.
     */
    public void getWeChatOrder(String iggid,
                               String itemId,
                               String itemName,
                               String unitPrice,
                               String quantity,
                               String payload,
                               final PaymentAdvanceOrderDataListener listener)
    {
        String gId = IGGSDK.sharedInstance().getGameId();
        // All values, including price and quantity, are sent as strings in a POST body, and the
        // game id is added from the SDK.
        String url = IGGURLHelper.getWeiXinPayAPI();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gid", gId);
        map.put("iggid", iggid);
        map.put("itemId", itemId);
        map.put("itemName",itemName);
        map.put("unitPrice",unitPrice);
        map.put("quantity",quantity);
        map.put("payload", payload);

        this.postRequest(url, map, new IGGDefaultRequestHeaders(), new GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException exception,
                                                 Integer status,
                                                 String responseString) {
                if (exception.isOccurred()) {
                    listener.onPaymentLoadDataFinished(exception, false, null);
                } else {
                    try {
                        Log.i(TAG, "responseString:" + responseString);
                        JSONObject jsonObject = new JSONObject(responseString);
                        // The code is read as text and compared with "0". A missing error node or
                        // code throws, and the catch reports PARSE_ERROR_CODE with is_success
                        // false.
                        String errorCode = jsonObject.getJSONObject("error").getString("code");
                        if (errorCode.equals("0")) {
                            // The data node is passed through as text, and parsing it is left to
                            // the caller.
                            String result = jsonObject.getString("data");
                            listener.onPaymentLoadDataFinished(IGGException.noneException(), true, result);
                        } else {
                            // On a server error, result carries the text of the whole error node,
                            // and the exception uses the same code string.
                            String error = jsonObject.getString("error");
                            listener.onPaymentLoadDataFinished(IGGException.exception(errorCode),false,error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //Parse data node failure.
                        listener.onPaymentLoadDataFinished(IGGException.exception("" + PARSE_ERROR_CODE), false, null);
                    }//try
                }

            }
        });


    }

    /**
     * request alipay payment order .
     * <p>
     * 获取支付宝支付订单信息
     *
     * @param iggid    user's iggid.
     * @param itemId  The item_id- 产品ID
     * @param itemName  The item name- 产品名称
     * @param unitPrice  The item unitPrice- 产品价格
     * @param quantity  The item quantity- 产品购买数量
     * @param orderInfo  The order info.
     * @param payload  The payload-验证字段
     * @param listener  The listener.
     */

    public void getAlipayOrder(String iggid,
                               String itemId,
                               String itemName,
                               String unitPrice,
                               String quantity,
                               String orderInfo,
                               String payload,
                               final PaymentOrdersNoListener listener) {

        String gId = IGGSDK.sharedInstance().getGameId();

        String url = IGGURLHelper.getAlipayAPI();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gid", gId);
        map.put("iggid", iggid);
        map.put("itemId", itemId);
        map.put("itemName",itemName);
        map.put("unitPrice",unitPrice);
        map.put("quantity",quantity);
        map.put("orderInfo", orderInfo);
        map.put("payload", payload);

        // Same request shape as getWeChatOrder, plus an orderInfo field in the POST body.
        this.postRequest(url, map, new IGGDefaultRequestHeaders(), new GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer status, String responseString) {
                // Logs the body before checking for a transport failure, so on failure the logged
                // value is whatever the request layer supplied.
                Log.e("pay", "responseString:" + responseString);
                if (exception.isOccurred()) {
                    listener.onPaymentOrdersNoLoadFinished(exception, "", "", "");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String errorCode = jsonObject.getJSONObject("error").getString("code");
                        if ((errorCode != null) && (errorCode.equals("0"))) {
                            JSONObject orderJson = jsonObject.getJSONObject("data");
                            // sign, orderNo, notifyUrl and orderInfo must all be present in data.
                            // If any is missing, getString throws and the caller receives
                            // PARSE_ERROR_CODE with empty strings.
                            String sign = orderJson.getString("sign");

                            Log.e("pay", "返回签名(JSONObject):" + sign);

                            try {
                                // URL-encodes the signature before it is returned; for example,
                                // "a+b/c=" becomes "a%2Bb%2Fc%3D". UTF-8 is always supported, so
                                // the inner catch does not run in practice and sign keeps its
                                // encoded form.
                                sign = URLEncoder.encode(sign, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String orderNo = orderJson.getString("orderNo");
                            String notifyUrl = orderJson.getString("notifyUrl");
                            // The orderInfo from the reply is only logged and is not passed to the
                            // listener.
                            String ordInfo = orderJson.getString("orderInfo");
                            Log.e("pay", "返回签名(encode):" + sign);
                            Log.e("pay", "返回订单号:" + orderNo);
                            Log.e("pay", "接口返回的orderInfo:" + ordInfo);

                            listener.onPaymentOrdersNoLoadFinished(IGGException.noneException(), orderNo, sign, notifyUrl);
                        } else {
                            // errorCode is the server's non-"0" code here, so the exception
                            // carries it directly.
                            listener.onPaymentOrdersNoLoadFinished(IGGException.exception(errorCode), "", "", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onPaymentOrdersNoLoadFinished(IGGException.exception("" + PARSE_ERROR_CODE), "", "", "");
                    }
                }
            }
        });
    }
}
