/*
 * Reads, saves and deletes complaint detail records through ComplainDetailDB, exchanging data with
 * callers as before and after events. Reads follow one of two paths: an ID taken from the path, or
 * a filtered and paged query built from URL parameters. Save and delete both pass their input to
 * the database layer. They then prune its list of ReturnDBSaveDomain results, so that the caller
 * gets only entries whose object name is in a fixed set of related object kinds.
 */
package com.zenreno.granum.object.complain.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.object.complain.database.ComplainDetailDB;
import com.zenreno.granum.object.complain.database.ComplainDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ComplainDetailService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

    @Autowired
    ComplainDetailDB complainDetailDB;


    @Override
    public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {

        List<ComplainDetailDomain> complainDetailList;
        complainDetailList = new ArrayList<ComplainDetailDomain>();

        // A complainBinderID path variable bypasses filtering and paging entirely and returns
        // whatever getByID finds for that single ID.
        if(beforeReadEvent.getPathVariable().get("complainBinderID")!=null) {
            complainDetailList.addAll(complainDetailDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("complainBinderID"))));
            AfterReadEvent afterReadEvent = new AfterReadEvent(complainDetailList, beforeReadEvent);
            return afterReadEvent;
        }

        List<FilterAdvPart> filterAdvPart;
        filterAdvPart = new ArrayList<FilterAdvPart>();

        filterAdvPart = FilterAdvUtils.filterAdvPartSplit(beforeReadEvent.getParamsURL().get("FILTERADV"));

        // Only the first value of each of ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET is read, so all
        // four must be present, and LIMIT and OFFSET must parse as integers.
        complainDetailList.addAll(complainDetailDB.getByFilterAdv(
                filterAdvPart,
                beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
                beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
                Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
                Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))));

        AfterReadEvent afterReadEvent = new AfterReadEvent(complainDetailList, beforeReadEvent);
        return afterReadEvent;
    }

    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {

        List<ReturnDBSaveDomain> returnDBSave = null;
        // The cast checks only that the body is a List; the types of its elements are not checked
        // at this point.
        List<ComplainDetailDomain> complainDetailList = (List<ComplainDetailDomain>)beforeSave.getBodyValue();

        // Stays false when DONTDELETEMATERIALUSED is absent from the URL.
        Boolean dontDeleteMaterialUsed = false;

        // The flag is compared ignoring case, so 'True' or 'TRUE' gives true and 'false' gives
        // false. Any other value, such as 'yes', is rejected with BadRequestException before
        // anything is saved.
        if(beforeSave.getParamsURL().containsKey("DONTDELETEMATERIALUSED")){
            if(beforeSave.getParamsURL().get("DONTDELETEMATERIALUSED").get(0).toUpperCase().equals("TRUE")){
                dontDeleteMaterialUsed = true;
            } else if(beforeSave.getParamsURL().get("DONTDELETEMATERIALUSED").get(0).toUpperCase().equals("FALSE")){
                dontDeleteMaterialUsed = false;
            } else {
                throw new BadRequestException("Parametr DontDeleteMaterialUsed może przyjmować wyłącznie wartości true lub false");
            }
        }


        // The whole list is saved in one call, and the flag is passed through to the database
        // layer unchanged.
        returnDBSave = complainDetailDB.save(complainDetailList, dontDeleteMaterialUsed);

        //Kasuję niepotrzebne obiekty usunięte
        int i;
        // Keeps only the result entries whose object name is in the list below and drops the rest.
        // After remove(i) the later entries shift left, so i is stepped back to examine the same
        // index again. For example, with three entries where the first is dropped, the second
        // moves to index 0 and is checked next instead of being skipped.
        for(i=0;i<returnDBSave.size(); i++){
            if(
                !returnDBSave.get(i).object.equals("ComplainDetailNotification")
                && !returnDBSave.get(i).object.equals("ComplainDetailTransference")
                && !returnDBSave.get(i).object.equals("ComplainDetailRealization")
                && !returnDBSave.get(i).object.equals("ComplainDetailAcceptance")
                && !returnDBSave.get(i).object.equals("ComplainDetailResignation")
                && !returnDBSave.get(i).object.equals("ComplainDetailRealizationMaterialUsed")
                && !returnDBSave.get(i).object.equals("StoreDocDetail")
                && !returnDBSave.get(i).object.equals("StoreDocReservationDetail")
                && !returnDBSave.get(i).object.equals("StoreDocReservationPosition")
                && !returnDBSave.get(i).object.equals("OrderSaleDetail")
                && !returnDBSave.get(i).object.equals("OrderSaleDetailPosition")
                && !returnDBSave.get(i).object.equals("InternalCostDetail")
                && !returnDBSave.get(i).object.equals("InternalCostDetailPosition")
                && !returnDBSave.get(i).object.equals("ComplainDetailTransferenceNextStepOther")
            ){
                returnDBSave.remove(i);
                i=i-1;
            }
        }

        return new AfterSaveEvent(returnDBSave, beforeSave);
    }

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {

        List<ReturnDBSaveDomain> returnDBDelete = new ArrayList<ReturnDBSaveDomain>();
        // Deletes by the complainID path variable, which is parsed with Integer.valueOf.
        returnDBDelete = complainDetailDB.deleteByID(Integer.valueOf(beforeDelete.getPathVariable().get("complainID")));

        //Kasuję niepotrzebne obiekty usunięte
        int i;
        // This is the same index-stepping filter as in save, but this name list does not include
        // ComplainDetailTransferenceNextStepOther, so entries with that name are dropped from the
        // delete result.
        for(i=0;i<returnDBDelete.size(); i++){
            if(
                !returnDBDelete.get(i).object.equals("ComplainDetailNotification")
                && !returnDBDelete.get(i).object.equals("ComplainDetailTransference")
                && !returnDBDelete.get(i).object.equals("ComplainDetailRealization")
                && !returnDBDelete.get(i).object.equals("ComplainDetailAcceptance")
                && !returnDBDelete.get(i).object.equals("ComplainDetailResignation")
                && !returnDBDelete.get(i).object.equals("ComplainDetailRealizationMaterialUsed")
                && !returnDBDelete.get(i).object.equals("StoreDocDetail")
                && !returnDBDelete.get(i).object.equals("StoreDocReservationDetail")
                && !returnDBDelete.get(i).object.equals("StoreDocReservationPosition")
                && !returnDBDelete.get(i).object.equals("OrderSaleDetail")
                && !returnDBDelete.get(i).object.equals("OrderSaleDetailPosition")
                && !returnDBDelete.get(i).object.equals("InternalCostDetail")
                && !returnDBDelete.get(i).object.equals("InternalCostDetailPosition")
            ){
                returnDBDelete.remove(i);
                i=i-1;
            }
        }

        AfterDeleteEvent afterDeleteEvent = new AfterDeleteEvent(returnDBDelete, beforeDelete);
        return afterDeleteEvent;
    }
}
