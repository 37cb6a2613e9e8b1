/*
 * Request wrapper for getValue; unlike the PUBL wrappers, it names its namespace on both the root
 * element and the field.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of GetValue, in the base namespace: the parameter name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pNazwaParametru" })
@XmlRootElement(name = "GetValue", namespace = "http://CIS/BIR/2014/07")
public class GetValue {

    // The namespace is given on the child too, so the child is written in the same base namespace
    // as its root, without relying on any package-level default.
    @XmlElement(name = "pNazwaParametru", namespace = "http://CIS/BIR/2014/07")
    protected String pNazwaParametru;

}
