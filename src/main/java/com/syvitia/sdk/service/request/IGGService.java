package com.syvitia.sdk.service.request;

import android.util.Log;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.util.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP calls. Requests run one at a time, in the order made (an unregistration made
 * before a registration reaches the server first), and each listener is called on the main thread
 * with the HTTP status and body. The exception is none on 200; "5000" when the
 * server answers another status, "4000" when no answer comes (network failure or timeout).
 */
public class IGGService {
    private static final String TAG = "IGGService";
    private static final int TIMEOUT = 15000;
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public interface GeneralRequestListener {
        void onGeneralRequestFinished(IGGException ex, Integer responseStatus, String response);
    }

    /**
     * The parameters, when given, are added to the URL's query.
     */
    public void getRequest(String url, HashMap<String, String> params, IGGDefaultRequestHeaders requestHeaders, GeneralRequestListener listener) {
        String query = IGGRestAPIClient.encode(params);
        request("GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, requestHeaders, listener);
    }

    /**
     * The parameters are sent form-encoded in the body.
     */
    public void postRequest(String url, HashMap<String, String> params, IGGDefaultRequestHeaders requestHeaders, GeneralRequestListener listener) {
        request("POST", url, IGGRestAPIClient.encode(params), requestHeaders, listener);
    }

    private void request(final String method, final String url, final String body, final IGGDefaultRequestHeaders requestHeaders, final GeneralRequestListener listener) {
        new AsyncTask<Void, Integer, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... voids) {
                try {
                    ByteArrayOutputStream response = new ByteArrayOutputStream();
                    int status = IGGRestAPIClient.exchange(method, url, requestHeaders.getHeaders(), body, TIMEOUT, TIMEOUT, response);
                    IGGException ex = status == HttpURLConnection.HTTP_OK ? IGGException.noneException() : IGGException.exception("5000");
                    return new Object[] {ex, status, response.toString("UTF-8")};
                } catch (Exception e) {
                    Log.e(TAG, method + " " + url, e);
                    return new Object[] {IGGException.exception("4000"), null, null};
                }
            }

            @Override
            protected void onPostExecute(Object[] result) {
                listener.onGeneralRequestFinished((IGGException) result[0], (Integer) result[1], (String) result[2]);
            }
        }.executeOnExecutor(EXECUTOR);
    }
}
