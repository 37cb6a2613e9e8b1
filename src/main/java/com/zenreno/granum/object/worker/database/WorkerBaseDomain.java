/*
 * Holds a worker's core data as a plain bean extending DomainBase: id, login, first and last name,
 * barcode, an active code, phone and email. No field is checked or normalised here, so each may be
 * null or empty.
 */
package com.zenreno.granum.object.worker.database;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * Basic worker (user) data.
 */
public class WorkerBaseDomain extends DomainBase {

    private Integer workerID;
    /**
     * The login is kept exactly as given; nothing here trims it or changes its case.
     */
    private String login;
    private String firstName;
    private String lastName;
    private String barcode;
    /**
     * active is an Integer, not a Boolean, so null (not set) stays distinct from any numeric
     * value.
     */
    private Integer active;
    private String phone;
    private String email;

    public Integer getWorkerID() {
        return workerID;
    }

    public void setWorkerID(Integer workerID) {
        this.workerID = workerID;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
