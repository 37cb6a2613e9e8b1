package com.zenreno.granum.core.authentication;

/**
 * A worker as read for authentication by status: the login.
 */
public class UserDomain {

    /**
     * Null until set; nothing else about the worker is held here.
     */
    private String login;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

}
