/*
 * Loads the active user event definitions once into a cache and runs one user event database
 * function at a time. runUserEventFunction turns the request parameters into a two-dimensional
 * PostgreSQL text array literal and adds the logged worker ID and app internal name as a second
 * literal. It builds a SELECT over the named function with every literal escaped and maps the
 * first returned row into UserEventsReturnDomain. Any failure is logged and rethrown as
 * BadRequestException carrying error 5000. TypeEvents values become the integers that the
 * filter_when column stores.
 */
package com.zenreno.granum.core.userevents;

import com.zenreno.granum.core.ErrorUtils;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.currentapp.CurrentAppService;
import com.zenreno.granum.core.exception.BadRequestException;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Repository
public class  UserEventsDB {

	/**
	 * The two moments a user event can run at; typeEventsToInt turns them into 1 and 2 for
	 * comparison with filter_when.
	 */
	public enum TypeEvents {
		teBeforeStartTransaction,
		teAfterCommit
	}

	/**
	 * The params and path_variable columns hold two-dimensional text arrays of name/value pairs.
	 * For example, {{"ID","7"},{"ID","8"}} in params gives ID -> [7, 8].
	 */
	private class UserEventsReturnRowMapper implements RowMapper<UserEventsReturnDomain> {
		@Override public UserEventsReturnDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
			UserEventsReturnDomain userEventsReturn = new UserEventsReturnDomain();
			userEventsReturn.setBody(rs.getString("body"));
			userEventsReturn.setCode(rs.getInt("code"));
			Array paramsSQLArray = rs.getArray("params");
			if(paramsSQLArray!=null) {
				// The cast needs the driver to return String[][], and each inner row needs at
				// least two elements.
				String params[][] = (String[][])paramsSQLArray.getArray();
				// The map is created only when there is at least one pair, so an empty array
				// leaves params null, just like an SQL null.
				if(params.length>0) userEventsReturn.setParams(new LinkedMultiValueMap<String,String>());
				for(int i=0; i<params.length; i++) {
					userEventsReturn.getParams().add(params[i][0], params[i][1]);
				}
			}
			Array paramsVariableSQLArray = rs.getArray("path_variable");
			if(paramsVariableSQLArray!=null) {
				String params[][] = (String[][])paramsVariableSQLArray.getArray();
				// put means a repeated name keeps only its last value, unlike params above.
				if(params.length>0) userEventsReturn.setPathVariable(new HashMap<String, String>());
				for(int i=0; i<params.length; i++) {
					userEventsReturn.getPathVariable().put(params[i][0], params[i][1]);
				}
			}
			return userEventsReturn;
		}
	}

	@Autowired
	private CurrentWorkerService currentWorkerService;

	/**
	 * Any value other than the two constants, including null, gives 0.
	 */
	public Integer typeEventsToInt(UserEventsDB.TypeEvents typeEvents) {
		Integer r = 0;
		if(typeEvents==UserEventsDB.TypeEvents.teBeforeStartTransaction) r = 1;
		if(typeEvents==UserEventsDB.TypeEvents.teAfterCommit) r = 2;
		return r;
	}

	private final Log log = LogFactory.getLog(getClass());

	/**
	 * Request timing is logged only when this property, trimmed, equals ON ignoring case.
	 */
	@Value("${berberis.log.request}") String berberisLogRequest;

	@Autowired private JdbcTemplate jdbcTemplate;

	@Autowired
	CurrentAppService currentAppService;

	/**
	 * The key is a constant, so one entry holds the whole list and table changes are not seen
	 * until that entry is evicted.
	 */
	@Cacheable(value="internalUserEvents", key="'All userEvents'")
	public List<UserEventsDomain> getUserEventsAll() {
		// Column labels are matched to UserEventsDomain bean properties; the aliases in queryStr
		// supply labels for some of the filter fields.
		List<UserEventsDomain> userEvents = jdbcTemplate.query(queryStr, new BeanPropertyRowMapper(UserEventsDomain.class));
		return userEvents;
	}

	public UserEventsReturnDomain runUserEventFunction(String functionName, String requestMethod, String requestURL, MultiValueMap<String,String> requestParams, HashMap<String, String> requestPathVariable, String requestBody, String responseBody) {
		// Builds a literal such as {{"ID","5"},{"ID","6"}} for id=[5,6]: each value gets its own
		// pair and every key is uppercased.
		String requestParamsStr = "{";
		for (Map.Entry<String,List<String>> entry : requestParams.entrySet()) {
			for(int i=0; i<entry.getValue().size(); i++) {
				String key   = entry.getKey().toUpperCase();
				String value = entry.getValue().get(i);
				// A filteradvjson parameter is sent as a FILTERADV pair holding its joined filter
				// values, not the raw JSON.
				if(key.equalsIgnoreCase("filteradvjson")) {
					requestParamsStr += "{\"FILTERADV\",\"" + escapeArrayElement(filterAdvJsonValueToFilterAdvValue(value)) + "\"},"; // funkcja
					// filterAdvJsonValueToFilterAdvValue()
					// wydobywa filterAdv spod filterAdvJson.
				} else {
					requestParamsStr += "{\"" + escapeArrayElement(key) + "\",\"" + escapeArrayElement(value) + "\"},";
				}
			}
		}
		// Removes the comma left after the last pair; with no parameters the literal stays {}.
		if(requestParams.size()>0) {
			requestParamsStr = requestParamsStr.substring(0, requestParamsStr.length()-1);
		}
		requestParamsStr += "}";

		String extraParamsStr = "";
		// getWorkerID must not be null here, because toString is called on it.
		String extraParamsLoggedWorkerID   = "{\"loggedWorkerID\",\"" + currentWorkerService.getWorkerID().toString() + "\"}";
		String extraParamsAppInternalName = "{\"appInternalName\",\"" + escapeArrayElement(currentAppService.getAppInternalName()) + "\"}";
		extraParamsStr = "{" + extraParamsLoggedWorkerID + "," + extraParamsAppInternalName + "}";

		// functionName is inserted as SQL text without escaping, and the fourth argument is always
		// null. Both bodies must be non-null; their backslashes are doubled before quotes are
		// doubled.
		String runSQL = "SELECT code, body, params , path_variable  FROM " + functionName + "('" + escapeSqlLiteral(requestMethod) + "', '" + escapeSqlLiteral(requestURL) + "',  '" + escapeSqlLiteral(requestParamsStr) + "' , null, '" + escapeSqlLiteral(requestBody.replace("\\", "\\\\")) + "', '" + escapeSqlLiteral(responseBody.replace("\\", "\\\\")) + "', '" + escapeSqlLiteral(extraParamsStr)  + "')";
		long startUserEvents = System.currentTimeMillis();
		List<UserEventsReturnDomain> userEventsRun = null;
		try {
			userEventsRun = jdbcTemplate.query(runSQL, new UserEventsReturnRowMapper());
		}
		catch(Exception e){
			log.error(ErrorUtils.StackTraceToString(e));
			throw new BadRequestException(OutputExitCodeUserEvents.error5000(functionName, requestMethod, requestURL));
		}
		if(berberisLogRequest.trim().equalsIgnoreCase("ON")) log.info("Czas uruchomienia funkcji użytkownika (UserEvents) " + functionName + " dla zapytania " + requestURL + " typu " + requestMethod + " wynosi: "+ (System.currentTimeMillis() - startUserEvents) + " ms");
		UserEventsReturnDomain r = null;
		// Only the first row counts. With no rows the caller gets an empty domain whose null body
		// and params leave its own values unchanged.
		if(userEventsRun!=null && !userEventsRun.isEmpty()) r = userEventsRun.get(0);
			else r = new UserEventsReturnDomain();
		return r;
	}

	// Podwaja apostrofy, aby wartość nie mogła wyjść poza literał SQL
	private String escapeSqlLiteral(String s) {
		// For example, O'Brien becomes O''Brien. null stays null, and string concatenation then
		// writes it as the text null.
		return s == null ? null : s.replace("'", "''");
	}

	// Poprzedza ukośnik wsteczny i cudzysłów ukośnikiem, aby wartość pozostała jednym elementem tablicy PostgreSQL
	private String escapeArrayElement(String s) {
		// Backslashes are handled first so the backslashes added before quotes are not doubled
		// again; for example, a"b\ becomes a\"b\\.
		return s == null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Parses a JSON array of objects and joins their "value" fields with #!#. For example,
	 * [{"value":"a"},{"value":"b"}] gives a#!#b, and an empty array gives "".
	 */
	private String filterAdvJsonValueToFilterAdvValue(String value) {
		JSONArray values = (JSONArray) JSONValue.parse(value);
		String valuesStr = "";
		for(int i=0; i<values.size(); i++) {
			JSONObject val = (JSONObject)values.get(i);
			String v = (String)val.get("value");
			if(i==0) {
				valuesStr = v;
			}else{
				valuesStr += "#!#" + v;
			}
		}
		return valuesStr;
	}

	/**
	 * Only rows with active=-1 are loaded, in id order, which sets the order in which the service
	 * runs them. COALESCE turns a missing app into '', which the service treats as no app
	 * restriction.
	 */
	private String queryStr = "SELECT gue.id AS granum_user_events_id, function_name, filter_when, filter_worker_id AS filterworkerid, filter_granum_app_id, filter_url, filter_method, required_param_run_user_event, COALESCE(ga.internal_name,'') AS filterGranumAppInternalName  FROM granum_user_events AS gue LEFT JOIN  granum_app AS ga ON (gue.filter_granum_app_id=ga.id) WHERE gue.active=-1 ORDER BY gue.id";
}
