/*
 * Keeps one-time login tokens in memory. getToken issues a "[gt01]"-prefixed string tied to a
 * login and a creation time. isTokenValid accepts a token once, within the lifetime, and removes
 * it on success. Both methods are synchronized on the same instance and so take turns on the
 * shared list.
 */
package com.zenreno.granum.core.authentication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Component;

@Component
public class InternalAuthentication {


    class TokenListDomain {
        String workerLogin;
        String token;
        Date dateGenerate;
    }

    /**
     * Lifetime in milliseconds: 30000 is 30 seconds.
     */
    private final long tokenLifeTime = 30000;

    private List<TokenListDomain> tokenList;

    public InternalAuthentication() {
        this.tokenList = new ArrayList<TokenListDomain>();
    }

    public synchronized String getToken(String workerLogin) {
        TokenListDomain token = new TokenListDomain();
        token.workerLogin = workerLogin;
        // The "[gt01]" prefix is what BerberisPasswordEncoder looks for when routing a raw
        // password here.
        token.token = "[gt01]" + UUID.randomUUID().toString() + UUID.randomUUID().toString();
        token.dateGenerate = new Date();
        this.tokenList.add(token);

        return token.token;
    }

    public synchronized Boolean isTokenValid(String workerLogin, String token) {

        Boolean r = false;
        // The login is compared ignoring case and the token exactly. The loop stops at the first
        // valid match; an expired match is skipped and left for the sweep below.
        for (int i = 0; i < this.tokenList.size(); i++) {
            if (this.tokenList.get(i).workerLogin.equalsIgnoreCase(workerLogin) && this.tokenList.get(i).token.equals(token)) {
                if ((new Date().getTime() - this.tokenList.get(i).dateGenerate.getTime()) < tokenLifeTime) {
                    // token jest okeh

                    r = true;

                    long d = (new Date().getTime() - this.tokenList.get(i).dateGenerate.getTime());

                    this.tokenList.remove(i);

                    break;

                }

            }
        }
        //czyszczenie wygasłych tokenów
        for (int i = this.tokenList.size() - 1; i >= 0; i--) {
            // The sweep runs backwards so each removal does not shift entries still to be visited.
            // An entry exactly 30000 ms old survives the sweep but already fails the strict check
            // above.
            if ((new Date().getTime() - this.tokenList.get(i).dateGenerate.getTime()) > tokenLifeTime)
                this.tokenList.remove(i);
        }
        return r;
    }

}
