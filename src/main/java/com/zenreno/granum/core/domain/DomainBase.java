/*
 * Base for domain objects, carrying per-record bookkeeping beside the business fields: a record
 * state, a previous record id and a free-form JSON object. recordState and oldRecID are ignored by
 * JSON binding, so they exist only in code; extraData is written only when it is non-null.
 */
package com.zenreno.granum.core.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.json.simple.JSONObject;

public class DomainBase {

    public enum RecordState {

        rsUnknown, rsUnmodified, rsInsert, rsUpdate, rsDelete
    };

    @JsonIgnore
    private RecordState recordState;
    @JsonIgnore
    private Integer oldRecID;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private JSONObject extraData;

    /**
     * @return the recordState
     */
    public RecordState getRecordState() {
        
        // Never returns null: an unset state reads as rsUnknown, so callers can switch on the
        // result directly.
        RecordState r;
        
        if (recordState == null) {
            r = RecordState.rsUnknown;
        } else {
            r = recordState;
        }
        
        return r;
    }

    /**
     * @param recordState the recordState to set
     */
    public void setRecordState(RecordState recordState) {
        // Passing null is allowed and reads back as rsUnknown.
        this.recordState = recordState;
    }

    /**
     * @return the oldRecID
     */
    public Integer getOldRecID() {
        return oldRecID;
    }

    /**
     * @param oldRecID the oldRecID to set
     */
    public void setOldRecID(Integer oldRecID) {
        this.oldRecID = oldRecID;
    }

    /**
     * @return the extraData
     */
    public JSONObject getExtraData() {
        return extraData;
    }

    /**
     * @param extraData the extraData to set
     */
    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }
    
    

}
