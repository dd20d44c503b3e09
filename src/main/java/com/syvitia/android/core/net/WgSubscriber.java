/*
 * Adapts an rx subscriber of BaseModel replies to an ApiCallBack, reporting every outcome as an
 * error code, a message and a result. onNext passes the reply's code, message and payload. A null
 * reply and onError both report code -1, and onError also passes the throwable's message. The
 * callback is fetched through a CallbackHolder, and delivery is skipped when it yields null. Any
 * code other than 1 is also logged as an error.
 */
package com.syvitia.android.core.net;

import com.syvitia.lib.base.BaseCallback;
import com.syvitia.lib.util.ref.CallbackHolder;
import com.syvitia.android.core.model.BaseModel;
import com.syvitia.android.util.MLog;

public class WgSubscriber<T> extends BaseSubscriber<BaseModel<T>> {
    private final CallbackHolder<T> mApiCallback;

    public WgSubscriber(final ApiCallBack<T> apiCallback) {
        super();
        mApiCallback = CallbackHolder.of(apiCallback);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        callback(e);
    }

    @Override
    public void onNext(BaseModel<T> response) {
        callback(response);
    }

    private void callback(BaseModel<T> response) {
        if (mApiCallback != null) {
            if (response == null) {
                onResult(-1, null, null);
            } else {
                onResult(response.getCode(), response.getMsg(), response.getObj());
            }
        }
    }

    private void callback(Throwable e) {
        if (mApiCallback != null) {
            onResult(-1, e.getMessage(), null);
        }
    }

    private void onResult(int errCode, String errMsg, T result) {
        BaseCallback<T> callback = mApiCallback.get();
        if (callback != null) {
            ((ApiCallBack) callback).onResult(errCode, errMsg, result);
        }
        // Code 1 is the only value left out of the error log, so it is treated here as success.
        if (errCode != 1) {
            MLog.e("HttpCore", "ErrCode:" + errCode + "," + errMsg);
        }
    }
}
