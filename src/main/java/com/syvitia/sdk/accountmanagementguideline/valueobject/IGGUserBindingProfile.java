package com.syvitia.sdk.accountmanagementguideline.valueobject;

/**
 * One account bound to the user: its platform type (e.g. "iggaccount", "facebook"), its key on
 * that platform, the name to show, and whether it is bound.
 */
public class IGGUserBindingProfile {
    private String type;
    private String key;
    private String displayName;
    private boolean hasBound;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isHasBound() {
        return hasBound;
    }

    public void setHasBound(boolean hasBound) {
        this.hasBound = hasBound;
    }
}
