package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the mobile ads SDK's entry point (not rebuilt): initialising it does nothing here. */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
