/*
 * Manages rewarded video ads grouped into numbered source types, each with up to three ad units
 * keyed by type*1000+slot in s_adData. initAdsVideo fills the table. loadAd starts loading a type
 * at slot 1 and moves to the next slot on each failure, reporting load states (1 loaded, 2
 * loading, 3 failed) through the JNI callback. showAd plays the first loaded slot of a type; on
 * close it reports the reward if one was earned, then reloads that type. All SDK work is posted to
 * the UI thread of the stored activity.
 */
package com.syvitia.clashoflords2tw;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;

public class GoogleAdmobMgr {

    /**
     * Per-unit state: nAdmobId is the map key and nVideoSourceType the type it belongs to.
     * nAdsLoadType holds the last load state: 2 until a load finishes, then 1 or 3.
     */
    private static class AdMobInfo {
        public int nVideoSourceType = 0;
        public int nAdmobId = 0;
        public String strAdmobId = "";
        public int nAdsLoadType = 2;
        public RewardedAd rewardedAd = null;
    }
    private static jniCallback s_jniCallback = null;
    private static col s_colInstance = null;
    /**
     * Keyed by GetAdmobId(type, slot); for example, type 4 slot 2 is 4002.
     */
    private static HashMap<Integer, AdMobInfo> s_adData = new HashMap<>();
    /**
     * One request, built in initAdsVideo and reused for every load.
     */
    private static AdRequest mRequest;
    /**
     * One flag for every type: onUserEarnedReward sets it, and onRewardedAdClosed reads it and
     * then clears it.
     */
    private static boolean m_bVideoReward = false;

    /**
     * Must run before any other method: the callbacks below dereference s_jniCallback and
     * s_colInstance, and AddAdmobData needs s_colInstance to build each RewardedAd.
     */
    public static void initAdsVideo(col instance, jniCallback callback)
    {
        GoogleAdmobMgr.s_colInstance = instance;
        GoogleAdmobMgr.s_jniCallback = callback;

        // 創建 Ad Request
        mRequest = new AdRequest.Builder().build();

        String appId = "YOUR_ADMOB_APP_ID";
        // 初始化 MobileAds SDK
        MobileAds.initialize(s_colInstance,appId);

        // Runs after s_colInstance is assigned because each table entry constructs a RewardedAd
        // with it.
        AddAdmobData();
    }

    public static void loadAdRewardVideo(final int nAdmobId)
    {
        final AdMobInfo adMobInfo = s_adData.get(nAdmobId);
        // An id with no entry ends a fallback chain. For type 1, failures at 1001, 1002 and 1003
        // arrive here with 1004, which is reported as state 3.
        if (adMobInfo==null) {
            s_jniCallback.adsNewVideoLoadedType(nAdmobId, 3);
            return;
        }
        s_colInstance.runOnUiThread(new Runnable()  {
            public void run() {
                // A unit that is already loaded is reported as 1 without a new request.
                if (adMobInfo.rewardedAd.isLoaded()) {
                    s_jniCallback.adsNewVideoLoadedType(nAdmobId, 1);
                    return;
                }

                Log.v("AdMobInfo",  "Request AdMobInfo id = " + adMobInfo.nAdmobId);
                // A fresh RewardedAd replaces the previous one before each load request.
                adMobInfo.rewardedAd = null;
                adMobInfo.rewardedAd = new RewardedAd(s_colInstance, adMobInfo.strAdmobId);

                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        adMobInfo.nAdsLoadType = 1;
                        s_jniCallback.adsNewVideoLoadedType(adMobInfo.nAdmobId, adMobInfo.nAdsLoadType);
                        Log.v("AdMobInfo",  "onRewardedAdLoaded AdMobInfo id = " + adMobInfo.nAdmobId + ", adMobInfo.nAdsLoadType = " + adMobInfo.nAdsLoadType);
                    }
                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // A failure reports nothing for this id; the next slot id is loaded
                        // instead, and only the missing-entry case reports 3.
                        adMobInfo.nAdsLoadType = 3;
                        Log.v("AdMobInfo", "onRewardedAdFailedToLoad AdMobInfo id = " + adMobInfo.nAdmobId + ", adMobInfo.nAdsLoadType = " + adMobInfo.nAdsLoadType + ", errorCode = " + errorCode);

                        // fall back to the next ad unit of the same source type
                        loadAdRewardVideo(nAdmobId+1);
                    }
                };
                adMobInfo.rewardedAd.loadAd(mRequest, adLoadCallback);
            }
        });
    }

    /**
     * Builds the entry for one ad unit with nVideoSourceType set to the type. The ad is
     * constructed but not loaded here, and nAdmobId stays 0 until the caller assigns it.
     */
    public static AdMobInfo createAndLoadRewardedAd(int nIndex,String strAdmobId) {
        AdMobInfo adMobInfo = new AdMobInfo();
        adMobInfo.nVideoSourceType = nIndex;
        adMobInfo.strAdmobId = strAdmobId;
        adMobInfo.rewardedAd = new RewardedAd(s_colInstance, strAdmobId);
        return adMobInfo;
    }

    public static void showAd(final int nType) {
        Log.v("AdMobInfo", "showAd AdMobInfo nType = " + nType);
        s_colInstance.runOnUiThread(new Runnable()  {
            public void run() {
                // Takes the first loaded slot of the type. If no slot is loaded, nothing is shown
                // and no callback is made.
                final AdMobInfo adMobInfo = GetAdMobInfo(nType);
                if (adMobInfo!=null) {
                    if (adMobInfo.rewardedAd != null) {
                        Log.v("AdMobInfo", "showAd AdMobInfo id = " + adMobInfo.nAdmobId);
                        RewardedAdCallback adCallback = new RewardedAdCallback() {
                            @Override
                            public void onRewardedAdOpened() {

                            }

                            @Override
                            public void onRewardedAdClosed() {
                                // The reward is reported only on close, and only if
                                // onUserEarnedReward fired during this showing; the flag is
                                // cleared either way.
                                if (m_bVideoReward) {
                                    s_jniCallback.adsVideoRewarded(adMobInfo.nVideoSourceType);

                                }
                                m_bVideoReward = false;
                                // Reloading after every close readies the type for the next
                                // showAd.
                                loadAd(adMobInfo.nVideoSourceType);
                            }

                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {

                                m_bVideoReward = true;
                            }

                            @Override
                            public void onRewardedAdFailedToShow(int errorCode) {

                            }
                        };
                        adMobInfo.rewardedAd.show(s_colInstance, adCallback);
                    } else {
                        Log.v("AdMobInfo", "showAd failed AdMobInfo id = " + adMobInfo.nAdmobId);
                    }
                }

            }
        });
    }

    public static void loadAd(int nType) {
        // Slot 0 is a type-level id with no table entry (type 3 gives 3000). It signals that a
        // load for the type has started before slot 1 is tried.
        s_jniCallback.adsNewVideoLoadedType(GetAdmobId(nType,0),2);
        loadAdRewardVideo(GetAdmobId(nType,1));
    }

    /**
     * Registers source types 1 to 7, each with three ad unit strings taken in array order as slots
     * 1 to 3.
     */
    private static void AddAdmobData() {
        String []strAdmobIds = {
                "YOUR_AD_UNIT_ID_1_1",
                "YOUR_AD_UNIT_ID_1_2",
                "YOUR_AD_UNIT_ID_1_3"
        };

        AddAdmobData(1,strAdmobIds);
        strAdmobIds = new String[]{
                "YOUR_AD_UNIT_ID_2_1",
                "YOUR_AD_UNIT_ID_2_2",
                "YOUR_AD_UNIT_ID_2_3"
        };
        AddAdmobData(2,strAdmobIds);
        strAdmobIds = new String[]{
                "YOUR_AD_UNIT_ID_3_1",
                "YOUR_AD_UNIT_ID_3_2",
                "YOUR_AD_UNIT_ID_3_3"
        };
        AddAdmobData(3,strAdmobIds);
        strAdmobIds = new String[]{
                "YOUR_AD_UNIT_ID_4_1",
                "YOUR_AD_UNIT_ID_4_2",
                "YOUR_AD_UNIT_ID_4_3"
        };
        AddAdmobData(4,strAdmobIds);
        strAdmobIds = new String[]{
                "YOUR_AD_UNIT_ID_5_1",
                "YOUR_AD_UNIT_ID_5_2",
                "YOUR_AD_UNIT_ID_5_3"
        };
        AddAdmobData(5,strAdmobIds);
        strAdmobIds = new String[]{
                "YOUR_AD_UNIT_ID_6_1",
                "YOUR_AD_UNIT_ID_6_2",
                "YOUR_AD_UNIT_ID_6_3"
        };
        AddAdmobData(6,strAdmobIds);
        strAdmobIds = new String[]{
                "YOUR_AD_UNIT_ID_7_1",
                "YOUR_AD_UNIT_ID_7_2",
                "YOUR_AD_UNIT_ID_7_3"
        };
        AddAdmobData(7,strAdmobIds);
    }

    private static void AddAdmobData(int nType,String[] strAdmobIds)
    {
        for(int nIndex =0;nIndex <strAdmobIds.length;nIndex++)
        {
            // Slots start at 1 because slot 0 is the type-level id, so array index 0 of type 2
            // becomes 2001. Registering a type again overwrites its earlier entries.
            int nSlot = nIndex+1;
            int nAdmobId = GetAdmobId(nType,nSlot);
            AdMobInfo adMobInfo = createAndLoadRewardedAd(nType,strAdmobIds[nIndex]);
            adMobInfo.nAdmobId = nAdmobId;
            s_adData.put(nAdmobId,adMobInfo);
        }
    }

    private static AdMobInfo GetAdMobInfo(int nVideoSourceType)
    {
        // Only slots 1 to 3 are checked, so an entry with a higher slot is never shown. When
        // several slots are loaded, the lowest wins.
        for(int nIndex =1;nIndex<=3;nIndex++)
        {
            int nAdmobId = GetAdmobId(nVideoSourceType,nIndex);
            if(s_adData.containsKey(nAdmobId)) {
                AdMobInfo adMobInfo = s_adData.get(nAdmobId);
                if (adMobInfo!=null&&adMobInfo.rewardedAd!=null&&adMobInfo.rewardedAd.isLoaded())
                    return adMobInfo;
            }
        }
        return null;
    }

    private static int GetAdmobId(int nVideoSourceType,int nIndex) {
        // Ids stay distinct only while slots are below 1000.
        return nVideoSourceType*1000+nIndex;
    }
}
