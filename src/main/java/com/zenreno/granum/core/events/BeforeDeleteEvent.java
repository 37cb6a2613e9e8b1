/*
 * Captures a delete request: URL query parameters, path variables and an optional body list of
 * domain objects. The constructor rewrites every query parameter name to upper case in the map it
 * is given, so the caller's map changes too. Later lookups must use upper-case names. The
 * parameter map must not be null.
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
 * Class for before Delete Event
 */
public class BeforeDeleteEvent {
    private MultiValueMap<String, String> paramsURL;
    private HashMap<String, String> pathVariable;
    private List<? extends DomainBase> bodyValue;

    private final Log log = LogFactory.getLog(getClass());

    public BeforeDeleteEvent(MultiValueMap<String, String> paramsURL, HashMap<String, String> pathVariable) {
        this(paramsURL,pathVariable,null);
    }
    public BeforeDeleteEvent(MultiValueMap<String, String> paramsURL, HashMap<String, String> pathVariable, List<? extends DomainBase> bodyValue) {
        this.paramsURL = paramsURL;
        this.pathVariable = pathVariable;
        this.bodyValue = bodyValue;
        // normalise parameter names to upper case
        for (String key : new ArrayList<String>(this.paramsURL.keySet()) )
        {
            String upper = key.toUpperCase();
            for (String value : this.paramsURL.remove(key) )
            {
                this.paramsURL.add(upper, value);
            }
        }


    }


    public HashMap<String, String> getPathVariable() {        return pathVariable;    }
    public MultiValueMap<String, String> getParamsURL() {        return paramsURL;    }
    public List<? extends DomainBase> getBodyValue() {        return bodyValue;    }
    /**
     * Takes List<DomainBase>, which is narrower than the field's wildcard type, so a list declared
     * with a subtype cannot be passed.
     */
    public void setBodyValue(List<DomainBase> bodyValue) {
        this.bodyValue = bodyValue;
    }



}
