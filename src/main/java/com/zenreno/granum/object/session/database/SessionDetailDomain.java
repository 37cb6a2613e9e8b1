/*
 * Holds the session-detail payload returned by the session endpoint: the logged-in worker, the
 * logout endpoint description, the current application, and an optional session identifier.
 * SessionDetailDB fills the worker, logout and app parts.
 */
package com.zenreno.granum.object.session.database;

import com.zenreno.granum.core.currentworker.CurrentWorkerDomain;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Domena obiektu sesji/logowania
 *
 *
 */
@SuppressWarnings("CallToThreadDumpStack")
public class SessionDetailDomain extends DomainBase {

    private CurrentWorkerDomain loggedWorker;

    /**
     * Left out of the JSON output while null; SessionDetailDB.get does not set it, so responses
     * built from that method carry no such key.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private String granumSessionID;

    private LogoutDetailDomain logout;

    private SessionAppDomain app;

    /**
     * Getter.
     *
     * @return zalogowany pracownik
     */
    public CurrentWorkerDomain getLoggedWorker() {
        return loggedWorker;
    }

    /**
     * Setter.
     *
     * @param loggedWorker zalogowany pracownik
     */
    public void setLoggedWorker(CurrentWorkerDomain loggedWorker) {
        this.loggedWorker = loggedWorker;
    }

    public LogoutDetailDomain getLogout() {
        return logout;
    }

    public void setLogout(LogoutDetailDomain logout) {
        this.logout = logout;
    }

    public String getGranumSessionID() {
        return granumSessionID;
    }

    public void setGranumSessionID(String granumSessionID) {
        this.granumSessionID = granumSessionID;
    }

    public SessionAppDomain getApp() {
        return app;
    }

    public void setApp(SessionAppDomain app) {
        this.app = app;
    }

}
