/*
 * Carries the result of a payment gateway call: delivery state, game item and IGGID. All three
 * stay null until their setters run.
 */
package com.syvitia.sdk.payment.bean;

import com.syvitia.sdk.payment.service.IGGPaymentDeliveryState;

public class IGGPaymentGatewayResult {
    private IGGPaymentDeliveryState deliveryState;
    private IGGGameItem item;
    private String IGGID;

    public IGGPaymentGatewayResult() {
    }

    public void setDeliveryState(IGGPaymentDeliveryState deliveryState) {
        this.deliveryState = deliveryState;
    }

    public void setItem(IGGGameItem item) {
        this.item = item;
    }

    /**
     * Unlike the other accessors, this one has no "get" prefix.
     */
    public IGGPaymentDeliveryState deliveryState() {
        return deliveryState;
    }

    public IGGGameItem getItem() {
        return item;
    }

    public String getIGGID() {
        return IGGID;
    }

    public void setIGGID(String IGGID) {
        this.IGGID = IGGID;
    }
}
