/*
 * Serves read requests for location package detail rows. When a request carries a
 * locationPackageID path variable, the rows come from a lookup by that ID. Otherwise up to three
 * optional filters, plus mandatory ordering and paging query parameters, go to a listing query.
 * Either way the rows are wrapped in an AfterReadEvent together with the originating request, and
 * the save and delete operations throw UnsupportedOperationException instead of touching data.
 */
package com.zenreno.granum.object.location.service;

import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.object.location.databse.LocationPackageDetailDB;
import com.zenreno.granum.object.location.databse.LocationPackageDetailDomain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LocationPackageDetailService
        implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {

    /**
     * Injected by Spring; both read paths of get query only this bean.
     */
    @Autowired
    LocationPackageDetailDB locationPackageDetailDB;

    @Override
    public AfterReadEvent get(BeforeReadEvent beforeReadEvent) {

        List<LocationPackageDetailDomain> locationPackageDetailList = new ArrayList<>();

        // The path ID takes priority, so when it is present every query-string filter, ordering
        // and paging value is ignored.
        if (beforeReadEvent.getPathVariable().get("locationPackageID") != null) {

            // The path value is parsed, so a non-numeric ID throws
            // NumberFormatException before the database is queried.
            locationPackageDetailList.addAll(locationPackageDetailDB.getByID(Integer.valueOf(beforeReadEvent.getPathVariable().get("locationPackageID"))));

            AfterReadEvent afterReadEvent = new AfterReadEvent(locationPackageDetailList, beforeReadEvent);
            return afterReadEvent;
        }

        // Each filter stays null unless its query parameter is present, and only the first value
        // of a repeated parameter is used.
        String fLocationPackageID = null;
        String fLocationPackageBarcode = null;
        String fLocationPlaceSocketBarcode = null;

        if (beforeReadEvent.getParamsURL().get("FLOCATIONPACKAGEID") != null) {
            fLocationPackageID = beforeReadEvent.getParamsURL().get("FLOCATIONPACKAGEID").get(0);
        }

        if (beforeReadEvent.getParamsURL().get("FLOCATIONPACKAGEBARCODE") != null) {
            fLocationPackageBarcode = beforeReadEvent.getParamsURL().get("FLOCATIONPACKAGEBARCODE").get(0);
        }

        if (beforeReadEvent.getParamsURL().get("FLOCATIONPLACESOCKETBARCODE") != null) {
            fLocationPlaceSocketBarcode = beforeReadEvent.getParamsURL().get("FLOCATIONPLACESOCKETBARCODE").get(0);
        }


        // ORDERBY, ORDERBYDIRECT, LIMIT and OFFSET are read without the null checks the filters
        // get, so a request lacking any of them fails here. A non-numeric LIMIT or OFFSET throws
        // NumberFormatException; for example, LIMIT=20 and OFFSET=40 reach getAll as the integers
        // 20 and 40.
        locationPackageDetailList.addAll(locationPackageDetailDB.getAll(fLocationPackageID, fLocationPackageBarcode, fLocationPlaceSocketBarcode,
                beforeReadEvent.getParamsURL().get("ORDERBY").get(0),
                beforeReadEvent.getParamsURL().get("ORDERBYDIRECT").get(0),
                Integer.valueOf(beforeReadEvent.getParamsURL().get("LIMIT").get(0)),
                Integer.valueOf(beforeReadEvent.getParamsURL().get("OFFSET").get(0))
        ));

        AfterReadEvent afterReadEvent = new AfterReadEvent(locationPackageDetailList, beforeReadEvent);
        return afterReadEvent;
    }

    @Override
    public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
        // The service is read-only, so any save request fails with this exception before reaching
        // the database.
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }

    @Override
    public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
        // Delete is rejected the same way as save, with no database access.
        throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
    }
}
