package com.zenreno.granum.object.storeoperation.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.storeoperation.service.StoreOperationBasicService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller dla operacji magazynowej
 *
 */
@RestController
public class StoreOperationBasicController{

    /** Serwis  */
    @Autowired
    StoreOperationBasicService storeOperationBasicService;

    /** Przełącznik logowania czasu trwania zapytania ("ON" włącza) */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    /** Log */
    private final Log log = LogFactory.getLog(getClass());

    /**
     * Pobieranie listy operacji magazynowych
     *
     * @param paramsURL parametr typu MultiValueMap
     * @param request parametr typu HttpServletRequest
     * @return zwraca statusSuccess wraz z informacjami o stanie zapytania do bazy oraz danymi zwróconymi
     * @throws Exception
     */
    @RequestMapping(value= "${berberis.url.prefix}/api/storeoperation", method= RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofStoreOperationBasic (@RequestParam MultiValueMap<String,String> paramsURL
            , HttpServletRequest request) throws Exception {
        // The start time is taken before the event is built so that the logged duration covers the
        // whole service call.
        long startTime= System.currentTimeMillis();

        // The list endpoint passes an empty path map, so the service sees no storeOperationID and
        // handles the call as a list read.
        HashMap<String, String> pathVariable = new HashMap<String, String>();

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterReadEvent = storeOperationBasicService.get(beforeReadEvent);

        // The switch is trimmed and compared ignoring case, so " on " also turns timing on; a
        // missing property stops the bean from starting, because the placeholder has no default.
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
            log.info("Czas trwania funkcji: "+(System.currentTimeMillis()-startTime)+ " ms");
        }

        // Both the page data and the total record count are returned, so the client can page
        // through results.
        return new OutputFrame().statusSuccess( afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
    }

    /**
     * Pobieranie informacji o operacji magazynowej
     *
     * @param paramsURL parametr typu MultiValueMap
     * @param pathVariableStoreOperationID ID operacji magazynowej ze ścieżki URI
     * @param request parametr typu HttpServletRequest
     * @return zwraca statusSuccess wraz z informacjami o stanie zapytania do bazy oraz danymi zwróconymi
     * @throws Exception
     */
    @RequestMapping(value= "${berberis.url.prefix}/api/storeoperation/{storeOperationID}", method= RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofStoreOperationBasicID(@RequestParam MultiValueMap<String,String> paramsURL,
                                                    @PathVariable(value = "storeOperationID") String pathVariableStoreOperationID,
                                                              HttpServletRequest request) throws Exception {
        long startTime= System.currentTimeMillis();

        HashMap<String, String> pathVariable = new HashMap<String, String>();
        // The key storeOperationID must match the key the service reads to pick the single-record
        // branch.
        pathVariable.put("storeOperationID",pathVariableStoreOperationID.toString());

        BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
        AfterReadEvent afterRead = storeOperationBasicService.get(beforeReadEvent);

        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")){
            log.info("Czas trwania funkcji: "+(System.currentTimeMillis()-startTime)+ " ms");
        }
        // The single-record response uses the same frame as the list, so a one-item read still
        // arrives as a list.
        return new OutputFrame().statusSuccess(afterRead.getDataList(), afterRead.getTotalRec());
    }
}
