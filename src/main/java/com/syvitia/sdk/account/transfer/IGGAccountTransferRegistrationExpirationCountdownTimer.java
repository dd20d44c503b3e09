/*
 * Counts down to a registration's expiry on the Android CountDownTimer, reporting remaining whole
 * seconds about once a second and a single expiry event to a listener. start cancels any running
 * ticker first, so restarting never leaves two tickers running. A null expiry makes start do
 * nothing.
 */
package com.syvitia.sdk.account.transfer;

import android.os.CountDownTimer;
import android.util.Log;

import java.util.Date;

public class IGGAccountTransferRegistrationExpirationCountdownTimer {

    private Date expiredAt;
    private Ticker ticker;
    /**
     * Shared with Ticker, which calls it from onTick and onFinish; it is replaced on each start.
     */
    IGGAccountTransferRegistrationExpirationCountdownTimerListener listener;

    private static final String TAG = "IGGAccountTransferRegistrationExpirationCountdownTimer";

    public IGGAccountTransferRegistrationExpirationCountdownTimer(Date expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void start(IGGAccountTransferRegistrationExpirationCountdownTimerListener listener) {

        stop();
        this.listener = listener;
        if (expiredAt != null) {

            long nowTime = System.currentTimeMillis();
            Date nowDate = new Date(nowTime);
            // An expiry already past is reported at once, without creating a ticker.
            if (expiredAt.before(nowDate)) {

                listener.expired();

            } else {


                long millisLeft = expiredAt.getTime() - nowDate.getTime();
                ticker = new Ticker(millisLeft, 1000);
                ticker.start();

            }

        }
    }

    public void stop() {
        synchronized (this) {
            if (ticker != null) {
                Log.i(TAG, "timer.cancel()");
                ticker.cancel();
                ticker = null;
            }
        }
    }

    class Ticker extends CountDownTimer {

        /**
         * @param millisInFuture The number of millis in the future from the call
         *                       to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                       is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public Ticker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // Resolves to the outer stop(), which clears the ticker field before the listener
            // hears of the expiry.
            stop();
            listener.expired();

        }

        @Override
        public void onTick(long millisUntilFinished) {

            Log.i(TAG, "timer run......");
            long currentTime = System.currentTimeMillis();
            Date currentDate = new Date(currentTime);
            // Remaining time is recomputed from the wall clock rather than taken from
            // millisUntilFinished; with 90500 ms left this reports 90.
            int secondsLeft = (int) (expiredAt.getTime() - currentDate.getTime()) / 1000;
            listener.tick(secondsLeft);

        }
    }

}
