/*
 * Serves read-only GET endpoints under the configured URL prefix, each returning one dictionary
 * list from DictService. Every handler follows the same path: note a start time, wrap all query
 * parameters and an empty path-variable map in a BeforeReadEvent, pass it to the matching
 * DictService getter, optionally log the elapsed milliseconds, then put the AfterReadEvent's data
 * list and getTotalRec value into a success OutputFrame. The only shared state is the injected
 * service, the logger and the logging switch read from configuration. Every per-request value is a
 * local, so handlers do not depend on each other or on call order.
 */
package com.zenreno.granum.object.dict.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.dict.service.DictService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * As a Spring REST controller the returned ResponseEntity is written straight to the HTTP
 * response. One instance in the default scope serves concurrent requests, which is why nothing
 * request-specific is kept in fields.
 */
@RestController
public class DictController {

    /**
     * The logger category is the runtime class. In this class it is used only for the timing
     * lines, and only when the switch below is ON.
     */
    private final Log log = LogFactory.getLog(this.getClass());

    /**
     * One service instance backs every dictionary. Each handler calls exactly one of its getters
     * and passes the returned event's list and count on without touching them.
     */
    @Autowired
    DictService dictService;

    /**
     * Injected when the bean is created, so a changed value needs a restart. The placeholder has
     * no default, so the property must resolve at startup. It is trimmed and compared
     * case-insensitively with ON: " on " or "On" turns timing logs on, while "OFF", "true" or an
     * empty value leave them off.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;


    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/currency"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofCurrencyDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Timing starts before the event is built, so the logged figure covers event construction
        // and the service call but not the building of the response frame.
        long startTime = System.currentTimeMillis();
        // These routes have no URI template variables, so an empty map stands in for them and the
        // event always gets a real map rather than null.
        HashMap<String, String> pathVariable= new HashMap<>();
        // The event is the service's only input. Any filtering driven by query parameters happens
        // inside DictService, and unknown parameters are not rejected here.
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        // If the service throws, the exception leaves through the declared throws Exception, so
        // neither the timing log nor the success frame is produced.
        AfterReadEvent afterReadEvent = dictService.getCurrencyDict(beforeReadEvent);
        // The elapsed value is the difference of two wall-clock readings in milliseconds: a start
        // of 1000 and an end of 1037 logs 37 ms. The switch string is trimmed and compared again
        // on every request.
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        // The list and the count are read separately from the event, so the frame reports whatever
        // the service set for each. This method itself only ever returns the success frame.
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    /**
     * GET {prefix}/api/dict/company, delegating to getCompanyDict. Mappings are exact paths, so
     * this route does not also answer the nested /company/... dictionaries, each of which has its
     * own handler.
     */
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/company"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofCompanyDicy(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Same timing start as the currency handler. Keep the start before event creation so the
        // logged times stay comparable across endpoints.
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getCompanyDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    /**
     * GET {prefix}/api/dict/company/credibility, delegating to getCompanyCredibilityDict. Query
     * parameters pass through unmodified, so this list can be narrowed only by parameters the
     * service reads.
     */
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/company/credibility"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofCompanyCredibilityDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getCompanyCredibilityDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    /**
     * GET {prefix}/api/dict/company/function, delegating to getCompanyFunctionDict. Renaming that
     * service method means changing only the one call in this handler.
     */
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/company/function"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofCompanyFunctionDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getCompanyFunctionDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    /**
     * GET {prefix}/api/dict/company/group, delegating to getCompanyGroupDict. A fresh event and
     * map are built per call, so two concurrent requests never share parameter state.
     */
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/company/group"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofCompanyGroupDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getCompanyGroupDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    /**
     * GET {prefix}/api/dict/company/source, delegating to getCompanySourceDict. Only the path
     * literal and the service call differ from the other handlers, so edits to timing or response
     * building must be repeated in each of them.
     */
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/company/source"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofCompanySourceDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getCompanySourceDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    /**
     * GET {prefix}/api/dict/company/segment, delegating to getCompanySegmentDict. It is the last
     * of the /company sub-routes.
     */
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/company/segment"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofCompanySegmentDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Here startTime is a primitive long. Several handlers further down use a boxed Long,
        // which is unboxed for the subtraction and gives the same result.
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getCompanySegmentDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    /**
     * GET {prefix}/api/dict/worker, delegating to getWorkerDict. Nothing is cached in the
     * controller, so every request reaches the service.
     */
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/worker"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofWorkerDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getWorkerDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    /**
     * GET {prefix}/api/dict/actiontype, delegating to getActionTypeDict. The literal actiontype is
     * distinct from the actiongroup* routes below, so none of them shadows another.
     */
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/actiontype"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofActionTypeDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getActionTypeDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }





    //Magazyny(lokalizacje na kartotece produktowej)
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/productstore"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofProductStoreDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/productstore through getProductStoreDict. startTime is
        // boxed here and unboxed again when the elapsed time is computed, so the logged value
        // equals the primitive version.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getProductStoreDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Dodatkowe pole na kartotece produktu
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/producttypeinstance"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofProductTypeInstanceDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/producttypeinstance through getProductTypeInstanceDict. Its
        // response has the same list-plus-count shape as every other dictionary here.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getProductTypeInstanceDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Dodatakowe pole multipole dla danego obiectu
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/instance"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofInstanceDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/instance through getInstanceDict. Exact matching keeps this
        // separate from /producttypeinstance even though one path ends with the other's name.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getInstanceDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //grupy produktow ich grupowanie do wyboru
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/producttypekind"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofProductTypeKindDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/producttypekind through getProductTypeKindDict. An
        // exception from the service skips the timing log, so slow failing calls do not show up in
        // it.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getProductTypeKindDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    // jednostki miary towarow
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/productunit"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofProductUnitDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/productunit through getProductUnitDict. Repeated query keys
        // reach the service as multi-valued entries, not just the last value.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getProductUnitDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Słownik typów cen na fakturach
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/pricetype"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofPriceTypeDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/pricetype through getPriceTypeDict. Primitive timing, so no
        // boxing takes place.
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getPriceTypeDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Słownik typów platności
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/pay"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofPayDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/pay through getPayDict. A request without parameters still
        // builds an event holding two empty maps.
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getPayDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Słownik Stopnia zaawansowania zadania
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/progress"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofProgressDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/progress through getProgressDict. The timing variable is
        // boxed, which has no effect on the logged figure.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getProgressDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Grupa dzialań kalendarza
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/actiongroup"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofActionGroupDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/actiongroup through getActionGroupDict. The
        // actiongroupcompany, actiongrouptype, actiongroupstatus and actiongroupstep routes are
        // separate literals rather than sub-paths, so each is matched on its own.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getActionGroupDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Przypisanie kontrahentów do grupy działan
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/actiongroupcompany"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofActionGroupCompanyDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/actiongroupcompany through getActionGroupCompanyDict. The
        // controller adds no company filter of its own, so any restriction must come from the
        // query parameters the service reads.
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getActionGroupCompanyDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Status dzialań kalendarza
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/todostatus"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofToDoStatusDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getToDoStatusDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Wartości procentowe rabatu - przy kliencie danym
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/discount"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofDiscountDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/discount through getDiscountDict. Any values in the list
        // are returned exactly as the service produced them, with no rounding or formatting here.
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getDiscountDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Grupowanie wartosci proceentowch vat
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/vat"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofVatDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/vat through getVatDict. As with the other handlers, the
        // count in the frame comes from getTotalRec, not from measuring the list here.
        long startTime = System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getVatDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Typy dokumentów magazynowych
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/location/doctype"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofLocationDocTypeDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/location/doctype through getLocationDocTypeDict. It is the
        // only two-level path outside /company.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getLocationDocTypeDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Pola dodatowakpw kolumny na kartotece produktowej typu opakowania
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/productpackage"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofProductPackageDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/productpackage through getProductPackageDict. Boxed timing,
        // same result as the primitive form.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getProductPackageDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Priorytet zgłoszeń
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/priority"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofPriorityDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/priority through getPriorityDict. Only GET is mapped, so
        // other HTTP methods on this path are not handled by this class.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getPriorityDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Typy zgłoszen
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/complaintype"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofComplainTypeDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/complaintype through getComplainTypeDict. The spelling
        // complain (not complaint) in the getter must match the service exactly.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getComplainTypeDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Garancja zgłoszeń
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/complainguaranty"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofComplainGuarantyDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/complainguaranty through getComplainGuarantyDict. The path
        // and getter use the same guaranty spelling, so keep them aligned when editing.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getComplainGuarantyDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Typy grup w systemie dON( czyli ry rozgrupowanie typu np opis , Task, method itp )
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/actiongrouptype"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofActionGroupTypeDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/actiongrouptype through getActionGroupTypeDict. Each
        // request costs exactly one service call.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getActionGroupTypeDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Status grup w ramach obiektu typu grupa
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/actiongroupstatus"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofActionGroupStatusDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/actiongroupstatus through getActionGroupStatusDict. The
        // timing log fires only after the service returns.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getActionGroupStatusDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Statust kroków w ramach grupy
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/actiongroupstep"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofActionGroupStepDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/actiongroupstep through getActionGroupStepDict. The
        // response is built from the returned event alone.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getActionGroupStepDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }

    //Pola dodatkowe typu user
    @RequestMapping(value = {"${berberis.url.prefix}/api/dict/resourceworkerfunction"}, method = {RequestMethod.GET})
    public ResponseEntity<OutputFrame> ofResourceWorkerFunctionDict(@RequestParam MultiValueMap<String, String> paramsURL, HttpServletRequest request) throws Exception {
        // Serves GET {prefix}/api/dict/resourceworkerfunction, but the getter called is
        // getActionGroupResourcesFunctionDict. The route and service names differ, so searching
        // the service for the path text will not find it.
        Long startTime=System.currentTimeMillis();
        HashMap<String, String> pathVariable= new HashMap<>();
        BeforeReadEvent beforeReadEvent=new BeforeReadEvent(paramsURL,pathVariable);
        AfterReadEvent afterReadEvent = dictService.getActionGroupResourcesFunctionDict(beforeReadEvent);
        if(berberisLogRequestTime.trim().equalsIgnoreCase("ON")){log.info("Czas trwania funkcji: " + String.valueOf(System.currentTimeMillis()-startTime) + " ms");}
        return new OutputFrame().statusSuccess(afterReadEvent.getDataList(),afterReadEvent.getTotalRec());
    }


}
