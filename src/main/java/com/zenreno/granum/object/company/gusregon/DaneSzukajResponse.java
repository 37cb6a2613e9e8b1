/*
 * Response wrapper carrying the DaneSzukajResult text that daneSzukaj returns.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply of DaneSzukaj: the found entities as XML text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "daneSzukajResult" })
@XmlRootElement(name = "DaneSzukajResponse")
public class DaneSzukajResponse {

    // The explicit capitalized element name is what maps the reply element onto this lowercase
    // field.
    @XmlElement(name = "DaneSzukajResult")
    protected String daneSzukajResult;

}
