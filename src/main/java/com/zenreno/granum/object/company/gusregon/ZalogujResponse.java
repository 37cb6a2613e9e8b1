package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "zalogujResult" })
@XmlRootElement(name = "ZalogujResponse")
public class ZalogujResponse {

    // The JAXBElement wrapper lets a nil result be told apart from a missing one. The String it
    // holds is read as the login result.
    @XmlElementRef(name = "ZalogujResult", namespace = "http://CIS/BIR/PUBL/2014/07", type = JAXBElement.class)
    protected JAXBElement<String> zalogujResult;

    /**
     * Gets the value of the zalogujResult property.
     *
     * @return possible object is
     *         {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public JAXBElement<String> getZalogujResult() {
        return zalogujResult;
    }

    /**
     * Sets the value of the zalogujResult property.
     *
     * @param value allowed object is
     *              {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public void setZalogujResult(JAXBElement<String> value) {
        this.zalogujResult = value;
    }

}
