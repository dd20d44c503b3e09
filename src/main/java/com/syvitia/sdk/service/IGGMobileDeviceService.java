/*
 * Sends device registration, user update and push-message requests for the current game to
 * endpoints resolved by IGGURLHelper, and reports each outcome through a one-method listener. Each
 * public method builds a parameter map from its arguments and from shared state: IGGSDK's shared
 * instance (game ID, application), IGGSession.currentSession and DeviceUtil. It then passes that
 * map with default headers to the inherited postRequest or getRequest. The device, user and
 * unregister calls keep a successful exception as it is and replace a failed one using a private
 * converter, which keeps the server code as the underlying exception. loadMessageTypes and
 * markMessage instead judge the result from errCode and result.return.success in the JSON body.
 */
package com.syvitia.sdk.service;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.bean.IGGMobileDeviceInfo;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;
import com.syvitia.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides services to manage mobile device.
 */
public class IGGMobileDeviceService extends IGGService {

    protected static final String TAG = "IGGMobileDeviceService";

    /**
     * Values for markMessage's messageState, which it sends as q_status without checking them.
     */
    public final static String MESSAGE_STATE_OFFLINE_ARRIVAL = "2";
    public final static String MESSAGE_STATE_OFFLINE_READ = "3";
    public final static String MESSAGE_STATE_ONLINE_ARRIVAL = "5";

    /**
     * A block object to be executed after the mobile device registration has finished.
     *
     * @see IGGMobileDeviceService#registerDevice(String pushMessgeType, String regId, String lastRegId, String iggId, String adId, DeviceRegistrationListener listener)
     */
    public interface DeviceRegistrationListener {
        /**
         * Shared by registerDevice and updateRegisterDevice; on success the request's own
         * exception arrives with isNone() true, and on failure a converted one arrives, so callers
         * test isNone rather than null.
         */
        void onDeviceRegistrationFinished(IGGException ex);
    }

    /**
     * A block object to be executed after the mobile device unregistration has finished.
     *
     * @see IGGMobileDeviceService#unregisterDevice(String regId, DeviceUnregistrationListener listener)
     */
    public interface DeviceUnregistrationListener {
        /**
         * ex is either the request's exception on success or the result of toUnregisterDeviceError
         * on failure.
         */
        void onDeviceUnregistrationFinished(IGGException ex);
    }

    /**
     * A block object to be executed after message has been marked.
     *
     * @see IGGMobileDeviceService#markMessage(String messageId, String messageState, MessageMarkingListener listener)
     */
    public interface MessageMarkingListener {
        /**
         * Called once per markMessage, with noneException only when the body reports errCode "0"
         * and success "1".
         */
        void onMessageMarkingFinished(IGGException ex);
    }

    /**
     * A block object to be executed after message types has been loaded.
     *
     * @see IGGMobileDeviceService#loadMessageTypes(MessageTypesListener listener)
     */
    public interface MessageTypesListener {
        /**
         * messageTypes is null whenever ex reports an error, and on success it is a non-empty
         * array in the server's order.
         */
        void onMessageTypesLoadFinished(IGGException ex, String[] messageTypes);
    }

    /**
     * A block object to be executed after update user info.
     */
    public interface UpdateUserListener {
        void onUpdateUserListenerFinished(IGGException ex);
    }

    public interface DeviceListener {
        void onSuccessListener(IGGException ex, String data, String extra);
    }

    // 更新注册信息
    public void updateRegisterDevice(IGGMobileDeviceInfo mobileDeviceInfo, String newRegisterId, String status, final DeviceRegistrationListener listener) {
        // Asks set_device.php to move the device from mobileDeviceInfo's stored regId to
        // newRegisterId with the given status; country and language are upper-cased with Locale.US
        // so the result does not depend on the device's default locale.
        String url = IGGURLHelper.getDeviceRegisterAPI("/api/set_device.php");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("d_regid", mobileDeviceInfo.getRegId());
        params.put("g_id", IGGSDK.sharedInstance().getGameId().toString());
        params.put("tz_timezone", DeviceUtil.getTimeZoneOffset() + "");
        params.put("d_country", DeviceUtil.getCountryCode(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));
        Log.e(TAG, "d_language:"+DeviceUtil.getLanguage(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));
        params.put("d_language", DeviceUtil.getLanguage(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));
        params.put("new_regid", newRegisterId);
        params.put("d_status", status);
        // Both mute bounds are always sent as empty strings.
        params.put("d_mute_start", "");
        params.put("d_mute_end", "");
        IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
        GeneralRequestListener requestListener = new GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException ex, Integer responseStatus, String response) {
                // Only failures are rewritten into this call's own codes; the response body is not
                // read at all.
                if (!ex.isNone()) {
                    ex = toUpdateRegisterDeviceError(ex);
                }
                listener.onDeviceRegistrationFinished(ex);
            }
        };
        super.postRequest(url, params, requestHeaders, requestListener);
    }

    //转换更新注册错误
    private IGGException toUpdateRegisterDeviceError(IGGException ex)
    {
        // Maps the server code to this call's codes and keeps the original as the underlying
        // exception; a code that does not parse as an int leaves errcode at 0 and falls to the
        // default branch.
        String code = ex.getCode();
        IGGException underlying = IGGException.exception(code);
        int errcode = 0;
        try {
            errcode = Integer.parseInt(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IGGException newEx;
        // Example: "6000" parses to 6000 and gives 210702 with "32"; "5001" gives 210703 with
        // "20", the same as 5000; "abc" or null gives 210701 with "10".
        switch (errcode) {
            case 4000:
            case 6000:
                newEx = IGGException.exception("210702", "32").underlyingException(underlying);
                break;
            case 5000:
                newEx = IGGException.exception("210703", "20").underlyingException(underlying);
                break;
            case 5001:
                newEx = IGGException.exception("210703", "20").underlyingException(underlying);
                break;
            default:
                newEx = IGGException.exception("210701", "10").underlyingException(underlying);
        }
        return newEx;
    }
    // 更新用户信息
    public void updateUser(String alArrayJsonString, final UpdateUserListener listener) {
        // Sends set_user.php the current session's IGG ID both as iggid and as nickname, the send
        // time in epoch milliseconds, and alArrayJsonString as mt_ids without parsing it;
        // IGGSession.currentSession must be set before this is called.
        String url = IGGURLHelper.getDeviceRegisterAPI("/api/set_user.php");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("iggid", IGGSession.currentSession.getIGGId());
        params.put("g_id", IGGSDK.sharedInstance().getGameId().toString());
        params.put("nickname", IGGSession.currentSession.getIGGId());
        params.put("last_login_time", Long.toString(System.currentTimeMillis()));
        params.put("mt_ids", alArrayJsonString);

        IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
        GeneralRequestListener requestListener = new GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException ex, Integer responseStatus, String response) {
                if (!ex.isNone()) {
                    ex = toUpdateUserError(ex);
                }
                listener.onUpdateUserListenerFinished(ex);
            }
        };
        super.postRequest(url, params, requestHeaders, requestListener);
    }

    //转换更新用户信息错误
    private IGGException toUpdateUserError(IGGException ex)
    {
        // Same scheme as toUpdateRegisterDeviceError: 4000 or 6000 give 210803 with "32", 5000 or
        // 5001 give 210804 with "20", and anything else, including an unparseable code, gives
        // 210801 with "10".
        String code = ex.getCode();
        IGGException underlying = IGGException.exception(code);
        int errcode = 0;
        try {
            errcode = Integer.parseInt(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IGGException newEx;
        switch (errcode) {
            case 4000:
            case 6000:
                newEx = IGGException.exception("210803", "32").underlyingException(underlying);
                break;
            case 5000:
                newEx = IGGException.exception("210804", "20").underlyingException(underlying);
                break;
            case 5001:
                newEx = IGGException.exception("210804", "20").underlyingException(underlying);
                break;
            default:
                newEx = IGGException.exception("210801", "10").underlyingException(underlying);
        }
        return newEx;
    }

    /**
     * Loads message types.
     *
     * @param listener A block object to be executed on message types loading.
     */
    public void loadMessageTypes(final MessageTypesListener listener) {
        // This is a GET without a params map, so g_id goes in the query string, formatted with %s.
        String url = String.format("%s?g_id=%s", IGGURLHelper.getDeviceRegisterAPI("/api/get_msg_type.php"), IGGSDK.sharedInstance().getGameId());
        IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
        GeneralRequestListener requestListener = new GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException ex, Integer responseStatus, String response) {
                // The response ends with a 32-character validation hash; no response, or a shorter
                // one, is parsed as empty and reported as malformed below.
                response = response == null || response.length() < 32 ? "" : response.substring(0, response.length() - 32);

                try {
                    // The trimmed text must be a JSON object with errCode; the empty string left
                    // by a short or missing response makes this throw and ends in the
                    // JSONException branch.
                    JSONObject callbackObject = new JSONObject(response);
                    String errCode = callbackObject.getString("errCode");
                    // Only errCode "0" continues to result.return; any other value is parsed as an
                    // int and becomes the detail of 210901.
                    if (errCode != null && errCode.equals("0")) {
                        JSONObject result = callbackObject.getJSONObject("result");

                        JSONObject returnObject = result.getJSONObject("return");
                        String success = returnObject.getString("success");
                        // success must be exactly the string "1"; any other value reports 210903
                        // with detail 101.
                        if (success != null && success.equals("1")) {
                            JSONArray typesArray = returnObject.getJSONArray("types");
                            // An empty types list is reported as 210902 with detail 102, so a
                            // successful callback always carries at least one type.
                            if (typesArray == null || typesArray.length() == 0) {
                                ex = IGGExceptionUtils.instantiatedIGGException("210902", "20", 102);
                                listener.onMessageTypesLoadFinished(ex, null);
                                return;
                            }

                            int length = typesArray.length();
                            String[] messageTypes = new String[length];
                            // Copies the entries in order, so messageTypes[i] matches the i-th
                            // element of types.
                            for (int i = 0; i < length; i++) {
                                messageTypes[i] = typesArray.getString(i);
                            }

                            listener.onMessageTypesLoadFinished(IGGException.noneException(), messageTypes);
                        } else {
                            ex = IGGExceptionUtils.instantiatedIGGException("210903", "10", 101);
                            listener.onMessageTypesLoadFinished(ex,null);
                        }
                    } else {
                        ex = IGGExceptionUtils.instantiatedIGGException("210901", "10", Integer.parseInt(errCode));
                        listener.onMessageTypesLoadFinished(ex, null);
                    }
                } catch (JSONException e) {
                    // A missing key or wrong value type anywhere above throws here and is reported
                    // as 210902 with detail 301, the same code as an empty list but a different
                    // detail.
                    ex = IGGExceptionUtils.instantiatedIGGException("210902", "20", 301);
                    listener.onMessageTypesLoadFinished(ex,null);
                    e.printStackTrace();
                }
            }
        };
        super.getRequest(url, null, requestHeaders, requestListener);
    }

    /**
     * Registers mobile device.
     *
     * @param pushMessgeType Indicates the message type.
     * @param regId          Indicates the registration identifier.
     * @param lastRegId      Indicates the last registration identifier.
     * @param iggId            Indicates IGG ID value
     * @param adId        Indicates the advertising identifier.
     * @param listener       A block object to be executed after mobile device is registered.
     */
    public void registerDevice(String pushMessgeType, final String regId, final String lastRegId, String iggId, final String adId, final DeviceRegistrationListener listener) {
        // Takes the context and game ID from the IGGSDK shared instance and otherwise behaves like
        // the full overload.
        registerDevice(IGGSDK.sharedInstance().getApplication(), IGGSDK.sharedInstance().getGameId(), pushMessgeType, regId, lastRegId, iggId, adId, listener);
    }

    /**
     * Registers mobile device.
     *
     * @param context        The context used to read device information.
     * @param gameId the game ID
     * @param pushMessgeType Indicates the message type.
     * @param regId          Indicates the registration identifier.
     * @param lastRegId      Indicates the last registration identifier.
     * @param iggId          Indicates IGG ID value
     * @param adId           Indicates the advertising identifier.
     * @param listener       A block object to be executed after mobile device is registered.
     */
    public void registerDevice(Context context, String gameId, String pushMessgeType, final String regId, final String lastRegId, String iggId, final String adId, final DeviceRegistrationListener listener) {
        // Gathers push type, IDs, locale and hardware facts into one POST to register_device.php;
        // most values are logged before they are added.
        String url = IGGURLHelper.getDeviceRegisterAPI("/api/register_device.php");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("d_type", pushMessgeType);
        params.put("iggid", iggId);
        Log.i(TAG, "g_id value: " + gameId);
        params.put("g_id", gameId);
        Log.i(TAG, "d_regid value: " + regId);
        params.put("d_regid", regId);
        Log.i(TAG, "d_old_regid value: " + lastRegId);
        // d_old_regid is added only when lastRegId is non-empty, so a first registration with null
        // or "" leaves the key out instead of sending a blank.
        if (!TextUtils.isEmpty(lastRegId)) {
            params.put("d_old_regid", lastRegId);
        }
        Log.i(TAG, "tz_timezone value: " + DeviceUtil.getTimeZoneOffset());
        params.put("tz_timezone", DeviceUtil.getTimeZoneOffset() + "");
        Log.i(TAG, "d_country value: " + DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
        // Country and language come from the passed context, not from the SDK application used by
        // updateRegisterDevice.
        params.put("d_country", DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
        Log.e(TAG, "d_language: "+DeviceUtil.getLanguage(context).toUpperCase(Locale.US));
        params.put("d_language", DeviceUtil.getLanguage(context).toUpperCase(Locale.US));

        if (context == null) {
            Log.e(TAG, "context value: null ");
        }
        Log.i(TAG, "IGGID value: " + iggId);
        // The IGG ID also fills nickname, as updateUser does.
        params.put("nickname", iggId);
        Log.i(TAG, "d_adid value:" + adId);
        params.put("d_adid", adId);
        String d_serial_id = DeviceUtil.getDeviceSerial();
        Log.i(TAG, "d_serial_id: " + d_serial_id);
        params.put("d_serial_id", DeviceUtil.getDeviceSerial());
        Log.i(TAG, "d_model: " + Build.MODEL);
        // Model, manufacturer and OS release come from android.os.Build, not from the context.
        params.put("d_model", Build.MODEL);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.i(TAG, "d_manufacturer: " + Build.MANUFACTURER);
        params.put("d_manufacturer", Build.MANUFACTURER);
        Log.i(TAG, "d_os_version: " + Build.VERSION.RELEASE);
        params.put("d_os_version", Build.VERSION.RELEASE);
        // Operator code and name start as "" so that a failing TelephonyManager call still sends
        // both keys; any exception is printed and otherwise ignored.
        String d_operator_code = "";
        try{
            d_operator_code = tm.getSimOperator();
        }catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "d_operator_code: " + d_operator_code);
        params.put("d_operator_code", d_operator_code);
        String d_operator_name = "";
        try{
            d_operator_name = tm.getNetworkOperatorName();
        }catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "d_operator_name: " + d_operator_name);
        params.put("d_operator_name", d_operator_name);

        IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
        GeneralRequestListener requestListener = new GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException ex, Integer responseStatus, String response) {
                Log.i(TAG, "registerDevice responseString:" + response);
                // The response string is only logged; the result rests on ex, with failures
                // replaced by toRegisterDeviceError.
                if (!ex.isNone()) {
                    ex = toRegisterDeviceError(ex);
                }
                listener.onDeviceRegistrationFinished(ex);
            }
        };
        postRequest(url, params, requestHeaders, requestListener);
    }

    //转换注册设备错误
    private IGGException toRegisterDeviceError(IGGException ex)
    {
        // Same scheme as the other converters with this call's codes: 4000 or 6000 give 211002
        // with "32", 5000 or 5001 give 211003 with "20", and anything else, including an
        // unparseable code, gives 211001 with "10".
        String code = ex.getCode();
        IGGException underlying = IGGException.exception(code);
        int errcode = 0;
        try {
            errcode = Integer.parseInt(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IGGException newEx;
        switch (errcode) {
            case 4000:
            case 6000:
                newEx = IGGException.exception("211002", "32").underlyingException(underlying);
                break;
            case 5000:
                newEx = IGGException.exception("211003", "20").underlyingException(underlying);
                break;
            case 5001:
                newEx = IGGException.exception("211003", "20").underlyingException(underlying);
                break;
            default:
                newEx = IGGException.exception("211001", "10").underlyingException(underlying);
        }
        return newEx;
    }
    /**
     * Unregisters mobile device.
     *
     * @param regId    Indicates the registration identifier.
     * @param listener A block object to be executed after mobile device is unregistered.
     */
    public void unregisterDevice(String regId, final DeviceUnregistrationListener listener) {
        // Sends the game ID, regId and the current session's IGG ID, so IGGSession.currentSession
        // must be set before this is called.
        String url = IGGURLHelper.getDeviceRegisterAPI("/api/unregister_device.php");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("g_id", IGGSDK.sharedInstance().getGameId());
        params.put("d_regid", regId);
        params.put("iggid", IGGSession.currentSession.getIGGId());
        IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
        GeneralRequestListener requestListener = new GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException ex, Integer responseStatus, String response) {
                if (!ex.isNone()) {
                    ex = toUnregisterDeviceError(ex);
                }
                listener.onDeviceUnregistrationFinished(ex);
            }
        };
        super.postRequest(url, params, requestHeaders, requestListener);
    }

    //转换注销设备错误
    private IGGException toUnregisterDeviceError(IGGException ex)
    {
        // 4000 or 6000 give 211102 with "32", 5000 or 5001 give 211103 with "20", and any other or
        // unparseable code gives 211101 with "10".
        String code = ex.getCode();
        IGGException underlying = IGGException.exception(code);
        int errcode = 0;
        try {
            errcode = Integer.parseInt(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IGGException newEx;
        switch (errcode) {
            case 4000:
            case 6000:
                newEx = IGGException.exception("211102", "32").underlyingException(underlying);
                break;
            case 5000:
                newEx = IGGException.exception("211103", "20").underlyingException(underlying);
                break;
            case 5001:
                newEx = IGGException.exception("211103", "20").underlyingException(underlying);
                break;
            default:
                newEx = IGGException.exception("211101", "10").underlyingException(underlying);
        }
        return newEx;
    }

    /**
     * Marks message.
     *
     * @param messageId    Indicates the message id.
     * @param messageState Indicates the state of message.
     * @param listener     A block object to be executed after message has beed marked.
     * @see #MESSAGE_STATE_OFFLINE_ARRIVAL
     * @see #MESSAGE_STATE_OFFLINE_READ
     * @see #MESSAGE_STATE_ONLINE_ARRIVAL
     */
    public void markMessage(String messageId, String messageState, final MessageMarkingListener listener) {
        // Posts qid and q_status to set_msg_opened.php; unlike the registration calls, the outcome
        // comes from the response body and the request's own exception is not consulted.
        String url = IGGURLHelper.getDeviceRegisterAPI("/api/set_msg_opened.php");
        Log.i(TAG, String.format("Mark state of message %s with %s", messageId, messageState));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("qid", messageId);
        params.put("q_status", messageState);

        IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
        GeneralRequestListener requestListener = new GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException ex, Integer responseStatus, String response) {
                try {
                    Log.i(TAG, "responseString: " + response);
                    // A null or non-JSON response, a missing key or a non-numeric errCode all
                    // throw and are caught below.
                    final JSONObject callbackObject = new JSONObject(response);
                    final String errCode = callbackObject.getString("errCode");
                    // errCode "0" with success "1" is the only path to noneException; errCode "0"
                    // with any other success value gives 211203 with detail 101.
                    if (errCode.equals("0")) {
                        JSONObject result = callbackObject.getJSONObject("result");
                        JSONObject returnObject = result.getJSONObject("return");
                        String success = returnObject.getString("success");
                        if (success.equals("1")) {
                            listener.onMessageMarkingFinished(IGGException.noneException());
                        } else {
                            ex = IGGExceptionUtils.instantiatedIGGException("211203", "10", 101);
                            listener.onMessageMarkingFinished(ex);
                        }
                    } else {
                        // A non-zero errCode, for example "7", becomes the detail of 211201.
                        ex = IGGExceptionUtils.instantiatedIGGException("211201", "10", Integer.parseInt(errCode));
                        listener.onMessageMarkingFinished(ex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every exception, not only JSONException, ends here as 211202 with detail
                    // 301.
                    ex = IGGExceptionUtils.instantiatedIGGException("211202", "20", 301);
                    listener.onMessageMarkingFinished(ex);
                }
            }
        };
        super.postRequest(url, params, requestHeaders, requestListener);
    }

}
