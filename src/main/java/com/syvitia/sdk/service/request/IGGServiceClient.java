/*
 * Base for clients of one remote service. A subclass supplies the service name and rest domain.
 * The constructor then builds an IGGRestAPIClient from the user agent and timeouts, plus a default
 * headers builder keyed by game id, secret key and service name. listResource and createResource
 * run inside a background task. There they merge the headers built for the resource and filters
 * with the caller's headers and hand everything to the rest client. The reply is turned into a
 * call on ResponseListener: success, business error from the reply's error code, or failure.
 */
package com.syvitia.sdk.service.request;

import com.syvitia.sdk.service.IGGUserAgentGenerator;
import com.syvitia.util.AsyncTask;
import com.syvitia.util.IGGExcutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class IGGServiceClient {

    /*--- Variable ---*/
    private IGGRestAPIClient restClient;
    private IGGServiceCallCommonHeadsBuilder commonHeadsBuilder;

    private String gameId;
    private String secretKey;
    /*--- Function ---*/

    public IGGServiceClient(String gameId, String secretKey) {
        // Both key fields must be assigned before createCommonHeadsBuilder runs, because it reads
        // them; creating the builder first would pass nulls.
        this.gameId = gameId;
        this.secretKey = secretKey;

        // Both factories call overridable methods (createUserAgent, getRestDomain, the timeouts,
        // getServiceName) before any subclass constructor body has run, so overrides must not rely
        // on the subclass's own instance fields. Their values are read only here, so later changes
        // to what they return never reach the built client.
        this.restClient = createRestClient();
        this.commonHeadsBuilder = createCommonHeadsBuilder();
    }

    protected String createUserAgent() {
        return new IGGUserAgentGenerator().generate();
    }

    /**
     * Both timeouts default to 15000 and are consulted only while the constructor builds the rest
     * client; override to change them.
     */
    protected int getSoTimeout() {
        return 15000;
    }

    protected int getConnectionTimeout() {
        return 15000;
    }

    protected String getGameId() {
        return gameId;
    }

    protected String getSecretKey() {
        return secretKey;
    }

    protected abstract String getServiceName();

    /**
     * Becomes the rest client's domain when the client is built in the constructor.
     */
    protected abstract String getRestDomain();

    /**
     * buildCommonHeads reads this field inside each task's background step, so a replacement also
     * applies to requests queued before it, if their step has not run yet.
     */
    public void setCommonHeadsBuilder(IGGServiceCallCommonHeadsBuilder commonHeadsBuilder) {
        this.commonHeadsBuilder = commonHeadsBuilder;
    }

    private IGGServiceCallCommonHeadsBuilder createCommonHeadsBuilder() {
        return new IGGServiceCallDefaultCommonHeadsBuilder(gameId,secretKey,getServiceName());
    }

    private IGGRestAPIClient createRestClient() {
        IGGRestAPIClient.Builder builder = new IGGRestAPIClient.Builder();
        builder.ua(createUserAgent());
        builder.restDomain(getRestDomain());
        builder.soTimeout(getSoTimeout());
        builder.connectionTimeout(getConnectionTimeout());

        return builder.build();
    }

    /**
     * The headers builder receives the resource name and the filters, so its output can differ per
     * request.
     */
    private IGGRestAPIClient.Heads buildCommonHeads(String resourceName, HashMap<String, String> fliters) {
        IGGRestAPIClient.Heads heads = new IGGRestAPIClient.Heads();
        heads.putAll(commonHeadsBuilder.build(resourceName, fliters));

        return heads;
    }

    /**
     * Moves the merged header entries into a new Heads instance, which is what the rest client
     * call takes.
     */
    private IGGRestAPIClient.Heads wrapHeads(Map<String, String> heads) {
        IGGRestAPIClient.Heads wrapHeads = new IGGRestAPIClient.Heads();
        wrapHeads.putAll(heads);
        return wrapHeads;
    }

    private IGGRestAPIClient.Fliters wrapFilters(HashMap<String, String> filters){
        IGGRestAPIClient.Fliters wrapFilter = new IGGRestAPIClient.Fliters();
        wrapFilter.putAll(filters);
        return wrapFilter;
    }

    private IGGRestAPIClient.ResponseListener wrapResponseListener(final IGGServiceClient.ResponseListener listener){
        return new IGGRestAPIClient.ResponseListener() {
            @Override
            public void onReponse(IGGRestAPIClient.RequestResponse response) {
                // A missing response, or one without an error object, cannot be classified, so it
                // is reported as failure -1.
                if (response == null || response.error == null){
                    listener.onFail(-1);
                    return;
                }
                // A transport-level error reports the rest client's businessErrorCode through
                // onFail without looking at the data.
                if (response.error.isOccurred()){
                    listener.onFail(response.error.businessErrorCode);
                    return;
                }


                // Otherwise the data must be JSON with error.code: 0 calls onSuccess, any other
                // code calls onBusinessError with the whole object; for example
                // {"error":{"code":12}} gives onBusinessError(12, ...). A parse failure, a missing
                // error.code, or an exception thrown by either listener method lands in the catch
                // and becomes onFail(5001).
                try {
                    JSONObject jsonObject = new JSONObject(response.data);

                    int errorCode = jsonObject.getJSONObject("error").getInt("code");
                    if (errorCode == 0){
                        listener.onSuccess(jsonObject);
                    } else {
                        listener.onBusinessError(errorCode, jsonObject);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail(5001);
                }

            }
        };
    }

    /**
     * All work happens in the task's doInBackground, run on the executor from
     * IGGExcutor.instance(); the outcome reaches the caller only through listener.
     */
    protected void listResource(final String resourceName, final HashMap<String, String> fliters
            , final HashMap<String, String> headers, final IGGServiceClient.ResponseListener listener) {
        AsyncTask<Object, Integer, Object> asyncTask = new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                IGGRestAPIClient.Heads commonHeads = buildCommonHeads(resourceName, fliters);
                // Caller headers are added after the common headers built from the same filters.
                commonHeads.putAll(headers);

                restClient.listResource(resourceName, wrapHeads(commonHeads.getHeads()), wrapFilters(fliters)
                        ,wrapResponseListener(listener));
                return null;
            }

            // Left empty because the rest client reports through the wrapped listener instead of a
            // task result.
            @Override
            protected void onPostExecute(Object reponse) {
            }
        };

        asyncTask.executeOnExecutor(IGGExcutor.instance(), (Void) null);
    }

    /**
     * Same flow as listResource, but it calls the rest client's createResource; the filters go
     * both to the headers builder and to the request.
     */
    protected void createResource(final String resourceName, final HashMap<String, String> fliters
            , final HashMap<String, String> headers, final IGGServiceClient.ResponseListener listener) {
        AsyncTask<Object, Integer, Object> asyncTask = new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                IGGRestAPIClient.Heads commonHeads = buildCommonHeads(resourceName, fliters);
                commonHeads.putAll(headers);

                restClient.createResource(resourceName, wrapHeads(commonHeads.getHeads()), wrapFilters(fliters)
                        ,wrapResponseListener(listener));
                return null;
            }

            @Override
            protected void onPostExecute(Object reponse) {
            }
        };

        asyncTask.executeOnExecutor(IGGExcutor.instance(), (Void) null);
    }



    /*--- Inner Class ---*/
    public interface ResponseListener {
        /**
         * Called when the reply's error.code is 0, with the whole parsed reply.
         */
        void onSuccess(JSONObject response);
        /**
         * Called for a non-zero error.code, which is passed as errorCode.
         */
        void onBusinessError(int errorCode, JSONObject response);
        /**
         * Receives -1 for an unusable response, the rest client's businessErrorCode for a
         * transport error, or 5001 when the reply cannot be parsed or a listener call throws.
         */
        void onFail(int errorCode);
    }
}
