package com.syvitia.util.collection;

/**
 * Array checks.
 */
public class Arrays {

    /**
     * True for an array that exists and holds at least one element.
     */
    public static boolean isValid(Object[] array) {
        return array != null && array.length > 0;
    }
}
