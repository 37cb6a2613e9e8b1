/*
 * Mutable bean for one progress row, holding an integer key, a name and a status code. It is built
 * empty or as a copy of another entry.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One progress state.
 */
public class ProgressDictDomain extends DomainBase {

    private Integer progressID;
    private String name;
    private Integer status;

    public ProgressDictDomain() {
    }

    /**
     * Copies the given entry; a null source gives an empty entry.
     */
    public ProgressDictDomain(ProgressDictDomain source) {
        // Fields are copied one by one by reference. As Integer and String are immutable, the two
        // objects can be changed apart afterwards.
        if (source != null) {
            this.progressID = source.progressID;
            this.name = source.name;
            this.status = source.status;
        }
    }

    public Integer getProgressID() {
        return progressID;
    }

    public void setProgressID(Integer progressID) {
        this.progressID = progressID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
