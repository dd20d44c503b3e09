/*
 * Value object returned by the passport candidate check. It holds whether the passport is already
 * bound, the IGG id reported with it, and the context that carries the token for the next login
 * step.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

public class IGGPassportLoginResult {
    private boolean hasBound;
    private String iggId;
    /**
     * Carries the token needed to call login or createAndLogin afterwards.
     */
    private IGGPassportLoginContext context;

    public boolean isHasBound() {
        return hasBound;
    }

    public void setHasBound(boolean hasBound) {
        this.hasBound = hasBound;
    }

    public String getIGGId() {
        return iggId;
    }

    public void setIGGId(String IGGId) {
        this.iggId = IGGId;
    }

    public IGGPassportLoginContext getContext() {
        return context;
    }

    public void setContext(IGGPassportLoginContext context) {
        this.context = context;
    }
}
