/*
 * Immutable pair of a store user ID and marketplace; setAmazonUserId replaces the whole object
 * instead of changing it.
 */
package com.syvitia.sdk.payment.amazon_iap;

/**
 * <pre>
 *     IGGUserIapData
 * </pre>
 */
public class IGGUserIapData {
    private final String amazonUserId;

    public String getAmazonUserId() {
        return amazonUserId;
    }

    public String getAmazonMarketplace() {
        return amazonMarketplace;
    }

    private final String amazonMarketplace;

    public IGGUserIapData(final String amazonUserId, final String amazonMarketplace) {
    this.amazonUserId = amazonUserId;
    this.amazonMarketplace = amazonMarketplace;
    }

	}
