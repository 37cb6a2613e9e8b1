package com.zenreno.granum.core.exception;

import com.zenreno.granum.core.ErrorUtils;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.springframework.http.HttpStatus;

/**
 * Rebuilds the exit infos from a JSON error body shaped like {"exit":{"info":[...]}} and keeps the
 * HTTP status to answer with.
 */
public class GranumWinException extends RuntimeException{

	private HttpStatus httpStatus;
	
	private List<OutputExitInfoDomain> outputExitInfoList;

	public GranumWinException(HttpStatus httpStatus, String granumWinExceptionBody) {
		// The raw body is kept as the message, so handlers can fall back to it.
		super(granumWinExceptionBody);
		JSONObject obj = new JSONObject();
		setHttpStatus(httpStatus);
		// On a parse error the list stays null, so handlers answer with the raw body, and the
		// trace string is built but discarded.
		try {
			obj = (JSONObject) new JSONParser().parse(granumWinExceptionBody);
		} catch (ParseException e) {
			ErrorUtils.StackTraceToString(e);
			return;
		}
		outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
		// If the body has no "exit" or "info" key, the following lines throw
		// NullPointerException from inside the constructor. A value with the wrong JSON type
		// throws ClassCastException.
		JSONObject exitObj = (JSONObject) obj.get("exit");
		JSONArray infoList = (JSONArray) exitObj.get("info");
		for(int i = 0; i < infoList.size(); i++) {
			JSONObject infoItem = (JSONObject) infoList.get(i);
			OutputExitInfoDomain outputExitInfo = new OutputExitInfoDomain();
			outputExitInfo.setCode((String) infoItem.get("code"));
			outputExitInfo.setSummary((String) infoItem.get("summary"));
			outputExitInfo.setDetail((String) infoItem.get("detail"));
			outputExitInfo.setSolution((String) infoItem.get("solution"));
			// The parameter is always set, as an empty map when the item has no "parameter".
			// Parameter values must be JSON strings, or the cast throws ClassCastException.
			HashMap parameter = new HashMap();
			JSONObject exitParameterObj = (JSONObject) infoItem.get("parameter");
			String key;
			if(exitParameterObj != null) {
				for (Iterator iterator = exitParameterObj.keySet().iterator(); iterator.hasNext();) {
					key = (String) iterator.next();
					exitParameterObj.get(key);
					parameter.put(key, (String) exitParameterObj.get(key));
				}
			}
			outputExitInfo.setParameter(parameter);
			outputExitInfoList.add(outputExitInfo);
		}
	}

	public HttpStatus getHttpStatus() {
		return httpStatus;
	}

	public void setHttpStatus(HttpStatus httpStatus) {
		this.httpStatus = httpStatus;
	}

	public List<OutputExitInfoDomain> getOutputExitInfoList() {
		return outputExitInfoList;
	}

	public void setOutputExitInfoList(List<OutputExitInfoDomain> outputExitInfoList) {
		this.outputExitInfoList = outputExitInfoList;
	}

}
