/*
 * Drives Google Play purchases and subscriptions for a game account, and relays every outcome to
 * one registered purchase listener. initialize must come first: it builds the helpers and starts
 * billing setup, and setup reports back asynchronously through onInitialized. Only after a
 * successful setup does the manager create the transaction processor and the periodic purchase
 * query, and it marks itself available. pay, fraudPay and subscribeTo may check the payment
 * gateway or pending unconsumed purchases before they open the billing flow. Billing results are
 * cached, then handed to the transaction processor, and its delivery or failure callbacks come
 * back here to be forwarded.
 */
package com.syvitia.sdk.payment.google;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.PaymentProvider;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.sdk.payment.google.client.PaymentClientProxy;
import com.syvitia.sdk.payment.google.client.callback.ComposerInitListener;
import com.syvitia.sdk.payment.google.client.callback.PurchaseCallback;
import com.syvitia.sdk.payment.google.cache.GameItemCache;
import com.syvitia.sdk.payment.google.processing.IGGPaymentTransactionHandleType;
import com.syvitia.sdk.payment.google.processing.TransactionListener;
import com.syvitia.sdk.payment.google.processing.TransactionProcessor;
import com.syvitia.sdk.payment.google.query.PurchaseQuerySchedule;
import com.syvitia.sdk.payment.google.query.TransactionQuerier;
import com.syvitia.sdk.payment.service.IGGNewPaymentGateway;
import com.syvitia.sdk.payment.service.IGGPaymentDeliveryState;
import com.syvitia.sdk.payment.service.PaymentGatewayWrapper;
import com.syvitia.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.util.IGGExcutor;
import com.syvitia.util.MD5;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GooglePurchaseManager implements IGGPayment.IGGPurchaseListener, PaymentProvider, ComposerInitListener,
        PurchaseCallback, PurchaseQuerySchedule.ScheduleCallback, TransactionListener {

    private static final String TAG = "IGGPaymentNew";
    private IGGPayment.IGGPurchaseListener purchaseListener;
    private PurchaseQuerySchedule queryHelper;
    private TransactionQuerier purchaseQueryHelper;
    private Activity activity;
    /**
     * Set true only in onInitialized after a successful setup. While it is false,
     * transactionProcessor and queryHelper do not exist yet, so destroy, launchPurchaseFlow and
     * onActivityResult check isAvailable before they touch them.
     */
    private AtomicBoolean available = new AtomicBoolean(false);
    private String gameId;
    private String IGGID;
    private PaymentClientProxy paymentFlow;
    private String itemType;
    private IGGSDKConstant.PaymentType paymentType;
    private IGGSDKConstant.OrderType orderType;
    private String rmId;
    private IGGPaymentStorage purchaseStorage;
    private TransactionProcessor transactionProcessor;
    private PaymentGatewayWrapper gatewayClient;
    /**
     * Set by destroy so that a setup result arriving afterwards is reported as a setup failure and
     * does not enable the manager.
     */
    private boolean destroyed = false;

    public GooglePurchaseManager(Activity activity, IGGSDKConstant.PaymentType type, String gameId, String IGGID) {
        this.gameId = gameId;
        this.IGGID = IGGID;
        this.paymentType = type;
        this.activity = activity;
    }

    @Override
    public void initialize(IGGPayment.IGGPurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
        purchaseQueryHelper = new TransactionQuerier(activity, paymentType);
        purchaseStorage = new IGGPaymentStorage(activity);
        gatewayClient = new PaymentGatewayWrapper(gameId, IGGSDK.sharedInstance().getSecretKey());
        initPaymentFlow();
    }

    private void initPaymentFlow() {
        paymentFlow = new PaymentClientProxy(activity, paymentType);
        paymentFlow.startSetup(this);
    }

    @Override
    public void destroy() {
        Log.d(TAG, "destroy."); //$NON-NLS-1$
        destroyed = true;
        purchaseListener = null;
        if (isAvailable()) {
            queryHelper.stop();
            queryHelper = null;
            transactionProcessor.stop();
        }
        purchaseQueryHelper.destroy();
        destroyPaymentFlow();
        available.set(false);
    }

    private void destroyPaymentFlow() {
        Log.d(TAG, "Destroying PaymentClient."); //$NON-NLS-1$
        if (paymentFlow != null) {
            Log.i(TAG, "IGGNewPayment destroy:" + paymentFlow); //$NON-NLS-1$
            paymentFlow.destroy();
        }
    }

    /**
     * Fetches the purchases the store already holds and reports whether any owned subscription
     * falls in the same group as itemId.
     */
    private void checkSubscriptionState(final String itemId,final IGGSubscriptionStateListener listener) {
        purchaseQueryHelper.queryTransactions(new TransactionQuerier.TransactionCallback() {
            @Override
            public void onTransactionsQueried(IGGException error, List<IGGPaymentClientPurchase> paidItems) {
                listener.onGetSubscriptionState(error, containsSubscription(paidItems, itemId));
            }
        });
    }

    /**
     * Returns false for a null or empty list. Otherwise it returns true on the first purchase
     * whose SKU is in the same subscription group as itemId.
     */
    private boolean containsSubscription(List<IGGPaymentClientPurchase> paymentClientPurchases, String itemId) {
        if (paymentClientPurchases != null && paymentClientPurchases.size() > 0) {
            for (IGGPaymentClientPurchase purchase : paymentClientPurchases) {
                if (isSameSubscriptionGroup(itemId,purchase.getSku(),purchase.getItemType())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Subscriptions belong to the same group when the first 7 characters of their IDs match.
    private boolean isSameSubscriptionGroup(String newItemId, String itemId, String itemType){
        return TextUtils.equals(itemType, "subs") &&
                itemId.length() > 7 && newItemId.length() > 7 &&
                TextUtils.equals(itemId.substring(0,7),newItemId.substring(0,7));
    }

    @Override
    public void fraudPay(String itemId, String rmId) {
        orderType = IGGSDKConstant.OrderType.FRAUD_REPAY;
        this.rmId = rmId;
        launchPurchaseFlow(itemId, false);
    }

    @Override
    public void pay(String productID) {
        orderType = IGGSDKConstant.OrderType.NORMAL;
        this.rmId = "";
        Pair<Boolean, String> pair = findSubscriptionInfo(productID);
        // For a cached subscription-linked item with an associated ID, the gateway is queried with
        // that associated ID. If it reports no open flow, productID itself is bought as an in-app
        // item. Otherwise, including an associated ID that is null, the in-app flow starts
        // directly.
        if(pair.first && !TextUtils.isEmpty(pair.second)){
            startPurchaseWithGateway(productID, pair.second, true);
        }else{
            launchPurchaseFlow(productID, false);
        }
    }

    @Override
    public void subscribeTo(final String itemID) {
        checkSubscriptionState(itemID, new IGGSubscriptionStateListener() {
            @Override
            public void onGetSubscriptionState(IGGException error, boolean hasSubscribed) {
                Log.i(TAG, "hasSubscribed:" + hasSubscribed); //$NON-NLS-1$
                if (hasSubscribed) {
                    onIGGSubscriptionShouldMakeRecurringPaymentsInstead(findGameItemById(itemID));
                } else {
                    startPurchaseWithGateway(itemID, itemID, false);
                }
            }
        });
    }

    /**
     * Scans the cached items for one whose id text equals itemID with category 99 and type 1. The
     * result is (false, "") when nothing matches, and (true, "") when the match has no associated
     * subscription item.
     */
    private Pair<Boolean, String> findSubscriptionInfo(String itemID){
        boolean isSubscription = false;
        String itemId = "";
        List<IGGGameItem> localItems = GameItemCache.sharedInstance().getItems();
        if (localItems != null && localItems.size() > 0) {
            for (IGGGameItem iggGameItem : localItems) {
                if (TextUtils.equals(iggGameItem.getId().toString(), itemID) &&
                        iggGameItem.getCategory() == 99 && iggGameItem.getType() == 1) {
                    isSubscription = true;
                    itemId = iggGameItem.getAssociatedSubscriptionItemId() != null ? iggGameItem.getAssociatedSubscriptionItemId().toString() : "";
                    break;
                }
            }
        }
        return new Pair<>(isSubscription, itemId);
    }

    /**
     * subscriptionId is the product that gets launched, while itemId is the one the gateway is
     * asked about. An unused pay flow on the gateway stops the purchase with 120305, and a gateway
     * error stops it with 120310.
     */
    private void startPurchaseWithGateway(String subscriptionId, String itemId, final boolean checkGateway) {
        final String payItemId = subscriptionId;
        gatewayClient.queryUnusedPayFlow(IGGID, gameId, itemId, new IGGNewPaymentGateway.GatewayCallback() {
            @Override
            public void onGatewayResult(IGGException error, boolean hasUnusedPayFlow, IGGNewPaymentGateway.PaymentGatewayInfo gatewayInfo) {
                if (error.isNone()) {
                    if (!hasUnusedPayFlow) {
                        // The flag is inverted here. Calls from pay (checkGateway true) launch an
                        // in-app purchase with the unconsumed check, and calls from subscribeTo
                        // (false) launch a subscription with no such check.
                        launchPurchaseFlow(payItemId, !checkGateway);
                    } else {
                        onIGGPurchaseStartingFinished(IGGExceptionUtils.instantiatedIGGException("120305", "10", 101));
                    }
                } else {
                    onIGGPurchaseStartingFinished(IGGExceptionUtils.instantiatedIGGException("120310", "10", 101));
                }
            }
        });
    }

    /**
     * When setup has not succeeded, the caller gets a 120303 starting error and no flow opens. The
     * itemType and payload chosen here depend only on ignoreCheck.
     */
    private void launchPurchaseFlow(String productID, boolean ignoreCheck){
        if (!isAvailable()) {
            onIGGPurchaseStartingFinished(IGGExceptionUtils.instantiatedIGGException(
                    "120303", "10"));
        } else {
            // Subscriptions skip the check. In-app purchases first try to redeliver a matching
            // unconsumed purchase, and they open no new flow if one is found.
            boolean hasUnconsumedPurchase = ignoreCheck ? false : postUnconsumedPurchase(productID);
            if (!hasUnconsumedPurchase) {
                Log.d(TAG, "try to buy flow " + productID); //$NON-NLS-1$
                try {
                    String payLoad = "";
                    if(ignoreCheck == true){
                        itemType = "subs";
                        payLoad = IGGPaymentPayload.generateSubItemPayload(IGGID, gameId);
                    }else{
                        itemType = "inapp";
                        payLoad = IGGPaymentPayload.generateInAppItemPayload(IGGID, orderType, rmId);
                    }
                    // The store receives an MD5 hash of "IGGID:" plus the account id, not the raw
                    // id. Any exception from launching is reported as an IAB_PURCHASE failure with
                    // code 120304.
                    paymentFlow.launchBillingFlow(productID, itemType, new MD5().getMD5ofStr("IGGID:" + IGGID), payLoad, this);
                } catch (Exception e) {
                    Log.e(TAG, "Error launching purchase flow. Another async operation in progress.", e); //$NON-NLS-1$
                    onIGGPurchaseFailed(IGGExceptionUtils.instantiatedIGGException("120304", "10", 301), IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE, null);
                }
            }
            Log.d(TAG, "out pay"); //$NON-NLS-1$
        }
    }
    
    /**
     * Looks for an unconsumed in-app purchase with the same SKU. If one exists, it is handed back
     * to the processor for delivery and true is returned, so the caller does not open a second
     * billing flow. This needs transactionProcessor, so it is only reached once setup has
     * succeeded.
     */
    private boolean postUnconsumedPurchase(String productID) {
        boolean hasUnconsumedPurchase = false;
        IGGPaymentClientPurchase unconsumedPurchase = null;
        List<IGGPaymentClientPurchase> unconsumedPurchaseList = transactionProcessor.getUnconsumedPurchases();
        if (unconsumedPurchaseList != null) {
            for (IGGPaymentClientPurchase purchase : unconsumedPurchaseList) {
                unconsumedPurchase = purchase;
                Log.e(TAG, "The last  unconsumed product ID:" + purchase.getSku()); //$NON-NLS-1$
                if (TextUtils.equals(purchase.getItemType(),"inapp") && purchase.getSku().equals(productID)) {
                    hasUnconsumedPurchase = true;
                    break;
                }
            }
        }
        if (hasUnconsumedPurchase) {
            Log.d(TAG, "you have by the item just post to igg:" + productID); //$NON-NLS-1$
            transactionProcessor.handlePurchase(unconsumedPurchase);
        }
        return hasUnconsumedPurchase;
    }

    /**
     * Searches only the cached subscription items and returns null when none has a matching id
     * text.
     */
    private IGGGameItem findGameItemById(String itemID) {
        List<IGGGameItem> localItems = GameItemCache.sharedInstance().getSubscriptionItems();
        if (localItems != null && localItems.size() > 0) {
            for (IGGGameItem iggGameItem : localItems) {
                if (TextUtils.equals(iggGameItem.getId().toString(), itemID)) {
                    return iggGameItem;
                }
            }
        }
        return null;
    }

    /**
     * Wraps a delivered purchase in a gateway result: the verification string is stored as the
     * result's IGGID, the cached game item is attached, and the result is forwarded as a success.
     */
    private void notifyPurchaseFinished(IGGPaymentClientPurchase paid, String verification, IGGPaymentDeliveryState purchaseDeliveryState) {
        IGGPaymentGatewayResult iggPurchaseResult = new IGGPaymentGatewayResult();
        iggPurchaseResult.setDeliveryState(purchaseDeliveryState);
        iggPurchaseResult.setIGGID(verification);
        iggPurchaseResult.setItem(findItemForPurchase(paid,purchaseDeliveryState));
        onIGGPurchaseFinished(IGGException.noneException(), paid, iggPurchaseResult);
    }

    /**
     * Returns null when the delivery state is null or the item cache is empty.
     */
    private IGGGameItem findItemForPurchase(IGGPaymentClientPurchase paid,IGGPaymentDeliveryState purchaseDeliveryState) {
        if (purchaseDeliveryState != null) {
            Log.d(TAG, "item purchase state:" + purchaseDeliveryState); //$NON-NLS-1$
            List<IGGGameItem> items = GameItemCache.sharedInstance().getItems();
            if (items != null && items.size() != 0) {
                int itemId = 0;
                try {
                    // A SKU that is not numeric leaves itemId at 0, so only a cached item whose id
                    // is 0 could match.
                    itemId = Integer.parseInt(paid.getSku());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "itemId:" + itemId); //$NON-NLS-1$
                for (IGGGameItem item : items) {
                    if (item.getId() == itemId) {
                        Log.d(TAG, "item type:" + item.getType()); //$NON-NLS-1$
                        return item;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onIGGPurchasePreparingFinished(IGGException error) {
        // Each forwarding callback drops its event once destroy has cleared the listener.
        if (purchaseListener != null) {
            purchaseListener.onIGGPurchasePreparingFinished(error);
        }
    }

    @Override
    public void onIGGPurchaseStartingFinished(IGGException error) {
        if (purchaseListener != null) {
            purchaseListener.onIGGPurchaseStartingFinished(error);
        }
    }

    @Override
    public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem iggGameItem) {
        if (purchaseListener != null) {
            purchaseListener.onIGGSubscriptionShouldMakeRecurringPaymentsInstead(iggGameItem);
        }
    }

    @Override
    public void onIGGPurchaseFinished(IGGException error, IGGPaymentClientPurchase paymentClientPurchase, IGGPaymentGatewayResult purchaseResult) {
        if (purchaseListener != null) {
            purchaseListener.onIGGPurchaseFinished(error, paymentClientPurchase, purchaseResult);
        }
    }

    @Override
    public void onIGGPurchaseFailed(IGGException error, IGGPayment.IGGPurchaseFailureType failureType, IGGPaymentClientPurchase paymentClientPurchase) {
        if (purchaseListener != null) {
            purchaseListener.onIGGPurchaseFailed(error, failureType, paymentClientPurchase);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PayActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + (data != null ? data.getExtras() : null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (isAvailable()) {
            paymentFlow.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public void resetQueryInterval(int timeInterval) {
        if (queryHelper != null) {
            queryHelper.reset(timeInterval);
        }
    }

    @Override
    public void onTransactionFailed(IGGPaymentTransactionHandleType currentState, IGGPaymentClientPurchase paid) {
        onIGGPurchaseFailed(IGGException.exception(""+IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY.ordinal()), IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY, paid);
    }

    @Override
    public void onProcessingFinished() {
        
    }

    @Override
    public void onTransactionHandled(IGGPaymentTransactionHandleType currentState, IGGPaymentClientPurchase paid) {
        
    }

    @Override
    public void onTransactionPending(IGGPaymentTransactionHandleType currentState,IGGPaymentClientPurchase paid) {
        
    }

    @Override
    public void onPurchaseDelivered(IGGPaymentClientPurchase paid, String verification, IGGPaymentDeliveryState purchaseDeliveryState) {
        notifyPurchaseFinished(paid,verification,purchaseDeliveryState);
    }

    @Override
    public void onScheduleResult(IGGException error, List<IGGPaymentClientPurchase> paymentClientPurchases) {
        if(paymentClientPurchases != null){
            Log.i(TAG, "onQueryPurchasesScheduleResult:" + paymentClientPurchases.size()); //$NON-NLS-1$
            for(IGGPaymentClientPurchase paymentClientPurchase:paymentClientPurchases){
                Log.i(TAG, "onQueryPurchasesScheduleResult:" + paymentClientPurchase);
                transactionProcessor.handleQueriedPurchase(paymentClientPurchase);
            }
        }
    }

    @Override
    public IGGSDKConstant.PaymentType getPaymentType() {
        return paymentType;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public String getIGGID() {
        return IGGID;
    }

    @Override
    public void setIGGID(String IGGID) {
        this.IGGID = IGGID;
    }

    @Override
    public boolean isAvailable() {
        return available.get();
    }

    @Override
    public void onInitialized(IGGException error) {
        if (destroyed) {
            onIGGPurchasePreparingFinished(IGGExceptionUtils.instantiatedIGGException("120309", "10", IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal()));
        }else{
            Log.i(TAG, "QueryHelper startSetup Success");
            if(error.isNone()){
                available.set(true);
                transactionProcessor = new TransactionProcessor(activity,paymentType,gameId,IGGID);
                transactionProcessor.setListener(this);
                queryHelper = new PurchaseQuerySchedule(activity,paymentType);
                queryHelper.start(this);
            }
            onIGGPurchasePreparingFinished(error);
        }
    }

    @Override
    public void onPurchasesResult(final IGGException error, final List<IGGPaymentClientPurchase> purchases) {
        IGGExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                if (error.isNone() && purchases != null && purchases.size() > 0) {
                    Log.d(TAG, "Purchase successful try to post to igg"); //$NON-NLS-1$
                    if(purchases.size() == 1){
                        IGGPaymentClientPurchase paymentClientPurchase = purchases.get(0);
                        Log.i(TAG, "onPurchased:" + paymentClientPurchase); //$NON-NLS-1$
                        cachePurchase(paymentClientPurchase);
                        transactionProcessor.handlePurchase(paymentClientPurchase);
                    }else{
                        for(IGGPaymentClientPurchase paymentClientPurchase:purchases){
                            cachePurchase(paymentClientPurchase);
                        }
                        transactionProcessor.handlePurchases(purchases);
                    }
                } else if (TextUtils.equals(error.getCode(), "-3")){//$NON-NLS-1$
                    onIGGPurchaseFailed(IGGException.noneException(),IGGPayment.IGGPurchaseFailureType.IAB_CANCELED,null);
                }else{
                    onIGGPurchaseFailed(IGGExceptionUtils.instantiatedIGGException("120307", "20"),IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE,null); //$NON-NLS-1$
                }
                Log.d(TAG, "out OnIabPurchaseFinishedListener"); //$NON-NLS-1$
            }
        });
    }

    /**
     * The payload is rebuilt from the current orderType and rmId, which are the values set by the
     * most recent pay or fraudPay call, and it is stored under the purchase's order id.
     */
    private void cachePurchase(IGGPaymentClientPurchase paymentClientPurchase){
        String payload = IGGPaymentPayload.generateInAppItemPayload(IGGID, orderType, rmId);
        IGGPaymentStorage.PurchaseInfoCache cache =  new IGGPaymentStorage.PurchaseInfoCache(paymentClientPurchase.getOrderId(), IGGID, gameId, payload);
        purchaseStorage.cachePurchaseInfo(cache);
    }

}
