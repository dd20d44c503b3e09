/*
 * Validates a local battle record and posts it to the server's push.php endpoint, retrying failed
 * attempts up to a configured count and reporting through IGGBattleRecordUpladerListener. upload
 * checks the record synchronously and throws on bad input, then postRecord sends it. The request
 * callback either finishes, retries by calling postRecord again, or fails. The retry budget
 * retryTimes and the attempt counter tryCount are instance fields shared across those callbacks.
 * So setRetryTimes must be called before upload, and one instance should carry one upload at a
 * time.
 */
package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGBattleRecordUploader {

    private static final String TAG = "IGGBattleRecordUplader";
    private String gameId;
    private String httpUrl;
    /**
     * Extra attempts allowed after the first post; the default 0 means a single attempt.
     */
    private int retryTimes = 0;
    /**
     * Retries already made for the current upload; reset to 0 on each failure path below.
     */
    private int tryCount = 0;

    public interface IGGBattleRecordUpladerListener{
        /**
         * 成功
         * @param e         异常
         * @param record    录像
         * @param tryCount  尝试次数
         */
        void onUploadFinished(IGGException e, IGGBattleRecord record, int tryCount);

        /**
         * 失败
         * @param e             异常
         * @param record        录像
         * @param errCode       错误码
         * @param returnValue   额外的回传信息
         */
        void onUplaoadFailed(IGGException e, IGGBattleRecord record, int errCode, String returnValue);
    }

    /**
     * 构造器
     * @param gameId    游戏Id
     * @param storage   存贮位置
     */
    public IGGBattleRecordUploader(String gameId, IGGStorage storage) {
        this.httpUrl = storage.getAPIURL("push.php");
        this.gameId = gameId;
    }

    /**
     * 上传
     * @param recordFile    录像文件
     * @param listener      上传监听器
     * @throws Exception    错误参数异常
     */
    public void upload(IGGBattleRecord recordFile, IGGBattleRecordUpladerListener listener) throws Exception {
        // The checks run in this order and each throws before anything is sent, so the listener is
        // not called for invalid input.
        if (this.gameId == null || this.gameId.equals("")) {
            Log.e(TAG, "gameId is not null");
            throw new Exception("gameId is not null");
        }

        if (recordFile == null) {
            Log.e(TAG, "recordFile is not null");
            throw new Exception("recordFile is not null");
        }

        if (!recordFile.getLocalFile().exists()) {
            Log.e(TAG, "recordFile is not exists");
            throw new Exception("recordFile is not exists");
        }

        // Names of up to 27 characters pass: "match_0001.gz" (13 characters) is accepted, while a
        // 28-character name is rejected.
        if (recordFile.getBaseName().length() > 27) {
            Log.e(TAG, "recordFile name length is greater than 30");
            throw new Exception("recordFile name length is greater than 30");
        }

        // Takes the text from the last dot to the end, so "replay.tar.gz" yields ".gz". A name
        // with no dot gives index -1, and substring then throws StringIndexOutOfBoundsException
        // out of upload.
        String suffixFileName = recordFile.getBaseName().substring(recordFile.getBaseName().lastIndexOf("."),
                recordFile.getBaseName().length());
        Log.e(TAG, "Filename suffix required" + suffixFileName);
        // The comparison is case-sensitive, so ".GZ" is rejected.
        if (!suffixFileName.equals(".gz")) {
            Log.e(TAG, "Filename suffix required .gz");
            throw new Exception("Filename suffix required .gz");
        }

        // The limit is 1024 * 1024 = 1,048,576 bytes; a file of exactly that size still passes.
        if (recordFile.getLocalFile().length() > 1024 * 1024) {
            Log.e(TAG, "recordFile File size is greater than 1M");
            throw new Exception("recordFile File size is greater than 1M");
        }

        postRecord(recordFile, listener);

    }

    /**
     * Called again from its own callback for each retry, posting the same file and parameters.
     */
    private void postRecord(final IGGBattleRecord recordFile, final IGGBattleRecordUpladerListener listener) {
        HashMap<String, String> params = new HashMap<>();

        params.put("g_id", gameId);

        IGGService service = new IGGService();
        // The file is sent as form field "video" under uniqueName(), the base name prefixed with
        // "br_", with g_id as the only extra field.
        service.postFileRequest(this.httpUrl, recordFile.getLocalFile().getPath(), recordFile.uniqueName(),
                "video", params, new IGGDefaultRequestHeaders(), new IGGService.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(IGGException e, Integer statusCode, String responseString) {

                        // A transport failure is retried while budget remains. Example: retryTimes
                        // 2 allows posts at tryCount 0, 1 and 2, three in all, before failing with
                        // code 101 and the raw error code as returnValue.
                        if (e.isOccurred()) {
                            if (tryCount < retryTimes) {
                                Log.i(TAG, "try times:" + tryCount + " network error");
                                tryCount++;
                                postRecord(recordFile, listener);
                            } else {
                                Log.i(TAG, "try times:" + tryCount + " network error");
                                tryCount = 0;

                                listener.onUplaoadFailed(toUploadException(e), recordFile, 101, e.getCode());
                            }

                        } else {
                            Log.e(TAG, "responseString =>" + responseString);

                            // A non-empty body must be JSON with an errcode field; a missing field
                            // makes getString throw JSONException, and the response is retried
                            // like malformed JSON.
                            if (responseString != null && !responseString.equals("")) {

                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(responseString);
                                    String errCode = jsonObject.getString("errcode");

                                    // Reports tryCount + 1 as the attempt count, so success on the
                                    // second post (tryCount 1) reports 2.
                                    if (errCode.equals("0")) {
                                        Log.i(TAG, "try times:" + tryCount + " startupload success");

                                        listener.onUploadFinished(IGGException.noneException(), recordFile, (tryCount + 1));

                                    } else {
                                        // Server-reported errors are not retried; the numeric
                                        // errcode becomes the exception's third value and the full
                                        // body is passed as returnValue.
                                        Log.i(TAG, "try times:" + tryCount + " server error");
                                        tryCount = 0;

                                        IGGException ex = IGGExceptionUtils.instantiatedIGGException(
                                                "230201",
                                                "10",Integer.parseInt(errCode));
                                        listener.onUplaoadFailed(ex,recordFile,102,responseString);
                                    }

                                } catch (JSONException jsonError) {
                                    // An unparseable body is retried under the same budget, then
                                    // reported as 230204/10 with code 103.
                                    if (tryCount < retryTimes) {
                                        Log.i(TAG, "try times:" + tryCount + " server error");
                                        tryCount++;
                                        postRecord(recordFile, listener);
                                    } else {
                                        Log.i(TAG, "try times:" + tryCount + " server error");
                                        tryCount = 0;
                                        listener.onUplaoadFailed(IGGExceptionUtils.instantiatedIGGException("230204", "10", 103), recordFile, 103, responseString);
                                    }

                                }
                            } else {
                                // A null or empty body is handled like unparseable JSON: retry,
                                // then report 230204/10 with code 103.
                                if (tryCount < retryTimes) {
                                    Log.i(TAG, "try times:" + tryCount + " server error");
                                    tryCount++;
                                    postRecord(recordFile, listener);
                                } else {
                                    Log.i(TAG, "try times:" + tryCount + " server error");
                                    tryCount = 0;

                                    IGGException emptyResponseError = IGGExceptionUtils.instantiatedIGGException(
                                            "230204",
                                            "10",103);
                                    listener.onUplaoadFailed(emptyResponseError,recordFile,103,responseString);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 设置重连次数
     * @param retryTimes 重试次数
     */
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * 获取上传的Url
     * @return 字符串url
     */
    public String getHttpUrl() {
        return httpUrl;
    }

    /**
     * 获取游戏Id
     * @return 字符串
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * Maps the service code to an upload error, keeping the original as the underlying exception.
     * "4000" or "6000" gives 230203/32 and "5000" or "5001" gives 230204/20. Anything else gives
     * 230201/10, including a non-numeric code, which leaves excode at 0.
     */
    private IGGException toUploadException(IGGException exception) {
        IGGException underlying = IGGException.exception(exception.getCode());
        int excode = 0;
        try {
            excode = Integer.parseInt(exception.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (excode) {
            case 4000:
            case 6000:
                return IGGException.exception("230203", "32").underlyingException(underlying);
            case 5000:
                return IGGException.exception("230204", "20").underlyingException(underlying);
            case 5001:
                return IGGException.exception("230204", "20").underlyingException(underlying);
            default:
                return IGGException.exception("230201", "10").underlyingException(underlying);
        }
    }
}
