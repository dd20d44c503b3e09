/*
 * Holds one service call: its URL builder, headers, parameters, method and a listener for the
 * finished call. The nested Builder collects the same five values, and build() copies each one
 * into a new request through the setters. Any value never given stays null. Maps are kept by
 * reference in both the builder and the request, so a later change to a passed map shows in every
 * request built from it.
 */
package com.syvitia.sdk.service.request;

import com.syvitia.sdk.error.IGGException;

import java.util.HashMap;

public class IGGServiceRequest {

    /*--- Constant ---*/
    public enum RequestType {
        UNFLAT_STRUCT,
        FLAT_STRUCT,
        GENERAL
    }

    public enum RequestMethod {
        POST,
        GET,
        UPDATE,
        PUT,
        PATCH
    }

    /**
     * Reports the end of a call with an exception object and the raw response text.
     */
    public interface IGGServiceRequestFinishListener {
        void onFinished(IGGException exception, String responseText);
    }

    /*--- Variable ---*/
    private IGGServiceURLBuilder serviceURLBuilder;
    private HashMap<String, String> heads;
    private HashMap<String, String> parameters;
    private RequestMethod method;

    private IGGServiceRequestFinishListener requestFinishListener;

    /*--- Function ---*/
    public IGGServiceURLBuilder getServiceURLBuilder() {
        return serviceURLBuilder;
    }

    public void setServiceURLBuilder(IGGServiceURLBuilder serviceURLBuilder) {
        this.serviceURLBuilder = serviceURLBuilder;
    }

    public HashMap<String, String> getHeads() {
        return heads;
    }

    public void setHeads(HashMap<String, String> heads) {
        this.heads = heads;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public IGGServiceRequestFinishListener getRequestFinishListener() {
        return requestFinishListener;
    }

    public void setRequestFinishListener(IGGServiceRequestFinishListener requestFinishListener) {
        this.requestFinishListener = requestFinishListener;
    }

    public static class Builder {
        private IGGServiceURLBuilder serviceURLBuilder;
        private HashMap<String, String> heads;
        private HashMap<String, String> parameters;
        private RequestMethod method;

        private IGGServiceRequestFinishListener requestFinishListener;

        /**
         * Each setter returns the builder so calls can be chained before build().
         */
        public Builder serviceURLBuilder(IGGServiceURLBuilder serviceURLBuilder) {
            this.serviceURLBuilder = serviceURLBuilder;
            return this;
        }

        public Builder heads(HashMap<String, String> heads) {
            this.heads = heads;
            return this;
        }

        public Builder parameters(HashMap<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder method(RequestMethod method) {
            this.method = method;
            return this;
        }

        public Builder requestFinishListener(IGGServiceRequestFinishListener requestFinishListener) {
            this.requestFinishListener = requestFinishListener;
            return this;
        }

        /**
         * Each call makes a new request, so one builder can produce several; those requests share
         * the same map instances.
         */
        public IGGServiceRequest build() {
            IGGServiceRequest request = new IGGServiceRequest();
            request.setServiceURLBuilder(serviceURLBuilder);
            request.setHeads(heads);
            request.setParameters(parameters);
            request.setMethod(method);
            request.setRequestFinishListener(requestFinishListener);

            return request;
        }
    }
}
