package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the single child element that is expected in the response.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "daneKomunikatResult" })
@XmlRootElement(name = "DaneKomunikatResponse")
public class DaneKomunikatResponse {

    // Wrapped in a JAXBElement so that an absent element (null) can be told apart from an element
    // marked nil.
    @XmlElementRef(name = "DaneKomunikatResult", namespace = "http://CIS/BIR/PUBL/2014/07", type = JAXBElement.class)
    protected JAXBElement<String> daneKomunikatResult;

    /**
     * Gets the value of the daneKomunikatResult property.
     *
     * @return possible object is
     *         {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public JAXBElement<String> getDaneKomunikatResult() {
        return daneKomunikatResult;
    }

    /**
     * Sets the value of the daneKomunikatResult property.
     *
     * @param value allowed object is
     *              {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public void setDaneKomunikatResult(JAXBElement<String> value) {
        this.daneKomunikatResult = value;
    }

}
