package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Search parameters of DaneSzukaj, in the DataContract namespace. Each value is one number or a
 * comma-separated list; the element name sent is the one of the JAXBElement set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParametryWyszukiwania", namespace = "http://CIS/BIR/PUBL/2014/07/DataContract", propOrder = {
    "nip",
    "regony9Zn"
})
public class ParametryWyszukiwania {

    // A null field leaves Nip out of the request, since the element is optional. propOrder always
    // writes it before Regony9zn.
    @XmlElementRef(name = "Nip", namespace = "http://CIS/BIR/PUBL/2014/07/DataContract", type = JAXBElement.class, required = false)
    protected JAXBElement<String> nip;
    // The element is spelled Regony9zn on the wire, with a lower-case z unlike the field name. A
    // null field leaves it out.
    @XmlElementRef(name = "Regony9zn", namespace = "http://CIS/BIR/PUBL/2014/07/DataContract", type = JAXBElement.class, required = false)
    protected JAXBElement<String> regony9Zn;

    public void setNip(JAXBElement<String> value) {
        this.nip = value;
    }

    public void setRegony9Zn(JAXBElement<String> value) {
        this.regony9Zn = value;
    }

}
