/*
 * Response wrapper whose single field receives DanePobierzPelnyRaportResult, which the port method
 * then returns as its String.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply of DanePobierzPelnyRaport: the report as XML text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "danePobierzPelnyRaportResult" })
@XmlRootElement(name = "DanePobierzPelnyRaportResponse")
public class DanePobierzPelnyRaportResponse {

    // The element name starts with a capital D while the field starts lowercase, so the explicit
    // name is what lets JAXB match the reply element.
    @XmlElement(name = "DanePobierzPelnyRaportResult")
    protected String danePobierzPelnyRaportResult;

}
