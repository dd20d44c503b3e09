package com.facebook;

/** Stand-in for the Facebook SDK's Graph error: the error block of a Graph answer, or a failed connection. */
public class FacebookRequestError {
    private final int errorCode;
    private final String errorMessage;

    public FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{code: " + errorCode + ", message: " + errorMessage + "}";
    }
}
