package com.syvitia.sdk.payment.google.iab;

import android.content.Context;
import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.IGGSDKConstant;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * class for consuming purchased transactions
 */
public class PurchaseConsumer {
    private static final String TAG = "PurchaseConsumer";
    private IabHelper helper = null;
    private Context context;
    private AtomicBoolean setupDone = new AtomicBoolean(false);
    private AtomicBoolean consuming = new AtomicBoolean(false);
    private IGGSDKConstant.PaymentType paymentType;

    /**
     * class constructor
     * @param context
     * @param paymentType
     */
    public PurchaseConsumer(Context context, IGGSDKConstant.PaymentType paymentType) {
        this.context = context;
        this.paymentType = paymentType;
    }

    /**
     * expose consume method to call back with {@link PurchaseConsumer.ConsumeCallback}
     * @param purchase
     * @param callback
     */
    public void consume(Purchase purchase, ConsumeCallback callback) {
        // Only one consume runs at a time. A call made while one is in flight is dropped with a
        // warning, and its callback is never invoked.
        if (consuming.compareAndSet(false, true)) {
            // Once setup has succeeded, later calls reuse the same helper. Until then, every call
            // creates a new helper and runs setup again.
            if (setupDone.get()) {
                consumeWithHelper(purchase, callback);
            } else {
                setUpAndConsume(purchase, callback);
            }
        } else {
            Log.w(TAG, "Repet consume");
        }
    }

    /**
     * execute consume method with null check and exception check and call back with {@link PurchaseConsumer.ConsumeCallback}
     * @param purchase
     * @param callback
     */
    private void consumeWithHelper(Purchase purchase, final ConsumeCallback callback) {
        try {
            // A null purchase is reported as a failure without touching the helper.
            if (purchase != null) {
                helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        // A null result counts as a failure.
                        notifyResult(purchase, result != null && result.isSuccess(), callback);
                    }
                });
            } else {
                notifyResult(purchase, false, callback);
            }
        } catch (Exception e) {
            Log.e(TAG, "consumeAsync!", e);
            notifyResult(purchase, false, callback);
        }
    }

    /**
     * set up iab helper first with exception check and call back with {@link PurchaseConsumer.ConsumeCallback}
     * @param purchase
     * @param callback
     */
    private void setUpAndConsume(final Purchase purchase, final ConsumeCallback callback) {
        try {
            helper = IabHelperFactory.create(context, paymentType);
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    // setupDone stays false here, so the next consume call builds a new helper and
                    // retries setup.
                    if (result == null || !result.isSuccess()) {
                        Log.i(TAG, "init IabHelper fail and retry for next request. ");
                        notifyResult(purchase, false, callback);
                    } else {
                        setupDone.set(true);
                        consumeWithHelper(purchase, callback);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "initIabHelper!", e);
            notifyResult(purchase, false, callback);
        }
    }

    /**
     * notify consuming result via {@link PurchaseConsumer.ConsumeCallback#onConsumed(Purchase, boolean)}
     * @param purchase
     * @param success
     * @param callback
     */
    private void notifyResult(Purchase purchase, boolean success, ConsumeCallback callback) {
        // A null callback is allowed; the flag is still released.
        if (callback != null) {
            callback.onConsumed(purchase, success);
        }
        // The flag is cleared only after the callback returns, so a consume started from inside
        // the callback is rejected as a repeat.
        consuming.compareAndSet(true, false);
    }

    /**
     * destroy consumer
     */
    public void destroy() {
        // The helper is null if no consume has ever been requested.
        if (helper != null) {
            helper.disposeWhenFinished();
        }
    }

    /**
     * interface for notifying about the result of consuming a purchase
     *
     */
    public interface ConsumeCallback {
        /**
         * will be called after consuming transaction
         * @param purchase consumed purchase
         * @param success if consuming success
         */
        void onConsumed(Purchase purchase, boolean success);
    }
}
