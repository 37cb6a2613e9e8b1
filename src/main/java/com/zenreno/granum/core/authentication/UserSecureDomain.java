/*
 * Plain holder with no checks; all three fields are null until they are set.
 */
package com.zenreno.granum.core.authentication;

/**
 * A worker's login, stored password hash and enabled flag, used to authenticate.
 */
public class UserSecureDomain {

    private String login;
    private String password;
    /**
     * Boxed, so a record without a value leaves it null, and unboxing it then throws
     * NullPointerException.
     */
    private Boolean enable;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

}
