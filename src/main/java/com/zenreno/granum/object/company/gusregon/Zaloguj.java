/*
 * JAXB root element with one value. The annotations name no namespace, so the element's namespace
 * comes from package-level XML settings, or is empty without them.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of Zaloguj: the user key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pKluczUzytkownika" })
@XmlRootElement(name = "Zaloguj")
public class Zaloguj {

    // Set only by field access; a null key is left out of the marshalled XML.
    @XmlElement(name = "pKluczUzytkownika")
    protected String pKluczUzytkownika;

}
