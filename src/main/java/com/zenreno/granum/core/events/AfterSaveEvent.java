/*
 * Pairs the per-record results of a save with the BeforeSaveEvent that triggered it and an
 * optional total count. As in the delete event, getTotalRec returns 0 while no total, or a null
 * total, has been set.
 */
package com.zenreno.granum.core.events;

import com.zenreno.granum.core.domain.ReturnDBSaveDomain;

import java.util.List;

/**
 * Class for AfterSave Event
 */
public class AfterSaveEvent {
    private List<? extends ReturnDBSaveDomain> saveDataList;
    private BeforeSaveEvent beforeSaveEvent;
    private Integer totalRec;

    public List<? extends ReturnDBSaveDomain> getSaveDataList() {return saveDataList;}

    public AfterSaveEvent(List<? extends ReturnDBSaveDomain> saveDataList, BeforeSaveEvent beforeSaveEvent) {
        this.saveDataList = saveDataList;
        this.beforeSaveEvent = beforeSaveEvent;
        this.totalRec=null;
    }


    public BeforeSaveEvent getBeforeSaveEvent() {
        return beforeSaveEvent;
    }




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
