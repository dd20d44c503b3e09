package com.syvitia.sdk.service.request;

/**
 * URL of a payment service call.
 */
public class IGGPaymentServiceURLBuilder extends IGGServiceURLBuilder {
}
