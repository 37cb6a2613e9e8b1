/*
 * Mutable bean for one worker: a key, a login, first and last names and a status code. It is built
 * empty, from all five values, or as a field-by-field copy of another entry.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * A worker as shown in dictionaries and as author or contractor of documents.
 */
public class WorkerDictDomain extends DomainBase {

    private Integer workerID;
    private String login;
    private String firstName;
    private String lastName;
    /**
     * Independent of workerID; this class gives the code no meaning and accepts null.
     */
    private Integer status;

    public WorkerDictDomain() {
    }

    /**
     * Each argument is assigned straight to its field in the order shown; nothing is checked, so
     * nulls are kept.
     */
    public WorkerDictDomain(Integer workerID, String login, String firstName, String lastName, Integer status) {
        this.workerID = workerID;
        this.login = login;
        this.firstName = firstName;
        this.lastName = lastName;
        this.status = status;
    }

    /**
     * Copies the given entry; a null source gives an empty entry.
     */
    public WorkerDictDomain(WorkerDictDomain source) {
        // Copies all five fields by reference. As Integer and String are immutable, editing either
        // object afterwards does not touch the other.
        if (source != null) {
            this.workerID = source.workerID;
            this.login = source.login;
            this.firstName = source.firstName;
            this.lastName = source.lastName;
            this.status = source.status;
        }
    }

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
