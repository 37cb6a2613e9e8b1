package com.zenreno.granum.object.session.database;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * How a client logs out: the logout URL and its HTTP method, both taken from configuration.
 */
public class LogoutDetailDomain extends DomainBase {

    private String url;

    /**
     * A plain String rather than an HTTP method type, so its case and spelling are not checked
     * here.
     */
    private String requestMethod;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

}
