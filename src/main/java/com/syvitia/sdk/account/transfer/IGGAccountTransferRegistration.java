/*
 * Result of a registration or lookup: the transfer token, its expiry and the account profile, plus
 * the countdown timer last handed out so stop() can cancel it.
 */
package com.syvitia.sdk.account.transfer;

import java.util.Date;

public class IGGAccountTransferRegistration {

    private String transferToken;
    private Date expiredAt;
    private IGGAccountTransferRegistrationProfile accountProfile;
    private IGGAccountTransferRegistrationExpirationCountdownTimer countdownTimer;
    /**
     * Returns readable transferToken
     *
     * @return String type, readableTransferToken like the format of xxxx xxxx xxxx ,if transferToken is null,then return null
     */
    public String readableTransferToken() {

        // Needs at least 12 characters: "ABCD1234EFGH" becomes "ABCD 1234 EFGH", characters past
        // the twelfth are dropped, and the empty token used on failures makes substring throw.
        if (this.transferToken != null)
            return this.transferToken.substring(0, 4) + " " + this.transferToken.substring(4, 8) + " " + this.transferToken.substring(8, 12);
        else
            return null;

    }

    public IGGAccountTransferRegistration(String transferToken, Date expiredAt,
                                      IGGAccountTransferRegistrationProfile accountProfile) {
        this.transferToken = transferToken;
        this.expiredAt = expiredAt;
        this.accountProfile = accountProfile;
    }

    public IGGAccountTransferRegistrationProfile accountProfile() {
        return this.accountProfile;
    }

    /**
     * Each call builds a new timer from expiredAt and replaces the stored one, so stop() reaches
     * only the most recent timer.
     */
    public IGGAccountTransferRegistrationExpirationCountdownTimer getCountdownTimer() {

        this.countdownTimer = new IGGAccountTransferRegistrationExpirationCountdownTimer(expiredAt);
        return this.countdownTimer;
    }

    public String getTransferToken() {
        return transferToken;
    }

    public void stop() {
        if (this.countdownTimer != null)
            this.countdownTimer.stop();
    }

}
