/*
 * Captures a save request: query parameters, path variables and the domain objects to save. Unlike
 * the read and delete events, it accepts a null parameter map, which the body-only constructor
 * passes along with null path variables. A non-null parameter map has its names upper-cased in
 * place.
 */
package com.zenreno.granum.core.events;

import com.zenreno.granum.core.domain.DomainBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.MultiValueMap;

/**
 * Class for before Save Event
 */
public class BeforeSaveEvent {
    private MultiValueMap<String, String> paramsURL;
    private HashMap<String, String> pathVariable;
    private List<? extends DomainBase> bodyValue;

    @SuppressWarnings("unused")
	private final Log log = LogFactory.getLog(getClass());

    /**
     * With this constructor, getParamsURL and getPathVariable return null, so callers must check
     * them before reading parameters.
     */
    public BeforeSaveEvent(List<? extends DomainBase> bodyValue) {
        this(null,null,bodyValue);
    }
    public BeforeSaveEvent(MultiValueMap<String, String> paramsURL, HashMap<String, String> pathVariable, List<? extends DomainBase> bodyValue) {
        this.paramsURL = paramsURL;
        this.pathVariable = pathVariable;
        this.bodyValue = bodyValue;
        // normalise parameter names to upper case
        if (this.paramsURL != null) {
            for (String key : new ArrayList<String>(this.paramsURL.keySet())) {
                String upper = key.toUpperCase();
                for (String value : this.paramsURL.remove(key) ) {
                    this.paramsURL.add(upper, value);
                }
            }
        }
    }


    public HashMap<String, String> getPathVariable() {        return pathVariable;    }
    public MultiValueMap<String, String> getParamsURL() {        return paramsURL;    }
    public List<? extends DomainBase> getBodyValue() {        return bodyValue;    }
    /**
     * Accepts only List<DomainBase>, which is narrower than the wildcard field type.
     */
    public void setBodyValue(List<DomainBase> bodyValue) {
        this.bodyValue = bodyValue;
    }




}
