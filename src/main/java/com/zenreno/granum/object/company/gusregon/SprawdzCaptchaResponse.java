/*
 * Field-access JAXB binding for the SprawdzCaptchaResponse element. The single result is reachable
 * only through the protected field.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply of SprawdzCaptcha, in the base namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "sprawdzCaptchaResult" })
@XmlRootElement(name = "SprawdzCaptchaResponse", namespace = "http://CIS/BIR/2014/07")
public class SprawdzCaptchaResponse {

    // This is a Boolean rather than a boolean, so a reply without the SprawdzCaptchaResult element
    // leaves null, which is distinct from false.
    @XmlElement(name = "SprawdzCaptchaResult", namespace = "http://CIS/BIR/2014/07")
    protected Boolean sprawdzCaptchaResult;

}
