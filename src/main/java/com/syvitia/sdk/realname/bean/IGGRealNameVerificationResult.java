/*
 * Holds the outcome of a real-name verification: a state value plus a minor flag that defaults to
 * false until set. Both are plain mutable fields with accessors.
 */
package com.syvitia.sdk.realname.bean;

public class IGGRealNameVerificationResult {
    private IGGRealNameVerificationState state;
    private boolean minor;

    public IGGRealNameVerificationState getState() {
        return state;
    }

    public void setState(IGGRealNameVerificationState state) {
        this.state = state;
    }

    public boolean isMinor() {
        return minor;
    }

    public void setMinor(boolean minor) {
        this.minor = minor;
    }

    @Override
    public String toString() {
        return super.toString() + "state:" + this.state + ",isMinor:" + this.minor + ")";
    }
}
