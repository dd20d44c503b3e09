package com.syvitia.sdk.service.request;

/**
 * URL of an account (CGI) service call.
 */
public class IGGCGIServiceURLBuilder extends IGGServiceURLBuilder {
}
