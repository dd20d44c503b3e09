/*
 * Adapts a BillingHelper to the PaymentClient interface. initialize builds the helper with the SDK
 * payment key and passes this object as its listener; the setup outcome comes back through
 * onSetupFinished or onSetupFailed. purchase starts a flow whose result arrives in
 * onPurchasesUpdated. Consumes are kept by purchase token in two concurrent maps until
 * onConsumeFinished pairs each listener with its purchase. Every result reaches listeners as an
 * IGGException code plus IGGPaymentClient beans.
 */
package com.syvitia.sdk.payment.google.client;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.sdk.payment.google.client.billing.BillingHelper;
import com.syvitia.sdk.payment.google.client.listener.AcknowledgeListener;
import com.syvitia.sdk.payment.google.client.listener.ConsumeListener;
import com.syvitia.sdk.payment.google.client.listener.InitListener;
import com.syvitia.sdk.payment.google.client.listener.PurchaseListener;
import com.syvitia.sdk.payment.google.client.listener.PurchasesQueryListener;
import com.syvitia.sdk.payment.google.client.listener.SkuDetailsQueryListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

//Billing Library的调用
public class BillingPaymentClient implements BillingHelper.PurchasesUpdatedListener, PaymentClient {

    private static final String TAG = "GBPaymentClient";

    private Activity activity;
    private BillingHelper billingHelper;

    private InitListener initListener;
    private PurchaseListener purchaseListener;
    /**
     * initialize is refused only while this is 2 or 3, so after a failure (-1) initialize may be
     * called again.
     */
    private int setupState = 1; // 1: 未初始化, 2: 初始化中, 3: 已初始化, -1: 失败
    /**
     * Only the value 4 blocks new flows, so -2 after a failed launch still lets the next purchase
     * through.
     */
    private int purchaseState = 5; // 4: 购买中, 5: 空闲, -2: 发起购买失败
    /**
     * Saved at launch so onPurchasesUpdated can tag the returned purchases with the type of the
     * flow that produced them.
     */
    private String purchaseType = "inapp"; //SkuType.INAPP

    /**
     * Both maps are keyed by purchase token. A token present in pendingPurchases marks a consume
     * in flight, and it stays there until onConsumeFinished removes it.
     */
    private ConcurrentHashMap<String, IGGPaymentClientPurchase> pendingPurchases;
    private ConcurrentHashMap<String, ConsumeListener> pendingConsumes;

    public BillingPaymentClient(Activity activity) {
        this.activity = activity;
        //添加线程安全的map
        pendingPurchases = new ConcurrentHashMap<>();
        pendingConsumes = new ConcurrentHashMap<>();
    }

    //初始化
    @Override
    public synchronized void initialize(InitListener listener) {
        // A second call made during setup, or after setup succeeded, returns without calling the
        // new listener.
        if (setupState == 3 || setupState == 2) {
            Log.w(TAG, "Developer Error!");
            return;
        }
        setupState = 2;
        this.initListener = listener;
        try {
            //获取公钥，并借此初始化
            String licenseKey = IGGSDK.sharedInstance().getPaymentKey();
            // The setup result arrives later through onSetupFinished or onSetupFailed, which
            // update setupState and notify initListener.
            billingHelper = new BillingHelper(activity, licenseKey, this);
        } catch (Exception e) {
            Log.e(TAG, "init error!", e);
            setupState = -1;
            // A constructor failure is reported at once to the listener stored above, with the
            // same error that onSetupFailed gives.
            onInitialized(IGGExceptionUtils.instantiatedIGGException("120303", "10", IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal()));
        }
    }

    //发起购买
    @Override
    public synchronized void purchase(String product, String productType, String sku, String token,
                                      final PurchaseListener listener) {

        // While a flow is running, the caller gets error -2 at once, and the running flow keeps
        // its own listener.
        if (purchaseState == 4) {
            listener.onPurchaseFinished(IGGException.exception("-2"), null);
            return;
        }
        purchaseState = 4;
        // These fields are overwritten on each launch, so only the latest flow's listener and type
        // are used for the result.
        this.purchaseType = productType;
        this.purchaseListener = listener;
        try {
            //进行购买操作
            billingHelper.launchPurchaseFlow(product, productType, sku, token);
        } catch (Exception e) {
            Log.e(TAG, "purchaseFlow", e);
            purchaseState = -2;
            notifyPurchaseResult(IGGExceptionUtils.instantiatedIGGException("120306", "10"), null);
        }
    }

    //查询购买记录
    @Override
    public void queryPurchases(final PurchasesQueryListener listener) {
        try {
            // In the combined list, in-app purchases come before subscriptions. Either list may be
            // null, and a null list is skipped.
            billingHelper.queryPurchases(new BillingHelper.QueryPurchasesListener() {
                @Override
                public void onPurchasesLoaded(List<Purchase> inAppList, List<Purchase> subsList) {
                    List<IGGPaymentClientPurchase> purchases = new ArrayList<>();
                    if (inAppList != null) {
                        purchases.addAll(convertPurchases(SkuType.INAPP, inAppList));
                    }
                    if (subsList != null) {
                        purchases.addAll(convertPurchases(SkuType.SUBS, subsList));
                    }
                    listener.onPurchasesQueried(IGGException.noneException(), purchases);
                }
            });
        } catch (Exception e) {
            // Failure is reported as error -1 with a null list, so listeners must accept null as
            // well as empty.
            listener.onPurchasesQueried(IGGException.exception("-1"), null);
            Log.e(TAG, "queryPurchases!", e);
        }
    }

    //确认购买信息
    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase purchase, String skuType, final AcknowledgeListener listener) {
        // A purchase that is already acknowledged succeeds without calling the helper.
        if (purchase.isAcknowledged()) {
            Log.d(TAG, "acknowledge Purchase of isAcknowledged!!");
            listener.onAcknowledged(IGGException.noneException());
        } else {
            try {
                //确认购买信息
                billingHelper.acknowledgePurchase(purchase.getToken(), skuType, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Every response code other than OK becomes error -1.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            listener.onAcknowledged(IGGException.noneException());
                        } else {
                            listener.onAcknowledged(IGGException.exception("-1"));
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "acknowledgePurchase!!", e);
                listener.onAcknowledged(IGGException.exception("-1"));
            }
        }
    }

    //Google库的consume
    @Override
    public synchronized void consumePurchase(IGGPaymentClientPurchase purchase, String skuType, ConsumeListener listener) {
        String token = purchase.getToken();
        // If the same token is already pending, the call returns and its listener is never called;
        // the first listener gets the result.
        if (!pendingPurchases.containsKey(token)) {
            //put是保存，get取
            pendingPurchases.put(token, purchase);
            pendingConsumes.put(token, listener);
            try {
                billingHelper.consumeAsync(purchase.getToken(), skuType);
            } catch (Exception e) {
                Log.e(TAG, "consumeAsync!!", e);
                // A launch failure goes through the normal completion path, which removes the two
                // entries just stored and gives the listener error -1.
                onConsumeFinished(token, BillingClient.BillingResponseCode.ERROR);
            }
        }
    }

    //查询商品详情
    @Override
    public void querySkuDetails(final List<String> inAppSkuList, final List<String> subsSkuList, final SkuDetailsQueryListener listener) {
        // The two queries run one after the other. The in-app callback starts the subscription
        // query, and only the subscription callback reports to the listener. The listener
        // therefore gets in-app details followed by subscription details, always with
        // noneException. A failed query simply adds nothing.
        final List<IGGPaymentClientSkuDetails> details = new ArrayList<>();
        final SkuDetailsCallback subsCallback = new SkuDetailsCallback() {
            @Override
            public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
                //转换商品列表
                if (skuDetailsList != null) {
                    details.addAll(convertSkuDetails(SkuType.SUBS, skuDetailsList));
                }
                listener.onSkuDetailsQueried(IGGException.noneException(), details);
            }
        };
        final SkuDetailsCallback inAppCallback = new SkuDetailsCallback() {
            @Override
            public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null) {
                    details.addAll(convertSkuDetails(SkuType.INAPP, skuDetailsList));
                }
                querySkuDetailsAsync(SkuType.SUBS, subsSkuList, subsCallback);
            }
        };
        //查询商品详情
        querySkuDetailsAsync(SkuType.INAPP, inAppSkuList, inAppCallback);
    }

    @Override
    public void destroy() {
        //销毁时消除helper
        billingHelper.destroy();
    }

    /**
     * 查询商品详情
     */
    private void querySkuDetailsAsync(String skuType, List<String> skuList, final SkuDetailsCallback callback) {
        try {
            billingHelper.querySkuDetailsAsync(skuType, skuList, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // billingResult is not checked; the list, which may be null, is passed
                    // straight on.
                    notifySkuDetails(callback, skuDetailsList);
                }
            });
        } catch (Exception e) {
            // A thrown exception counts as a null answer, so the chain of queries still reaches
            // the listener.
            notifySkuDetails(callback, null);
        }
    }

    private void notifySkuDetails(SkuDetailsCallback callback, List<SkuDetails> skuDetailsList) {
        if (callback != null) {
            callback.onSkuDetailsLoaded(skuDetailsList);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results come through onPurchasesUpdated, not through activity results, so this
        // client never claims one.
        return false;
    }

    private void onInitialized(IGGException exception) {
        if (initListener != null) {
            initListener.onInitialized(exception);
        }
    }

    private void notifyPurchaseResult(IGGException exception, List<IGGPaymentClientPurchase> purchases) {
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(exception, purchases);
        }
    }

    @Override
    public void onSetupFinished() {
        setupState = 3;
        onInitialized(IGGException.noneException());
    }

    @Override
    public void onSetupFailed() {
        setupState = -1;
        onInitialized(IGGExceptionUtils.instantiatedIGGException("120303", "10", IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal()));
    }

    @Override
    public void onConsumeFinished(String token, int resultCode) {
        //当消耗商品完成时
        ConsumeListener listener = pendingConsumes.remove(token);
        // A token with no pending listener is ignored, for example a second completion for the
        // same token.
        if (listener != null) {
            final IGGPaymentClientPurchase purchase = pendingPurchases.remove(token);
            if(resultCode == BillingClient.BillingResponseCode.OK) {
                listener.onConsumed(IGGException.noneException(), purchase);
            } else {
                listener.onConsumed(IGGException.exception("-1"), purchase);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(int result, List<Purchase> list) {
        if (list != null) {
            for (Purchase p : list) {
                Log.d(TAG, "Purchase isAcknowledged:" + p.isAcknowledged());
            }
        }
        // Success needs OK and a non-empty list. OK with a null or empty list becomes -1, and
        // USER_CANCELED becomes -3.
        if (result == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
            Log.d(TAG, "Purchase successful try to post to igg");
            notifyPurchaseResult(IGGException.noneException(), convertPurchases(purchaseType, list));
        } else if (result == BillingClient.BillingResponseCode.USER_CANCELED) {
            notifyPurchaseResult(IGGException.exception("-3"), null);
        } else {
            notifyPurchaseResult(IGGException.exception("-1"), null);
        }
        // The state returns to idle after every outcome, so the next purchase call is accepted.
        purchaseState = 5;
    }

    /**
     * 将Purchase转换为IGGPaymentClientPurchase
     */
    private List<IGGPaymentClientPurchase> convertPurchases(String type, List<Purchase> list) {
        // A purchase whose conversion throws is logged and dropped, so the result can be shorter
        // than the input.
        List<IGGPaymentClientPurchase> newList = new ArrayList<>();
        for (Purchase p : list) {
            try {
                newList.add(new IGGPaymentClientPurchase(type, p));
            } catch (Exception e) {
                Log.e(TAG, "Convert Purchases", e);
            }
        }
        return newList;
    }

    /**
     * 将SkuDetails转换为IGGPaymentClientSkuDetails
     */
    private List<IGGPaymentClientSkuDetails> convertSkuDetails(String type, List<SkuDetails> list) {
        // As with convertPurchases, an entry that fails to convert is dropped and the rest are
        // kept.
        List<IGGPaymentClientSkuDetails> newList = new ArrayList<>();
        for (SkuDetails sk : list) {
            try {
                newList.add(new IGGPaymentClientSkuDetails(type, sk));
            } catch (Exception e) {
                Log.e(TAG, "Convert SkuDetails", e);
            }
        }
        return newList;
    }

    /**
     * Gives the in-app and subscription queries one callback shape so that they can be chained.
     */
    private interface SkuDetailsCallback {
        void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList);
    }
}
