/*
 * Adapts an IabHelper, built by IabHelperFactory for the configured payment type, to the
 * PaymentClient interface. Setup and purchase results arrive through this object's IabHelper
 * listener methods. onActivityResult passes activity results to the helper's handleActivityResult.
 * Inventory, consume and sku-detail work goes to separate helper objects, each created on first
 * use and released in destroy. Integer state fields stop double setup and overlapping purchases,
 * and results are mapped to IGGException codes and IGGPaymentClient beans.
 */
package com.syvitia.sdk.payment.google.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.trivialdrives.util.IabBroadcastReceiver;
import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.android.trivialdrives.util.SkuDetails;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.sdk.payment.google.iab.IabHelperFactory;
import com.syvitia.sdk.payment.google.iab.PaymentItemsComposer;
import com.syvitia.sdk.payment.google.iab.PurchaseConsumer;
import com.syvitia.sdk.payment.google.iab.PurchaseInventoryQuerier;
import com.syvitia.sdk.payment.google.client.listener.AcknowledgeListener;
import com.syvitia.sdk.payment.google.client.listener.ConsumeListener;
import com.syvitia.sdk.payment.google.client.listener.InitListener;
import com.syvitia.sdk.payment.google.client.listener.PurchaseListener;
import com.syvitia.sdk.payment.google.client.listener.PurchasesQueryListener;
import com.syvitia.sdk.payment.google.client.listener.SkuDetailsQueryListener;

import java.util.ArrayList;
import java.util.List;

//IabHelper的调用
public class IabPaymentClient implements IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnIabSetupFinishedListener, PaymentClient{

    private static final String TAG = "GIHPaymentClient";
    /**
     * The same request code is used for both in-app and subscription purchase flows.
     */
    private static final int REQUEST_CODE = 53714;

    private Activity activity;
    private IabHelper iabHelper = null;
    private IabBroadcastReceiver broadcastReceiver;

    private InitListener initListener;
    private PurchaseListener purchaseListener;
    private int setupState = 1; // 1: 未初始化, 2: 初始化中, 3: 已初始化, -1: 失败
    private int purchaseState = 5; // 4: 购买中, 5: 空闲, -2: 发起购买失败
    private IGGSDKConstant.PaymentType paymentType;

    private PurchaseInventoryQuerier purchaseQuerier;
    private PurchaseConsumer purchaseConsumer;
    private PaymentItemsComposer skuDetailsQuerier;

    public IabPaymentClient(Activity activity, IGGSDKConstant.PaymentType type) {
        this.activity = activity;
        this.paymentType = type;
    }

    /**
     * 初始化IabHelper
     */
    @Override
    public synchronized void initialize(InitListener listener) {
        // Setup is refused while it is running (2) or done (3); after a failure (-1) it may be
        // tried again.
        if (setupState == 3 || setupState == 2) {
            Log.w(TAG, "Developer Error!");
            return;
        }
        setupState = 2;
        this.initListener = listener;
        try {
            //初始化后开始设置
            iabHelper = IabHelperFactory.create(activity, paymentType);
            // The helper reports back through onIabSetupFinished, which sets setupState to 3 or -1
            // and notifies initListener.
            iabHelper.startSetup(this);
        } catch (Exception e) {
            Log.e(TAG, "init error!", e);
            setupState = -1;
            onInitialized(createSetupError());
        }
    }

    /**
     * IabHelper设置完成的回调
     */
    @Override
    public void onIabSetupFinished(IabResult iabResult) {
        if (iabResult.isSuccess()) {
            setupState = 3;
            onInitialized(IGGException.noneException());
        } else {
            setupState = -1;
            onInitialized(createSetupError());
        }
    }

    /**
     * 设置失败
     */
    private IGGException createSetupError() {
        return IGGExceptionUtils.instantiatedIGGException("120303", "10", IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal());
    }

    /**
     * 初始化时的反馈
     */
    private void onInitialized(IGGException exception) {
        if (initListener != null) {
            initListener.onInitialized(exception);
        }
    }

    /**
     * 购买
     */
    @Override
    public synchronized void purchase(String product, String productType, String sku, String token,
                                      final PurchaseListener listener) {

        // While a flow is running, the new caller gets error -2, and the running flow's listener
        // is kept.
        if (purchaseState == 4) {
            listener.onPurchaseFinished(IGGException.exception("-2"), null);
            return;
        }
        purchaseState = 4;
        this.purchaseListener = listener;
        try {
            //购买附加信息
            Bundle extraData = new Bundle();
            // The sku argument is stored under accountId in the extra data, while product is the
            // item the helper buys.
            extraData.putString("accountId", sku);
            // Only the exact string subs picks the subscription flow. Any other type, null
            // included, starts an in-app purchase, because TextUtils.equals accepts null.
            if (TextUtils.equals("subs", productType)) {
                iabHelper.launchSubscriptionPurchaseFlow(activity, product, REQUEST_CODE, this,
                        token, extraData);
            } else {
                //purchaseFlowINAPP
                iabHelper.launchPurchaseFlow(activity, product, REQUEST_CODE, this, token, extraData);
            }
        } catch (Exception e) {
            Log.e(TAG, "purchaseFlow", e);
            // notifyPurchaseResult sets the state back to 5 right after this, so the next purchase
            // is accepted.
            purchaseState = -2;
            notifyPurchaseResult(IGGExceptionUtils.instantiatedIGGException("120306", "10"), null);
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult iabResult, Purchase purchase) {
        if (iabResult.isSuccess()) {
            // The helper returns a single purchase, which is wrapped in a list to fit the
            // listener's list-based result.
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            //将Purchase转换为IGGPaymentClientPurchase
            notifyPurchaseResult(IGGException.noneException(), convertPurchases(list));
        } else if (iabResult.getResponse() == -1005) {
            //用户取消
            notifyPurchaseResult(IGGException.exception("-3"), null);
        } else {
            notifyPurchaseResult(IGGException.exception("-1"), null);
        }
    }

    //通知处理结果
    private void notifyPurchaseResult(IGGException exception, List<IGGPaymentClientPurchase> purchases) {
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(exception, purchases);
        }
        // The state is reset after every notification, launch failures included, so the client is
        // free for the next purchase.
        purchaseState = 5;
    }

    /**
     * 查询已购买的商品
     */
    @Override
    public synchronized void queryPurchases(final PurchasesQueryListener listener) {
        // The querier is created once and reused by later calls until destroy.
        if (purchaseQuerier == null) {
            purchaseQuerier = new PurchaseInventoryQuerier(activity, paymentType);
        }
        purchaseQuerier.query(new PurchaseInventoryQuerier.InventoryCallback() {
            @Override
            public void onInventoryResult(IGGException exception, List<Purchase> purchases) {
                // A null list is the querier's only sign of a failed query; it is reported as
                // error -1 with a null list.
                listener.onPurchasesQueried(purchases == null ? IGGException.exception("-1") : exception, convertPurchases(purchases));
            }
        });
    }

    /**
     * IabHelper不需要确认购买，直接返回成功
     */
    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase purchase, String skuType, AcknowledgeListener listener) {
        listener.onAcknowledged(IGGException.noneException());
    }

    /**
     * 转换Purchase
     */
    private List<IGGPaymentClientPurchase> convertPurchases(List<Purchase> list) {
        // Null input gives null output, unlike convertSkuDetails. A purchase whose conversion
        // throws is logged and dropped.
        if (list == null) {
            return null;
        }
        List<IGGPaymentClientPurchase> purchases = new ArrayList<>();
        for (Purchase p : list) {
            try {
                purchases.add(new IGGPaymentClientPurchase(p));
            } catch (Exception e) {
                Log.e(TAG, "Convert Purchases", e);
            }
        }
        return purchases;
    }

    /**
     * 消耗商品
     */
    @Override
    public synchronized void consumePurchase(IGGPaymentClientPurchase purchase, String skuType, final ConsumeListener listener) {
        if (purchaseConsumer == null) {
            purchaseConsumer = new PurchaseConsumer(activity, paymentType);
        }
        // If the bean cannot be turned back into an IabHelper Purchase, the listener is called at
        // once with an instantiated error and the original bean.
        Purchase p = purchase.createIabHelperPurchase();
        if (p != null) {
            purchaseConsumer.consume(p, new PurchaseConsumer.ConsumeCallback() {
                @Override
                public void onConsumed(Purchase purchase, boolean success) {
                    if (success) {
                        // The callback's purchase is wrapped in a new bean, so the listener gets a
                        // different object from the one passed in.
                        listener.onConsumed(IGGException.noneException(),
                                new IGGPaymentClientPurchase(purchase));
                    } else {
                        listener.onConsumed(IGGException.exception("-1"),
                                new IGGPaymentClientPurchase(purchase));
                    }
                }
            });
        } else {
            listener.onConsumed(IGGExceptionUtils.instantiatedIGGException("120308", "20"), purchase);
        }
    }

    //查询SKU商品详情
    @Override
    public synchronized void querySkuDetails(List<String> inAppSkuList, List<String> subsSkuList, final SkuDetailsQueryListener listener) {
        if (skuDetailsQuerier == null) {
            skuDetailsQuerier = new PaymentItemsComposer(activity, paymentType);
        }
        // The composer takes the subscription skus first and the in-app skus second, the reverse
        // of this method's parameter order.
        skuDetailsQuerier.compose(subsSkuList, inAppSkuList, new PaymentItemsComposer.SkuDetailsCallback() {
            @Override
            public void onSkuDetailsResult(IGGException exception, List<SkuDetails> skus) {
                // A null list is the composer's sign of a failed query; it is reported as error
                // -1 with an empty list.
                listener.onSkuDetailsQueried(skus == null ? IGGException.exception("-1") : exception, convertSkuDetails(skus));
            }
        });
    }

    /**
     * 转化查询到的数据
     */
    private List<IGGPaymentClientSkuDetails> convertSkuDetails(List<SkuDetails> skus) {
        // This always returns a list, empty when skus is null. Entries that fail to convert are
        // logged and left out.
        List<IGGPaymentClientSkuDetails> details = new ArrayList<>();
        if (skus != null) {
            for (SkuDetails sk : skus) {
                try {
                    details.add(new IGGPaymentClientSkuDetails(sk));
                } catch (Exception e) {
                    Log.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return details;
    }

    //由activity的onActivityResult调用
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before initialize creates the helper, no activity result is claimed.
        return iabHelper == null ? false : iabHelper.handleActivityResult(requestCode , resultCode , data);
    }

    @Override
    public void destroy() {
        //当销毁时，一系列消除
        if (iabHelper != null) {
            // Each part is released only if it was created, so destroy can be called even when
            // setup or queries never ran.
            iabHelper.disposeWhenFinished();
        }
        if (purchaseQuerier != null) {
            purchaseQuerier.destroy();
        }
        if (purchaseConsumer != null) {
            purchaseConsumer.destroy();
        }
        if (skuDetailsQuerier != null) {
            skuDetailsQuerier.destroy();
        }
        unregisterBroadcastReceiver();
    }

    private void unregisterBroadcastReceiver() {
        // Unregistering errors are logged, not thrown, so destroy finishes normally.
        try {
            if (broadcastReceiver != null) {
                IGGSDK.sharedInstance().getApplication().unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "unregisterIabBroadcastReceiver!", e);
        }
    }
}
