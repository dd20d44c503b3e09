package com.syvitia.sdk.service.request;

import android.content.Context;

/**
 * Opens the app config's metadata (its "_" value). The metadata is hidden from a reader and its
 * format is not in this tree, so this build holds no decoder: every call fails, and the app config
 * keeps empty metadata (see IGGAppConfig.create).
 */
public class IGGServerListDecryptUtil {
    public String decrypt(Context context, String encrypted) {
        throw new UnsupportedOperationException("the app config's metadata format is not in this build");
    }
}
