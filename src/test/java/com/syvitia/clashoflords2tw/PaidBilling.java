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
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Collections;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test only: lets a test set the billing stand-in to paid (robolectric.properties names this
 * shadow). Until a test sets {@code paid}, the stand-in answers as it does everywhere, unpaid.
 * Once set, for that test alone, a purchase flow ends with the product bought, as the store
 * reports it: its JSON and a signature "signature-of-" the product.
 */
@Implements(value = BillingClient.class, isInAndroidSdk = false)
public class PaidBilling {
    static boolean paid = false;

    @RealObject
    BillingClient client;

    @Resetter
    public static void reset() {
        paid = false;
    }

    @Implementation
    protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) throws Exception {
        if (!paid) {
            return reflector(Stand.class, client).launchBillingFlow(activity, params);
        }
        final Purchase purchase = new Purchase(new JSONObject().put("productId", params.getSku())
                .put("purchaseToken", "token-" + params.getSku()).toString(),
                "signature-of-" + params.getSku());
        final PurchasesUpdatedListener listener = ReflectionHelpers.getField(client, "listener");
        final BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(ok, Collections.singletonList(purchase)));
        return ok;
    }

    @ForType(BillingClient.class)
    interface Stand {
        @Direct
        BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);
    }
}
