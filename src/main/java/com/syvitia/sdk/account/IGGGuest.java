/*
 * Base guest that holds one settable identifier. Both getters return that field unchanged, and it
 * stays null until set; subclasses override the getters to derive the value.
 */
package com.syvitia.sdk.account;

public class IGGGuest {

    public static final String TAG = "IGGGuest";

    public IGGGuest() {
    }

    /**
     * Also used by IGGFakeGuest to cache its computed hash.
     */
    protected String identifier = null;

    public String getReadableIdentifier() {
        return identifier;
    }

    public String getIdentifier() throws Exception {
        return this.identifier;
    }

    public void setIdentifier(String newIdentifier) throws Exception {
        this.identifier = newIdentifier;
    }
}
