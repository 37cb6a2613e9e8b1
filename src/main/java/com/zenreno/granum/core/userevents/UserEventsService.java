/*
 * Selects which cached user event definitions apply to a request and runs them in order, either
 * before the transaction starts or after commit. A definition applies when its URL pattern,
 * method, timing, worker filter, runUserEvent requirement and app name all match. Running is
 * chained: each function sees the parameters and body as replaced by the previous function's
 * result. The exists methods apply the same filter, so a caller can learn whether anything would
 * run.
 */
package com.zenreno.granum.core.userevents;

import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.currentapp.CurrentAppService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.LinkedMultiValueMap;

@Service
public class UserEventsService {

	@Autowired private UserEventsDB userEventsDB;
	@Autowired private CurrentWorkerService currentWorkerService;
	@Autowired CurrentAppService currentAppService;

	/**
	 * The result keeps the order of getUserEventsAll, so definitions run in id order.
	 * paramRunUserEvent must not be null, because it is unboxed when compared with false.
	 */
	private List<UserEventsDomain> getUserEvents(String requestMethod, String requestURL, UserEventsDB.TypeEvents typeEvents, Boolean paramRunUserEvent) {
		List<UserEventsDomain> userEventsAll = userEventsDB.getUserEventsAll();
		List<UserEventsDomain> userEvents = new ArrayList<>();
		for(int i=0; i<userEventsAll.size(); i++) {
			Boolean xxRunUserEvent = true;
			// Definitions requiring the runUserEvent parameter are skipped when the request lacks
			// it; all others ignore the flag.
			if(userEventsAll.get(i).getRequiredParamRunUserEvent().equals(-1)) {
				if(paramRunUserEvent==false) xxRunUserEvent = false;
			}
			Boolean xxAppInternalName = true; // działa nawet dla FilterGranumAppInternalName='', czyli nie ma ograniczenia wywołania użytkownika ze względu na appInternalName.
			// An empty app filter keeps xxAppInternalName true; otherwise it must equal the
			// current app's internal name, ignoring case.
			if(userEventsAll.get(i).getFilterGranumAppInternalName().equals("")==false) {
				if(userEventsAll.get(i).getFilterGranumAppInternalName().equalsIgnoreCase(currentAppService.getAppInternalName())) xxAppInternalName = true;
				else xxAppInternalName = false;
			}
			AntPathMatcher matcher = new AntPathMatcher();
			if(
					(matcher.match(userEventsAll.get(i).getFilterUrl(), requestURL)) &&
					(userEventsAll.get(i).getFilterMethod().equalsIgnoreCase(requestMethod)) &&
					(userEventsAll.get(i).getFilterWhen().equals(userEventsDB.typeEventsToInt(typeEvents)) &&
					(currentWorkerService.checkWorkerTree(userEventsAll.get(i).getFilterWorkerID()))) &&
					(xxRunUserEvent) &&
					(xxAppInternalName)
				)
			{
				userEvents.add(userEventsAll.get(i));
			}
		}
		return userEvents;
	}

	public UserEventsReturnDomain runUserEventsAfterCommit(String requestMethod, String requestURL, Map<String, String[]> requestParams, HashMap<String, String> requestPathVariable, String requestBody, String responseBody, Integer responseCode) {
		Boolean paramRunUserEvent = false;
		// Only the presence of the key counts, so even an empty value turns the flag on.
		if(requestParams.get("runUserEvent")!=null) paramRunUserEvent = true; // "runUserEvent" == WHATEVER
		List<UserEventsDomain> userEvents = getUserEvents(requestMethod, requestURL, UserEventsDB.TypeEvents.teAfterCommit, paramRunUserEvent); // paramRunUserEvent sprawdza, czy endpoint z parametrem runUserEvent w requeście, jest użyty.
		UserEventsReturnDomain userEventReturn = null;
		// Copies the servlet-style array map into a multi-value map, keeping each key's values in
		// order.
		LinkedMultiValueMap<String, String> requestParamsTmp = new LinkedMultiValueMap<>();
		for (Map.Entry<String,String[]> entry : requestParams.entrySet()) {
			for(int i=0; i<entry.getValue().length; i++) {
				requestParamsTmp.add(entry.getKey(), entry.getValue()[i]);
			}
		}
		// The response body is chained: each function sees the body returned by the one before it.
		String responseBodyTmp = responseBody;
		for(int i=0; i<userEvents.size(); i++) {
			UserEventsDomain userEvent = userEvents.get(i);
			userEventReturn = userEventsDB.runUserEventFunction(userEvent.getFunctionName(), requestMethod, requestURL, requestParamsTmp, requestPathVariable, requestBody, responseBodyTmp);
			// Returned params replace all current params rather than merging. For example, a
			// result of {{"A","1"}} leaves the next function with only A=1.
			if(userEventReturn.getParams()!=null) {
				requestParamsTmp.clear();
				for (Map.Entry<String,List<String>> entry : userEventReturn.getParams().entrySet()) {
					for(int ii=0; ii<entry.getValue().size(); ii++) {
						requestParamsTmp.add(entry.getKey(), entry.getValue().get(ii));
					}
				}
			}
			// A null body keeps the previous body for the next function.
			if(userEventReturn.getBody()!=null) responseBodyTmp = userEventReturn.getBody();
		}
		// Only the last function's result is returned, or null when no definition matched.
		return userEventReturn;
	}

	/**
	 * Works like runUserEventsAfterCommit, but chains the request body and passes the response
	 * body unchanged.
	 */
	public UserEventsReturnDomain runUserEventsBeforeStartTransaction(String requestMethod, String requestURL, Map<String, String[]> requestParams, HashMap<String, String> requestPathVariable, String requestBody, String responseBody, Integer responseCode) {
		Boolean paramRunUserEvent = false;
		if(requestParams.get("runUserEvent")!=null) paramRunUserEvent = true; // "runUserEvent" == WHATEVER
		List<UserEventsDomain> userEvents = getUserEvents(requestMethod, requestURL, UserEventsDB.TypeEvents.teBeforeStartTransaction, paramRunUserEvent); // paramRunUserEvent sprawdza, czy endpoint z parametrem runUserEvent w requeście, jest użyty.
		UserEventsReturnDomain userEventReturn = null;
		LinkedMultiValueMap<String, String> requestParamsTmp = new LinkedMultiValueMap<>();
		for (Map.Entry<String,String[]> entry : requestParams.entrySet()) {
			for(int i=0; i<entry.getValue().length; i++) {
				requestParamsTmp.add(entry.getKey(), entry.getValue()[i]);
			}
		}
		String requestBodyTmp = requestBody;
		for(int i=0; i<userEvents.size(); i++) {
			UserEventsDomain userEvent = userEvents.get(i);
			userEventReturn = userEventsDB.runUserEventFunction(userEvent.getFunctionName(), requestMethod, requestURL, requestParamsTmp, requestPathVariable, requestBodyTmp, responseBody);
			if(userEventReturn.getParams()!=null) {
				requestParamsTmp.clear();
				for (Map.Entry<String,List<String>> entry : userEventReturn.getParams().entrySet()) {
					for(int ii=0; ii<entry.getValue().size(); ii++) {
						requestParamsTmp.add(entry.getKey(), entry.getValue().get(ii));
					}
				}
			}
			// The body returned here becomes the request body for the next function.
			if(userEventReturn.getBody()!=null) requestBodyTmp = userEventReturn.getBody();
		}
		return userEventReturn;
	}

	/**
	 * Takes the runUserEvent flag directly instead of reading it from the parameters.
	 */
	public Boolean existsUserEventsAfterCommit(String requestMethod, String requestURL, Boolean paramRunUserEvent) {
		Boolean r = false;
		List<UserEventsDomain> userEvents = getUserEvents(requestMethod, requestURL, UserEventsDB.TypeEvents.teAfterCommit, paramRunUserEvent);
		if(userEvents.size()>0) r = true;
		return r;
	}

	/**
	 * Uses the same filter as the runner for the before-transaction phase.
	 */
	public Boolean existsUserEventsBeforeStartTransaction(String requestMethod, String requestURL, Boolean paramRunUserEvent) {
		Boolean r = false;
		List<UserEventsDomain> userEvents = getUserEvents(requestMethod, requestURL, UserEventsDB.TypeEvents.teBeforeStartTransaction, paramRunUserEvent);
		if(userEvents.size()>0) r = true;
		return r;
	}
}
