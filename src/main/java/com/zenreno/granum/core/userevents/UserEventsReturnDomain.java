package com.zenreno.granum.core.userevents;

import java.util.HashMap;

import org.springframework.util.LinkedMultiValueMap;

/**
 * What a user event function returns: a result code, and optionally a body, request parameters
 * and path variables that replace those of the request or response.
 */
public class UserEventsReturnDomain {

	/**
	 * An Integer, so null until set; check before unboxing.
	 */
	private Integer code;
	private String body;
	/**
	 * LinkedMultiValueMap keeps several values per name in insertion order, as request parameters
	 * can repeat.
	 */
	private LinkedMultiValueMap<String, String> params;
	/**
	 * A plain map holds one value per path variable name.
	 */
	private HashMap<String, String> pathVariable;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public LinkedMultiValueMap<String, String> getParams() {
		return params;
	}

	public void setParams(LinkedMultiValueMap<String, String> params) {
		this.params = params;
	}

	public HashMap<String, String> getPathVariable() {
		return pathVariable;
	}

	public void setPathVariable(HashMap<String, String> pathVariable) {
		this.pathVariable = pathVariable;
	}

}
