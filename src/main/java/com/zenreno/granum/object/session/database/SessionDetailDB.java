/*
 * Assembles the session-detail record for the current request by copying the signed-in worker's
 * data from CurrentWorkerService into a fresh CurrentWorkerDomain. It then attaches the configured
 * logout URL and HTTP method and adds the current application's internal name from
 * CurrentAppService. Each call to get builds new domain objects; the injected services and the two
 * configuration strings are the component's only state.
 */
package com.zenreno.granum.object.session.database;

import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.currentapp.CurrentAppService;
import com.zenreno.granum.core.currentworker.CurrentWorkerDomain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SessionDetailDB {

    @Value("${berberis.login.logoutUrl}")
    String logoutUrl;

    @Value("${berberis.login.logoutRequestMethod}")
    String logoutRequestMethod;

    @Autowired
    CurrentWorkerService currentWorker;

    @Autowired
    CurrentAppService currentAppService;

    public SessionDetailDomain get() {

        SessionDetailDomain sessionDetail = new SessionDetailDomain();

        CurrentWorkerDomain workerDict = new CurrentWorkerDomain();

        workerDict.setFirstName(currentWorker.getFirstName());
        workerDict.setLastName(currentWorker.getLastName());
        workerDict.setLogin(currentWorker.getLogin());
        workerDict.setWorkerID(currentWorker.getWorkerID());

        // A worker whose status equals 10 gets companyID and metaSettingID of 0 and keeps its
        // status, with no company short name, NIP or country code set. Any other status copies
        // those company fields but does not copy status onto the result.
        if (currentWorker.getStatus() == 10) {

            workerDict.setCompanyID(0);
            workerDict.setMetaSettingID(0);
            workerDict.setStatus(currentWorker.getStatus());
        }
        else {

            workerDict.setCompanyID(currentWorker.getCompanyID());
            workerDict.setCompanyShortName(currentWorker.getCompanyShortName());
            workerDict.setMetaSettingID(currentWorker.getMetaSettingID());
            workerDict.setCompanyNip(currentWorker.getCompanyNip());
            workerDict.setCompanyCountryCode(currentWorker.getCompanyCountryCode());
        }

        sessionDetail.setLoggedWorker(workerDict);

        LogoutDetailDomain logout = new LogoutDetailDomain();

        logout.setUrl(logoutUrl);
        logout.setRequestMethod(logoutRequestMethod);

        sessionDetail.setLogout(logout);

        SessionAppDomain sessionAppDomain = new SessionAppDomain();

        sessionAppDomain.setAppInternalName(currentAppService.getAppInternalName());

        sessionDetail.setApp(sessionAppDomain);

        return sessionDetail;
    }

}
