package com.google.android.gms.common;

/** Stand-in for Play services' ConnectionResult: the codes the program compares. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_INVALID = 9;
}
