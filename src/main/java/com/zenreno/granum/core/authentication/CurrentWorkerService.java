/*
 * Session-scoped service that exposes the logged-in worker's profile and company data. Each getter
 * first calls loadCurrentWorker. That method reads the user name from Spring Security's context,
 * cuts a "SP$$$$*#!#"-prefixed name down to its third "#!#" piece, and loads rows through
 * CurrentWorkerDB.getByLogin into a field kept for the whole session. Rows are reloaded only when
 * the cached first row's login no longer matches the current name. Every getter reads the first
 * row only, so an empty result from getByLogin makes the getters throw IndexOutOfBoundsException.
 */
package com.zenreno.granum.core.authentication;

import com.zenreno.granum.core.currentworker.CurrentWorkerDB;
import com.zenreno.granum.core.currentworker.CurrentWorkerDomain;
import com.zenreno.granum.core.currentworker.CurrentWorkerTreeDomain;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "session", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class CurrentWorkerService {

    @Autowired
    private CurrentWorkerDB currentWorkerDB;

    /**
     * Null until the first getter call, then reused by later calls in the same session.
     */
    private List<CurrentWorkerDomain> currentWorker;

    private void loadCurrentWorker() {
        if (currentWorker ==null) {
            Authentication auth = SecurityContextHolder.getContext().getAuthentication();
            String name="";
            // When no authentication is present, the name "anonymousUser" is used.
            if (auth==null) {
                name="anonymousUser";
            }else{
                name = auth.getName(); //get logged in username
            }
            if (name.startsWith("SP$$$$*#!#")) name = name.split("#!#")[2];
            currentWorker = currentWorkerDB.getByLogin(name);
        }else{
            Authentication auth = SecurityContextHolder.getContext().getAuthentication();
            String name="";
            if (auth==null) {
                name="anonymousUser";
            }else{
                name = auth.getName(); //get logged in username
            }

            if (name.startsWith("SP$$$$*#!#")) name = name.split("#!#")[2];

            // A cached worker whose login is "Anonimowy" is kept when the name is "anonymousUser",
            // so the two count as the same account. Any other mismatch, compared ignoring case,
            // triggers a reload.
            if (!currentWorker.get(0).getLogin().equalsIgnoreCase(name) && !(name.equalsIgnoreCase("anonymousUser") && currentWorker.get(0).getLogin().equalsIgnoreCase("Anonimowy"))) {
                currentWorker = currentWorkerDB.getByLogin(name);
            }

        }


    }

    public String getLogin(){
        loadCurrentWorker();
        return currentWorker.get(0).getLogin();
    }

    public Integer getWorkerID(){
        loadCurrentWorker();
        return currentWorker.get(0).getWorkerID();
    }

    public Integer getStatus(){
        loadCurrentWorker();
        return currentWorker.get(0).getStatus();
    }

    public String getFirstName() {
        loadCurrentWorker();
        return currentWorker.get(0).getFirstName();
    }

    public String getLastName() {
        loadCurrentWorker();
        return currentWorker.get(0).getLastName();
    }

    public CurrentWorkerDomain getWorker(){
        loadCurrentWorker();
        return currentWorker.get(0);
    }
    public Integer getCompanyID(){
        loadCurrentWorker();
        return currentWorker.get(0).getCompanyID();
    }

    public String getCompanyShortName(){
        loadCurrentWorker();
        return currentWorker.get(0).getCompanyShortName();
    }

    public String getCompanyNip() {
        loadCurrentWorker();
        return currentWorker.get(0).getCompanyNip();
    }

    public String getCompanyCountryCode() {
        loadCurrentWorker();
        return currentWorker.get(0).getCompanyCountryCode();
    }
    public Integer getMetaSettingID(){
        loadCurrentWorker();
        return currentWorker.get(0).getMetaSettingID();
    }
    /**
     * Returns false for a null id. Returns true for id 0, or when the id equals a worker id in the
     * tree that getWorkerTree returns for the current login. The tree is still queried after 0 has
     * already set the result.
     */
    public Boolean checkWorkerTree(Integer workerID){
        Boolean r=false;
        if (workerID!=null) {
            if (workerID.equals(0)) {
                r = true;
            }
            List<CurrentWorkerTreeDomain> currentWorkerTree = currentWorkerDB.getWorkerTree(getLogin());
            for (int i = 0 ; i < currentWorkerTree.size(); i++) {
                if (currentWorkerTree.get(i).getWorkerID().equals(workerID)) {
                    r=true;
                }
            }
        }
        return r;
    }

}
