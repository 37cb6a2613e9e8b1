package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of SprawdzCaptcha, in the base namespace: the text read from the image.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pCaptcha" })
@XmlRootElement(name = "SprawdzCaptcha", namespace = "http://CIS/BIR/2014/07")
public class SprawdzCaptcha {

    // Both this element and its root use the base namespace, unlike the search parameters, which
    // sit in the DataContract namespace.
    @XmlElement(name = "pCaptcha", namespace = "http://CIS/BIR/2014/07")
    protected String pCaptcha;

}
