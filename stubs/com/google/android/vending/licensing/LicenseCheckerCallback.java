// Stand-in for the Play licensing library (LVL): the answer of a licence check (the
// stand-in only ever refuses).
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void dontAllow(int reason);
}
