package com.syvitia.sdk.account.iggpassport.callback;

import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginResult;
import com.syvitia.sdk.error.IGGException;

/**
 * Receives the passport's answer: the token on success, else an error and no result.
 */
public interface IGGPassportLoginCallback {
    void onComplete(IGGException exception, IGGPassportLoginResult result);
}
