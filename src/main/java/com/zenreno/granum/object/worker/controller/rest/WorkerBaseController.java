package com.zenreno.granum.object.worker.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.object.worker.service.WorkerBaseService;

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
 *  Cel
 *  Kontrolery Rest obsługi procesu worker base
 *
 */
@RestController
public class WorkerBaseController {
    @Autowired
    WorkerBaseService workerBaseService;


    /**
     * Read once at startup; if the property is missing, the bean fails to start rather than
     * defaulting to off.
     */
    @Value("${berberis.log.request.time}")
    String berberisLogRequestTime;

    private final Log log = LogFactory.getLog(getClass());

    /**
     * Metoda RestController zwracająca z serwisu WorkerBaseService listę pracowników
     * @param paramsURL wszystkie parametry referencyjne URL
     * @param request żądanie HTTP
     * @return odpowiedź z listą rekordów i ich liczbą
     */
    @RequestMapping(value = "${berberis.url.prefix}/api/worker", method = RequestMethod.GET)
    public ResponseEntity<OutputFrame> ofWorkerBase(
                                                        @RequestParam MultiValueMap<String, String> paramsURL,
                                                        HttpServletRequest request) throws Exception {

        //--> Start
        long startTime = System.currentTimeMillis();

        /*--> Nagłówek obsługi procesu. Zmienna przetrzymuje dane nagłówka
               dotyczące obsługiwanego procesu. */
        HashMap<String, String> pathVariable = new HashMap<String, String>();

        /*--> Zmienna przetrzymuje wykonywane zapytanie wraz z parametrami */
        BeforeReadEvent CompanyBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);

        /*--> W zmiennej przechowywany jest wynik zapytania. */
        AfterReadEvent CompanyRead = workerBaseService.get(CompanyBeforeReadEvent);


        // The flag is only compared after trimming and ignoring case, so " on " also enables
        // timing; any other value, including an empty one, leaves it off.
        if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {

            // The elapsed time covers building the event and the service read, but not serialising
            // the response frame.
            log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
        }


        // The frame carries both the page of rows and the total record count, so a client can page
        // through results.
        return new OutputFrame().statusSuccess(CompanyRead.getDataList(), CompanyRead.getTotalRec());
    }
}
