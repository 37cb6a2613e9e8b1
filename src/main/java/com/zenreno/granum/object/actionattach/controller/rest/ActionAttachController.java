/*
 * Handles REST calls for an action's attachments. Each handler copies the action and attachment
 * ids from the path into a `pathVariable` map. It wraps that map, the URL parameters and any file
 * data in a before-event, and hands the event to `ActionAttachService`. The service result is
 * returned in an `OutputFrame`, or for downloads it is streamed into the servlet response. POST
 * reads files through Spring's multipart request and PUT parses the raw request with Commons
 * FileUpload. When `berberis.log.request.time` is ON, each handler logs its duration.
 */
package com.zenreno.granum.object.actionattach.controller.rest;

import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.object.action.events.ActionAttachAfterDeleteEvent;
import com.zenreno.granum.object.action.events.ActionAttachAfterReadEvent;
import com.zenreno.granum.object.action.events.ActionAttachAfterSaveEvent;
import com.zenreno.granum.object.action.events.ActionAttachBeforeDeleteEvent;
import com.zenreno.granum.object.action.events.ActionAttachBeforeReadEvent;
import com.zenreno.granum.object.action.events.ActionAttachBeforeSaveEvent;
import com.zenreno.granum.object.actionattach.domain.ActionAttachDetailDomain;
import com.zenreno.granum.object.actionattach.service.ActionAttachService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;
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
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@RestController
public class ActionAttachController {
	private final Log log = LogFactory.getLog(getClass());

	@Autowired
	ActionAttachService actionAttachService;

	/**
	 * Timing is logged only when this value, trimmed, equals "ON" in any letter case; a missing
	 * property stops the bean from being created.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;

	/**
	 * Accepts any number of files for one action and saves them in a single service call, with
	 * every file marked as a new attachment.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/action/{actionID}/attach", method = RequestMethod.POST)
	public ResponseEntity<OutputFrame> handleFileUpload(@RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable("actionID") String pathVariableActionID, HttpServletRequest request,
			MultipartHttpServletRequest multiPart) {

		long startTime = System.currentTimeMillis();

		Iterator<String> nameFileIterator = multiPart.getFileNames();
		List<ActionAttachDetailDomain> actionAttachDetailList = new ArrayList<>();
		while (nameFileIterator.hasNext()) {
			MultipartFile file = multiPart.getFile(nameFileIterator.next());
			// A zero-size part adds nothing to the list, so a request holding only empty files
			// reaches the service with an empty list.
			if (file.getSize() <= 0)
				continue; // puste pliki są pomijane

			try {
				ActionAttachDetailDomain actionAttachDetail = new ActionAttachDetailDomain();
				// `Integer.valueOf` throws `NumberFormatException` for a non-numeric `actionID`,
				// and that exception ends the whole request.
				actionAttachDetail.setActionID(Integer.valueOf(pathVariableActionID));
				actionAttachDetail.setAttachID(-1); // -1 oznacza że to nowy
													// załącznik
				actionAttachDetail.setAttachSize((int) file.getSize());
				actionAttachDetail.setName(file.getOriginalFilename());
				// The stream is opened here but only read later by the service, so the multipart
				// request must still be live during the save.
				actionAttachDetail.setInputStream(file.getInputStream());

				actionAttachDetailList.add(actionAttachDetail);
			} catch (IOException e) {
				// A file whose stream cannot be opened is printed and left out, while the other
				// files are still saved.
				e.printStackTrace();
			}
		}

		HashMap<String, String> pathVariable = new HashMap<>();
		pathVariable.put("actionID", pathVariableActionID.toString());
		// The map carries `attachID` -1, matching the per-file marker, so the service treats the
		// whole save as an insert.
		pathVariable.put("attachID", String.valueOf(-1));

		ActionAttachBeforeSaveEvent actionAttachBeforeSaveEvent = new ActionAttachBeforeSaveEvent(paramsURL, pathVariable,
				actionAttachDetailList);
		ActionAttachAfterSaveEvent afterActionAttachSave = actionAttachService.save(actionAttachBeforeSaveEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		// The frame reports what the database save returned and the record count the service
		// computed.
		return new OutputFrame().statusSuccess(afterActionAttachSave.getReturnDBSave(), afterActionAttachSave.getTotalRec());
	}

	/**
	 * Streams one attachment as binary. If the service finds nothing, the response body is empty
	 * and the file name is blank.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/action/{actionID}/attach/{attachID}", method = RequestMethod.GET)
	public void getAttach(@RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable("actionID") String pathVariableActionID, @PathVariable("attachID") String pathVariableAttachID,
			HttpServletResponse response) {

		try {
			long startTime = System.currentTimeMillis();

			HashMap<String, String> pathVariable = new HashMap<>();
			pathVariable.put("actionID", pathVariableActionID.toString());
			pathVariable.put("attachID", pathVariableAttachID.toString());

			ActionAttachBeforeReadEvent actionAttachBeforeReadEvent = new ActionAttachBeforeReadEvent(paramsURL, pathVariable);
			ActionAttachAfterReadEvent afterActionAttachRead = actionAttachService.get(actionAttachBeforeReadEvent);

			// powinna zwracac jedną pozycję
			List<ActionAttachDetailDomain> actionAttachDetailList = new ArrayList<>();
			// Only the first element is used even if the service returns several.
			actionAttachDetailList.addAll(afterActionAttachRead.getActionAttach());

			InputStream inputStream = null;
			if (!actionAttachDetailList.isEmpty())
				inputStream = actionAttachDetailList.get(0).getInputStream();

			// The reset clears any headers and buffered output set earlier, so only the headers
			// below reach the client.
			response.reset();
			response.resetBuffer();
			response.setCharacterEncoding("UTF-8");
			response.setContentType("application/octet-stream");

			if (!actionAttachDetailList.isEmpty()) {
				try {
					// Keeps only the text after the last backslash, so "C:\docs\a.txt" becomes
					// "a.txt". A name without a backslash gives `lastIndexOf` -1, and
					// `substring(0)` keeps it whole.
					response.setHeader("Content-Disposition", "attachment; filename=" + quoteFileName(actionAttachDetailList.get(0).getName()
							.substring(actionAttachDetailList.get(0).getName().lastIndexOf("\\") + 1)));
				} catch (StringIndexOutOfBoundsException e) {
					response.setHeader("Content-Disposition",
							"attachment; filename=" + quoteFileName(actionAttachDetailList.get(0).getName()));
				}
			} else {
				// No attachment was found, so no body is written, because `inputStream` is still
				// null.
				response.setHeader("Content-Disposition", "attachment; filename=\"");
			}

			if (inputStream != null)
				IOUtils.copy(inputStream, response.getOutputStream());

			if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
				log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

			// The flush commits the headers even when no bytes were copied.
			response.flushBuffer();
			return;
		} catch (IOException ex) {
			log.info("Błąd wysłania załącznika o attach.id = " + pathVariableAttachID);
			throw new RuntimeException("Błąd odczytu załącznika o attach.id =" + pathVariableAttachID);
		}
	}

	/**
	 * Builds a quoted header value. Characters below 0x20 and DEL are dropped, and a quote or
	 * backslash gets a backslash in front, so a"b.txt becomes "a\"b.txt" with the surrounding
	 * quotes.
	 */
	private static String quoteFileName(String name) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : name.toCharArray()) {
			if (c < 0x20 || c == 0x7f)
				continue;
			if (c == '"' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		return sb.append('"').toString();
	}

	/**
	 * Replaces the content of an existing attachment, using the first part of the multipart body
	 * as the new file.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/action/{actionID}/attach/{attachID}", method = RequestMethod.PUT)
	public ResponseEntity<OutputFrame> putAttach(@RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable("actionID") String pathVariableActionID, @PathVariable("attachID") String pathVariableAttachID,
			HttpServletRequest request) throws Exception {

		long startTime = System.currentTimeMillis();
		new ArrayList<>();

		ServletFileUpload fileUpload = new ServletFileUpload(new DiskFileItemFactory());
		// The raw request is parsed by Commons FileUpload with a disk-backed item factory, rather
		// than through Spring's multipart resolver.
		List<FileItem> fileItems = fileUpload.parseRequest(request);

		List<ActionAttachDetailDomain> actionAttachDetailList = new ArrayList<>();
		ActionAttachDetailDomain actionAttachDetail = new ActionAttachDetailDomain();
		actionAttachDetail.setActionID(Integer.valueOf(pathVariableActionID));
		// The real `attachID` from the path goes into the detail and the map, so the service sees
		// an update, not an insert.
		actionAttachDetail.setAttachID(Integer.valueOf(pathVariableAttachID));
		// A body with no parts makes `get(0)` throw, so the caller must send at least one part.
		// The size is cast to int, like the upload path does.
		actionAttachDetail.setAttachSize((int) fileItems.get(0).getSize());
		actionAttachDetail.setName(fileItems.get(0).getName());
		actionAttachDetail.setInputStream(fileItems.get(0).getInputStream());

		actionAttachDetailList.add(actionAttachDetail);

		HashMap<String, String> pathVariable = new HashMap<>();
		pathVariable.put("actionID", pathVariableActionID.toString());
		pathVariable.put("attachID", pathVariableAttachID.toString());

		ActionAttachBeforeSaveEvent actionAttachBeforeSaveEvent = new ActionAttachBeforeSaveEvent(paramsURL, pathVariable,
				actionAttachDetailList);
		ActionAttachAfterSaveEvent afterActionAttachSave = actionAttachService.save(actionAttachBeforeSaveEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		return new OutputFrame().statusSuccess(afterActionAttachSave.getReturnDBSave(), afterActionAttachSave.getTotalRec());
	}

	/**
	 * Deletes by action and attachment id and returns what the service reports as deleted,
	 * together with its count.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/action/{actionID}/attach/{attachID}", method = RequestMethod.DELETE)
	public ResponseEntity<OutputFrame> deleteAttach(@RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable("actionID") String pathVariableActionID, @PathVariable("attachID") String pathVariableAttachID,
			HttpServletRequest request) {
		long startTime = System.currentTimeMillis();

		HashMap<String, String> pathVariable = new HashMap<>();
		pathVariable.put("actionID", pathVariableActionID.toString());
		pathVariable.put("attachID", pathVariableAttachID.toString());

		ActionAttachBeforeDeleteEvent actionAttachBeforeSaveEvent = new ActionAttachBeforeDeleteEvent(paramsURL, pathVariable);
		ActionAttachAfterDeleteEvent afterActionAttachDelete = actionAttachService.delete(actionAttachBeforeSaveEvent);

		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON"))
			log.info("Czas trwania funkcji: " + (System.currentTimeMillis() - startTime) + " ms");

		return new OutputFrame().statusSuccess(afterActionAttachDelete.getDeleteDataList(),
				afterActionAttachDelete.getTotalRec());
	}
}
