package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's purchase flow parameters. */
public class BillingFlowParams {
    private SkuDetails skuDetails;
    private String accountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return skuDetails.getSku();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        /**
         * Accepts missing SkuDetails, which the library's build rejects; getSku then throws
         * NullPointerException.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
