/*
 * Field-access JAXB binding for the PobierzCaptchaResponse reply element. With no getters, the
 * value is read only through the protected field, from inside this package or a subclass.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply of PobierzCaptcha, in the base namespace: the image as base64 text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pobierzCaptchaResult" })
@XmlRootElement(name = "PobierzCaptchaResponse", namespace = "http://CIS/BIR/2014/07")
public class PobierzCaptchaResponse {

    // Stays null when the reply has no PobierzCaptchaResult element.
    @XmlElement(name = "PobierzCaptchaResult", namespace = "http://CIS/BIR/2014/07")
    protected String pobierzCaptchaResult;

}
