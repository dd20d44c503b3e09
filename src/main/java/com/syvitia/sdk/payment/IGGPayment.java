/*
 * Fronts the payment flow for a game. Purchase, subscription, activity-result and ID calls go to a
 * PaymentProvider that the constructor builds as a GooglePurchaseManager, while item-list loading
 * goes to an ItemsLoadingManager that is created lazily. The two helpers share the IGGID:
 * loadItems reads it from the provider and rebuilds the items manager whenever it differs from the
 * last one seen. As a result, setIGGID reaches item lists on the next loadItems call. destroy
 * releases both helpers, and getPurchaseLimit reports no limitation until an item list has been
 * requested with a non-empty IGGID.
 */
package com.syvitia.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.configure.IGGPaymentConfigure;
import com.syvitia.sdk.payment.google.GooglePurchaseManager;
import com.syvitia.sdk.payment.google.client.PaymentClientProxy;
import com.syvitia.sdk.payment.google.composing.ItemsLoadingManager;

import java.util.List;

/**
 * <pre>
 *     Payment帮助类，这里负责收发所有关于Payment业务的请求，并处理所有商品相关信息，主要功能有：
 *       1.请求商品列表
 *       2.请求商品购买流程
 * </pre>
 */
public class IGGPayment {
    private static final String TAG = "IGGPayment";

    // 之前使用的IGGID
    private String lastIggId = "";

    /**
     * Null until loadItems first runs with a non-empty IGGID; since lastIggId starts empty, that
     * first call always differs from it and builds the manager. destroy and getPurchaseLimit both
     * check for null.
     */
    private ItemsLoadingManager composer;

    /** 当前支付管理器的设备环境 */
    private Activity activity = null;
    /** 当前使用的支付类型 */
    private IGGSDKConstant.PaymentType paymentType = null;

    /** 处理PaymentService的功能 */
    private PaymentProvider paymentHandler;

    /**
     * 使用指定渠道类型的Payment实例
     *
     * @param paymentType 指定Payment的实例类型
     *
     * @param gameId 当前游戏ID
     *
     * @param iggId 当前登录IGGID
     *
     * @param useLegacyVersion 是否使用旧版本
     *
     */
    public IGGPayment(Activity context, IGGSDKConstant.PaymentType paymentType, String gameId, String iggId, boolean useLegacyVersion) {
        this.activity = context;
        this.paymentType = paymentType;

        Log.i(TAG, "paymentType:"+paymentType);
        Log.i(TAG, "gameId:"+gameId);
        Log.i(TAG, "IGGID:"+iggId);
        // The flag is written through the class, so every instance in the process shares it and
        // the most recently constructed IGGPayment decides its value.
        PaymentClientProxy.useIabHelper = useLegacyVersion;
        // The provider is always a GooglePurchaseManager; paymentType is only handed to it and
        // kept in the field for building the items manager later.
        paymentHandler = new GooglePurchaseManager(context, paymentType, gameId, iggId);
    }

    public IGGPayment(Activity context, String gameId, String iggId, boolean useLegacyVersion) {
        // Defaults the channel to GOOGLE_PLAY.
        this(context, IGGSDKConstant.PaymentType.GOOGLE_PLAY, gameId, iggId, useLegacyVersion);
    }

    /**
     * 初始化Payment类，并进行设置购买过程监听器等操作
     *
     * @param purchaseListener 一个监听器实例，在Payment类需要通知购买过程事件给调用者的时候，会调用它；该参数不能为null！
     *
     */
    public void initialize(IGGPurchaseListener purchaseListener) {
        // No null check is needed because the constructor always assigns paymentHandler.
        paymentHandler.initialize(purchaseListener);
    }

    /**
     * 结束Payment，等同于注销IGGPayment实例，销毁其App环境等
     *
     */
    public void destroy() {
        if (paymentHandler != null) {
            paymentHandler.destroy();
        }
        // composer is still null if loadItems never ran or only ran with an empty IGGID.
        if (composer != null) {
            composer.destroy();
        }
    }

    /**
     * 加载游戏商品列表
     *
     * @param listener 商品列表加载回调
     *
     * @return true商品列表参数合法，false商品列表无效
     */
    public boolean loadItems(IGGPaymentItemsListener listener) {
        // Uses "android" as the data channel.
        return this.loadItems("android", listener);
    }

    /**
     * 加载游戏商品列表
     *
     * @param dataId 指定渠道
     *
     * @param listener 商品列表加载回调
     *
     * @return true商品列表参数合法，false商品列表无效
     */
    public boolean loadItems(String dataId, IGGPaymentItemsListener listener) {
        boolean isSuccess = false;
        String iggid = this.getIGGID();

        // An empty or null IGGID reports error 120105 with a null list and returns false without
        // touching composer, so lastIggId stays as it was and the next valid call still compares
        // against it.
        if (TextUtils.isEmpty(iggid)) {
            listener.onPaymentItemsLoadFinished(IGGExceptionUtils.instantiatedIGGException("120105", "10"), null);
        } else {
            // dataId only matters when the manager is rebuilt: after loadItems("android", l) for
            // IGGID A, a later loadItems("other", l) with the same IGGID reuses the manager built
            // with "android".
            if (!iggid.equals(lastIggId)) {
                lastIggId = iggid;
                // IGGID发生变化，重建ItemsLoadingManager
                if (composer != null) {
                    // The previous manager is destroyed before being replaced, so its work for the
                    // old IGGID is released.
                    composer.destroy();
                }
                // The isGetGooglePlayPrice setting is read from the shared configure instance only
                // here; a later change to it applies once the IGGID changes again.
                composer = new ItemsLoadingManager(activity, paymentType, iggid, dataId, IGGPaymentConfigure.sharedInstance().isGetGooglePlayPrice());
            }
            // The listener is handed on to the items manager, and whether the request was accepted
            // comes entirely from its answer.
            isSuccess = composer.loadItems(listener);
        }

        return isSuccess;
    }

    /**
     * 赠送道具给自己
     *
     * @param productID 商品ID
     *
     * @param receipt 赠送回执
     */
    public void fraudPay(String productID, String receipt) {
        this.paymentHandler.fraudPay(productID, receipt);
    }

    /** 购买商品
     * @param productID 商品ID
     */
    public void pay(String productID) {
        paymentHandler.pay(productID);
    }

    /**
     * 订阅购买
     *
     * 开启一个订阅购买过程
     *
     * @param subscriptionID 需要订阅的订阅类商品ID
     */
    public void subscribeTo(String subscriptionID) {
        paymentHandler.subscribeTo(subscriptionID);
    }

    /**
     * 检查并处理一个响应(Payment相关的)结果
     *
     * @param requestCode 请求码
     *
     * @param resultCode 结果码
     *
     * @param data 结果数据Intent
     *
     * @return 如果这个结果Intent是Payment相关的，则为True；否则返回False
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity's result is passed through unchanged; the boolean says whether the
        // provider claimed it.
        return paymentHandler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回实例使用的类型
     *
     * @return 类型的常量值（如果未设置，将会是null）
     *
     * @see IGGSDKConstant.PaymentType 支付接口类型
     */
    public IGGSDKConstant.PaymentType getPaymentType() {
        // Reads the type back from the provider, not from this class's paymentType field.
        return paymentHandler.getPaymentType();
    }

    /**
     * 获取当前运行环境
     *
     * @return Activity
     */
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * 获取游戏ID
     *
     * @return 游戏ID
     */
    public String getGameId() {
        return this.paymentHandler.getGameId();
    }

    /**
     * 设置游戏ID
     *
     * @param gameId 游戏ID
     */
    public void setGameId(String gameId) {
        this.paymentHandler.setGameId(gameId);
    }

    /**
     * 获取当前用户IGGID
     *
     * @return 当前用户IGGID
     */
    public String getIGGID() {
        return this.paymentHandler.getIGGID();
    }

    /**
     * 设置当前用户IGGID
     * 
     * @param iggid 当前用户IGGID
     */
    public void setIGGID(String iggid) {
        // Because loadItems compares getIGGID with lastIggId, changing the IGGID here makes the
        // next loadItems rebuild the items manager.
        this.paymentHandler.setIGGID(iggid);
    }

    /**
     * 获取用户购买限制
     * 
     * @return 用户购买限制
     */
    public int getPurchaseLimit() {
        // Until composer exists this returns the value of IGGPaymentPurchaseLimitationNone.
        return composer == null ? IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue() : composer.getPurchaseLimit();
    }

    /**
     * 当前购买类是否可用
     *
     * @return true可以，false不可以
     */
    public boolean isAvailable() {
        return paymentHandler.isAvailable();
    }

    /**
     * 商品项信息加载回调
     *
     *
     */
    public interface IGGPaymentItemsListener {
        /**
         * The load-finished callback is annotated for a worker thread and the cache callback for
         * the UI thread, so implementations that touch views must switch threads in the first one.
         */
        @WorkerThread
        void onPaymentItemsLoadFinished(IGGException exception, List<IGGGameItem> list);

        @UiThread
        void onLoadCachePaymentItemsFinished(List<IGGGameItem> items);
    }

    /**
     * 购买结果回调
     *
     *
     */
    public interface IGGPurchaseListener {
        void onIGGPurchaseStartingFinished(IGGException exception);
        void onIGGPurchasePreparingFinished(IGGException exception);

        void onIGGPurchaseFailed(IGGException exception, IGGPurchaseFailureType failureType, IGGPaymentClientPurchase purchase);
        void onIGGPurchaseFinished(IGGException exception, IGGPaymentClientPurchase purchase, IGGPaymentGatewayResult result);

        void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem item);
    }

    /**
     * 购买流程失败类型
     *
     * <ol>
     *     <li>{@link #IAB_SETUP} Setup失败</li>
     *     <li>{@link #IAB_PURCHASE} 购买失败</li>
     *     <li>{@link #IGG_GATEWAY} 同步订单失败</li>
     *     <li>{@link #IAB_CANCELED} 主动取消交易</li>
     * </ol>
     */
    public static enum IGGPurchaseFailureType {
        IAB_SETUP,
        IAB_PURCHASE,
        IGG_GATEWAY,
        IAB_CANCELED
    }
}
