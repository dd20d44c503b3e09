package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's listener of a consume. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
