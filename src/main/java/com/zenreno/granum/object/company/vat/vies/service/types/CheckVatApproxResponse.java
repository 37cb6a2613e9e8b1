/*
 * JAXB response wrapper of checkVatApprox; the JAX-WS runtime copies its values into the port
 * method's holders. Elements are read in propOrder order, and countryCode, vatNumber, requestDate
 * and requestIdentifier are marked required. The two nillable fields are held as JAXBElement so
 * that an element sent as nil can be told apart from one left out. ObjectFactory supplies the
 * element declarations that bind them.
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
 * Reply of checkVatApprox; traderName and traderCompanyType are nillable and may be absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "countryCode",
    "vatNumber",
    "requestDate",
    "valid",
    "traderName",
    "traderCompanyType",
    "traderAddress",
    "traderStreet",
    "traderPostcode",
    "traderCity",
    "traderNameMatch",
    "traderCompanyTypeMatch",
    "traderStreetMatch",
    "traderPostcodeMatch",
    "traderCityMatch",
    "requestIdentifier"
})
@XmlRootElement(name = "checkVatApproxResponse")
public class CheckVatApproxResponse {

    @XmlElement(required = true)
    protected String countryCode;
    @XmlElement(required = true)
    protected String vatNumber;
    // Schema type date, so the calendar defines year, month and day while its time fields stay
    // undefined.
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar requestDate;
    // A primitive, so it reads false until the reply's valid element is unmarshalled into it.
    protected boolean valid;
    // Three states: null means the element was absent, a JAXBElement with isNil true means it was
    // sent as nil, and otherwise getValue holds the text.
    @XmlElementRef(name = "traderName", namespace = "urn:ec.europa.eu:taxud:vies:services:checkVat:types", type = JAXBElement.class, required = false)
    protected JAXBElement<String> traderName;
    // Has the same three states as traderName: absent, nil or carrying text.
    @XmlElementRef(name = "traderCompanyType", namespace = "urn:ec.europa.eu:taxud:vies:services:checkVat:types", type = JAXBElement.class, required = false)
    protected JAXBElement<String> traderCompanyType;
    // Plain Strings from here on, so an absent element simply leaves null.
    protected String traderAddress;
    protected String traderStreet;
    protected String traderPostcode;
    protected String traderCity;
    // The five *Match fields hold the reply's match result for each trader field as text; this
    // class does not interpret them.
    protected String traderNameMatch;
    protected String traderCompanyTypeMatch;
    protected String traderStreetMatch;
    protected String traderPostcodeMatch;
    protected String traderCityMatch;
    // The only required element after the date; it is kept as text.
    @XmlElement(required = true)
    protected String requestIdentifier;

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

    // Returns the wrapper, not the text. Callers read getValue only after checking for a null
    // return and for isNil.
    public JAXBElement<String> getTraderName() {
        return traderName;
    }

    // Build the argument with ObjectFactory.createCheckVatApproxResponseTraderName so it carries
    // this element's QName and scope. Passing null drops the element.
    public void setTraderName(JAXBElement<String> value) {
        this.traderName = value;
    }

    // Unwrap it the same way as getTraderName: check for null, then isNil, then read getValue.
    public JAXBElement<String> getTraderCompanyType() {
        return traderCompanyType;
    }

    public void setTraderCompanyType(JAXBElement<String> value) {
        this.traderCompanyType = value;
    }

    public String getTraderAddress() {
        return traderAddress;
    }

    public void setTraderAddress(String value) {
        this.traderAddress = value;
    }

    // The street, postcode, city and *Match fields below have setters but no getters in this
    // class.
    public void setTraderStreet(String value) {
        this.traderStreet = value;
    }

    public void setTraderPostcode(String value) {
        this.traderPostcode = value;
    }

    public void setTraderCity(String value) {
        this.traderCity = value;
    }

    public void setTraderNameMatch(String value) {
        this.traderNameMatch = value;
    }

    public void setTraderCompanyTypeMatch(String value) {
        this.traderCompanyTypeMatch = value;
    }

    public void setTraderStreetMatch(String value) {
        this.traderStreetMatch = value;
    }

    public void setTraderPostcodeMatch(String value) {
        this.traderPostcodeMatch = value;
    }

    public void setTraderCityMatch(String value) {
        this.traderCityMatch = value;
    }

    // May be null only on an object that was built in code rather than unmarshalled from a reply.
    public String getRequestIdentifier() {
        return requestIdentifier;
    }

    public void setRequestIdentifier(String value) {
        this.requestIdentifier = value;
    }

}
