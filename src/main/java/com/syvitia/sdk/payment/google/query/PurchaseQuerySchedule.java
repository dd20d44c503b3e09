package com.syvitia.sdk.payment.google.query;

import android.app.Activity;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.utils.IGGPaymentStorage;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * class for schedule querying transaction
 */
public class PurchaseQuerySchedule implements TransactionQuerier.TransactionCallback {
    private static final String TAG = "QueryPurchasesSchedule";

    private ScheduleCallback listener;
    private IGGPaymentStorage storage;
    private AtomicBoolean running = new AtomicBoolean(false);

    private Activity activity;
    private IGGSDKConstant.PaymentType paymentType;
    private TransactionQuerier iggTransactionQuerier;

    private TimerTask queryTask;

    private Timer queryTimer;

    /**
     * class constructor
     * @param activity
     */
    public PurchaseQuerySchedule(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        this.storage = new IGGPaymentStorage(activity);
        this.activity = activity;
        this.paymentType = paymentType;
    }

    /**
     * method to start the schedule and pass a callback to it to return the transaction result
     * @param listener
     */
    public void start(ScheduleCallback listener) {
        // A second start while running is ignored, and the first listener stays in place.
        if (running.compareAndSet(false, true)) {
            int interval = storage.currentRetryInterval();
            // A stored interval of 0 falls back to 30 seconds. The interval must be positive,
            // since Timer rejects a period of zero or less.
            if (interval == 0) {
                interval = 30;
            }

            this.listener = listener;
            iggTransactionQuerier = new TransactionQuerier(activity, paymentType);
            queryTask = new QueryTask();
            queryTimer = new Timer();
            // The first query runs immediately, then repeats every interval. For example, 30
            // becomes 30000 ms.
            queryTimer.schedule(queryTask, 0, interval * 1000);
        }
    }

    /**
     * method to restart the scheduler with a new retry interval in seconds
     * @param retryInterval
     */
    public void reset(int retryInterval) {
        // This only has an effect after start and before stop. Otherwise the fields are null and
        // the call does nothing.
        if (queryTask != null && queryTimer != null) {
            queryTask.cancel();
            queryTimer.cancel();

            Log.i(TAG, "retryInterval:" + retryInterval);
            queryTask = new QueryTask();
            queryTimer = new Timer();
            // Unlike start, the first query waits one full interval. retryInterval must be
            // positive; 60 gives 60000 ms for both the delay and the period.
            queryTimer.schedule(queryTask, retryInterval * 1000, retryInterval * 1000);
        }
    }

    /**
     * method to stop the scheduler and dispose the querier
     */
    public void stop() {
        // The flag is cleared first, so results still arriving from an in-flight query are dropped
        // in onTransactionResult.
        running.set(false);

        if (queryTask != null) {
            queryTask.cancel();
        }

        if (queryTimer != null) {
            queryTimer.cancel();
        }

        queryTask = null;
        queryTimer = null;
        if (iggTransactionQuerier != null) {
            iggTransactionQuerier.destroy();
        }
    }

    @Override
    public void onTransactionResult(IGGException result, List<IGGPaymentClientPurchase> purchases) {
        // Results are forwarded only while the schedule is running.
        if (listener != null && running.get()) {
            listener.onScheduleResult(result, purchases);
        }
    }

    /**
     * interface to listen and return transaction result
     *
     */
    public interface ScheduleCallback {
        /**
         * will be called after querying
         * @param result querying result that can be either Error or success
         * @param purchases list of purchased items from Google Play
         */
        void onScheduleResult(IGGException result, List<IGGPaymentClientPurchase> purchases);
    }

    private class QueryTask extends TimerTask {
        @Override
        public void run() {
            // Errors are caught so that one failing run does not end the task.
            try {
                Log.d(TAG, "QueryInventory");
                iggTransactionQuerier.queryTransactions(PurchaseQuerySchedule.this);
            } catch (Exception e) {
                Log.d(TAG, "occur exception when QueryInventory!");
                e.printStackTrace();
            }
        }
    }
}
