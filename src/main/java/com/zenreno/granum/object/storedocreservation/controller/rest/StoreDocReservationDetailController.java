package com.zenreno.granum.object.storedocreservation.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.storedocreservation.database.StoreDocReservationDetailDomain;
import com.zenreno.granum.object.storedocreservation.service.StoreDocReservationDetailService;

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

/** Kontroller odpowiedzialny za API do obslugi pozycji rezerwacji dokumentow magazynowych */
@RestController
public class StoreDocReservationDetailController {
	@Autowired
	StoreDocReservationDetailService storeDocReservationDetailService;
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	/**
	 * The logger is obtained from the runtime class, so subclasses log under their own name.
	 */
	private final Log log = LogFactory.getLog(this.getClass());

	/** Metoda pobierajaca dane o pozycjach rezerwacji z bazy danych
	 * @param paramsURL `list/FILTERADV` - filtry zapytania
	 * <br>`list/LIMIT` - ilosc zwracanych wynikow,
	 * <br>`list/OFFSET` - ilosc pominietych wynikow,
	 * <br>`list/ORDERBY` - jest to pole wedlug ktorego sortowane sa wyniki,
	 * <br>`list/ORDERBYDIRECT` - jest kierunek sortowania wynikow.
	 * @param request `HttpServletRequest`
	 * @return `ResponseEntity`<OutputFrame>
	 * @throws Exception
	 * @see OutputFrame
	 * @see BeforeReadEvent
	 * @see AfterReadEvent
	 * @see StoreDocReservationDetailService#get(BeforeReadEvent)
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/storedocreservation/detail", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofStoreDocReservationDetail(
			@RequestParam MultiValueMap<String, String> paramsURL,
			HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		// No storeDocReservationID key is set here, so the request is treated as a list query
		// driven only by paramsURL.
		HashMap <String, String> pathVariable = new HashMap<>();
		BeforeReadEvent storeDocReservationBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent storeDocReservationRead = storeDocReservationDetailService.get(storeDocReservationBeforeReadEvent);
		// Timing is logged only when the property, once trimmed, equals ON in any letter case. The
		// measured time covers building the event and the service call.
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		return new OutputFrame().statusSuccess(storeDocReservationRead.getDataList(), storeDocReservationRead.getTotalRec());
	}

	/** Metoda tworzaca w bazie danych pozycje rezerwacji swojego magazynu
	 * @param paramsURL `MultiValueMap`
	 * @param bodyValue `List<StoreDocReservationDetailDomain>`
	 * <br> Jesli ktorys obiekt ma storeDocReservationID &gt; 0 rzucany jest `BadRequestException`
	 * @param request `HttpServletRequest`
	 * @return `ResponseEntity` <OutputFrame>
	 * @throws Exception
	 * @see OutputFrame
	 * @see BeforeSaveEvent
	 * @see AfterSaveEvent
	 * @see StoreDocReservationDetailService#save(BeforeSaveEvent)
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/storedocreservation/detail", method = RequestMethod.POST)
	public ResponseEntity<OutputFrame> createStoreDocReservationDetail(
			@RequestParam MultiValueMap<String, String> paramsURL,
			@RequestBody List<StoreDocReservationDetailDomain> bodyValue,
			HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		HashMap <String, String> pathVariable = new HashMap<>();
		// The key is present with a null value, unlike the GET list endpoint, where the key is
		// absent from the map.
		pathVariable.put("storeDocReservationID", null);
		if (!bodyValue.isEmpty()) {
			for (int i = 0; i < bodyValue.size(); i++) {
				// The POST check rejects only ids greater than zero. Null, zero and negative ids
				// are accepted as new objects.
				if (bodyValue.get(i).getStoreDocReservationID() != null && bodyValue.get(i).getStoreDocReservationID() > 0)
					throw new BadRequestException("W trybie dodawania nie wolno edytować obiektów");
			}
		}
		// Only a body with exactly one element gets a null id replaced by -1. With two or more
		// elements, null ids are passed on unchanged. The size test does not depend on i.
		for (int i = 0; i < bodyValue.size(); i++) {
			if (bodyValue.size() == 1 && bodyValue.get(i).getStoreDocReservationID() == null) 
				bodyValue.get(i).setStoreDocReservationID(-1);
		}
		BeforeSaveEvent storeDocReservationBeforeCreateEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
		AfterSaveEvent afterStoreDocReservationSave = storeDocReservationDetailService.save(storeDocReservationBeforeCreateEvent);
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		return new OutputFrame().statusSuccess(afterStoreDocReservationSave.getSaveDataList(), afterStoreDocReservationSave.getTotalRec());
	}

	/** Metoda pobierajaca dane o pozycjach rezerwacji z bazy danych na podstawie storeDocReservationID
	 * @param paramsURL `list/FILTERADV` - filtry zapytania
	 * <br>`list/LIMIT` - ilosc zwracanych wynikow,
	 * <br>`list/OFFSET` - ilosc pominietych wynikow,
	 * <br>`list/ORDERBY` - jest to pole wedlug ktorego sortowane sa wyniki,
	 * <br>`list/ORDERBYDIRECT` - jest kierunek sortowania wynikow.
	 * @param pathVariableStoreDocReservationID `String`
	 * @param request `HttpServletRequest`
	 * @return `ResponseEntity`<OutputFrame>
	 * @throws Exception
	 * @see OutputFrame
	 * @see BeforeReadEvent
	 * @see AfterReadEvent
	 * @see StoreDocReservationDetailService#get(BeforeReadEvent)
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/storedocreservation/{storeDocReservationID}/detail", method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofStoreDocReservationID(
			@RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable ("storeDocReservationID") String pathVariableStoreDocReservationID,
			HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		HashMap <String, String> pathVariable = new HashMap<>();
		// The raw path string is stored unparsed, so any numeric validation happens in the
		// service.
		pathVariable.put("storeDocReservationID", pathVariableStoreDocReservationID.toString());
		BeforeReadEvent storeDocReservationBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent storeDocReservationAfterReadEvent = storeDocReservationDetailService.get(storeDocReservationBeforeReadEvent);
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		return new OutputFrame().statusSuccess(storeDocReservationAfterReadEvent.getDataList(), storeDocReservationAfterReadEvent.getTotalRec());
	}

	/** Metoda usuwajaca pozycje rezerwacji z bazy danych na podstawie storeDocReservationID
	 * @param paramsURL `MultiValueMap`
	 * @param pathVariableActionID `String`
	 * @param request `HttpServletRequest`
	 * @return `ResponseEntity`<OutputFrame>
	 * @throws Exception
	 * @see OutputFrame
	 * @see BeforeDeleteEvent
	 * @see AfterDeleteEvent
	 * @see StoreDocReservationDetailService#delete(BeforeDeleteEvent)
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/storedocreservation/{storeDocReservationID}/detail", method = RequestMethod.DELETE)
	public ResponseEntity<OutputFrame> ofStoreDocReservationIDDelete(
			@RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable ("storeDocReservationID") String pathVariableActionID,
			HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		HashMap <String, String> pathVariable = new HashMap<>();
		// The id goes into the map under storeDocReservationID, the key the service's delete is
		// given. All other parameters stay in paramsURL.
		pathVariable.put("storeDocReservationID", pathVariableActionID.toString());
		BeforeDeleteEvent beforeDeleteEvent = new BeforeDeleteEvent(paramsURL, pathVariable);
		AfterDeleteEvent afterDeleteEvent = storeDocReservationDetailService.delete(beforeDeleteEvent);
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		return new OutputFrame().statusSuccess(afterDeleteEvent.getDeleteDataList(), afterDeleteEvent.getTotalRec());
	}

	/** Metoda uaktualniajaca pozycje rezerwacji swoich magazynów
	 * @param paramsURL `MultiValueMap`
	 * @param bodyValue `List<StoreDocReservationDetailDomain>`
	 * <br> Jesli ktorys obiekt ma storeDocReservationID &lt; 0 rzucany jest `BadRequestException`
	 * @param request `HttpServletRequest`
	 * @return `ResponseEntity`<OutputFrame>
	 * @throws Exception
	 * @see OutputFrame
	 * @see BeforeSaveEvent
	 * @see AfterSaveEvent
	 * @see StoreDocReservationDetailService#save(BeforeSaveEvent)
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/storedocreservation/detail", method = RequestMethod.PUT)
	public ResponseEntity<OutputFrame> createStoreDocReservationDetailPut(@RequestParam MultiValueMap<String, String> paramsURL,
			@RequestBody List<StoreDocReservationDetailDomain> bodyValue,
			HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		HashMap <String, String> pathVariable = new HashMap<>();
		pathVariable.put("storeDocReservationID", null);
		if (!bodyValue.isEmpty()) {
			for (int i = 0; i < bodyValue.size(); i++) {
				// The PUT check rejects only negative ids. Zero and positive ids pass, so -1
				// markers from POST cannot be sent here.
				if (bodyValue.get(i).getStoreDocReservationID() < 0)
					throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
			}
		}
		BeforeSaveEvent storeDocReservationBeforeCreateEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
		AfterSaveEvent afterStoreDocReservationSave = storeDocReservationDetailService.save(storeDocReservationBeforeCreateEvent);
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		return new OutputFrame().statusSuccess(afterStoreDocReservationSave.getSaveDataList(), afterStoreDocReservationSave.getTotalRec());
	}

	/** Metoda modyfikujaca pozycje rezerwacji swojego magazynu
	 * @param paramsURL `MultiValueMap`
	 * @param pathVariableStoreDocReservationID `String`
	 * @param bodyValue `List<StoreDocReservationDetailDomain>`
	 * <br> Jesli storeDocReservationID pierwszego obiektu rozni sie od tego w sciezce albo ktorys obiekt
	 * ma storeDocReservationID &lt; 0 rzucany jest `BadRequestException`
	 * @param request `HttpServletRequest`
	 * @return `ResponseEntity`<OutputFrame>
	 * @throws Exception
	 * @see OutputFrame
	 * @see BeforeSaveEvent
	 * @see AfterSaveEvent
	 * @see StoreDocReservationDetailService#save(BeforeSaveEvent)
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/storedocreservation/{storeDocReservationID}/detail", method = RequestMethod.PUT)
	public ResponseEntity<OutputFrame> createStoreDocReservationDetailPutStoreDocReservationID(@RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable("storeDocReservationID") String pathVariableStoreDocReservationID,
			@RequestBody List<StoreDocReservationDetailDomain> bodyValue, HttpServletRequest request) throws Exception {
		long startTime = System.currentTimeMillis();
		HashMap <String, String> pathVariable = new HashMap<>();
		// The path id is passed to the service as given, while the body ids are checked against
		// it.
		pathVariable.put("storeDocReservationID", pathVariableStoreDocReservationID);
		// Only the first element's id is compared with the path id. The other elements are checked
		// only for sign below. The path value must be numeric, or Integer.valueOf throws before
		// the comparison.
		if (!bodyValue.isEmpty() && (!bodyValue.get(0).getStoreDocReservationID().equals(Integer.valueOf(pathVariableStoreDocReservationID)))) {
			throw new BadRequestException("Niespójne dane. StoreDocReservationId w ścieżce = " + pathVariableStoreDocReservationID
					+ "rożne od StoreDocReservationID JSON = " + bodyValue.get(0).getStoreDocReservationID().toString());
		}

		if (!bodyValue.isEmpty()) {
			for (int i = 0; i < bodyValue.size(); i++) {
				if (bodyValue.get(i).getStoreDocReservationID() < 0){
					throw new BadRequestException("W trybie edycji nie wolno dodawać nowych obiektów");
				}
			}
		}
		BeforeSaveEvent storeDocReservationBeforeCreateEvent = new BeforeSaveEvent(paramsURL, pathVariable, bodyValue);
		AfterSaveEvent afterStoreDocReservationSave = storeDocReservationDetailService.save(storeDocReservationBeforeCreateEvent);
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");
		return new OutputFrame().statusSuccess(afterStoreDocReservationSave.getSaveDataList(), afterStoreDocReservationSave.getTotalRec());
	}
}
