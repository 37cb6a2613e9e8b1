package com.zenreno.granum.object.session.database;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * Domena obiektu sesji/logowania
 *
 * 
 */
@SuppressWarnings("CallToThreadDumpStack")
public class SessionAppDomain extends DomainBase {

    /**
     * Name of the current application as reported by CurrentAppService; set once per session
     * detail read.
     */
    private String appInternalName;

    /**
     * Getter.
     * @return wewnętrzna nazwa aplikacji
     */
    public String getAppInternalName() {
        return appInternalName;
    }

    /**
     * Setter.
     * @param appInternalName wewnętrzna nazwa aplikacji
     */
    public void setAppInternalName(String appInternalName) {
        this.appInternalName = appInternalName;
    }

}
