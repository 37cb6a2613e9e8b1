/*
 * Reads and updates company map details over HTTP, each in an unscoped and a company-scoped form.
 * GET handlers wrap query parameters and path values in a BeforeReadEvent for
 * CompanyMapsDetailService.get. PUT handlers first validate the JSON list of
 * CompanyMapsDetailDomain objects and then pass a BeforeSaveEvent to
 * CompanyMapsDetailService.save. Validation runs before the service is called, so a rejected
 * request throws BadRequestException and these handlers call no save. Every handler ends by
 * wrapping the resulting list and total record count in a success OutputFrame, with optional
 * millisecond timing controlled by berberis.log.request.time.
 */
package com.zenreno.granum.object.company.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.company.database.CompanyMapsDetailDomain;
import com.zenreno.granum.object.company.service.CompanyMapsDetailService;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CompanyMapsDetailController {
    @Autowired CompanyMapsDetailService companyMapsDetailService;

    @Value("${berberis.log.request.time}") String berberisLogRequestTime;
    private final Log log = LogFactory.getLog(this.getClass());

    /**
     * @Description: Controller OF Company Maps Detail
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/company/maps/detail",
            method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofCompanyMapsDetail (@RequestParam MultiValueMap<String,String> paramsURL,
                                                 HttpServletRequest request) throws Exception{
        long startTime = System.currentTimeMillis();
        //path for events
        HashMap<String, String> pathVariable = new HashMap<>();

        // An empty path map marks the unscoped read; the scoped variant below adds companyID.
        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = companyMapsDetailService.get(beforeReadEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + (System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterRead.getDataList(),afterRead.getTotalRec());
    }

    /**
     * @Description Controller OF Company Maps Detail OF Company ID
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/company/{companyID}/maps/detail",
            method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofCompanyMapsDetailCompanyID (@RequestParam MultiValueMap<String,String> paramsURL,
                                                       @PathVariable("companyID") String pathVariableCompanyID,
                                                       HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        //path for events
        HashMap<String, String> pathVariable = new HashMap<>();
        // The path id is stored as the raw string; it is neither parsed nor validated on the read
        // path.
        pathVariable.put("companyID", pathVariableCompanyID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterRead = companyMapsDetailService.get(beforeReadEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + (System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterRead.getDataList(),afterRead.getTotalRec());
    }

    /**
     * @Description Controller EDIT Company Maps Detail
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/company/maps/detail",
            method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> editCompanyMapsDetail(@RequestParam MultiValueMap<String,String> paramsURL,
                                                       @RequestBody List<CompanyMapsDetailDomain> bodyValue,
                                                       HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        //path for events
        HashMap<String, String> pathVariable = new HashMap<>();
        // The key is present with a null value, so the save event's map holds companyID as an
        // explicit null rather than lacking the key, which differs from the empty map used by the
        // reads.
        pathVariable.put("companyID", null);
        // Edit mode rejects any element whose companyID is negative, treating it as a new object.
        // For example, a body [{companyID: 5}, {companyID: -1}] fails on the second element before
        // save is called. An empty list skips this check and is passed to save as is.
        if (!bodyValue.isEmpty()) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if (bodyValue.get(i).getCompanyID() < 0) {
                    throw new BadRequestException("W trybie edycji nie wolno dodawać obiektów");
                }
            }
        }

        for (int i = 0; i < bodyValue.size(); i++) {
            if (bodyValue.size() == 1 && bodyValue.get(i).getCompanyID() == null) {
                bodyValue.get(i).setCompanyID(-1);
            }
        }

        BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL,pathVariable,bodyValue);
        AfterSaveEvent afterSaveEvent = companyMapsDetailService.save(beforeSaveEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + (System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(),afterSaveEvent.getTotalRec());
    }

    /**
     * @Description Controller EDIT Company Maps Detail OF Company ID
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/company/{companyID}/maps/detail",
            method = RequestMethod.PUT)
    public ResponseEntity<OutputFrame> editCompanyMapsDetailCompanyID(@RequestParam MultiValueMap<String,String> paramsURL,
                                            @PathVariable("companyID") String pathVariableCompanyID,
                                            @RequestBody List<CompanyMapsDetailDomain> bodyValue,
                                            HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        //path for events
        HashMap<String, String> pathVariable = new HashMap<>();
        // Unlike the unscoped edit, the key carries the actual path id string.
        pathVariable.put("companyID", pathVariableCompanyID);

        // With a path id, the body must hold exactly one object whose companyID equals that id, so
        // one request edits one company. For example, path 7 with body [{companyID: 7}] passes,
        // while [{companyID: 8}] fails with a message naming both ids, and two objects fail
        // whatever their ids. An empty body skips all checks and goes straight to save.
        if (!bodyValue.isEmpty()) {
            if (bodyValue.size() > 1){
                throw new BadRequestException("Niespójne dane. W JSON body podane więcej niż jedno companyID"); // w taki sposób zablokujemy podanie w JSON body więcej niż jeden Obiekt przy edycji
            } else {
                if (bodyValue.get(0).getCompanyID() == null){
                    throw new BadRequestException("Niespójne dane. W JSON body brak companyID");
                }
                // The path string is parsed with Integer.valueOf, so a non-numeric path such as
                // "abc" throws NumberFormatException here rather than BadRequestException. This
                // parse only happens when the body has one object with a non-null companyID.
                if (!bodyValue.get(0).getCompanyID().equals(Integer.valueOf(pathVariableCompanyID))){
                    throw new BadRequestException("Niespójne dane. companyID w ścieżce = " + pathVariableCompanyID + " różne od companyID JSON = " + bodyValue.get(0).getCompanyID().toString());
                }
            }
        }

        // This repeats the negative-id rule of the unscoped edit. After the checks above it only
        // sees a single object whose id equals the path id, so a negative path id with a matching
        // body id is rejected here.
        if (!bodyValue.isEmpty()) {
            for (int i = 0; i < bodyValue.size(); i++) {
                if (bodyValue.get(i).getCompanyID() < 0) {
                    throw new BadRequestException("W trybie edycji nie wolno dodawać obiektów");
                }
            }
        }

        BeforeSaveEvent beforeSaveEvent = new BeforeSaveEvent(paramsURL,pathVariable,bodyValue);
        // Returns the service's saved data list and total count rather than echoing the request
        // body.
        AfterSaveEvent afterSaveEvent = companyMapsDetailService.save(beforeSaveEvent);
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + (System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterSaveEvent.getSaveDataList(),afterSaveEvent.getTotalRec());
    }
}
