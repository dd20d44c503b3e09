package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's ad request (not rebuilt): a plain request with no targeting. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
