/*
 * Represents SDK errors as checked exceptions that carry a string code, a situation text, an
 * optional suggestion and an optional chained IGGException, which is separate from the Throwable
 * cause. Code "0" is the no-error value: noneException builds it, and isNone or isOccurred test
 * for it. The static factories build instances through the private constructor and the fluent
 * setters, which return this so calls can chain. createException wraps a lower-level exception: it
 * maps that exception's numeric code into a new code and picks a fixed situation string by code
 * group.
 */
package com.syvitia.sdk.error;

import java.util.Map;

public class IGGException extends Exception {
    /**
     * isNone compares against this value, so any other code, including an empty or null one,
     * counts as occurred.
     */
    private static final String NONE_CODE = "0";

    /** The situation code */
    private String code;
    /** The situation detail */
    private String situation;
    /** The solution for the situation */
    private String suggestion;
    /** The node error code of current situation occurred from */
    private IGGException underlyingException;

    private IGGException(final String code, final String situation) {
        this.code = code;
        this.situation = situation;
    }

    public boolean isNone() {
        return NONE_CODE.equals(code);
    }

    public boolean isOccurred() {
        return !isNone();
    }

    public String getCode() {
        return code;
    }

    /**
     * Gives the chained exception's code, or an empty string when nothing is chained.
     */
    public String getBaseErrorCode() {
        return underlyingException != null ? underlyingException.getCode() : "";
    }

    public String getSituation() {
        return situation;
    }

    /**
     * Get the recommend solution.
     */
    public String getSuggestion() {
        return this.suggestion;
    }

    /**
     * Returns this so the factories can chain it with underlyingException.
     */
    public IGGException suggestion(final String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    /**
     * Get the node situation of current situation occurred from.
     */
    public IGGException getUnderlyingException() {
        return this.underlyingException;
    }

    public IGGException underlyingException(final IGGException underlyingException) {
        this.underlyingException = underlyingException;
        return this;
    }

    /**
     * Gives the same value as getCode.
     */
    public String getReadableUniqueCode() {
        return code;
    }

    public static IGGException exception(final String code, final String suggestion, final String situation, final IGGException underlyingException) {
        IGGException exception = new IGGException(code, situation);
        exception.suggestion(suggestion).underlyingException(underlyingException);
        return exception;
    }

    public static IGGException exception(final String code, final String situation) {
        return new IGGException(code, situation);
    }

    public static IGGException exception(final String code) {
        return new IGGException(code, "");
    }

    /**
     * Builds the no-error value, with an empty situation, an empty suggestion and no chained
     * exception.
     */
    public static IGGException noneException() {
        IGGException exception = new IGGException(NONE_CODE, "");
        exception.suggestion("").underlyingException(null);
        return exception;
    }

    /**
     * The input's code is looked up in map, and unknow is used when there is no entry. The input
     * becomes the underlying exception. For example, code "6000" with map {"6000": "A"} gives code
     * "A" and situation "20".
     */
    public static IGGException createException(IGGException situation, final Map<String, String> map, final String unknow) {
        String code = map.get(situation.getCode());
        if (code == null) {
            code = unknow;
        }

        // The input code must be a decimal integer, otherwise parseInt throws
        // NumberFormatException.
        int curCode = Integer.parseInt(situation.getCode());
        IGGException result = null;
        switch (curCode) {
            case 4000:
            case 3000:
                result = exception(code, "32").underlyingException(situation);
                break;
            case 6000:
                result = exception(code, "20").underlyingException(situation);
                break;
            // Codes other than 3000, 4000 and 6000 get unknow even when the map had an entry for
            // them.
            default:
                result = exception(unknow, "10").underlyingException(situation);
                break;
        }

        return result;
    }
}
