package com.google.android.gms.ads.rewarded;

/** Stand-in for the mobile ads SDK's reward, handed over when the user has watched a rewarded ad. */
public interface RewardItem {
}
