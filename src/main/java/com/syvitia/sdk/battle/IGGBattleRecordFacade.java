/*
 * Entry point for battle record transfers. Each constructor first verifies that the app holds
 * external-storage read and write permissions, then fixes the game ID and storage used for every
 * call. upload and download build a fresh uploader or downloader per call, so no retry counters or
 * other state are shared between transfers.
 */
package com.syvitia.sdk.battle;

import android.Manifest;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.util.PermissionsChecker;

public class IGGBattleRecordFacade {

    private String gameId;
    private IGGStorage storage;

    private static String TAG = "IGGBattleRecordFacade";

    /**
     * 使用SDK中的游戏ID与数据中心构造
     */
    public IGGBattleRecordFacade() {
        // Runs before any field is set; a missing permission throws RuntimeException out of the
        // constructor, so no facade is created without both permissions.
        checkPermissions();
        this.gameId = IGGSDK.sharedInstance().getGameId();
        this.storage = new IGGStorage(IGGSDK.sharedInstance().getDataCenter());
    }

    /**
     * 使用指定的游戏ID与存储中心构造
     *
     * @param gameId  游戏gameId
     * @param storage 存储中心
     */
    public IGGBattleRecordFacade(String gameId, IGGStorage storage) throws Exception {
        checkPermissions();
        this.gameId = gameId;
        this.storage = storage;
    }

    private void checkPermissions() {
        if (lacksPermissions()) {
            throw new RuntimeException("lack Permissions(READ_EXTERNAL_STORAGE、WRITE_EXTERNAL_STORAGE).");
        }
    }

    private boolean lacksPermissions() {
        return PermissionsChecker.lacksPermissions(IGGSDK.sharedInstance().getApplication(),
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 录像上传方法
     *
     * @param file  要上传的file文件，通过file对象包装
     * @param tryTimes  上传失败，重新连接的次数
     * @param listener  上传结果监听器
     */
    public void upload(IGGBattleRecord file, int tryTimes, IGGBattleRecordUploader.IGGBattleRecordUpladerListener listener) {

        IGGBattleRecordUploader uploader = new IGGBattleRecordUploader(this.gameId, this.storage);
        try {
            // The retry count must be set before upload, since the uploader reads it during its
            // asynchronous callbacks.
            uploader.setRetryTimes(tryTimes);
            uploader.upload(file, listener);
        } catch (Exception e) {
            listener.onUplaoadFailed(IGGExceptionUtils.instantiatedIGGException("230202",
                    "10",103),file,103,e.getMessage());
            Log.i(TAG, e.getMessage());

        }

    }

    /**
     * 录像下载方法
     * @param record      File Name
     * @param localPath    Download Path
     * @param listener    Download Result Callback
     */
    public void download(String record, String localPath, IGGBattleRecordDownloader.IGGBattleRecordDownloaderListener listener) {
        IGGBattleRecordDownloader downloader = new IGGBattleRecordDownloader(this.gameId, this.storage);
        downloader.download(record, localPath, listener);
    }
}
