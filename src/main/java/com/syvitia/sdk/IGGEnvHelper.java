/*
 * Picks server URLs for the environment selected in the static currentEnv field. Each EnvUrls
 * holds three candidate URLs and getURL() returns the one for the current environment, so a
 * switchEnv call changes the result of every getter made after it. Passport URLs are the passport
 * host followed by a fixed path.
 */
package com.syvitia.sdk;

public final class IGGEnvHelper {

    public static final int ENV_PRODUCT = 0;
    public static final int ENV_DEV = 1;
    public static final int ENV_TEST = 2;

    /**
     * Paths carry String.format placeholders, so the auth URLs returned below are templates still
     * to be filled with scenario and timezone; the audit variant adds an integer.
     */
    private static final String PASSPORT_AUTH_PATH = "embed/entry?scenario=%s&timezone=%s";
    private static final String PASSPORT_AUDIT_AUTH_PATH = "embed/entry?scenario=%s&timezone=%s&for_audting=%d";
    private static final String PASSPORT_RESULT_PATH = "embed/result";

    /**
     * Shared by all EnvUrls instances; it stays on production until switchEnv is called.
     */
    private static int currentEnv = ENV_PRODUCT;

    public static class EnvUrls {
        String devUrl;
        String testUrl;
        String productUrl;

        public EnvUrls(String devUrl, String testUrl, String productUrl) {
            this.devUrl = devUrl;
            this.testUrl = testUrl;
            this.productUrl = productUrl;
        }

        public String getURL() {
            if(currentEnv == ENV_PRODUCT) {
                return productUrl;
            } else if(currentEnv == ENV_DEV) {
                return devUrl;
            } else if(currentEnv == ENV_TEST) {
                return testUrl;
            } else {
                return productUrl;
            }
        }
    }

    /**
     * Test and production resolve to the same passport host; only dev differs. Passport hosts end
     * with a slash, so the paths append directly.
     */
    private static final EnvUrls passportHosts = new EnvUrls("http://accounts-dev.example/", "https://accounts.example/", "https://accounts.example/");
    private static final EnvUrls httpsStandbyHosts = new EnvUrls("https://standby-cgi.example", "https://standby-cgi.example", "https://standby-cgi.example");
    private static final EnvUrls httpStandbyHosts = new EnvUrls("http://standby-cgi.example", "http://standby-cgi.example", "http://standby-cgi.example");

    public static void switchEnv(int env) {
        currentEnv = env;
    }

    public static String getIGGPassportHost() {
        return passportHosts.getURL();
    }

    public static String getIGGPassportAuthURL() {
        return getIGGPassportHost() + PASSPORT_AUTH_PATH;
    }

    public static String getIGGPassportAuthURLWtihAudting() {
        return getIGGPassportHost() + PASSPORT_AUDIT_AUTH_PATH;
    }

    public static String getIGGPassportResultURL() {
        return getIGGPassportHost() + PASSPORT_RESULT_PATH;
    }

    public static String getHTTPSStandbyCGIURL() {
        return httpsStandbyHosts.getURL();
    }

    public static String getHTTPStandbyCGIURL() {
        return httpStandbyHosts.getURL();
    }

}
