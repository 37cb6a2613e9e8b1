/*
 * Carries one configuration: the config text, an optional worker login, and a worker id that
 * Jackson neither reads nor writes and that verifyIntegrity fills from the login.
 */
package com.zenreno.granum.core.config;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class ConfigDomain extends DomainBase {
    String config;
    /**
     * Left out of the JSON output when null.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    String workerLogin;
    @JsonIgnore
    Integer workerID;

    public Integer getWorkerID() {
        return workerID;
    }

    public void setWorkerID(Integer workerID) {
        this.workerID = workerID;
    }

    public String getWorkerLogin() {
        return workerLogin;
    }

    public void setWorkerLogin(String workerLogin) {
        this.workerLogin = workerLogin;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
