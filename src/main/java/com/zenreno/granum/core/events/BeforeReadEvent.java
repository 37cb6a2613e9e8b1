/*
 * Turns a read request into a set of upper-case query parameters that readers can rely on. The
 * constructor upper-cases names, defaults LIMIT to 100 and PAGE to 1, and derives OFFSET. It fills
 * ORDERBY and ORDERBYDIRECT from ORDERBYJSON or from defaults, and expands stored and JSON
 * advanced filters into FILTERADV. All changes are made in the caller's map. The accessors then
 * return single parameter or path values, and toCacheKey renders the whole normalised request as a
 * string.
 */
package com.zenreno.granum.core.events;

import com.zenreno.granum.core.ApplicationContextHolder;
import com.zenreno.granum.core.ErrorUtils;
import com.zenreno.granum.core.domain.DomainBase;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.core.filteradv.FilterAdvUtils;
import com.zenreno.granum.core.filteradv.FilterUseDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.springframework.util.MultiValueMap;

/**
 * Class for before Read Event
 */
public class BeforeReadEvent {
    private MultiValueMap<String, String> paramsURL;
    private HashMap<String, String> pathVariable;
    private List<? extends DomainBase> bodyValue;

    private final Log log = LogFactory.getLog(getClass());

    public BeforeReadEvent(MultiValueMap<String, String> paramsURL, HashMap<String, String> pathVariable) {
        this(paramsURL,pathVariable,null);
    }
    public BeforeReadEvent(MultiValueMap<String, String> paramsURL, HashMap<String, String> pathVariable, List<? extends DomainBase> bodyValue) {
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

        // The later steps assume LIMIT exists, so it defaults to "100". The value "OFF" in any
        // letter case is replaced by "-1".
        if (paramsURL.get("LIMIT") == null) {
            ArrayList<String> ar = new ArrayList<String>();
            ar.add("100");
            paramsURL.put("LIMIT", ar);
        }
        if ("OFF".equalsIgnoreCase(paramsURL.get("LIMIT").get(0))) paramsURL.set("LIMIT", "-1");


        if (paramsURL.get("PAGE") == null) {
            ArrayList<String> ar = new ArrayList<String>();
            ar.add("1");
            paramsURL.put("PAGE", ar);
        }
        ArrayList<String> ar = new ArrayList<String>();
        // OFFSET is LIMIT*PAGE-LIMIT, that is (PAGE-1)*LIMIT: LIMIT 100 and PAGE 3 give 200, and
        // LIMIT -1 with PAGE 1 gives 0. A non-numeric LIMIT or PAGE throws NumberFormatException
        // here. put replaces any OFFSET the caller sent.
        Integer offset=Integer.valueOf(paramsURL.get("LIMIT").get(0))*Integer.valueOf(paramsURL.get("PAGE").get(0))-Integer.valueOf(paramsURL.get("LIMIT").get(0));

        ar.add(String.valueOf(offset));
        paramsURL.put("OFFSET", ar);

        if (paramsURL.get("ORDERBYJSON") != null) {
            JSONParser parser = new JSONParser();
            try {
                // Property and direction keys are rewritten to upper case in any letter case, so
                // [{"property":"name","direction":"desc"}] can be read with fixed keys. Only the
                // first array element is used. An explicit ORDERBY or ORDERBYDIRECT takes
                // precedence, and a parse error is only logged.
                String obJSON=paramsURL.get("ORDERBYJSON").get(0).replaceAll("(?i)property","PROPERTY");
                obJSON=obJSON.replaceAll("(?i)direction","DIRECTION");

                Object obj = parser.parse(obJSON);
                JSONArray jsonArray = (JSONArray) obj;
                JSONObject innerObj = (JSONObject) jsonArray.get(0);

                if (paramsURL.get("ORDERBY")==null) {
                    ArrayList<String> al = new ArrayList<String>();
                    al.add(innerObj.get("PROPERTY").toString());
                    paramsURL.put("ORDERBY",al);
                }
                if (paramsURL.get("ORDERBYDIRECT")==null) {
                    ArrayList<String> al = new ArrayList<String>();
                    al.add(innerObj.get("DIRECTION").toString());
                    paramsURL.put("ORDERBYDIRECT",al);
                }
            } catch (ParseException e) {
                log.error(ErrorUtils.StackTraceToString(e));
            }
        }
        // When neither source gave an ordering, ORDERBY becomes an empty string and the direction
        // becomes ASC.
        if (paramsURL.get("ORDERBY")==null) {
            ArrayList<String> al = new ArrayList<String>();
            al.add("");
            paramsURL.put("ORDERBY",al);
        }
        if (paramsURL.get("ORDERBYDIRECT")==null) {
            ArrayList<String> al = new ArrayList<String>();
            al.add("ASC");
            paramsURL.put("ORDERBYDIRECT",al);
        }


        // The stored filter with this ID is fetched through the Spring context. Its parts are
        // turned into strings and placed ahead of any FILTERADV values the caller sent.
        if (paramsURL.get("FILTERADVUSEID")!=null){
            ArrayList<String> al = new ArrayList<String>();
            FilterUseDB filterUseDB =  ApplicationContextHolder.getContext().getBean(FilterUseDB.class);
            List<FilterAdvPart> filterAdvPartList=filterUseDB.getFilterUseByID(paramsURL.get("FILTERADVUSEID").get(0));
            al.addAll(FilterAdvUtils.filterAdvPartToStr(filterAdvPartList));
            if (paramsURL.get("FILTERADV")!=null) {
                al.addAll(paramsURL.get("FILTERADV"));
            }
            paramsURL.put("FILTERADV",al);
        }

        // The JSON filter is expanded the same way and placed ahead of the current FILTERADV. When
        // all three sources are present, the final order is JSON parts, then stored-filter parts,
        // then the caller's values.
        if (paramsURL.get("FILTERADVJSON")!=null){
            ArrayList<String> al = new ArrayList<String>();
            al.addAll(FilterAdvUtils.partJSONToStr(paramsURL.get("FILTERADVJSON").get(0)));
            if (paramsURL.get("FILTERADV")!=null) {
                al.addAll(paramsURL.get("FILTERADV"));
            }
            paramsURL.put("FILTERADV",al);
        }




    }

    public HashMap<String, String> getPathVariable() {        return pathVariable;    }
    public MultiValueMap<String, String> getParamsURL() {        return paramsURL;    }


    /**
     * Path variable names are not normalised, so this lookup is case-sensitive.
     */
    public boolean isVariableInPathExist(String pathVariable) {
        return (getPathVariable().get(pathVariable) != null);
    }

    public String getVariableInPathValue(String pathVariable) {
        if (isVariableInPathExist(pathVariable)) {
            return getPathVariable().get(pathVariable);
        } else {return null;}
    }

    public boolean isParamInURLExist(String paramName) {
        return (getParamsURL().get(paramName) != null);
    }

    /**
     * Returns only the first value of a multi-valued parameter, or null when it is absent. Because
     * keys were upper-cased, the name must be upper case.
     */
    public String getParamInURLValue(String paramName) {
        if (isParamInURLExist(paramName)) {
            return getParamsURL().get(paramName).get(0);
        } else {return null;}
    }



    /**
     * Built from the normalised maps, so defaults, OFFSET and the case changes are part of the
     * key. A request without PAGE and one with page=1 therefore carry the same PAGE value.
     */
    public String toCacheKey() {
        String returnStr="pathVariable: "+pathVariable.toString()+" |   paramsURL: "+ paramsURL.toString();
        return returnStr;
    }


    public List<? extends DomainBase> getBodyValue() {        return bodyValue;    }
    public void setBodyValue(List<DomainBase> bodyValue) {
        this.bodyValue = bodyValue;
    }


}
