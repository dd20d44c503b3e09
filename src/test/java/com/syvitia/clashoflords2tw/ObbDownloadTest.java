/*
 * Checks the expansion file download: col's start looks for the main OBB file under
 * Helpers.getSaveFilePath, starts ObbDownloaderService when it is missing or the wrong size, and
 * passes the service's state and progress to DownloadState, where the engine reads them.
 * DownloadState keeps changed flags that its peek methods clear on read. started pops the next
 * recorded service start, so each call moves on.
 */
package com.syvitia.clashoflords2tw;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.syvitia.localService.ObbAlarmReceiver;
import com.syvitia.localService.ObbDownloaderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ObbDownloadTest extends GameTest {
    private Intent started() {
        return shadowOf(activity.getApplication()).getNextStartedService();
    }

    /** Job: the files are missing, the download starts, the licence check refuses, the engine reads it. */
    @Test
    public void missingFilesStartTheDownloadAndTheRefusalReachesDownloadState() throws Exception {
        // Reading the flags first clears what earlier steps left, so the checks below see only the
        // change this start causes.
        DownloadState.peekStateChanged();
        DownloadState.peekState();
        DownloadState.setDownloadFinished(false);
        // Start.services runs the download, whose licence check refuses.
        Start.services();
        settle(300);
        assertEquals(ObbDownloaderService.class.getName(), started().getComponent().getClassName());
        assertTrue(DownloadState.peekStateChanged());
        assertFalse(DownloadState.peekStateChanged());
        // The refusal ends in STATE_FAILED_UNLICENSED with no download info, yet the expected
        // size, 52428800 bytes or 50 MiB, is known.
        assertEquals(IDownloaderClient.STATE_FAILED_UNLICENSED, DownloadState.getState());
        assertFalse(DownloadState.getHasDownloadInfo());
        assertFalse(DownloadState.getDownloadFinished());
        assertEquals(52428800, DownloadState.getDownloadObbFileSize());
    }

    @Test
    public void filesOfTheExpectedSizeAreNotDownloadedAgain() throws Exception {
        File dir = new File(Helpers.getSaveFilePath(activity));
        dir.mkdirs();
        // The expansion file name is main, version, package name and .obb; version 1 here.
        File obb = new File(dir, "main.1.com.syvitia.clashoflords2tw.obb");
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            // At 1000 bytes the file is the wrong size, so a new col start still starts the
            // download.
            file.setLength(1000);
            ShadowApplication host = shadowOf(activity.getApplication());
            host.clearStartedServices();
            Robolectric.buildActivity(col.class).setup();
            assertEquals(ObbDownloaderService.class.getName(), started().getComponent().getClassName());

            // At the expected size no service starts and the download counts as finished.
            file.setLength(52428800L);
            DownloadState.setDownloadFinished(false);
            Robolectric.buildActivity(col.class).setup();
            assertNull(started());
            assertTrue(DownloadState.getDownloadFinished());
        } finally {
            // Deleted so the file cannot make later tests skip the download.
            obb.delete();
        }
    }

    @Test
    public void withoutANetworkTheDownloadWaitsAndTheAlarmStartsItAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the service pauses in STATE_PAUSED_NETWORK_UNAVAILABLE and sets
        // an alarm aimed at ObbAlarmReceiver.
        shadowOf(cm).setActiveNetworkInfo(null);
        Start.services();
        settle(300);
        assertEquals(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE, DownloadState.getState());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ObbAlarmReceiver.class.getName(), alarm.getComponent().getClassName());

        // Pops the earlier start so the read below sees only the one the alarm causes.
        started();
        new ObbAlarmReceiver().onReceive(activity, alarm);
        assertEquals(ObbDownloaderService.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void progressAndCompletionReachDownloadState() {
        // 128000 of 256000 bytes is half, so 500 on a 0 to 1000 bar; 90000 ms remaining is
        // reported as 90 seconds, and the speed passes unchanged.
        activity.onDownloadProgress(new DownloadProgressInfo(256000, 128000, 90000, 42.5f));
        assertTrue(DownloadState.peekHasProgressInfo());
        assertEquals(1000, DownloadState.getProgressBarMax());
        assertEquals(500, DownloadState.getProgressBarCurrent());
        assertEquals(90, DownloadState.getRemainTime());
        assertEquals(42.5f, DownloadState.getSpeed(), 0);

        DownloadState.setDownloadFinished(false);
        // STATE_COMPLETED marks the download finished and becomes the state peekState returns.
        activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        assertTrue(DownloadState.getDownloadFinished());
        assertEquals(IDownloaderClient.STATE_COMPLETED, DownloadState.peekState());
    }
}
