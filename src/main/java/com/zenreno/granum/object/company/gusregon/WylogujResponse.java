package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "wylogujResult" })
@XmlRootElement(name = "WylogujResponse")
public class WylogujResponse {

    // No namespace is given, so the element is qualified with the package PUBL namespace.
    @XmlElement(name = "WylogujResult")
    protected Boolean wylogujResult;

    /**
     * Gets the value of the wylogujResult property.
     *
     * @return possible object is
     *         {@link Boolean }
     */
    public Boolean isWylogujResult() {
        return wylogujResult;
    }

    /**
     * Sets the value of the wylogujResult property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setWylogujResult(Boolean value) {
        this.wylogujResult = value;
    }

}
