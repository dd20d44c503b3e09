/*
 * Builds an IGGException from a code and a situation, and chains an underlying exception whose
 * code is the int argument as a string, which is -1 when omitted.
 */
package com.syvitia.sdk.error.utils;

import com.syvitia.sdk.error.IGGException;

public class IGGExceptionUtils {
    public static IGGException instantiatedIGGException(String igsCode, String situation) {
        return instantiatedIGGException(igsCode, situation, -1);
    }

    public static IGGException instantiatedIGGException(String igsCode, String situation, int code) {
        IGGException exception = IGGException.exception(igsCode, situation);
        IGGException underlying = IGGException.exception(code+"");
        exception.underlyingException(underlying);
        return exception;
    }
}
