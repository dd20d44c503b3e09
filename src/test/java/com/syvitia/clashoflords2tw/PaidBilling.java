package com.syvitia.clashoflords2tw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * Test only: sets the billing stand-in to paid. Its purchase flow ends with the product bought,
 * as the store would report it, signed "signature-of-" the product. Tests name it with
 * {@code @Config(shadows = PaidBilling.class, instrumentedPackages = "com.android.billingclient")}.
 */
@Implements(value = BillingClient.class, isInAndroidSdk = false)
public class PaidBilling {
    @RealObject
    BillingClient client;

    @Implementation
    protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) throws Exception {
        final Purchase purchase = new Purchase(new JSONObject().put("productId", params.getSku())
                .put("purchaseToken", "token-" + params.getSku()).put("accountId", params.getAccountId()).toString(),
                "signature-of-" + params.getSku());
        final PurchasesUpdatedListener listener = ReflectionHelpers.getField(client, "listener");
        final BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(ok, Collections.singletonList(purchase)));
        return ok;
    }
}
