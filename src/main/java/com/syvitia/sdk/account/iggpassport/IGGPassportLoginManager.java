/*
 * Runs a passport sign-in or account-binding flow, either in the in-app web view activity or in an
 * external app opened through a custom-scheme URI, and turns the activity result into one
 * callback. startLogin stores the callback and request code, picks the scenario from that code and
 * launches the chosen path. The host activity must then pass its onActivityResult here. That
 * method acts only when the request code matches the stored one and the result intent has extras.
 * A success yields a result holding the token, and failure codes from the result are mapped to SDK
 * exception codes.
 */
package com.syvitia.sdk.account.iggpassport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.iggpassport.callback.IGGPassportLoginCallback;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginResult;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportScenario;
import com.syvitia.sdk.account.iggpassport.view.IGGPassportWebViewActivity;
import com.syvitia.sdk.error.IGGException;

/**
 * IGG Passport登录管理器
 */
public class IGGPassportLoginManager {
	private static final String TAG = "IGGPassportLoginManager";

	//流程标识
	/**
	 * IGG Passport登录标识
	 */
	public static final int LOGIN_REQUEST_CODE = 0x4101;
	/**
	 * IGG Passport绑定标识
	 */
	public static final int BINDING_REQUEST_CODE = 0x4102;

	//返回值
	/**
	 * IGG Passport执行成功
	 */
	public static final int RESULT_SUCCESS = 0x4201;

	/**
	 * IGG Passport执行失败
	 */
	public static final int RESULT_FAILURE = 0x4202;

	/**
	 * IGG Passport执行取消
	 */
	public static final int RESULT_CANCEL = 0x4203;

	/**
	 * 数据流转-Exception Code的key
	 */
	public static final String EXCEPTION_CODE_KEY = "KEY_EXCEPTION_CODE";
	/**
	 * 数据流转-Token的key
	 */
	public static final String TOKEN_KEY = "IGG_PASSPORT_TOKEN";

    /**
     * IGGPassport协议版本号
     */
    public static final int URL_VERSION = 1;

	/**
	 * IGGPassport错误码1001
	 */
	public static final int ERROR_CODE_1001 = 1001;
	/**
	 * IGGPassport错误码1002
	 */
	public static final int ERROR_CODE_1002 = 1002;

	/**
	 * Held from startLogin until a matched result arrives in onActivityResult.
	 */
	private IGGPassportLoginCallback callback;

	/**
	 * Request code of the latest startLogin; onActivityResult ignores results carrying any other
	 * code.
	 */
	private int requestCode;
	/**
	 * Browser opens the in-app web view activity, and Native sends an ACTION_VIEW intent for the
	 * custom-scheme URI.
	 */
	private IGGPassportLoginBehavior loginBehavior = IGGPassportLoginBehavior.IGGPassportLoginBehaviorBrowser;

	/**
	 * Sent as 1 or 0 on the Native URI and handed to the web view activity, which uses it only for
	 * the sign-in URL.
	 */
	private boolean forAuditing = false;

    public void setLoginBehavior(IGGPassportLoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    /**
     * 默认为false
     */
    public void setForAuditing(boolean forAuditing) {
        this.forAuditing = forAuditing;
    }

	/**
	 * A request code other than LOGIN or BINDING is logged and falls back to the login scenario,
	 * but it is still stored and used to launch, so results come back under that same code. If the
	 * behavior is neither Browser nor Native, nothing is launched and the callback is never
	 * called.
	 */
	public void startLogin(int requestCode, Activity activity, IGGPassportLoginCallback callback) {
		this.callback = callback;
		this.requestCode = requestCode;
		IGGPassportScenario loginScenario = IGGPassportScenario.IGGPassportScenarioLogin;
		if(LOGIN_REQUEST_CODE == requestCode) {
		    loginScenario = IGGPassportScenario.IGGPassportScenarioLogin;
        } else if(BINDING_REQUEST_CODE == requestCode) {
		    loginScenario = IGGPassportScenario.IGGPassportScenarioBinding;
        } else {
		    Log.e(TAG, "unknown requestCode:" + requestCode);
        }
		if(IGGPassportLoginBehavior.IGGPassportLoginBehaviorBrowser == loginBehavior) {
			IGGPassportWebViewActivity.start(activity, requestCode, loginScenario, forAuditing);
		}else if(IGGPassportLoginBehavior.IGGPassportLoginBehaviorNative == loginBehavior){
			StringBuilder schemeBuilder = new StringBuilder();
			// The query carries the scenario value, the game id, for_audting as 1 or 0, and
			// version 1.
			schemeBuilder.append("igg://igggameassistant/auth?scenario=")
					.append(loginScenario.getScenario())
					.append("&gameid=")
					.append(IGGSDK.sharedInstance().getGameId())
                    .append("&for_audting=")
                    .append(forAuditing ? IGGPassportWebViewActivity.TRUE : IGGPassportWebViewActivity.FALSE)
                    .append("&version=")
                    .append(URL_VERSION);
			Uri uri = Uri.parse(schemeBuilder.toString());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// If launching throws (the log covers the case where no installed app handles the
			// URI), the callback gets 114106 at once and the stored callback stays set.
			try {
				activity.startActivityForResult(intent, requestCode);
			}catch (Exception e){
                Log.w(TAG, "没有匹配的APP，请下载安装", e);
				if(null != callback){
					callback.onComplete(IGGException.exception("114106")
								.underlyingException(IGGException.exception("114106")), null);
				}
			}
		}else{
			Log.w(TAG, "unknow behavior:" + loginBehavior);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d(TAG, "requestCode:" + requestCode + ", resultCode:" + resultCode);
		// A result with no intent or no extras is dropped: no callback is made and the stored
		// callback is kept.
		if(null != data && null != data.getExtras()){
			Bundle bundle = data.getExtras();
			if(IGGPassportLoginManager.this.requestCode == requestCode) {
				if (IGGPassportLoginManager.RESULT_SUCCESS == resultCode) {
					String token = bundle.getString(IGGPassportLoginManager.TOKEN_KEY);
					IGGPassportLoginResult result = new IGGPassportLoginResult();
					result.setToken(token);
					if(null != callback){
						callback.onComplete(IGGException.noneException(), result);
					}
				} else if (IGGPassportLoginManager.RESULT_FAILURE == resultCode) {
					String exceptionCodeStr = bundle.getString(IGGPassportLoginManager.EXCEPTION_CODE_KEY);
					IGGException underlyingException = IGGException.exception(exceptionCodeStr);
					// parseErrorCode gives 0 for null or non-numeric text. Example mappings: "abc"
					// or "0" gives 114101, "950" gives 114102, "1001" gives 114103, "1002" gives
					// 114104, "1500" gives 114105, and "500", "1000" or negatives give 114101.
					int exceptionCode = parseErrorCode(exceptionCodeStr);
                    if(0 == exceptionCode) {
						if(null != callback){
							callback.onComplete(IGGException.exception("114101")
										.underlyingException(underlyingException), null);
						}
						// This return, and the one after 1001, skip the reset of callback at the
						// end of the branch.
						return;
					}else if ( 900 < exceptionCode &&  1000 > exceptionCode){
                        if(null != callback){
                            callback.onComplete(IGGException.exception("114102")
                                    .underlyingException(underlyingException), null);
                        }
                    } else if(exceptionCode > 1000){
						if(exceptionCode == IGGPassportLoginManager.ERROR_CODE_1001){
							if(null != callback){
								callback.onComplete(IGGException.exception("114103")
											.underlyingException(underlyingException), null);
							}
							return;
						} else {
							String errorCode = null;
							if (exceptionCode == IGGPassportLoginManager.ERROR_CODE_1002) {
								errorCode = "114104";
							} else {
								errorCode = "114105";
							}
							if (null != callback) {
								callback.onComplete(IGGException.exception(errorCode)
											.underlyingException(underlyingException), null);
							}
						}
					} else {
						if(null != callback){
							callback.onComplete(IGGException.exception("114101")
										.underlyingException(underlyingException), null);
						}
					}
				} else if (IGGPassportLoginManager.RESULT_CANCEL == resultCode) {
                    // A cancel reports 114103, the same code used for passport error 1001.
                    if(null != callback){
                        callback.onComplete(IGGException.exception("114103")
                                .underlyingException(IGGException.exception("114103")), null);
                    }
                } else {
					// Any other result code that still comes with extras is reported as 114101.
					if(null != callback){
						callback.onComplete(IGGException.exception("114101")
									.underlyingException(IGGException.exception("114101")), null);
					}
				}
				// Cleared so that a later result with the same code is not delivered to this
				// callback again.
				this.callback = null;
			}
		}
	}

	/**
	 * Returns 0 and logs when the text is null or not a valid int, so "0" and "x1" both give 0.
	 */
	public static int parseErrorCode(String errorCode){
		int code = 0;
		try {
			code = Integer.parseInt(errorCode);
		}catch (Exception e){
			Log.e(TAG, "", e);
		}
		return code;
	}
}
