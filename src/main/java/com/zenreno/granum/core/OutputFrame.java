/*
 * Builds the response envelope that controller code returns, pairing a payload with a success
 * flag, a record count and an exit block, wrapped in a Spring ResponseEntity with a matching HTTP
 * status. Each status method overwrites all four fields of this same instance and then returns the
 * instance itself as the body, so a frame should serve one response only. The nested exit class
 * holds a status word plus a list of info entries. It is filled either from one summary and detail
 * pair or by copying entries one by one from a caller's list.
 */
package com.zenreno.granum.core;

import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class OutputFrame {

	private final Log log = LogFactory.getLog(getClass());

	/**
	 * Payload passed in by the caller. It is stored as given and is not copied.
	 */
	private Object data;
	/**
	 * Number of records reported alongside data. It is set to 0 by every error method and taken
	 * from the caller on success.
	 */
	private Integer totalRec;
	private Boolean success;
	private OutputExitFrame exit;

	/**
	 * Being a non-static inner class, each exit frame is created through an enclosing OutputFrame,
	 * which the status methods do implicitly.
	 */
	private class OutputExitFrame {
		private String status;

		/**
		 * With NON_NULL inclusion, detail is left out of JSON while it is null. It appears as an
		 * empty string only after the old-style constructor sets it.
		 */
		@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
		private String detail;

		/**
		 * Structured messages describing the outcome. A frame built with the status-only
		 * constructor starts with no list; addInfo creates one on first use.
		 */
		private ArrayList<OutputExitInfoDomain> info;

		public OutputExitFrame() {
		}

		@Override
		public String toString() {
			// Hand-built JSON-like text holding status and info only, so the top-level detail
			// field never appears here.
			return "{" +
					"\"status\":" +
					"\"" +
					status +
					"\"" +
					",\"info\":" +
					info.toString() +
					"}";
		}

		/**
		 * Adds a single info entry built from summary and detail, with empty solution and code and
		 * an empty parameter map, unless both comparisons say the strings are the empty literal.
		 */
		public OutputExitFrame(String status, String summary, String detail) {
			this.status = status;
			this.info = new ArrayList<OutputExitInfoDomain>();
			if(summary!="" || detail!="")
				this.info.add(new OutputExitInfoDomain( summary, detail , "" , "" , new HashMap() ));
		}
		/**
		 * Same as the three-argument form, except that a true old flag also sets detail to an
		 * empty string so it is serialized.
		 */
		public OutputExitFrame(String status, String summary, String detail, Boolean old) {
			this.status = status;
			if(old)
				this.detail = "";
			this.info = new ArrayList<OutputExitInfoDomain>();
			if(summary != "" || detail != "")
				this.info.add(new OutputExitInfoDomain( summary, detail, "", "", new HashMap() ));
		}

		/**
		 * Leaves info null so the list overloads can append entries through addInfo.
		 */
		public OutputExitFrame(String status) {
			this.status = status;
		}

		/**
		 * Lazily creates the list and falls back to status OK when none is set. The list overloads
		 * always set a status first, so the fallback does not apply to them.
		 */
		public void addInfo(String summary, String detail, String solution, String code, HashMap parameter, String recordID, String fieldName) {
			if(this.info==null) this.info = new ArrayList<OutputExitInfoDomain>();
			if(this.status==null) this.status="OK";
			this.info.add(new OutputExitInfoDomain( summary, detail, solution, code, parameter, recordID, fieldName ));
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public ArrayList<OutputExitInfoDomain> getInfo() {
			return info;
		}

		public void setInfo(ArrayList<OutputExitInfoDomain> info) {
			this.info = info;
		}
	}

	@Override
	public String toString() {
		// Concatenates the toString output of each field. For example, data "x", totalRec 3 and
		// success true give {"data":x,"totalRec":3,"success":"true","exit":...}, with success
		// quoted but data not.
		return "{" +
				"\"data\":" +
				data.toString() +
				",\"totalRec\":" +
				totalRec.toString() +
				",\"success\":" +
				"\"" +
				success.toString() +
				"\"" +
				",\"exit\":" +
				exit.toString() +
				"}";
	}



	public OutputExitFrame getExit() {
		return exit;
	}

	public Object getData() {
		return data;
	}

	public Boolean getSuccess() {
		return success;
	}

	// statusSuccess - HTTP 200 -------------------------------------------
	public ResponseEntity<OutputFrame> statusSuccess(Object data, Integer totalRec) {
		// Success always carries exit status OK and an empty summary and detail, so the
		// constructor's condition decides whether an info entry is added.
		this.data = data;
		this.success = true;
		this.totalRec = totalRec;
		this.exit =  new OutputExitFrame("OK", "", "");
		return new ResponseEntity<OutputFrame>(this, HttpStatus.OK);
	}
	public ResponseEntity<OutputFrame> statusSuccessOLD(Object data, Integer totalRec) {
		this.data = data;
		this.success = true;
		this.totalRec = totalRec;
		// The old variant differs only in passing true, which makes detail serialize as an empty
		// string.
		this.exit =  new OutputExitFrame("OK", "", "", true);
		return new ResponseEntity<OutputFrame>(this, HttpStatus.OK);
	}

	// statusErrorUnauthorized - HTTP 401 -------------------------------------
	public ResponseEntity<OutputFrame> statusErrorUnauthorized(Object data, String detail) {
		this.data = data;
		this.success = false;
		// Error responses force totalRec to 0 whatever data holds.
		this.totalRec = 0;
		this.exit =  new OutputExitFrame("ErrorUnauthorized", "Błędna autoryzacja lub jej brak", detail);
		return new ResponseEntity<OutputFrame>(this, HttpStatus.UNAUTHORIZED);
	}
	/**
	 * Copies each caller entry field by field into a fresh exit frame, so later changes to the
	 * caller's entry objects do not reach this exit.
	 */
	public ResponseEntity<OutputFrame> statusErrorUnauthorized(Object data, List<OutputExitInfoDomain> outputExitInfoList) {
		this.data = data;
		this.success = false;
		this.totalRec = 0;
		this.exit =  new OutputExitFrame("ErrorUnauthorized");
		for(int i=0; i<outputExitInfoList.size(); i++ ) {
			this.exit.addInfo(
					outputExitInfoList.get(i).getSummary(),
					outputExitInfoList.get(i).getDetail(),
					outputExitInfoList.get(i).getSolution(),
					outputExitInfoList.get(i).getCode(),
					outputExitInfoList.get(i).getParameter(),
					outputExitInfoList.get(i).getRecordID(),
					outputExitInfoList.get(i).getFieldName()
			);
		}

		return new ResponseEntity<OutputFrame>(this, HttpStatus.UNAUTHORIZED);
	}

	// statusErrorForbidden - HTTP 403 -------------------------------------------
	public ResponseEntity<OutputFrame> statusErrorForbidden(Object data, String detail) {
		this.data = data;
		this.success = false;
		this.totalRec = 0;
		this.exit =  new OutputExitFrame("ErrorForbidden", "Dostęp zabroniony", detail);
		return new ResponseEntity<OutputFrame>(this, HttpStatus.FORBIDDEN);
	}

	// statusErrorNotFound - HTTP 404 ------------------------------------------------
	public ResponseEntity<OutputFrame> statusErrorNotFound(Object data, String detail) {
		this.data = data;
		this.success = false;
		this.totalRec = 0;
		this.exit =  new OutputExitFrame("ErrorNotFound", "Nie zaleziono zasobu" , detail);
		return new ResponseEntity<OutputFrame>(this, HttpStatus.NOT_FOUND);
	}

	// statusErrorBadRequest - HTTP 400 -----------------------------------------------
	public ResponseEntity<OutputFrame> statusErrorBadRequest(Object data, String detail) {
		this.data = data;
		this.success = false;
		this.totalRec = 0;
		this.exit =  new OutputExitFrame("ErrorBadRequest", "Niepoprawne zapytanie", detail);
		return new ResponseEntity<OutputFrame>(this, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Same copying as the 401 list overload, with status ErrorBadRequest and HTTP 400. An empty
	 * list leaves info null.
	 */
	public ResponseEntity<OutputFrame> statusErrorBadRequest(Object data, List<OutputExitInfoDomain> outputExitInfoList) {
		this.data = data;
		this.success = false;
		this.totalRec = 0;
		this.exit =  new OutputExitFrame("ErrorBadRequest");
		for(int i=0; i<outputExitInfoList.size(); i++ ) {
			this.exit.addInfo(
					outputExitInfoList.get(i).getSummary(),
					outputExitInfoList.get(i).getDetail(),
					outputExitInfoList.get(i).getSolution(),
					outputExitInfoList.get(i).getCode(),
					outputExitInfoList.get(i).getParameter(),
					outputExitInfoList.get(i).getRecordID(),
					outputExitInfoList.get(i).getFieldName()
			);
		}
		return new ResponseEntity<OutputFrame>(this, HttpStatus.BAD_REQUEST);
	}

	// statusErrorInternalServer - HTTP 500 -----------------------------------------------
	public ResponseEntity<OutputFrame> statusErrorInternalServer(Object data, String detail) {
		this.data = data;
		this.success = false;
		this.totalRec = 0;
		this.exit =  new OutputExitFrame("ErrorInternalServer", "Nieznany błąd serwera", detail);
		return new ResponseEntity<OutputFrame>(this, HttpStatus.INTERNAL_SERVER_ERROR);
	}

	/**
	 * Same copying again, for ErrorInternalServer and HTTP 500.
	 */
	public ResponseEntity<OutputFrame> statusErrorInternalServer(Object data, List<OutputExitInfoDomain> outputExitInfoList) {
		this.data = data;
		this.success = false;
		this.totalRec = 0;
		this.exit =  new OutputExitFrame("ErrorInternalServer");
		for(int i=0; i<outputExitInfoList.size(); i++ ) {
			this.exit.addInfo(
					outputExitInfoList.get(i).getSummary(),
					outputExitInfoList.get(i).getDetail(),
					outputExitInfoList.get(i).getSolution(),
					outputExitInfoList.get(i).getCode(),
					outputExitInfoList.get(i).getParameter(),
					outputExitInfoList.get(i).getRecordID(),
					outputExitInfoList.get(i).getFieldName()
			);
		}
		return new ResponseEntity<OutputFrame>(this, HttpStatus.INTERNAL_SERVER_ERROR);
	}

	// statusErrorNotImplemented - HTTP 501 -----------------------------------------------
	public ResponseEntity<OutputFrame> statusErrorNotImplemented(Object data, String detail) {
		this.data = data;
		this.success = false;
		this.totalRec = 0;
		// Only a string-detail form exists for 501, and it uses its own fixed summary text.
		this.exit =  new OutputExitFrame("ErrorNotImplemented", "Metoda niezaimplementowana", detail);
		return new ResponseEntity<OutputFrame>(this, HttpStatus.NOT_IMPLEMENTED);
	}

	public Integer getTotalRec() {
		return totalRec;
	}

	/**
	 * Lets a caller change the count after a status method has run. Because the returned
	 * ResponseEntity wraps this same object, the change shows up in that response's body.
	 */
	public void setTotalRec(Integer totalRec) {
		this.totalRec = totalRec;
	}
}
