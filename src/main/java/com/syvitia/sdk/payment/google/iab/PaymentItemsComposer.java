/*
 * Fetches store item details for two lists of product ids through an IabHelper built by
 * IabHelperFactory, setting the helper up lazily on first use. compose claims the composing flag,
 * then either queries at once when setupDone is set or runs setup first, whose success listener
 * marks setupDone and continues to the query. Once the flag is claimed, each path (success, setup
 * failure or a caught exception) ends in notifyResult, which hands the outcome to the callback and
 * releases the flag. destroy disposes the current helper.
 */
package com.syvitia.sdk.payment.google.iab;

import android.content.Context;
import android.util.Log;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.SkuDetails;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * class for querying SkuDetails list
 */
public class PaymentItemsComposer {
    private static final String TAG = "IGGPaymentItemsComposer";
    private IabHelper helper = null;
    private Context context;
    /**
     * Set only after a successful setup, so a failed setup leaves it false and the next compose
     * tries setup again.
     */
    private AtomicBoolean setupDone = new AtomicBoolean(false);
    /**
     * Allows one compose at a time; it is held from compose until notifyResult runs.
     */
    private AtomicBoolean composing = new AtomicBoolean(false);
    private IGGSDKConstant.PaymentType paymentType;

    /**
     * class constructor
     * @param context
     */
    public PaymentItemsComposer(Context context, IGGSDKConstant.PaymentType paymentType) {
        this.context = context;
        this.paymentType = paymentType;
    }

    /**
     * Method for calling query method with callback listener {@link PaymentItemsComposer.SkuDetailsCallback}
     * @param skus
     * @param inapps
     * @param callback
     */
    public void compose(final List<String> skus, final List<String> inapps, SkuDetailsCallback callback) {
        if (composing.compareAndSet(false, true)) {
            if (setupDone.get()) {
                querySkuDetails(skus, inapps, callback);
            } else {
                setUpAndCompose(skus, inapps, callback);
            }
        } else {
            // A call made while another compose is pending is dropped here, and its callback is
            // never invoked.
            Log.w(TAG, "Repet compose");
        }
    }

    /**
     * Method to setup payment helper and initialize it with callback listener
     * @param skus
     * @param inapps
     * @param callback
     */
    private void setUpAndCompose(final List<String> skus, final List<String> inapps, final SkuDetailsCallback callback) {
        try {
            // A failed earlier setup leaves its helper assigned, so it is disposed before a new
            // one replaces it.
            if (helper != null) {
                helper.disposeWhenFinished();
            }
            helper = IabHelperFactory.create(context, paymentType);
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result == null || !result.isSuccess()) {
                        Log.i(TAG, "init IabHelper fail and retry for next request. ");
                        // Failure is reported only through a null list; the error argument is
                        // noneException on this path as on every other.
                        notifyResult(IGGException.noneException(), callback, null);
                    } else {
                        setupDone.set(true);
                        querySkuDetails(skus, inapps, callback);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "initIabHelper!", e);
            notifyResult(IGGException.noneException(), callback, null);
        }
    }

    /**
     * executing query method with null check and exception check
     * @param skus
     * @param inapps
     * @param callback
     */
    private void querySkuDetails(final List<String> skus, final List<String> inapps, final SkuDetailsCallback callback) {
        // Copying into fresh lists turns a null input into an empty list. Note that skus fills
        // ownedSkus and inapps fills availableSkus.
        final ArrayList<String> ownedSkus = new ArrayList<>();
        final ArrayList<String> availableSkus = new ArrayList<>();

        if (skus != null) {
            ownedSkus.addAll(skus);
        }

        if (inapps != null) {
            availableSkus.addAll(inapps);
        }

        try {
            // availableSkus, built from inapps, is passed first and ownedSkus second.
            helper.getSkuDetails(availableSkus, ownedSkus, new IabHelper.QuerySkuDetailsFinishedListener() {
                @Override
                public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> inapps) {
                    // The IabResult is not checked; whatever list the listener supplies, null
                    // included, is forwarded.
                    notifyResult(IGGException.noneException(), callback, inapps);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "getSkuDetails!", e);
            notifyResult(IGGException.noneException(), callback, null);
        }
    }

    /**
     * notify querying result via {@link PaymentItemsComposer.SkuDetailsCallback#onSkuDetailsResult(com.syvitia.sdk.error.IGGException, java.util.List)}
     * @param result
     * @param callback
     * @param skuDetailsList
     */
    private void notifyResult(IGGException result, SkuDetailsCallback callback, List<SkuDetails> skuDetailsList) {
        if (callback != null) {
            callback.onSkuDetailsResult(result, skuDetailsList);
        }
        // The callback runs before the flag is released, so a compose started from inside the
        // callback is dropped as a repeat.
        composing.compareAndSet(true, false);
    }

    /**
     * method to dispose the helper
     */
    public void destroy() {
        if (helper != null) {
            helper.disposeWhenFinished();
        }
    }

    /**
     * provides {@link SkuDetailsCallback#onSkuDetailsResult} where querying results will be returned
     */
    public interface SkuDetailsCallback {
        void onSkuDetailsResult(IGGException result, List<SkuDetails> skuDetails);
    }
}
