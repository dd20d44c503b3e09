/*
 * Guest whose identifier is the lowercased MD5 of "domain.subject.deviceId.timestamp", computed on
 * the first getIdentifier call and cached in the inherited identifier field. The constructor runs
 * the validating setters, so a malformed domain or subject makes construction throw. The device ID
 * comes from IGGSDK's device register ID, and a null one makes getIdentifier throw.
 */
package com.syvitia.sdk.account;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.util.MD5;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IGGFakeGuest
 * identifier source: domain.subject.deviceId.timestamp
 */
public final class IGGFakeGuest extends IGGGuest {

    public static final String TAG = "IGGFakeGuest";

    protected String domain;
    protected String subject;

    public IGGFakeGuest(String domain, String subject) throws Exception {
        super();

        this.setDomain(domain);
        this.setSubject(subject);
    }

    public void setDomain(String domain) throws Exception {
        // Anchored and case-insensitive, so find acts as a full match: "ab.my-game" passes, while
        // "a.game" fails because the first part needs 2 to 5 letters. A null argument makes
        // matcher throw NullPointerException.
        Pattern pattern = Pattern.compile("^[a-z]{2,5}\\.[a-z0-9\\-]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(domain);
        if (!matcher.find()) {
            throw new Exception("Invalid domain with wrong format");
        }

        this.domain = domain;
    }

    public void setSubject(String subject) throws Exception {
        // One or more letters, digits or hyphens; dots are rejected, e.g. "my-game" passes and
        // "my.game" fails.
        Pattern pattern = Pattern.compile("^[a-z0-9\\-]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(subject);
        if (!matcher.find()) {
            throw new Exception("Invalid subject with wrong format");
        }
        this.subject = subject;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getIdentifier() throws Exception {
        // Computed once, so the timestamp is fixed at the first call and later calls return the
        // same hash even though the device ID or time has changed.
        if (this.identifier == null) {
            String pureIdentifier = this.getReadableIdentifier();

            if (pureIdentifier == null) {
                throw new Exception("IGGSDK.sharedInstance().getDeviceRegisterId() return NULL");
            }

            Log.i(TAG, "Source of identifier is: " + pureIdentifier);

            MD5 md5 = new MD5();
            String hashData = md5.getMD5ofStr(pureIdentifier);
            // Locale.US keeps the lowercasing independent of the device locale.
            this.identifier = hashData.toLowerCase(Locale.US);
        }

        return this.identifier;
    }

    /**
     * Does nothing but log, so the cached hash can only come from getIdentifier.
     */
    public void setIdentifier(String newIdentifier) throws Exception {
        Log.w(TAG, "setIdentifier is not supported in IGGFreshFakeGuest");
    }

    /**
     * Each call builds a new string with the current milliseconds, e.g.
     * "ab.game.<deviceId>.<millis>", so after the first getIdentifier it no longer matches the
     * hashed source.
     */
    public String getReadableIdentifier() {
        String deviceId = IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId();
        if (deviceId == null) {
            return null;
        }

        long ts = System.currentTimeMillis();
        return String.format("%s.%s.%s.%s", this.domain, this.subject, deviceId, ts);
    }

    /**
     * Same as the constructor, including the validation exceptions.
     */
    public static IGGFakeGuest quickCreate(String domain, String subject) throws Exception {
        return new IGGFakeGuest(domain, subject);
    }
}
