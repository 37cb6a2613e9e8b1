/*
 * Pairs the results of a delete with the BeforeDeleteEvent that started it, plus an optional total
 * record count. totalRec starts null, and getTotalRec reports 0 until setTotalRec gives it a
 * value.
 */
package com.zenreno.granum.core.events;

import com.zenreno.granum.core.domain.ReturnDBSaveDomain;

import java.util.List;

/**
 * Class for AfterDelete Event
 */
public class AfterDeleteEvent {
    private List<? extends ReturnDBSaveDomain> deleteDataList;
    private BeforeDeleteEvent beforeDeleteEvent;
    private Integer totalRec;

    public List<? extends ReturnDBSaveDomain> getDeleteDataList() {return deleteDataList;}

    public AfterDeleteEvent(List<? extends ReturnDBSaveDomain> deleteDataList, BeforeDeleteEvent beforeDeleteEvent) {
        this.deleteDataList = deleteDataList;
        this.beforeDeleteEvent = beforeDeleteEvent;
        this.totalRec=null;
    }


    public BeforeDeleteEvent getBeforeDeleteEvent() {
        return beforeDeleteEvent;
    }




    /**
     * Turns a missing total into 0, so setTotalRec(null) also reads back as 0 and this method
     * never returns null.
     */
    public Integer getTotalRec() {
        Integer r;
        if (totalRec==null) {
            r = 0;
        } else {
            r=totalRec;
        }
        return r;
    }
    public void setTotalRec(Integer totalRec) {
        this.totalRec = totalRec;
    }

}
