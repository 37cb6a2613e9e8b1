/*
 * Response wrapper for getValue, bound in the base namespace like its request.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply of GetValue, in the base namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getValueResult" })
@XmlRootElement(name = "GetValueResponse", namespace = "http://CIS/BIR/2014/07")
public class GetValueResponse {

    // Both the element name and the namespace must match the reply for JAXB to fill this field; on
    // a mismatch the field stays null.
    @XmlElement(name = "GetValueResult", namespace = "http://CIS/BIR/2014/07")
    protected String getValueResult;

}
