/*
 * Carries one attachment's fields between the attachment service and its stores, with the raw
 * content held as an InputStream next to the metadata. Jackson leaves actionID and inputStream out
 * of the JSON, so a client sees the attachment id, name, desc, nr, attachSize and status but not
 * the owning action or the bytes.
 */
package com.zenreno.granum.object.actionattach.domain;

import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.InputStream;

public class ActionAttachDetailDomain extends DomainBase {

    private Integer attachID;
    private String name;
    private String desc;
    @JsonIgnore
    private Integer actionID;
    private String nr;
    private Integer attachSize;
    private Integer status;

    /**
     * The stream is not written to JSON; the object only holds the reference, and nothing here
     * opens or closes it.
     */
    @JsonIgnore
    private InputStream inputStream;

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public Integer getAttachID() {
        return attachID;
    }
    public void setAttachID(Integer attachID) {
        this.attachID = attachID;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDesc() {
        return desc;
    }
    public Integer getActionID() {
        return actionID;
    }
    public void setActionID(Integer actionID) {
        this.actionID = actionID;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getNr() {
        return nr;
    }
    public void setNr(String nr) {
        this.nr = nr;
    }
    public Integer getAttachSize() {
        return attachSize;
    }
    public void setAttachSize(Integer attachSize) {
        this.attachSize = attachSize;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }
    public Integer getStatus() {
        return status;
    }
    public ActionAttachDetailDomain(ActionAttachDetailDomain attach) {
        this.actionID = attach.actionID;
        this.attachID = attach.attachID;
        this.attachSize = attach.attachSize;
        this.desc = attach.desc;
        // The stream reference is shared, not duplicated, so the original and the copy read from
        // one stream, and whatever one consumes is gone for the other.
        this.inputStream = attach.inputStream;
        this.name = attach.name;
        this.nr = attach.nr;
        this.status = attach.status;
    }

    /**
     * Declaring the copy constructor removes Java's implicit no-argument constructor, so this
     * empty one keeps new ActionAttachDetailDomain() and filling through setters possible.
     */
    public ActionAttachDetailDomain() {
    }
}
