/*
 * Checks how GoogleAdmobMgr loads and shows rewarded videos, reading the engine callbacks in order
 * from Engine.calls. The system property ads.noFill lists ad unit ids that answer with no fill.
 * answered idles the main looper so queued ad answers arrive before the next call or assertion.
 */
package com.syvitia.clashoflords2tw;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rewarded video: GoogleAdmobMgr as col inits it, with the ads stand-in answering. */
public class GoogleAdmobMgrTest extends GameTest {
    /**
     * Clears the no-fill list after each test so it cannot reach the next test in the same JVM.
     */
    @After
    public void fillAll() {
        System.clearProperty("ads.noFill");
    }

    /** Lets the ad service's answers to the last call arrive, as they do before the next call. */
    private static void answered() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String engine() {
        answered();
        return Engine.calls().toString();
    }

    @Test
    public void loadThenShowRewardsAndReloads() {
        GoogleAdmobMgr.loadAd(1);
        answered();
        GoogleAdmobMgr.showAd(1);
        // Showing type 1 rewards it once and then reloads, so the two load reports appear again
        // after adsVideoRewarded.
        assertEquals("[adsNewVideoLoadedType[1000, 2], adsNewVideoLoadedType[1001, 1], adsVideoRewarded[1],"
                + " adsNewVideoLoadedType[1000, 2], adsNewVideoLoadedType[1001, 1]]", engine());
    }

    @Test
    public void failedLoadFallsToNextUnitOfTheType() {
        // Only the first listed unit of type 2 refuses, so the load of 2001 moves on and reports
        // 2002 instead.
        System.setProperty("ads.noFill", "YOUR_AD_UNIT_ID_2_1");
        GoogleAdmobMgr.loadAdRewardVideo(2001);
        assertEquals("[adsNewVideoLoadedType[2002, 1]]", engine());
        Engine.clear();
        GoogleAdmobMgr.showAd(2);
        assertEquals("[adsVideoRewarded[2], adsNewVideoLoadedType[2000, 2], adsNewVideoLoadedType[2002, 1]]", engine());
    }

    @Test
    public void noUnitLeftOrNoneLoaded() {
        // All three listed units of type 3 refuse, and no adsVideoRewarded call appears for type
        // 3, for type 5 or after the load of 8001.
        System.setProperty("ads.noFill", "YOUR_AD_UNIT_ID_3_1,YOUR_AD_UNIT_ID_3_2,YOUR_AD_UNIT_ID_3_3");
        GoogleAdmobMgr.loadAd(3);
        answered();
        GoogleAdmobMgr.showAd(3);
        GoogleAdmobMgr.showAd(5);
        GoogleAdmobMgr.loadAdRewardVideo(8001);
        assertEquals("[adsNewVideoLoadedType[3000, 2], adsNewVideoLoadedType[3004, 3], adsNewVideoLoadedType[8001, 3]]", engine());
    }
}
