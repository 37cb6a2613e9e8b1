package com.zenreno.granum.object.company.vat.vies.service.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of checkVatApprox: the number, the trader details to match and the requester.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "countryCode",
    "vatNumber",
    "traderName",
    "traderCompanyType",
    "traderStreet",
    "traderPostcode",
    "traderCity",
    "requesterCountryCode",
    "requesterVatNumber"
})
@XmlRootElement(name = "checkVatApprox")
public class CheckVatApprox {

    @XmlElement(required = true)
    protected String countryCode;
    @XmlElement(required = true)
    protected String vatNumber;
    protected String traderName;
    protected String traderCompanyType;
    protected String traderStreet;
    protected String traderPostcode;
    protected String traderCity;
    protected String requesterCountryCode;
    protected String requesterVatNumber;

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

    public String getTraderName() {
        return traderName;
    }

    public void setTraderName(String value) {
        this.traderName = value;
    }

    public String getTraderCompanyType() {
        return traderCompanyType;
    }

    public void setTraderCompanyType(String value) {
        this.traderCompanyType = value;
    }

    public String getTraderStreet() {
        return traderStreet;
    }

    public void setTraderStreet(String value) {
        this.traderStreet = value;
    }

    public String getTraderPostcode() {
        return traderPostcode;
    }

    public void setTraderPostcode(String value) {
        this.traderPostcode = value;
    }

    public String getTraderCity() {
        return traderCity;
    }

    public void setTraderCity(String value) {
        this.traderCity = value;
    }

    public String getRequesterCountryCode() {
        return requesterCountryCode;
    }

    public void setRequesterCountryCode(String value) {
        this.requesterCountryCode = value;
    }

    public String getRequesterVatNumber() {
        return requesterVatNumber;
    }

    public void setRequesterVatNumber(String value) {
        this.requesterVatNumber = value;
    }

}
