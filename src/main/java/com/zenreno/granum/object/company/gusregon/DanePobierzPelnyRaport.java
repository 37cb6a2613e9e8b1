/*
 * JAX-WS request wrapper for danePobierzPelnyRaport, bound field by field; propOrder fixes pRegon
 * before pNazwaRaportu in the XML sent.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of DanePobierzPelnyRaport: the REGON and the report name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pRegon", "pNazwaRaportu" })
@XmlRootElement(name = "DanePobierzPelnyRaport")
public class DanePobierzPelnyRaport {

    // JAXB binds this field directly because access is FIELD, so it needs no getter or setter; the
    // element name must match the service's parameter name exactly.
    @XmlElement(name = "pRegon")
    protected String pRegon;

    @XmlElement(name = "pNazwaRaportu")
    protected String pNazwaRaportu;

}
