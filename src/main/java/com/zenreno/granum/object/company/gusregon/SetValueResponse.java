package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Both the root and the child use the base 2014/07 namespace, not the package default PUBL one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "setValueResult" })
@XmlRootElement(name = "SetValueResponse", namespace = "http://CIS/BIR/2014/07")
public class SetValueResponse {

    @XmlElement(name = "SetValueResult", namespace = "http://CIS/BIR/2014/07")
    protected String setValueResult;

    /**
     * Gets the value of the setValueResult property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getSetValueResult() {
        return setValueResult;
    }

    /**
     * Sets the value of the setValueResult property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSetValueResult(String value) {
        this.setValueResult = value;
    }

}
