/*
 * JAXB request wrapper for checkVat, filled from the port's two arguments and read by field
 * access. propOrder sends countryCode before vatNumber, and both fields are marked required.
 */
package com.zenreno.granum.object.company.vat.vies.service.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of checkVat: country code and number.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "countryCode",
    "vatNumber"
})
@XmlRootElement(name = "checkVat")
public class CheckVat {

    @XmlElement(required = true)
    protected String countryCode;
    @XmlElement(required = true)
    protected String vatNumber;

}
