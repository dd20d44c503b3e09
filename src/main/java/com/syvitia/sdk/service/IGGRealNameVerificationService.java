/*
 * Asks the server for a user's real-name verification state and reports it as an
 * IGGRealNameVerificationResult. requestState sends a GET through a fresh IGGService, maps the
 * numeric state and the optional is_adult flag onto the result, and calls the listener once.
 * Transport errors pass through mapToServiceException, server error codes are wrapped under
 * "290101", and parse failures become "290104" with an underlying "301".
 */
package com.syvitia.sdk.service;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.realname.IGGVerificationStateListener;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implement server requests relative to real-name verification.
 * <p>
 * 实名认证 service.
 *
 */
public class IGGRealNameVerificationService {

	private final static String TAG = "RealNameVerificationService";

	/**
	 * Access the information of verification state.
	 * <p>
	 * 查询用户实名认证状态.
	 *
	 */
	public void requestState(String accessToken, String mID, String gID, final IGGVerificationStateListener listener) {

		// The access token, member id and game id are all placed in the URL by the helper, so no
		// query map is sent.
		String url = IGGURLHelper.getRealNameVerificationURL(accessToken, mID, gID);
		// Uses the header-returning listener variant with a single 10000 ms timeout. The
		// headerFields it receives are ignored.
		new IGGService().getRequest(url, null, 10000, new IGGDefaultRequestHeaders(), new IGGService.HeadersRequestListener() {
			@Override
			public void onHeadersRequestFinished(IGGException ex, Map<String, List<String>> headerFields, String responseString) {
				if (null != listener) {
					if (ex.isOccurred()) {
						listener.onResult(mapToServiceException(ex), null);
					} else {
						JSONObject jsonObj;
						try {
							// Parse json data.
							jsonObj = new JSONObject(responseString);

							IGGRealNameVerificationResult result = new IGGRealNameVerificationResult();

							// Check the error code.
							int code = jsonObj.getJSONObject("error").getInt("code");
							if (code == 0) {

								JSONObject dataJson = jsonObj.getJSONObject("data");
								IGGRealNameVerificationState state;
								// Maps the server state as follows: -1 is Unauthorized, 0 is
								// Submitted, 1 is Authorized, 2 is Denied, and any other value,
								// such as 3, is Unknow.
								int status = dataJson.getInt("state");
								switch (status) {
									case -1:
										state = IGGRealNameVerificationState.IGGRealNameVerificationUnauthorized;
										break;
									case 0:
										state = IGGRealNameVerificationState.IGGRealNameVerificationSumbitted;
										break;
									case 1:
										state = IGGRealNameVerificationState.IGGRealNameVerificationAuthorized;
										break;
									case 2:
										state = IGGRealNameVerificationState.IGGRealNameVerificationDenied;
										break;
									default:
										state = IGGRealNameVerificationState.IGGRealNameVerificationUnknow;
										break;
								}
								result.setState(state);

								// is_adult is optional. When it is absent, setMinor is not called
								// and the result keeps its default. When present, 0 marks a minor
								// and any other value, such as 1, marks an adult.
								if (dataJson.has("is_adult")) {
									if (dataJson.getInt("is_adult") == 0) {
										result.setMinor(true);
									} else {
										result.setMinor(false);
									}
								}

								listener.onResult(IGGException.noneException(), result);
							} else {
								// Wraps the non-zero server code under "290101" with category "10"
								// and returns a null result.
								IGGException serverError = IGGExceptionUtils.instantiatedIGGException("290101", "10", code);
								listener.onResult(serverError, null);
							}
						} catch (Exception e) {
							IGGException underlying = IGGException.exception("301");
							// Any parse failure, including a missing error or data node, is
							// reported as "290104"/"20", with "301" as the underlying exception.
							listener.onResult(IGGException.exception("290104", "20").underlyingException(underlying), null);
						}// try
					}// if
				}// if
			}// onHeadersRequestFinished
		});
	}

	/**
	 * Maps a request error code to the verification service's exception.
	 */
	private IGGException mapToServiceException(IGGException ex) {

		// Keeps the original code as the underlying exception of whatever is returned below.
		IGGException tempEx = IGGException.exception(ex.getCode());

		int errorCode = 0;
		try {
			// A non-numeric code leaves errorCode at 0, so it falls through to the default
			// mapping.
			errorCode = Integer.parseInt(ex.getCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Maps codes 4000 and 6000 to "290103"/"32", codes 5000 and 5001 to "290104"/"20", and
		// anything else, such as 404, to "290102"/"10".
		switch (errorCode) {
			case 4000:
			case 6000:
				return IGGException.exception("290103", "32").underlyingException(tempEx);
			case 5000:
			case 5001:
				return IGGException.exception("290104", "20").underlyingException(tempEx);
			default:
				return IGGException.exception("290102", "10").underlyingException(tempEx);
		}
	}
}
