// Stand-in for the Play APK expansion downloader library (not served by Maven Central): the client
// side an activity implements to hear the download's state and progress. Only what col uses.
package com.google.android.vending.expansion.downloader;

public interface IDownloaderClient {
    int STATE_FETCHING_URL = 2;
    int STATE_COMPLETED = 5;
    int STATE_PAUSED_NETWORK_UNAVAILABLE = 6;
    int STATE_FAILED_UNLICENSED = 15;

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
