package com.google.android.gms.ads.rewarded;

/** Stand-in for the mobile ads SDK's callback of a rewarded ad being shown. */
public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public void onUserEarnedReward(RewardItem reward) {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
