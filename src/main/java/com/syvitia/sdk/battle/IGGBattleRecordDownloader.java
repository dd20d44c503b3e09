/*
 * Fetches a stored battle record from the server's pull.php endpoint into a local path and reports
 * the outcome through IGGBattleRecordDownloaderListener. download builds the request URL from the
 * endpoint fixed at construction plus the video name and game ID, and hands the transfer to
 * IGGService. It then sorts the callback into three results: transport failure (code 101), a body
 * other than "success" (code 102), or success wrapped in an IGGBattleRecord.
 */
package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;

import java.io.File;

public class IGGBattleRecordDownloader {

    private String httpUrl;

    private String gameId;

    private static String TAG = "IGGBattleRecordDownloader";

    public interface IGGBattleRecordDownloaderListener{
        /**
         * 成功
         * @param exception     异常
         * @param record        录像
         */
        void onDownloadFinished(IGGException exception, IGGBattleRecord record);

        /**
         * 失败
         * @param exception     异常
         * @param video         视频名称
         * @param errorCode     错误码
         * @param returnValue   额外回传信息
         */
        void onDownloadFailed(IGGException exception, String video, int errorCode, String returnValue);
    }

    /**
     * 构造函数
     * @param gameId    游戏id
     * @param storage   存贮位置
     */
    public IGGBattleRecordDownloader(String gameId, IGGStorage storage) {
        // Resolved once here, so a downloader keeps pointing at the storage endpoint it was built
        // with.
        this.httpUrl = storage.getAPIURL("pull.php");
        this.gameId = gameId;
    }

    /**
     * 下载
     * @param video    Video Name
     * @param localPath    Download address
     * @param listener  下载监听器
     */
    public void download(final String video, String localPath, final IGGBattleRecordDownloaderListener listener) {

        String url = httpUrl + "?video=" + video + "&g_id=" + gameId;

        Log.i(TAG,url);

        IGGService service = new IGGService();
        service.DownloadFileRequest(url, video, localPath, new IGGDefaultRequestHeaders(),
                new IGGService.DownloadRequestListener() {
                    @Override
                    public void onDownloadRequestFinished(IGGException e, String returnValue, File localFile) {

                        if (e.isOccurred()) {
                            listener.onDownloadFailed(toDownloadException(e),
                                    video, 101, e.getCode());

                        } else {
                            // Only an exact "success" body counts; null or any other text is
                            // reported as failure 102 with that text as returnValue.
                            if (returnValue != null && returnValue.equals("success")) {

                                listener.onDownloadFinished(IGGException.noneException(), new IGGBattleRecord(localFile));

                            } else {

                                IGGException eReturnValueError = IGGExceptionUtils.instantiatedIGGException(
                                        "230104", "10", 102);
                                listener.onDownloadFailed(eReturnValueError, video, 102, returnValue);
                            }
                        }

                    }
                });

    }

    /**
     * Maps the service's numeric code to a download error, keeping the original code as the
     * underlying exception. Example: "5001" gives 230103/20 and "6000" gives 230102/32; a code
     * that is not a number leaves excode at 0 and falls to the default 230101/10.
     */
    private IGGException toDownloadException(IGGException exception) {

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
                return IGGException.exception("230102", "32").underlyingException(underlying);
            case 5000:
                return IGGException.exception("230103", "20").underlyingException(underlying);
            case 5001:
                return IGGException.exception("230103", "20").underlyingException(underlying);
            default:
                return IGGException.exception("230101", "10").underlyingException(underlying);
        }

    }
}
