/*
 * Drives the three server steps of moving an account between devices. The sender registers a
 * profile and gets a transfer token with an expiry, the recipient looks the token up to read that
 * profile, and the recipient then completes the transfer with the same token. Each step posts form
 * parameters to a UMS endpoint through a freshly built service call and reports through a
 * listener, turning transport errors, non-zero shortErrCode values and malformed JSON into
 * distinct error codes. Only the registration from registerForTransfer is kept in a field, so
 * stop() can cancel its countdown timer.
 */
package com.syvitia.sdk.account.transfer;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGCGIServiceLegacyRequest;
import com.syvitia.sdk.service.request.IGGRuleType;
import com.syvitia.sdk.service.request.IGGServiceCall;
import com.syvitia.sdk.service.request.IGGServiceRequest;
import com.syvitia.sdk.service.request.IGGServiceURLBuilderManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGAccountTransferAgent {

    private static final String TAG = "IGGAccountTransferAgent";
    /**
     * Sent as m_game_id on all three requests and comes from the constructor, while the service
     * call is built with the SDK-wide game id, so the two values can differ.
     */
    String gameId;

    /**
     * Set only inside the registerForTransfer callback, on success and on parse or server failure
     * alike, and read by stop(); each later registration replaces it.
     */
    IGGAccountTransferRegistration registration;

    public interface IGGAccountTransferRegistrationListener {
        void onCompleted(IGGException error, IGGAccountTransferRegistration registration);
    }

    public interface IGGAccountTransferListener {
        void onCompleted(IGGException error);
    }


    public IGGAccountTransferAgent(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Asks the server for a transfer token for the sender's account, sending the sender's access
     * key and the profile serialized by toJSONString. On success the listener gets a registration
     * holding the token, its computed expiry and the profile. On a server or parse failure it gets
     * an error with a registration carrying an empty token and no expiry. On a transport failure
     * it gets null instead.
     */
    public void registerForTransfer(final IGGAccountTransferParticipator sender, final IGGAccountTransferRegistrationProfile profile, final IGGAccountTransferRegistrationListener listener) {

        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("m_game_id", this.gameId);
        Log.i(TAG, "registerForTransfer m_game_id:" + this.gameId);
        parameters.put("access_key", sender.getAccessKey());

        parameters.put("m_transfer_data", profile.toJSONString());
        Log.i(TAG, "registerForTransfer m_transfer_data:" + profile.toJSONString());

        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
                .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS, "/public/getTransferKey?short_code=1"))
                .heads(null)
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGException e, String responseRaw) {

                        if (e.isOccurred()) {

                            listener.onCompleted(toRegistrationError(e), null);

                        } else {

                            Log.i("registerForTransfer", responseRaw);

                            try {
                                JSONObject jsonObject = new JSONObject(responseRaw);
                                String shortErrCode = jsonObject.getString("shortErrCode");

                                if (shortErrCode.equals("0")) {

                                    // The token and its lifetime sit under result, then under the
                                    // key "0"; a missing key throws JSONException and lands in the
                                    // catch below.
                                    JSONObject returnJSON = jsonObject.getJSONObject("result").getJSONObject("0");
                                    String transferToken = returnJSON.getString("return");
                                    long period_of_validity = returnJSON.getLong("period_of_validity");

                                    long nowTime = System.currentTimeMillis();
                                    // period_of_validity is in seconds, so it is scaled to
                                    // milliseconds: a value of 600 sets the expiry 600000 ms, ten
                                    // minutes, after the moment the response is handled rather
                                    // than when the server issued it.
                                    Date expiredAt = new Date(nowTime + period_of_validity * 1000);

                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                    Log.i(TAG, "registerForTransfer expire date:" + format.format(expiredAt));

                                    // Stored in the field so that stop() can cancel the countdown
                                    // timer a caller later takes from this registration.
                                    registration = new IGGAccountTransferRegistration(transferToken, expiredAt, profile);

                                    listener.onCompleted(IGGException.noneException(), registration);

                                } else {

                                    registration = new IGGAccountTransferRegistration("", null, profile);
                                    // The server's non-zero shortErrCode is passed on as the
                                    // numeric detail of a 111804 error, so callers can tell server
                                    // refusals apart.
                                    listener.onCompleted(IGGExceptionUtils.instantiatedIGGException("111804", "10", Integer.parseInt(shortErrCode)), registration);

                                }

                            } catch (JSONException exception) {

                                exception.printStackTrace();
                                registration = new IGGAccountTransferRegistration("", null, profile);
                                // Any missing field or unparsable body is reported as 111803 with
                                // detail 301, the same code toRegistrationError uses for transport
                                // codes 5000 and 5001.
                                listener.onCompleted(IGGExceptionUtils.instantiatedIGGException("111803", "20", 301), registration);

                            }

                        }

                    }
                });

        // A new service call is made per request from the SDK singleton's application, game id and
        // secret key, and the request goes through the legacy CGI request type.
        IGGServiceCall serviceCall = new IGGServiceCall(IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey());

        serviceCall.call(builder.build(), new IGGCGIServiceLegacyRequest());

    }

    /**
     * Cancels the countdown timer of the last registration made by registerForTransfer, if any.
     * Registrations returned by registrationOf are not tracked, so their timers must be stopped
     * through the registration itself.
     */
    public void stop() {

        if (this.registration != null)
            this.registration.stop();

    }

    /**
     * Looks up what a sender registered under a token, on behalf of the recipient. Unless the
     * transport fails, the listener receives the token back, even on error, paired with the
     * profile as far as it was filled. The expiry is never set here, so a countdown timer taken
     * from this registration does nothing on start.
     */
    public void registrationOf(final String transferToken, final IGGAccountTransferParticipator recipient, final IGGAccountTransferRegistrationListener listener) {

        final HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("m_game_id", this.gameId);
        parameters.put("access_key", recipient.getAccessKey());
        parameters.put("m_key", transferToken);

        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
                .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS, "public/getTransferData?short_code=1"))
                .heads(null)
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGException e, String responseRaw) {

                        if (e.isOccurred()) {

                            listener.onCompleted(toRegistrationLookupError(e), null);

                        } else {

                            // Created before parsing so every error path can still hand back a
                            // registration; fields not reached before a failure keep their
                            // defaults, for example version 0.
                            IGGAccountTransferRegistrationProfile profile = new IGGAccountTransferRegistrationProfile();

                            try {

                                Log.i(TAG, "registrationOf result:" + responseRaw);
                                JSONObject resultJSON = new JSONObject(responseRaw);
                                String shortErrCode = resultJSON.getString("shortErrCode");
                                if (shortErrCode.equals("0")) {

                                    // m_transfer_data arrives as a JSON string inside the JSON
                                    // response and is parsed a second time; its keys match the
                                    // ones toJSONString writes.
                                    String result = resultJSON.getJSONObject("result").getString("m_transfer_data");

                                    JSONObject jsonObject = new JSONObject(result);
                                    String name = jsonObject.getString("name");
                                    String IGGId = jsonObject.getString("iggid");
                                    int version = jsonObject.getInt("version");
                                    profile.setVersion(version);
                                    profile.setName(name);
                                    profile.setIGGId(IGGId);

                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    JSONObject extra = jsonObject.getJSONObject("extra");
                                    // Rebuilds the string map the sender put into the profile, one
                                    // entry per key of the extra object; a JSON object holds each
                                    // key once, so no entry is overwritten.
                                    Iterator it = extra.keys();
                                    String key;
                                    while (it.hasNext()) {

                                        key = (String) it.next();
                                        Log.e("registrationOf", key);
                                        Log.e("registrationOf", extra.getString(key));
                                        hashMap.put(key, extra.getString(key));

                                    }

                                    profile.setExtra(hashMap);

                                    IGGAccountTransferRegistration info = new IGGAccountTransferRegistration(transferToken, null, profile);
                                    listener.onCompleted(IGGException.noneException(), info);

                                } else {

                                    IGGAccountTransferRegistration info = new IGGAccountTransferRegistration(transferToken, null, profile);
                                    // A non-zero shortErrCode becomes the detail of error 111808.
                                    // A parse failure below uses 111807 with detail 301, matching
                                    // toRegistrationLookupError's code for 5000 and 5001.
                                    listener.onCompleted(IGGExceptionUtils.instantiatedIGGException("111808", "10", Integer.parseInt(shortErrCode)), info);

                                }

                            } catch (JSONException exception) {

                                exception.printStackTrace();
                                IGGAccountTransferRegistration info = new IGGAccountTransferRegistration(transferToken, null, profile);
                                listener.onCompleted(IGGExceptionUtils.instantiatedIGGException("111807", "20", 301), info);

                            }

                        }

                    }
                });

        IGGServiceCall serviceCall = new IGGServiceCall(IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey());

        serviceCall.call(builder.build(), new IGGCGIServiceLegacyRequest());

    }

    /**
     * Completes the transfer to the recipient's account using the registration's token. The
     * listener gets no error only when shortErrCode is "0" and result.return is "1".
     */
    public void transfer(final IGGAccountTransferRegistration withRegistration, final IGGAccountTransferParticipator withRecipient, final IGGAccountTransferListener listener) {

        final HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("m_game_id", this.gameId);
        parameters.put("access_key", withRecipient.getAccessKey());
        parameters.put("m_key", withRegistration.getTransferToken());
        parameters.put("only", "1");

        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
                .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS, "public/Transfer?short_code=1"))
                .heads(null)
                .method(IGGServiceRequest.RequestMethod.POST)
                .parameters(parameters)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGException e, String responseRaw) {

                        if (e.isOccurred()) {
                            listener.onCompleted(toTransferError(e));
                        } else {

                            // the response ends with a 32-character trailer that is not part of the JSON
                            String json = responseRaw.substring(0, responseRaw.length() - 32);
                            try {
                                JSONObject resultJSON = new JSONObject(json);
                                String shortErrCode = resultJSON.getString("shortErrCode");

                                if (shortErrCode.equals("0")) {

                                    String result = resultJSON.getJSONObject("result").getString("return");
                                    // A successful call whose return value is anything but "1" is
                                    // still a failure, reported as 111813 with detail 1009.
                                    if (result.equals("1")) {

                                        listener.onCompleted(IGGException.noneException());

                                    } else {
                                        listener.onCompleted(IGGExceptionUtils.instantiatedIGGException("111813", "10", 1009));

                                    }

                                } else if (shortErrCode.equals("22")) {

                                    listener.onCompleted(IGGExceptionUtils.instantiatedIGGException("111812", "10", Integer.parseInt(shortErrCode)));

                                } else {

                                    listener.onCompleted(IGGExceptionUtils.instantiatedIGGException("111809", "10", Integer.parseInt(shortErrCode)));

                                }

                            } catch (JSONException exception) {

                                exception.printStackTrace();
                                listener.onCompleted(IGGExceptionUtils.instantiatedIGGException("111811", "20", 301));

                            }

                        }

                    }
                });


        IGGServiceCall serviceCall = new IGGServiceCall(IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey());

        serviceCall.call(builder.build(), new IGGCGIServiceLegacyRequest());

    }

    /**
     * Maps a transport error to a transfer error and keeps the original code as the underlying
     * exception. Codes 5000 and 5001 become 111811/20, 4000 and 6000 become 111810/32, and
     * anything else becomes 111809/10. For example, code "6000" yields 111810 wrapping an
     * exception with code 6000. The code must be a decimal integer string, or parseInt throws.
     */
    private IGGException toTransferError(IGGException e) {

        IGGException rootException = IGGException.exception(e.getCode());
        int errorCode = Integer.parseInt(e.getCode());
        IGGException result;
        switch (errorCode) {
            case 5000:
                result = IGGException.exception("111811", "20").underlyingException(rootException);
                break;
            case 5001:
                result = IGGException.exception("111811", "20").underlyingException(rootException);
                break;
            case 4000:
                result = IGGException.exception("111810", "32").underlyingException(rootException);
                break;
            case 6000:
                result = IGGException.exception("111810", "32").underlyingException(rootException);
                break;

            default:
                result = IGGException.exception("111809", "10").underlyingException(rootException);
                break;
        }
        return result;

    }

    /**
     * Same mapping as toTransferError with the lookup's codes: 111807 for 5000 and 5001, 111806
     * for 4000 and 6000, 111805 otherwise.
     */
    private IGGException toRegistrationLookupError(IGGException e) {

        IGGException rootException = IGGException.exception(e.getCode());
        int errorCode = Integer.parseInt(e.getCode());
        IGGException result;
        switch (errorCode) {
            case 5000:
                result = IGGException.exception("111807", "20").underlyingException(rootException);
                break;
            case 5001:
                result = IGGException.exception("111807", "20").underlyingException(rootException);
                break;
            case 4000:
                result = IGGException.exception("111806", "32").underlyingException(rootException);
                break;
            case 6000:
                result = IGGException.exception("111806", "32").underlyingException(rootException);
                break;

            default:
                result = IGGException.exception("111805", "10").underlyingException(rootException);
                break;
        }
        return result;

    }

    /**
     * Same mapping for registration: 111803 for 5000 and 5001, 111802 for 4000 and 6000, 111801
     * otherwise.
     */
    private IGGException toRegistrationError(IGGException e) {

        IGGException rootException = IGGException.exception(e.getCode());
        int errorCode = Integer.parseInt(e.getCode());
        IGGException result;
        switch (errorCode) {
            case 5000:
                result = IGGException.exception("111803", "20").underlyingException(rootException);
                break;
            case 5001:
                result = IGGException.exception("111803", "20").underlyingException(rootException);
                break;
            case 4000:
                result = IGGException.exception("111802", "32").underlyingException(rootException);
                break;
            case 6000:
                result = IGGException.exception("111802", "32").underlyingException(rootException);
                break;

            default:
                result = IGGException.exception("111801", "10").underlyingException(rootException);
                break;
        }
        return result;

    }
}
