/*
 * Client for a remote text translation API, bound to one data center, game, and pair of source and
 * target languages. Each translate method serializes its sources as a JSON array string and builds
 * signed POST parameters through buildRequestParams. It sends them with IGGService to the data
 * center's translate URL and answers through the listener with an IGGTranslationSet, or with an
 * IGGException plus the sources sent. A transport error is remapped by toPublicException, and a
 * reply with a non-null "error" yields the server's code. A reply that cannot be read yields local
 * code 301, 302 or 303 depending on the method. When no source language is given, detect is 1 and
 * every reply entry must also carry "l".
 */
package com.syvitia.sdk.translate;

import android.support.annotation.NonNull;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;
import com.syvitia.util.SecretKeyHelper;
import com.syvitia.util.SignatureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGTranslator {

    /*--- Constant ---*/
    private static final String TAG = "IGGTranslator";


    private static final int translateErrorCode = 100008;

    /*--- Variable ---*/
    private IGGSDKConstant.IGGIDC idc;

    private String gameId;
    private String sourceLanguage;
    private String targetLanguage;

    /**
     * 0 means unset; getTimeout then substitutes its default.
     */
    private int timeout;

    /**
     * Derived once from the SDK's secret key in the constructor, so a secret key set on the SDK
     * later does not reach this translator.
     */
    private String signKey;

    /**
     * 1 when the constructor got a null source language, else 0; it also decides whether reply
     * entries are read for "l".
     */
    private int detect;

    /*--- Function ---*/
    public IGGTranslator(IGGSDKConstant.IGGIDC idc, String gameId, String sourceLanguage, String targetLanguage) {
        this.idc = idc;
        this.gameId = gameId;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        if (sourceLanguage == null) {
            detect = 1;
        } else {
            detect = 0;
        }

        SecretKeyHelper secretKeyHelper = new SecretKeyHelper();
        signKey = secretKeyHelper.mix(IGGSDK.sharedInstance().getSecretKey());
    }

    /**
     * Translates one source. The reply's data array is read only at index 0, and the result set
     * holds a one-entry list paired with a one-element source list, so it is read with
     * getByIndex(0).
     */
    public void translateText(final IGGTranslationSource translationSource, final IGGTranslatorListener listener) {
        HashMap<String, String> params = buildRequestParams(this.gameId, this.sourceLanguage, this.targetLanguage,
                this.detect, serializeSource(translationSource), signKey);
        IGGService.GeneralRequestListener requestListener = new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException error, Integer statusCode, String responseData) {

                // Built before branching so both failure and success report the same one-element
                // list.
                final List<IGGTranslationSource> sourceList = new ArrayList<>();
                sourceList.add(translationSource);
                // error is dereferenced without a null check, so the request listener must always
                // receive an exception object that says whether an error occurred.
                if (error.isOccurred()) {
                    listener.onFailed(toPublicException(error), sourceList);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        Log.e(TAG, responseData);
                        // A present, non-null error object takes precedence over data. Its code
                        // arrives as a string, is parsed to an int, and is passed with "250101"
                        // and "10" to instantiatedIGGException; for example
                        // {"error":{"code":"12"}} fails with code 12.
                        if (!jsonObject.isNull("error")) {
                            int code = Integer.parseInt(jsonObject.getJSONObject("error").getString("code"));
                            IGGException exception = IGGExceptionUtils.instantiatedIGGException("250101", "10", code);
                            listener.onFailed(exception, sourceList);
                        } else {
                            JSONArray array = jsonObject.getJSONArray("data");
                            JSONObject entry = array.getJSONObject(0);

                            String text = entry.getString("t");

                            HashMap<String, String> map = new HashMap<>();
                            map.put("t", text);
                            // With detection on, a missing "l" throws JSONException and the whole
                            // call fails with 301.
                            if (detect != 0) {
                                String detectedLanguage = entry.getString("l");
                                map.put("l", detectedLanguage);
                            }

                            // The set keeps the constructor's source language as the fallback for
                            // entries whose "l" is absent or empty.
                            IGGTranslationSet set = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NORMAL,
                                    sourceLanguage, sourceList, targetLanguage);
                            List<HashMap<String, String>> entries = new ArrayList<>();
                            entries.add(map);
                            set.setList(entries);

                            listener.onTranslated(set);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 301 marks a reply translateText could not read; translateTexts uses 302
                        // and translateNamedTexts 303.
                        IGGException exception = IGGExceptionUtils.instantiatedIGGException("250103", "20", 301);
                        listener.onFailed(exception, sourceList);
                    }
                }
            }
        };
        IGGService service = new IGGService();
        // The timeout is read through getTimeout at send time, so a setTimeout made before this
        // call applies to it.
        service.postRequest(IGGURLHelper.getTranslateAPI(idc), params, getTimeout(), new IGGDefaultRequestHeaders() ,requestListener);
    }

    /**
     * Translates several unnamed sources in one request. The data array's entry i must translate
     * sourceList.get(i), because getByIndex pairs them by position.
     */
    public void translateTexts(final List<IGGTranslationSource> sourceList, final IGGTranslatorListener listener) {

        HashMap<String, String> params = buildRequestParams(this.gameId, this.sourceLanguage, this.targetLanguage,
                this.detect, serializeSources(sourceList), signKey);
        IGGService service = new IGGService();
        service.postRequest(IGGURLHelper.getTranslateAPI(idc), params, getTimeout(), new IGGDefaultRequestHeaders(), new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException error, Integer statusCode, String responseData) {
                if (error.isOccurred()) {
                    listener.onFailed(toPublicException(error), sourceList);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        Log.e(TAG, responseData);
                        if (!jsonObject.isNull("error")) {
                            int code = Integer.parseInt(jsonObject.getJSONObject("error").getString("code"));
                            IGGException exception = IGGExceptionUtils.instantiatedIGGException("250101", "10", code);
                            listener.onFailed(exception, sourceList);
                        } else {
                            JSONArray array = jsonObject.getJSONArray("data");
                            List<HashMap<String, String>> list = new ArrayList<>();
                            // Each entry becomes a map with "t" and, when detecting, "l"; a
                            // missing field aborts the loop and fails the call with 302.
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject jsonObj = array.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<>();

                                String text = jsonObj.getString("t");
                                map.put("t", text);
                                if (detect != 0) {
                                    String detectedLanguage = jsonObj.getString("l");
                                    map.put("l", detectedLanguage);
                                }

                                list.add(map);
                            }

                            IGGTranslationSet set = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NORMAL,
                                    sourceLanguage, sourceList, targetLanguage);
                            set.setList(list);

                            listener.onTranslated(set);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        IGGException exception = IGGExceptionUtils.instantiatedIGGException("250103", "20", 302);
                        listener.onFailed(exception, sourceList);
                    }
                }
            }
        });
    }

    /**
     * Translates named sources. The reply's data is an object keyed by name rather than an array,
     * and the result is a NAME set read with getByName.
     */
    public void translateNamedTexts(final List<IGGTranslationNamedSource> sourceList, final IGGTranslatorListener listener) {

        HashMap<String, String> params = buildRequestParams(this.gameId, this.sourceLanguage, this.targetLanguage,
                this.detect, serializeNamedSources(sourceList), signKey);
        IGGService service = new IGGService();
        service.postRequest(IGGURLHelper.getTranslateAPI(idc), params, getTimeout(), new IGGDefaultRequestHeaders(), new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException error, Integer statusCode, String responseData) {
                // Copies the named list, in order, into a list of the base type so it fits
                // onFailed and the set.
                final List<IGGTranslationSource> list = new ArrayList<>();
                for (int i = 0, len = sourceList.size(); i < len; i++) {
                    list.add(sourceList.get(i));
                }
                if (error.isOccurred()) {
                    listener.onFailed(toPublicException(error), list);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        Log.e(TAG, responseData);
                        if (!jsonObject.isNull("error")) {
                            int code = Integer.parseInt(jsonObject.getJSONObject("error").getString("code"));
                            IGGException exception = IGGExceptionUtils.instantiatedIGGException("250101", "10", code);
                            listener.onFailed(exception, list);
                        } else {
                            HashMap<String, HashMap<String, String>> map = new HashMap<>();

                            JSONObject data = jsonObject.getJSONObject("data");
                            // Keys come from the reply, so a name the reply leaves out has no
                            // entry in the set's map.
                            Iterator iterator = data.keys();
                            while (iterator.hasNext()) {
                                String name = (String) iterator.next();

                                JSONObject jsonObj = data.getJSONObject(name);

                                HashMap<String, String> dataMap = new HashMap<>();

                                String text = jsonObj.getString("t");
                                dataMap.put("t", text);
                                if (detect != 0) {
                                    String detectedLanguage = jsonObj.getString("l");
                                    dataMap.put("l", detectedLanguage);
                                }
                                map.put(name, dataMap);
                            }


                            IGGTranslationSet set = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NAME, sourceLanguage, list,
                                    targetLanguage);
                            set.setMap(map);

                            listener.onTranslated(set);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        IGGException exception = IGGExceptionUtils.instantiatedIGGException("250103", "20", 303);
                        listener.onFailed(exception, list);
                    }
                }
            }
        });
    }

    /**
     * Maps an internal transport error to a public one and keeps the original code as the
     * underlying exception. A code that is not an integer makes parseInt throw, so code stays 0
     * and takes the default branch. Example: internal "4000" or "6000" becomes ("250102", "32")
     * over an underlying "4000" or "6000"; "5000" and "5001" become ("250103", "20"); anything
     * else becomes ("250101", "10").
     */
    private IGGException toPublicException(IGGException internalException) {
        IGGException exception = IGGException.exception(internalException.getCode() + "");
        int code = 0;
        try {
            code = Integer.parseInt(internalException.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (code) {
            case 5000:
                exception = IGGException.exception("250103", "20").underlyingException(exception);
                break;
            case 6000:
            case 4000:
                exception = IGGException.exception("250102", "32").underlyingException(exception);
                break;
            case 5001:
                exception = IGGException.exception("250103", "20").underlyingException(exception);
                break;

            default:
                exception = IGGException.exception("250101", "10").underlyingException(exception);
                break;
        }

        return exception;
    }

    /**
     * Passes debug as false, so requests built here never carry the debug key.
     */
    private HashMap<String, String> buildRequestParams(
            String gameId,
            String source,
            String target,
            int detect,
            String texts,
            String secretKey) {

        return buildSignedParams(gameId, source, target, detect, texts, secretKey, false);
    }

    private HashMap<String, String> buildSignedParams(
            String gameId,
            String source,
            String target,
            int detect,
            String texts,
            String secretKey,
            boolean debug) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", gameId);
        // When detecting, sourceLanguage is null, so "source" is stored with a null value.
        params.put("source", source);
        params.put("target", target);
        // Only detect == 1 sends "1"; every other value sends "0".
        if (detect == 1) {
            params.put("detect", "1");
        } else {
            params.put("detect", "0");
        }

        params.put("texts", texts);
        // Whole seconds since the epoch, for example 1234567890123 ms becomes "1234567890".
        String timestamp = "" + (System.currentTimeMillis() / 1000);
        params.put("timestamp", timestamp);
        // The signature covers the serialized texts followed directly by the timestamp, keyed with
        // the mixed secret. For example, texts ["hi"] and timestamp "100" sign the string
        // ["hi"]100, so both must be final before this line.
        params.put("signature", SignatureUtils.hamcMD5(texts + timestamp, secretKey));

        if (debug) {
            params.put("debug", "");
        }

        return params;
    }

    /**
     * Produces one single-key object per source, in list order: sources a/"Hi" and b/"Bye" give
     * [{"a":"Hi"},{"b":"Bye"}]. If building throws, the exception is printed and texts keeps its
     * initial value.
     */
    private String serializeNamedSources(@NonNull List<IGGTranslationNamedSource> sourceList) {
        String texts = "";
        try {
            int size = sourceList.size();
            JSONArray textArray = new JSONArray();
            for (int i = 0; i < size; i++) {
                JSONObject textsObject = new JSONObject();
                IGGTranslationNamedSource source = sourceList.get(i);
                textsObject.put(source.getName(), source.getText());
                textArray.put(textsObject);
            }
            Log.e(TAG, "jsonArray.toString():" + textArray.toString());
            texts = textArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return texts;
    }

    /**
     * Wraps the single text in an array, so "Hello" becomes ["Hello"], the same shape
     * serializeSources produces.
     */
    private String serializeSource(@NonNull IGGTranslationSource source) {
        String texts = "";
        try {
            JSONArray textArray = new JSONArray();

            textArray.put(source.getText());


            Log.e(TAG, "texts:" + textArray.toString());

            texts = textArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return texts;
    }

    /**
     * Sends texts only, in list order, so "a" and "b" give ["a","b"].
     */
    private String serializeSources(List<IGGTranslationSource> sourceList) {
        String texts = "";
        try {
            int size = sourceList.size();
            JSONArray textArray = new JSONArray();
            for (int i = 0; i < size; i++) {
                textArray.put(sourceList.get(i).getText());
            }

            texts = textArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return texts;
    }

    /**
     * Returns game id specified in the constructor
     *
     * @return game id
     */
    public String getGameId() {
        return this.gameId;
    }

    /**
     * Returns source language specified in the constructor
     *
     * @return source language
     */
    public String getSourceLanguage() {
        return this.sourceLanguage;
    }

    /**
     * Returns target language specified in the constructor
     *
     * @return target language
     */
    public String getTargetLanguage() {
        return this.targetLanguage;
    }

    /**
     * Returns IGGIDC specified in the constructor
     *
     * @return IGGIDC
     */
    public IGGSDKConstant.IGGIDC getIGGIDC() {
        return this.idc;
    }

    /**
     * Returns the timeout of translate. Returns the default value 5000 if timeout is 0.
     *
     * @return timeout of ms unit.
     */
    public int getTimeout() {
        // The default is written back into the field, so after the first call the field holds 5000
        // instead of 0; negative values pass through unchanged.
        if (this.timeout == 0) {
            this.timeout = 5000;
        }
        Log.i(TAG, this.timeout + "");
        return this.timeout;
    }

    /**
     * Sets the timeout of translate in ms.
     *
     * @param timeout use to set timeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns whether the source language is detected by the service.
     *
     * @return detect, 1 if no source language was given, else 0
     */
    public int getDetect() {
        return detect;
    }
}
