/*
 * Holds the domain objects returned by a read together with the BeforeReadEvent that asked for
 * them. getTotalRec returns a total set through setTotalRec when there is one. Otherwise it
 * estimates the total from the PAGE and LIMIT values that BeforeReadEvent always fills in and from
 * the size of the returned page.
 */
package com.zenreno.granum.core.events;

import com.zenreno.granum.core.domain.DomainBase;

import java.util.List;

/**
 * Class for AfterRead Event
 */
public class AfterReadEvent{
    private List<? extends DomainBase> dataList;
    private BeforeReadEvent beforeReadEvent;
    private Integer totalRec;

    public List<? extends DomainBase> getDataList() {return dataList;}

    public AfterReadEvent(List<? extends DomainBase> dataList, BeforeReadEvent beforeReadEvent) {
        this.dataList = dataList;
        this.beforeReadEvent = beforeReadEvent;
        this.totalRec=null;
    }


    public BeforeReadEvent getBeforeReadEvent() {
        return beforeReadEvent;
    }


    public Integer getTotalRec() {
        Integer r;
        if (totalRec==null) {
            if (beforeReadEvent != null && getDataList() != null) {
                Integer page = Integer.parseInt(beforeReadEvent.getParamsURL().get("PAGE").get(0));
                Integer limit = Integer.parseInt(beforeReadEvent.getParamsURL().get("LIMIT").get(0));
                Integer actualPageCount=getDataList().size();
                // A full page suggests more rows follow, so the estimate is one past the rows
                // seen: page 3, limit 100, 100 rows gives 301. A shorter page is treated as the
                // last, giving (page-1)*limit+size: page 3 with 40 rows gives 240. With LIMIT -1
                // and page 1 the result is the row count.
                if (actualPageCount.equals(limit)) {
                    r = page * limit+1;
                } else {
                    r =(page-1) * limit+actualPageCount;
                }
            } else {
                // Fixed figure used when there is no read request or data list to derive paging from.
                r=20000000;
            }
        } else {
            r=totalRec;
        }
        return r;
    }


    public void setTotalRec(Integer totalRec) {
        this.totalRec = totalRec;
    }

}
