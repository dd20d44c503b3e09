package com.syvitia.sdk.payment.bean;

/**
 * Reports whether purchasing is limited, with a message and the limitation details. limit defaults
 * to false, and message and limitation to null, until their setters are called.
 */
public class IGGPaymentLimitStateResult {
    private boolean limit;
    private String message;

    private IGGPaymentPurchaseLimitation limitation;


    public IGGPaymentLimitStateResult() {
    }


    public IGGPaymentPurchaseLimitation getLimitation() {
        return limitation;
    }

    public void setLimitation(IGGPaymentPurchaseLimitation limitation) {
        this.limitation = limitation;
    }

    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
