package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;

/**
 * Stand-in for the mobile ads SDK's rewarded ad (ads are not rebuilt). A load answers later on the
 * main thread: it fills, unless the unit id is in the system property "ads.noFill" (comma
 * separated), which gets no fill. A loaded ad shows once: the user watches it to the end, earns
 * the reward and closes it.
 */
public class RewardedAd {
    private final String adUnitId;
    private boolean loaded = false;
    private final Handler main = new Handler(Looper.getMainLooper());

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final boolean fill = !Arrays.asList(System.getProperty("ads.noFill", "").split(",")).contains(adUnitId);
        main.post(new Runnable() {
            public void run() {
                loaded = fill;
                if (fill) {
                    callback.onRewardedAdLoaded();
                } else {
                    callback.onRewardedAdFailedToLoad(3); // no fill
                }
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        final boolean ready = loaded;
        loaded = false;
        main.post(new Runnable() {
            public void run() {
                if (!ready) {
                    callback.onRewardedAdFailedToShow(2); // not ready
                    return;
                }
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem() {});
                callback.onRewardedAdClosed();
            }
        });
    }
}
