/*
 * Supplies the IGG id, game id, SSO token and a fixed family name to the operations SDK, reading
 * values kept by payV2 and col.
 */
package com.syvitia.clashoflords2tw;

import com.syvitia.operations.compact.OperationsCompatProxy;

public class TSHCompactDefaultProxy implements OperationsCompatProxy {
    @Override
    public String getIGGID()
    {
        return payV2.getIggID1();
    }

    @Override
    public String getGameId()
    {
        return payV2.GameId;

    }

    // sso_token
    @Override
    public String getSSOToken()
    {
        // A missing instance, session or token yields an empty string instead of null.
        if (col.s_Instance != null && col.s_Instance.currentSession != null) {
            if (col.s_Instance.currentSession.getSsoToken() != null) {
                return col.s_Instance.currentSession.getSsoToken().getSsoToken();

            }
        }

        return "";
    }

    @Override
    public String getFamily()
    {
        return "IGG";
    }

}
