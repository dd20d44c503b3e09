package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception: the services are there but need the user to
 * repair them (update or enable).
 */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
