/*
 * Empty JAXB root element whose namespace is set explicitly, overriding the package default, so it
 * marshals to an empty PobierzCaptcha element.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PobierzCaptcha", namespace = "http://CIS/BIR/2014/07")
public class PobierzCaptcha {

}
