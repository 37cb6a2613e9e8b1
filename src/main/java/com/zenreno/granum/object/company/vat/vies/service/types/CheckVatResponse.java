/*
 * JAXB response wrapper of checkVat; the JAX-WS runtime unpacks it into the port's holders.
 * countryCode, vatNumber and requestDate are marked required, and valid is primitive. name and
 * address are JAXBElement so that nil and absent stay distinct; they bind through the declarations
 * in ObjectFactory scoped to this class.
 */
package com.zenreno.granum.object.company.vat.vies.service.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Reply of checkVat; name and address are nillable and may be absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "countryCode",
    "vatNumber",
    "requestDate",
    "valid",
    "name",
    "address"
})
@XmlRootElement(name = "checkVatResponse")
public class CheckVatResponse {

    @XmlElement(required = true)
    protected String countryCode;
    @XmlElement(required = true)
    protected String vatNumber;
    // Schema type date, so only year, month and day are defined on the calendar.
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar requestDate;
    protected boolean valid;
    // null when the element is absent, isNil true when it was sent as nil, and otherwise getValue
    // returns the name text.
    @XmlElementRef(name = "name", namespace = "urn:ec.europa.eu:taxud:vies:services:checkVat:types", type = JAXBElement.class, required = false)
    protected JAXBElement<String> name;
    @XmlElementRef(name = "address", namespace = "urn:ec.europa.eu:taxud:vies:services:checkVat:types", type = JAXBElement.class, required = false)
    protected JAXBElement<String> address;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String value) {
        this.countryCode = value;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String value) {
        this.vatNumber = value;
    }

    public XMLGregorianCalendar getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(XMLGregorianCalendar value) {
        this.requestDate = value;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean value) {
        this.valid = value;
    }

    // Callers unwrap with getValue after checking for null and for nil, exactly as with
    // getAddress.
    public JAXBElement<String> getName() {
        return name;
    }

    // Build the argument with ObjectFactory.createCheckVatResponseName so the element gets the
    // name QName and this class's scope.
    public void setName(JAXBElement<String> value) {
        this.name = value;
    }

    public JAXBElement<String> getAddress() {
        return address;
    }

    public void setAddress(JAXBElement<String> value) {
        this.address = value;
    }

}
