/*
 * Wraps the phone-number account endpoints: sending verification codes for registration, login,
 * binding and the two steps of changing a number, checking bind and change state, querying binds,
 * changing the number, and logging in with a phone number and code. Each public call builds a
 * parameter map and an IGGServiceRequest whose URL comes from IGGServiceURLBuilderManager under
 * the UMS rule type, then dispatches it through a new IGGServiceCall. The attached finish listener
 * turns the outcome into an IGGException plus results for the caller's listener. Most handlers map
 * transport failures through IGGErrorCodeMaps or a private switch, report unparseable JSON with an
 * underlying 5001 exception, and report a non-zero server code as the underlying exception.
 * Per-flow resend flags live on the instance, so one instance should serve one user flow; a
 * credentials provider supplies the access key, game id and secret key for the authenticated and
 * signed requests.
 */
package com.syvitia.sdk.account.mobilephonenumberauthentication;

import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.mobilephonenumberauthentication.model.VerificationCountdown;
import com.syvitia.sdk.error.IGGErrorCodeMaps;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGCGIServiceLegacyRequest;
import com.syvitia.sdk.service.request.IGGRuleType;
import com.syvitia.sdk.service.request.IGGServiceCall;
import com.syvitia.sdk.service.request.IGGServiceRequest;
import com.syvitia.sdk.service.request.IGGServiceURLBuilderManager;
import com.syvitia.util.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MobilePhoneNumberAuthentication 类，处理手机号相关登录、绑定、修改等流程
 */
public class MobilePhoneNumberAuthentication {
    /**
     * Log tag for the raw-response, warning and change-number logs in this class.
     */
    private static final String TAG = "MPNAuthentication";

    /**
     * Becomes true after a successful registration or login code send, and is read by the
     * registration, login and scenario sends, so the first request from an instance carries
     * resend=0 and later ones resend=1. Only sendScenarioVerificationCode resets it, and only when
     * the scenario differs from the previous one.
     */
    private boolean phoneNoResent = false;
    /**
     * Resend state for sendBindingVerificationCode; it is set only when a binding send succeeds
     * and is never reset, so it stays true for the life of the instance.
     */
    private boolean bindingResent = false;
    /**
     * Resend state for sendChangingVerificationCode, which asks for a code for the number already
     * on the account; set on success, never reset.
     */
    private boolean changingResent = false;
    /**
     * Resend state for sendChangingConfirmVerificationCode, which sends a code to the replacement
     * number; set on success, never reset.
     */
    private boolean changingConfirmResent = false;
    /**
     * Starts as null, so the first sendScenarioVerificationCode call with a non-null scenario
     * always counts as a scenario change and clears phoneNoResent.
     */
    private IGGMobilePhoneNumberVerificationScenario lastScenario;

    /**
     * Read each time a request is built, not cached, so a provider swapped in by setCredentials
     * affects only requests built after the swap; callbacks already in flight keep the values they
     * were built with.
     */
    private CredentialsProvider credentials = new DefaultCredentialsProvider();

    /**
     * Lifetime in seconds read by getExpireTime. It is static and not final, so an assignment
     * anywhere changes the expiry string for every instance.
     */
    public static int ACCESS_KEY_EXPIRED_IN = 2592000;
    
    /**
     * A new instance starts with every resend flag false, no last scenario and the default
     * credentials provider.
     */
    public MobilePhoneNumberAuthentication() {}
    
    /**
     * The provider must not be null: the request builders call credentials.getAccessKey() and
     * getGameId() directly, which would throw NullPointerException on a null field.
     */
    public void setCredentials(CredentialsProvider credentials) {
        this.credentials = credentials;
    }
    
	//声明处理完事件返回的监听接口
	public interface SendCodeListener{
	    //验证码发送完毕后被触发，返回倒计时对象
		void onComplete(IGGException exception, VerificationCountdown countdown);
	}
	
    public interface LoginSessionListener {
        void onComplete(IGGException exception, IGGSession loginSession);
    }
    
    public interface SessionResultListener {
    	void onComplete(IGGException exception, IGGSession session);
    }
    
    /**
     * queryUserBind passes false and a null gamerId together with the mapped exception on a
     * transport failure.
     */
    public interface UserBindListener {
    	void onComplete(IGGException exception, boolean isBind, String gamerId);
    }
    
    /**
     * Success is signalled by IGGException.noneException(); every failure path passes a non-none
     * exception and nothing else.
     */
    public interface ChangePhoneNumberListener {
    	void onComplete(IGGException exception);
	}

    /**
     * Asks for a registration code by GET. The callback works in a fixed order: log the raw
     * response, drop the result if no listener is set, report a transport failure, report
     * unparseable JSON as 112605, then read error.code. Codes 0 and 87211 both take the success
     * path. Any other code becomes 112604 with the server code as the underlying exception.
     */
    public void sendRegistrationVerificationCode(String phoneNo, final SendCodeListener listener) {
    	Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("phone_no", phoneNo);
        // Sends "1" only if an earlier registration or login send on this instance succeeded,
        // because both flows share phoneNoResent.
        parameters.put("resend", phoneNoResent ? "1" : "0");
        
        // No extra headers are set; the parameters ride on a GET request to the registration path.
        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        . serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance()
                .getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
        		"/client/verification_code/phone_no_registration"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.GET)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException exception, String rawResponse) {
                // Logged before the listener check, so the response still reaches the log when the
                // caller passed a null listener.
                Log.i(TAG, "(verification_code/phone_no_registration)rawResponse:" + rawResponse);

                // A null listener is allowed: the request still runs, but its result is discarded,
                // and phoneNoResent stays unchanged because the success branch below is never
                // reached.
                if (listener == null) {
                    Log.w(TAG, "unset SendVerificationCodeListener!");
                    return;
                }
                
                //处理错误
                if (exception.isOccurred()) {
                    // Shares the login code map and 112601 with sendLoginVerificationCode, so both
                    // flows report transport failures with the same codes.
                    listener.onComplete(IGGException.createException(exception, IGGErrorCodeMaps.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_LOGIN_CODE_MAP, "112601"),
                            null);
                    return;
                }
                
                JSONObject object;
                try {
                    object = new JSONObject(rawResponse);
                }
                catch (JSONException e) {
                    // The JSON parse failure and a missing key in the block below produce the same
                    // 112605/10 error wrapping 5001, so callers cannot tell them apart.
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("112605", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }

                //处理错误码
                try {
                    // getJSONObject and getInt throw JSONException when error or code is absent or
                    // not numeric; the catch below reports that as 112605.
                    int code = object.getJSONObject("error").getInt("code");
                    // Worked case: code 87211 fails the first test (it is not 0), fails the second
                    // (it equals 87211), and so takes the success branch like 0; code 5 would
                    // instead produce 112604 wrapping "5".
                    if (code != 0 && code != 87211) {
                        listener.onComplete(
                                IGGException.exception("112604", "20").underlyingException(IGGException.exception(Integer.toString(code))),
                                null);
                    } else {
                        // On the success path, data must exist even though countdown is optional;
                        // a missing data object throws and reports 112605.
                        JSONObject data = object.getJSONObject("data");
                        // Defaults to 0 when the server omits countdown, so the success path
                        // always has a countdown object.
                        int countdown = 0;
                        if (data.has("countdown")) {
                            countdown = data.getInt("countdown");
                        }
                        
                        VerificationCountdown verificationCountdown = new VerificationCountdown(countdown);
                        
                        // The flag is set before the listener runs, so a resend requested from
                        // inside the callback already sends resend=1.
                        phoneNoResent = true;
                        listener.onComplete(IGGException.noneException(), verificationCountdown);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("112605", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }
            }
        });

    	// The legacy request object is passed with the request into IGGServiceCall.call, which
    	// performs the actual dispatch.
    	IGGCGIServiceLegacyRequest legacyRequest = new IGGCGIServiceLegacyRequest();
    	IGGServiceRequest request = builder.build();
    	
    	// The call is authenticated with the SDK-wide application, game id and secret key from
    	// IGGSDK, not with the credentials provider.
    	IGGServiceCall call = new IGGServiceCall(
    			IGGSDK.sharedInstance().getApplication(),
    			IGGSDK.sharedInstance().getGameId(),
    			IGGSDK.sharedInstance().getSecretKey()
    			);
    	call.call(request, legacyRequest);
    }
    
    /**
     * Same flow as sendRegistrationVerificationCode, pointed at the login path. Server code 82211
     * is accepted as success here instead of 87211. Because phoneNoResent is shared, a successful
     * registration send makes the next login send carry resend=1, and the reverse also holds.
     */
    public void sendLoginVerificationCode(String phoneNo, final SendCodeListener listener) {
    	Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("phone_no", phoneNo);
        // Shares the flag with the registration send; see phoneNoResent.
        parameters.put("resend", phoneNoResent ? "1" : "0");
        
        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        . serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance()
                .getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
        		"/client/verification_code/phone_no_login"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.GET)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException exception, String rawResponse) {
                Log.i(TAG, "(verification_code/phone_no_login)rawResponse:" + rawResponse);

                // With a null listener the result is logged and then dropped, and the resend flag
                // is left unchanged.
                if (listener == null) {
                    Log.w(TAG, "unset SendVerificationCodeListener!");
                    return;
                }
                
                //处理错误
                if (exception.isOccurred()) {
                	// Uses the same map and 112601 code as the registration send.
                	listener.onComplete(IGGException.createException(exception, IGGErrorCodeMaps.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_LOGIN_CODE_MAP, "112601"),
                            null);
                    return;
                }
                
                JSONObject object;
                try {
                    object = new JSONObject(rawResponse);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("112605", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }

                //处理错误码
                try {
                    int code = object.getJSONObject("error").getInt("code");
                    // Worked case: code 82211 takes the success branch; 87211, accepted by the
                    // registration send, is an error here and yields 112604 wrapping "87211".
                    if (code != 0 && code != 82211) {
                        listener.onComplete(
                                IGGException.exception("112604", "20").underlyingException(IGGException.exception(Integer.toString(code))),
                                null);
                    } else {
                        JSONObject data = object.getJSONObject("data");
                        int countdown = 0;
                        if (data.has("countdown")) {
                            countdown = data.getInt("countdown");
                        }
                        
                        VerificationCountdown verificationCountdown = new VerificationCountdown(countdown);
                        
                        // Set only after a countdown object has been built, so a missing data
                        // object leaves the flag untouched.
                        phoneNoResent = true;
                        listener.onComplete(IGGException.noneException(), verificationCountdown);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("112605", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }
            }
        });

    	IGGCGIServiceLegacyRequest legacyRequest = new IGGCGIServiceLegacyRequest();
    	IGGServiceRequest request = builder.build();
    	
    	IGGServiceCall call = new IGGServiceCall(
    			IGGSDK.sharedInstance().getApplication(),
    			IGGSDK.sharedInstance().getGameId(),
    			IGGSDK.sharedInstance().getSecretKey()
    			);
    	call.call(request, legacyRequest);
    }
    
    /**
     * Asks for a code to bind phoneNo to the signed-in account, sending the provider's access key
     * as access_token. Transport failures use the binding map with 112701; parse and missing-key
     * failures give 112705; other server codes give 112704. Codes 0 and 83211 count as success.
     */
    public void sendBindingVerificationCode(String phoneNo, final SendCodeListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        // Read at build time; an access key that changes later does not affect this request.
        parameters.put("access_token", credentials.getAccessKey());
        parameters.put("phone_no", phoneNo);
        // Uses bindingResent, independent of the registration and login flag.
        parameters.put("resend", bindingResent ? "1" : "0");
        
        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        . serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance()
                .getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
        		"/client/verification_code/phone_no_binding"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.GET)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException exception, String rawResponse) {
                Log.i(TAG, "(verification_code/phone_no_binding)rawResponse:" + rawResponse);

                if (listener == null) {
                    Log.w(TAG, "unset SendVerificationCodeListener!");
                    return;
                }
                
                //处理错误
                if (exception.isOccurred()) {
                	// The binding code map is used instead of the login map, so binding transport
                	// failures get their own 1127xx codes.
                	listener.onComplete(IGGException.createException(exception, IGGErrorCodeMaps.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_BINDING_CODE_MAP, "112701"),
                            null);
                    return;
                }
                
                JSONObject object;
                try {
                    object = new JSONObject(rawResponse);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("112705", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }

                //处理错误码
                try {
                    int code = object.getJSONObject("error").getInt("code");
                    // Worked case: 83211 or 0 take the success branch; code 910 takes the error
                    // branch and also notifies session expiry through handleSessionExpiry.
                    if (code != 0 && code != 83211) {
                        // Runs before the listener, so IGGLogin is told about an expired session
                        // before the caller sees the 112704 error.
                        handleSessionExpiry(code);
                        listener.onComplete(
                                IGGException.exception("112704", "20").underlyingException(IGGException.exception(Integer.toString(code))),
                                null);
                    } else {
                        JSONObject data = object.getJSONObject("data");
                        int countdown = 0;
                        if (data.has("countdown")) {
                            countdown = data.getInt("countdown");
                        }
                        
                        VerificationCountdown verificationCountdown = new VerificationCountdown(countdown);
                        
                        // Marks later binding sends from this instance as resends.
                        bindingResent = true;
                        listener.onComplete(IGGException.noneException(), verificationCountdown);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("112705", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }
            }
        });

        IGGCGIServiceLegacyRequest legacyRequest = new IGGCGIServiceLegacyRequest();
        IGGServiceRequest request = builder.build();
        
        IGGServiceCall call = new IGGServiceCall(
                IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey()
                );
        call.call(request, legacyRequest);
    }
    
    /**
     * Asks for a code for the number already bound to the account. Only access_token and resend
     * are sent, with no phone number. Codes 0 and 84211 count as success; other codes go through
     * handleSessionExpiry and then become 112804. Parse and missing-key failures give 112805;
     * transport failures use the changing-current map with 112801.
     */
    public void sendChangingVerificationCode(final SendCodeListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_token", credentials.getAccessKey());
        // Uses changingResent, separate from the confirm step's flag.
        parameters.put("resend", changingResent ? "1" : "0");
        
        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance()
                .getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
                        "/client/verification_code/phone_no_changing"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.GET)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException exception, String rawResponse) {
                Log.i(TAG, "(verification_code/phone_no_changing)rawResponse:" + rawResponse);

                if (listener == null) {
                    Log.w(TAG, "unset SendVerificationCodeListener!");
                    return;
                }
                
                //处理错误
                if (exception.isOccurred()) {
                	// Transport failures on this step are mapped through the changing-current map
                	// with 112801.
                	listener.onComplete(IGGException.createException(exception, IGGErrorCodeMaps.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CURRENT_CODE_MAP, "112801"),
                            null);
                    return;
                }
                
                JSONObject object;
                try {
                    object = new JSONObject(rawResponse);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("112805", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }

                //处理错误码
                try {
                    int code = object.getJSONObject("error").getInt("code");
                    if (code != 0 && code != 84211) {
                        // Called before the listener, so a 910 code triggers the session-expired
                        // notification first.
                        handleSessionExpiry(code);
                        listener.onComplete(
                                IGGException.exception("112804", "20").underlyingException(IGGException.exception(Integer.toString(code))),
                                null);
                    } else {
                        JSONObject data = object.getJSONObject("data");
                        int countdown = 0;
                        if (data.has("countdown")) {
                            countdown = data.getInt("countdown");
                        }
                        
                        VerificationCountdown verificationCountdown = new VerificationCountdown(countdown);
                        
                        // Only a successful send here marks later sends of this step as resends.
                        changingResent = true;
                        listener.onComplete(IGGException.noneException(), verificationCountdown);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("112805", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }
            }
        });

        IGGCGIServiceLegacyRequest legacyRequest = new IGGCGIServiceLegacyRequest();
        IGGServiceRequest request = builder.build();
        
        IGGServiceCall call = new IGGServiceCall(
                IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey()
                );
        call.call(request, legacyRequest);
    }
    
    /**
     * Asks whether the account may change its number now. Unlike the code sends, only code 0
     * succeeds. Success reports the last successful change time, whether a change is allowed, and
     * the limit. Failures always report 0L, false and 0L with the exception. Server codes are not
     * passed to handleSessionExpiry here.
     */
    public void checkAllowChangeMobilePhoneNumber(final IGGLogin.IGGCheckAllowChangeMobilePhoneNumberListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_token", credentials.getAccessKey());
        
        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        . serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance()
                .getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
        		        "/client/phone_no/allow_changing"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.GET)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException exception, String rawResponse) {
                Log.i(TAG, "(phone_no/allow_changing)rawResponse:" + rawResponse);

                if (listener == null) {
                    Log.w(TAG, "unset IGGCheckAllowChangeMobilePhoneNumberListener!");
                    return;
                }
                
                //处理错误
                if (exception.isOccurred()) {
                    // Shares the bind-state map and 111601 code with checkPhoneNoBindState.
                    listener.onComplete(IGGException.createException(exception, IGGErrorCodeMaps.CHECK_MOBILE_PHONENUMBER_BIND_STATE_CODE_MAP, "111601"),
                            0L, false, 0L);
                    return;
                }
                
                JSONObject object;
                try {
                    object = new JSONObject(rawResponse);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // Parse and missing-key failures report 111630 wrapping 5001, the same codes
                    // checkPhoneNoBindState uses.
                    listener.onComplete(
                            IGGException.exception("111630", "10").underlyingException(IGGException.exception("5001")),
                            0L, false, 0L);
                    return;
                }

                //处理错误码
                try {
                    int code = object.getJSONObject("error").getInt("code");
                    if (code == 0) {
                        // All three data fields must be present; any missing one throws
                        // JSONException and reports 111630, even though code was 0.
                        int state = object.getJSONObject("data").getInt("state");
                        long lastChangedAt = object.getJSONObject("data").getLong("successfully_changed_at");    //上一次成功更换的时间
                        long limit = object.getJSONObject("data").getLong("limit");                              //更换频率限制
                        // Worked case: state 0 gives allowed=false; state 1 or any other non-zero
                        // value gives true. The two long values are passed through unconverted.
                        listener.onComplete(IGGException.noneException(), lastChangedAt, state == 0 ? false : true, limit);
                    } else {
                        // Any non-zero server code, including 910, reports 111604 wrapping the
                        // code; session expiry is not signalled here.
                        listener.onComplete(
                                IGGException.exception("111604", "20").underlyingException(IGGException.exception(Integer.toString(code))),
                                0L, false, 0L);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("111630", "10").underlyingException(IGGException.exception("5001")),
                            0L, false, 0L);
                    return;
                }
            }
        });

        IGGCGIServiceLegacyRequest legacyRequest = new IGGCGIServiceLegacyRequest();
        IGGServiceRequest request = builder.build();
        
        IGGServiceCall call = new IGGServiceCall(
                IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey()
                );
        call.call(request, legacyRequest);
    }
    
    /**
     * Sends a code to the replacement number phoneNo, authenticated by access_token. Codes 0 and
     * 85211 count as success. Other codes go through handleSessionExpiry and then become 112904;
     * parse failures give 112905; transport failures use the changing-confirm map with 112901.
     */
    public void sendChangingConfirmVerificationCode(String phoneNo, final SendCodeListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_token", credentials.getAccessKey());
        parameters.put("phone_no", phoneNo);
        // Uses changingConfirmResent, so resend state for the new number is separate from the
        // current-number step.
        parameters.put("resend", changingConfirmResent ? "1" : "0");
        
        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance()
                .getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
                        "/client/verification_code/phone_no_changing_confirm"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.GET)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException exception, String rawResponse) {
                Log.i(TAG, "(verification_code/phone_no_changing_confirm)rawResponse:" + rawResponse);

                if (listener == null) {
                    Log.w(TAG, "unset SendVerificationCodeListener!");
                    return;
                }
                
                //处理错误
                if (exception.isOccurred()) {
                	// Maps transport failures through the changing-confirm map with 112901.
                	listener.onComplete(IGGException.createException(exception, IGGErrorCodeMaps.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CONFIRM_CODE_MAP, "112901"),
                            null);
                    return;
                }
                
                JSONObject object;
                try {
                    object = new JSONObject(rawResponse);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("112905", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }

                //处理错误码
                try {
                    int code = object.getJSONObject("error").getInt("code");
                    // Worked case: 85211 succeeds here but 84211 would not; each code-send flow
                    // accepts its own alternative success code besides 0.
                    if (code != 0 && code != 85211) {
                        // Runs before the listener, so a session-expired notification goes out
                        // before the caller sees 112904.
                        handleSessionExpiry(code);
                        listener.onComplete(
                                IGGException.exception("112904", "20").underlyingException(IGGException.exception(Integer.toString(code))),
                                null);
                    } else {
                        JSONObject data = object.getJSONObject("data");
                        int countdown = 0;
                        if (data.has("countdown")) {
                            countdown = data.getInt("countdown");
                        }
                        
                        VerificationCountdown verificationCountdown = new VerificationCountdown(countdown);
                        
                        // Only this step's flag changes on success.
                        changingConfirmResent = true;
                        listener.onComplete(IGGException.noneException(), verificationCountdown);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("112905", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }
            }
        });

        IGGCGIServiceLegacyRequest legacyRequest = new IGGCGIServiceLegacyRequest();
        IGGServiceRequest request = builder.build();
        
        IGGServiceCall call = new IGGServiceCall(
                IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey()
                );
        call.call(request, legacyRequest);
    }

    /**
     * 按场景获取短信验证码。
     */
    public void sendScenarioVerificationCode(
            IGGMobilePhoneNumberVerificationScenario scenario,
            String originalNumber,
            SendCodeListener listener) {
        // The scenario is compared by reference. Worked case: calls with A, then A keep
        // phoneNoResent as it was; calls with A, then B clear it, so the B request goes out with
        // resend=0. Only phoneNoResent is cleared; the binding and changing flags are untouched.
        if (lastScenario != scenario) {
            phoneNoResent = false;
            lastScenario = scenario;
        }
        
        // The delegate reads phoneNoResent after the reset above, so the reset takes effect for
        // this request.
        sendVerificationCodeMessage(scenario, originalNumber, listener);
    }
    
    /**
     * Sends a scenario code by POST to the public send path, signing the request with an MD5
     * digest over the phone number, scenario name, access key, game id, secret key and a
     * millisecond timestamp. The signature inputs must match the sent parameters exactly, which is
     * why locals such as phoneNo and gameId are kept.
     */
    private void sendVerificationCodeMessage(
            IGGMobilePhoneNumberVerificationScenario scenario,
            String originalNumber,
            final SendCodeListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        
        String accessKey = credentials.getAccessKey();
        // The access key is sent as signed_key here, while the client/ paths send it as
        // access_token.
        parameters.put("signed_key", accessKey);
        
        // Stays empty when no number is given, so phone_no is omitted and the signature source
        // starts directly with the scenario name.
        String phoneNo = "";
        if (!TextUtils.isEmpty(originalNumber)) {
            phoneNo = originalNumber;
            parameters.put("phone_no", originalNumber);
        }
        
        // Read once for the signature; the parameter below calls the provider again, so a provider
        // must return the same game id on both calls or the signature will not match.
        String gameId = credentials.getGameId();
        parameters.put("m_game_id", credentials.getGameId());
        parameters.put("scenario", scenario.getTypeName());
        // Shares phoneNoResent with the registration and login sends; see
        // sendScenarioVerificationCode for when it is reset.
        parameters.put("resend", phoneNoResent ? "1" : "0");
        
        // Current epoch milliseconds as a decimal string. The same string is sent as m_key and
        // appended last to the signature source, so both uses must stay one value.
        String key = System.currentTimeMillis() + "";
        parameters.put("m_key", key);
        
        String secretKey = credentials.getSecretKey();
        
        // 签名原文包含密钥，不写入日志
        String signatureSource = phoneNo + scenario.getTypeName() + accessKey + gameId + secretKey + key;
        // Concatenation order matters: moving any field changes the digest sent as m_data.
        parameters.put("m_data", new MD5().getMD5ofStr(signatureSource));
        Log.i("IGGService", "md5:" + new MD5().getMD5ofStr(signatureSource));
        
        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance()
                .getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
                        "/public/sendVerificationCodeMsg?short_code=1"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.POST)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException exception, String responseRaw) {
                // Only a transport failure reaches the listener here, converted by
                // toMessageSendException.
                if (exception.isOccurred()) {
                    listener.onComplete(toMessageSendException(exception), null);
                }
            }
        });

        IGGCGIServiceLegacyRequest legacyRequest = new IGGCGIServiceLegacyRequest();
        IGGServiceRequest request = builder.build();
        
        IGGServiceCall call = new IGGServiceCall(
                IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey()
                );
        call.call(request, legacyRequest);
        
    }
    
    /**
     * Converts a transport failure from the scenario code send. Worked cases: 4000 or 6000 give
     * 111108/32; 5000 or 5001 give 111109/20; any other code such as 7000 goes to
     * instantiatedIGGException with 111110, 10 and 7000. The code is parsed with Integer.parseInt,
     * so a non-numeric code throws NumberFormatException.
     */
    private IGGException toMessageSendException(IGGException exception) {
        IGGException e, ue = IGGException.exception("" + exception.getCode());
        int code = Integer.parseInt(exception.getCode());
        switch (code) {
        // 4000 and 6000 fall through to one result; 5000 and 5001 use separate cases but build
        // identical exceptions.
        case 4000:
        case 6000:
            e = IGGException.exception("111108", "32").underlyingException(ue);
            break;
        case 5000:
            e = IGGException.exception("111109", "20").underlyingException(ue);
            break;
        case 5001:
            e = IGGException.exception("111109", "20").underlyingException(ue);
            break;
        default:
            e = IGGExceptionUtils.instantiatedIGGException("111110", "10", code);
            break;
        }
        return e;
    }
    
    /**
     * Same shape as toMessageSendException with different codes: 4000 or 6000 give 111105/32, 5000
     * or 5001 give 111106/20, and anything else gives 111104/10. Unlike the send mapper, the
     * default branch wraps the original code as an underlying exception.
     */
    private IGGException toVerifyMessageException(IGGException exception) {
        IGGException e, ue = IGGException.exception(exception.getCode());
        int code = Integer.parseInt(exception.getCode());
        switch (code) {
        case 4000:
        case 6000:
            e = IGGException.exception("111105", "32").underlyingException(ue);
            break;
        case 5000:
            e = IGGException.exception("111106", "20").underlyingException(ue);
            break;
        case 5001:
            e = IGGException.exception("111106", "20").underlyingException(ue);
            break;
        default:
            e = IGGException.exception("111104", "10").underlyingException(ue);
            break;
        }
        return e;
    }
    
    /**
     * Maps 4000 or 6000 to 111102/32, 5000 or 5001 to 111105/20, and anything else to 111101/10,
     * always wrapping the original code as the underlying exception.
     */
    private IGGException toBindQueryException(IGGException exception) {
        IGGException e, ue = IGGException.exception(exception.getCode());
        int code = Integer.parseInt(exception.getCode());
        switch (code) {
        case 4000:
        case 6000:
            e = IGGException.exception("111102", "32").underlyingException(ue);
            break;
        case 5000:
            e = IGGException.exception("111105", "20").underlyingException(ue);
            break;
        case 5001:
            e = IGGException.exception("111105", "20").underlyingException(ue);
            break;
        default:
            e = IGGException.exception("111101", "10").underlyingException(ue);
            break;
        }
        return e;
    }
    
    /**
     * Asks whether the signed-in account has a phone number bound, by POST with signed_key,
     * m_game_id and type=phone_no. Unlike sendVerificationCodeMessage, no m_key or m_data
     * signature is added. The listener is reached only on a transport failure, with false and a
     * null gamer id.
     */
    public void queryUserBind(final UserBindListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("signed_key", credentials.getAccessKey());
        
        String gameId = credentials.getGameId();
        parameters.put("m_game_id", credentials.getGameId());
        // The type value selects phone-number binds on the server side of this request.
        parameters.put("type", "phone_no");
        
        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance()
                .getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
        		        "/public/getUserBind?short_code=1"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.POST)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException exception, String responseRaw) {
                if (exception.isOccurred()) {
                    // Mapped by toUserBindException.
                    listener.onComplete(toUserBindException(exception), false, null);
                }
            }
        });

        IGGCGIServiceLegacyRequest legacyRequest = new IGGCGIServiceLegacyRequest();
        IGGServiceRequest request = builder.build();
        
        IGGServiceCall call = new IGGServiceCall(
                IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey()
                );
        call.call(request, legacyRequest);
    }
    
    /**
     * Uses the same code table as toMessageSendException and toChangePhoneNoException: 4000 or
     * 6000 give 111108/32, 5000 or 5001 give 111109/20, and other codes give 111110/10 built by
     * instantiatedIGGException. Changing one table without the others makes the flows report
     * differently.
     */
    private IGGException toUserBindException(IGGException exception) {
        IGGException e, ue = IGGException.exception("" + exception.getCode());
        int code = Integer.parseInt(exception.getCode());
        switch (code) {
        case 4000:
        case 6000:
            e = IGGException.exception("111108", "32").underlyingException(ue);
            break;
        case 5000:
            e = IGGException.exception("111109", "20").underlyingException(ue);
            break;
        case 5001:
            e = IGGException.exception("111109", "20").underlyingException(ue);
            break;
        default:
            e = IGGExceptionUtils.instantiatedIGGException("111110", "10", code);
            break;
        }
        return e;
    }
    
    /**
     * First step of a number change: passes a null phone number, so changePhoneNo omits phone_no
     * and the server checks the code against the current-number scenario.
     */
    public void verifyCurrentPhoneNoCode(String code, final ChangePhoneNumberListener listener) {
        changePhoneNo(IGGMobilePhoneNumberVerificationScenario.CHANGE_STEP_CURRENT, null, code, listener);
    }
    
    /**
     * Second step: sends the new number with its code under the new-number scenario.
     */
    public void verifyNewPhoneNoCode(String phoneNo, String code, final ChangePhoneNumberListener listener) {
        changePhoneNo(IGGMobilePhoneNumberVerificationScenario.CHANGE_STEP_NEW, phoneNo, code, listener);
    }
    
    /**
     * POSTs the code for a change step and reads shortErrCode from the JSON reply. Worked cases:
     * "0" reports success; "12" reports 111118/20 with 12. Invalid JSON or a missing shortErrCode
     * reports 111117/20 with 301. Transport failures go through toChangePhoneNoException.
     */
    private void changePhoneNo(IGGMobilePhoneNumberVerificationScenario scenario, String phoneNo, String code, final ChangePhoneNumberListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("signed_key", credentials.getAccessKey());
        // TextUtils.isEmpty treats null and "" alike, so both omit phone_no; that is how the
        // current-number step is told apart from the new-number step.
        if (!TextUtils.isEmpty(phoneNo)) {
            parameters.put("phone_no", phoneNo);
        }
        parameters.put("m_game_id", credentials.getGameId());
        parameters.put("scenario", scenario.getTypeName());
        // The code is sent unchecked; an empty string is posted as-is.
        parameters.put("verification_code", code);
        
        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance()
                .getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
        		        "/public/changePhoneNo?short_code=1"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.POST)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException exception, String responseRaw) {
                if (exception.isOccurred()) {
                    listener.onComplete(toChangePhoneNoException(exception));
                    return;
                }
                
                // Logged only after the transport check, so failed requests are not logged here.
                Log.i(TAG, "requestChangePhoneNo: " + responseRaw);

                try {
                    JSONObject json = new JSONObject(responseRaw);
                    // getString converts a numeric JSON value to its string form, so shortErrCode
                    // may arrive as a number or a string before parseInt.
                    String errorCode = json.getString("shortErrCode");
                    Log.i(TAG, "shortErrCode:" + errorCode);
                    int errorNumber = Integer.parseInt(errorCode);
                    if (errorNumber == 0) {
                        listener.onComplete(IGGException.noneException());
                    } else {
                    	listener.onComplete(IGGExceptionUtils.instantiatedIGGException("111118", "20", errorNumber));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The 301 passed here marks a reply that could not be read, separate from
                    // server-reported codes.
                    listener.onComplete(IGGExceptionUtils.instantiatedIGGException("111117", "20", 301));
                }
            }
        });

        IGGCGIServiceLegacyRequest legacyRequest = new IGGCGIServiceLegacyRequest();
        IGGServiceRequest request = builder.build();
        
        IGGServiceCall call = new IGGServiceCall(
                IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey()
                );
        call.call(request, legacyRequest);
    }
    
    /**
     * Same table as toMessageSendException: 4000 or 6000 give 111108/32, 5000 or 5001 give
     * 111109/20, and any other code goes to instantiatedIGGException with 111110 and 10.
     */
    private IGGException toChangePhoneNoException(IGGException exception) {
        IGGException e, ue = IGGException.exception("" + exception.getCode());
        int code = Integer.parseInt(exception.getCode());
        switch (code) {
        case 4000:
        case 6000:
            e = IGGException.exception("111108", "32").underlyingException(ue);
            break;
        case 5000:
            e = IGGException.exception("111109", "20").underlyingException(ue);
            break;
        case 5001:
            e = IGGException.exception("111109", "20").underlyingException(ue);
            break;
        default:
            e = IGGExceptionUtils.instantiatedIGGException("111110", "10", code);
            break;
        }
        return e;
    }

	/**
     * 校验手机号绑定状态。传入的电话号码是如果是绑定状态，则使用该手机号登录的 IGGID 将被返回。
     * @param phoneNo 用户手机号码
     * @param listener 返回的回调方法
     */

	public void checkPhoneNoBindState(String phoneNo, final IGGLogin.IGGCheckAccountBindStateListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("phone_no", phoneNo);

        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        . serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance()
                .getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
                		"/client/phone_no/binding"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.GET)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException exception, String rawResponse) {
                Log.i(TAG, "(phone_no/binding)rawResponse:" + rawResponse);

                if (listener == null) {
                    Log.w(TAG, "unset IGGCheckAccountBindStateListener!");
                    return;
                }
                
                //处理错误
                if (exception.isOccurred()) {
                    // Uses the same map and 111601 code as checkAllowChangeMobilePhoneNumber.
                    listener.onComplete(IGGException.createException(exception, IGGErrorCodeMaps.CHECK_MOBILE_PHONENUMBER_BIND_STATE_CODE_MAP, "111601"),
                            null, false, false);
                    return;
                }
                
                JSONObject object;
                try {
                    object = new JSONObject(rawResponse);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("111630", "10").underlyingException(IGGException.exception("5001")),
                            null, false, false);
                    return;
                }

                //处理错误码
                try {
                    int code = object.getJSONObject("error").getInt("code");
                    if (code == 0) {
                        // getLong accepts a number or a numeric string; a missing iggid throws and
                        // reports 111630.
                        long iggId = object.getJSONObject("data").getLong("iggid");
                        
                        // Worked case: iggid 0 gives "0" and false, not a null id; iggid 12345
                        // gives "12345" and true.
                        listener.onComplete(IGGException.noneException(), iggId + "", iggId != 0, false);
                    } else {
                        // Any non-zero server code reports 111604 wrapping that code, with a null
                        // id.
                        listener.onComplete(
                                IGGException.exception("111604", "20").underlyingException(IGGException.exception(Integer.toString(code))),
                                null, false, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onComplete(
                            IGGException.exception("111630", "10").underlyingException(IGGException.exception("5001")),
                            null, false, false);
                    return;
                }
            }
        });

        IGGCGIServiceLegacyRequest legacyRequest = new IGGCGIServiceLegacyRequest();
        IGGServiceRequest request = builder.build();
        
        IGGServiceCall call = new IGGServiceCall(
                IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey()
                );
        call.call(request, legacyRequest);
	}

	/**
	 * 使用手机验证码来登录。
	 * @param phoneNo 输入的手机号
	 * @param code 短信验证码
	 * @param listener 返回的处理事件
	 */

	public void loginWithPhoneNo(String phoneNo, String code, final IGGLoginListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("phone_no", phoneNo);
        parameters.put("verification_code", code);
        
        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        . serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance()
                .getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
        		"/client/access_token/phone_no"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.POST)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException exception, String rawResponse) {
                // No raw-response logging here; a null listener only produces a warning and drops
                // the result.
                if (listener == null) {
                    Log.w(TAG, "unset IGGLoginListener!");
                    return;
                }
                
                //处理错误
                if (exception.isOccurred()) {
                    // Shares the login map and 111101 code with loginMemberWithPhoneNo.
                    listener.onLoginFinished(IGGException.createException(exception, IGGErrorCodeMaps.MOBILE_PHONE_NUMBER_LOGIN_CODE_MAP, "111101"),
                            null);
                    return;
                }
                
                JSONObject object;
                try {
                    object = new JSONObject(rawResponse);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    listener.onLoginFinished(
                            IGGException.exception("111105", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }

                //处理错误码
                try {
                    // Every field inside data and token_info is required; any missing one throws
                    // and reports 111105 even though code was 0.
                    int code = object.getJSONObject("error").getInt("code");
                    if (code == 0) {
                        JSONObject data = object.getJSONObject("data");
                        String iggId = data.getString("iggid");
                        String accessToken = data.getString("access_token");
                        JSONObject tokenInfo = data.getJSONObject("token_info");
                        // The type name is turned into a login type by
                        // IGGLoginType.getInstanceFromTypeName.
                        String type = tokenInfo.getString("type");
                        // Converts a lifetime in seconds into an absolute expiry in epoch
                        // milliseconds. Worked case: lifecycle 3600 gives 3,600,000 ms plus the
                        // current time. getLong makes the multiplication long, so large lifetimes
                        // do not overflow int.
                        long lifecycle = tokenInfo.getLong("lifecycle") * 1000 + System.currentTimeMillis();
                        String key = tokenInfo.getString("key");
                        
                        // The expiry is passed as a decimal string; the fourth argument is true
                        // and the sixth null, matching parseSession.
                        IGGSession loginSession = IGGSession.generateSession(IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(type), iggId, accessToken, true, lifecycle + "", null, key);
                        
                        listener.onLoginFinished(IGGException.noneException(), loginSession);
                    } else {
                        listener.onLoginFinished(
                                IGGException.exception("111104", "20").underlyingException(IGGException.exception(Integer.toString(code))),
                                null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onLoginFinished(
                            IGGException.exception("111105", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }
            }
        });

        IGGCGIServiceLegacyRequest legacyRequest = new IGGCGIServiceLegacyRequest();
        IGGServiceRequest request = builder.build();
        
        IGGServiceCall call = new IGGServiceCall(
                IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey()
                );
        call.call(request, legacyRequest);
	}

    //登录成功以后，返回登录的Session。
    public void loginMemberWithPhoneNo(String phoneNo, String code, final  IGGLoginListener listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("phone_no", phoneNo);
        parameters.put("verification_code", code);
        
        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
        . serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance()
                .getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
                        "/client/member/phone_no"))
        .heads(null)
        .parameters(parameters)
        .method(IGGServiceRequest.RequestMethod.POST)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException exception, String rawResponse) {
                // With a null listener the request still runs, but a success no longer reaches the
                // assignment below, so currentSession stays unchanged.
                if (listener == null) {
                    Log.w(TAG, "unset IGGLoginListener!");
                    return;
                }
                
                //处理错误
                if (exception.isOccurred()) {
                    // Uses the same map and default code as loginWithPhoneNo, so the two logins
                    // report transport failures alike.
                    listener.onLoginFinished(IGGException.createException(exception, IGGErrorCodeMaps.MOBILE_PHONE_NUMBER_LOGIN_CODE_MAP, "111101"),
                            null);
                    return;
                }
                
                JSONObject object;
                try {
                    object = new JSONObject(rawResponse);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    listener.onLoginFinished(
                            IGGException.exception("111105", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }

                //处理错误码
                try {
                    int code = object.getJSONObject("error").getInt("code");
                    if (code == 0) {
                        // parseSession throws JSONException on a missing field; the catch below
                        // turns that into 111105 and leaves currentSession unchanged.
                        IGGSession session = parseSession(object);
                        // Assigned before the callback, so code run by the listener, and later
                        // handleSessionExpiry calls, see the new session.
                        IGGSession.currentSession = session;
                        
                        listener.onLoginFinished(IGGException.noneException(), IGGSession.currentSession);
                    } else {
                        listener.onLoginFinished(
                                IGGException.exception("111104", "20").underlyingException(IGGException.exception(Integer.toString(code))),
                                null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onLoginFinished(
                            IGGException.exception("111105", "10").underlyingException(IGGException.exception("5001")),
                            null);
                    return;
                }
            }
        });

        IGGCGIServiceLegacyRequest legacyRequest = new IGGCGIServiceLegacyRequest();
        IGGServiceRequest request = builder.build();
        
        IGGServiceCall call = new IGGServiceCall(
                IGGSDK.sharedInstance().getApplication(),
                IGGSDK.sharedInstance().getGameId(),
                IGGSDK.sharedInstance().getSecretKey()
                );
        call.call(request, legacyRequest);
    }
    
    /**
     * Reads iggid, access_token and token_info (type, lifecycle, key) from root.data and builds a
     * session with quickCreate. Any missing key throws JSONException to the caller. The expiry
     * arithmetic matches loginWithPhoneNo: seconds times 1000 plus the current epoch milliseconds,
     * passed as a string.
     */
    private IGGSession parseSession(JSONObject root) throws JSONException {
        JSONObject data = root.getJSONObject("data");
        String iggId = data.getString("iggid");
        String accessToken = data.getString("access_token");
        JSONObject tokenInfo = data.getJSONObject("token_info");
        String type = tokenInfo.getString("type");
        // Worked case: lifecycle 60 gives an expiry 60,000 ms after now.
        long lifecycle = tokenInfo.getLong("lifecycle") * 1000 + System.currentTimeMillis();
        String key = tokenInfo.getString("key");
        
        return IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(type), iggId, accessToken, true, lifecycle + "", null, key);
    }
    
    /**
     * accessKey 会在此刻起 ACCESS_KEY_EXPIRED_IN 秒（30 天）后过期
     * @return 格式化后的过期时间
     */
    public static String getExpireTime() {
        // The long literal 1000l keeps the product in long arithmetic: 2,592,000 × 1000 =
        // 2,592,000,000 would exceed the int maximum of 2,147,483,647. Locale.US fixes the digit
        // form, while the time zone is the device default, since none is set on the formatter.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date().getTime() + ACCESS_KEY_EXPIRED_IN * 1000l);
    }
    
    /**
     * Only error code 910 triggers the notification, with whatever IGGSession.currentSession holds
     * at that moment. Every other code is ignored. The binding, changing and changing-confirm code
     * sends call this before reporting their error.
     */
    private void handleSessionExpiry(int errorCode) {
        if (errorCode == 910) {   //session expired
            IGGLogin.sharedInstance().notifySessionExpired(IGGSession.currentSession);
        }
    }
}
