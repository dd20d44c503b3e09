package com.syvitia.sdk.accountmanagementguideline;

import com.syvitia.sdk.account.IGGSession;

/**
 * What the game hands the guideline: the session the player is signed in with.
 */
public interface IGGAccountManagementGuidelineCompatProxy {
    IGGSession getIGGSession();
}
