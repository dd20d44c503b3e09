package com.syvitia.sdk.account.iggpassport.bean;

/**
 * What the passport is asked for: to sign in, or to bind to the current account.
 */
public enum IGGPassportScenario {
    IGGPassportScenarioLogin(1),
    IGGPassportScenarioBinding(2);

    private final int scenario;

    IGGPassportScenario(int scenario) {
        this.scenario = scenario;
    }

    public int getScenario() {
        return scenario;
    }
}
