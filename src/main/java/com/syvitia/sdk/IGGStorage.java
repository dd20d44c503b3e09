/*
 * Builds full storage server URLs for one fixed IGGIDC node. getAPIURL joins the HTTP head from
 * IGGURLHelper, a host chosen by node, and the caller's URI; for TW it also reads IGGSDK's family.
 */
package com.syvitia.sdk;

/**
 * CRM Storage Server URL Builder
 */
public class IGGStorage {
    private IGGSDKConstant.IGGIDC node;

    public IGGStorage(IGGSDKConstant.IGGIDC node) {
        this.node = node;
    }

    /**
     * Get node
     *
     * @return IGGIDC
     */
    public IGGSDKConstant.IGGIDC getNode() {
        return node;
    }

    /**
     * Get full Storage Server API URL
     *
     * @param URI
     *            API's URI
     * @return Full Storage Server URL
     */
    public String getAPIURL(String URI) {
        // Stays empty for an unmatched node, leaving just the URI. Each host ends in a slash and
        // the URI is appended as given.
        String apiURL = "";
        switch (node) {
            case SND:
                apiURL = IGGURLHelper.getHttpHead() + "snd-storage.vendor.example/";
                break;
            case TW:
                // With family FP the partner host is used, and any other family, including the
                // unset default IGG, gets the vendor host.
                apiURL = IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP ? (IGGURLHelper.getHttpHead() + "tw-storage.partner.example/")
                        : IGGURLHelper.getHttpHead() + "tw-storage.vendor.example/";
                break;
            case SG:
                apiURL = IGGURLHelper.getHttpHead() + "sg-storage.vendor.example/";
                break;
            case EU:
                apiURL = IGGURLHelper.getHttpHead() + "eu-storage.vendor.example/";
                break;
            default:
                break;
        }
        apiURL += URI;
        return apiURL;
    }
}
