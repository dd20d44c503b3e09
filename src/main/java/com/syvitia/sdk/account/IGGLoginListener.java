package com.syvitia.sdk.account;

import com.syvitia.sdk.error.IGGException;

/**
 * Receives the end of a login: the error (none on success) and the signed-in session, or null.
 */
public interface IGGLoginListener {
    void onLoginFinished(IGGException error, IGGSession session);
}
