/*
 * Registry of JAXB element declarations, found through the XmlSeeAlso on IUslugaBIRzewnPubl. Each
 * create method wraps a String in a JAXBElement that carries the element's qualified name and the
 * class it may appear in, so JAXB writes and reads these string elements with the right namespace.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Element declarations of the registry service: the search parameters (DataContract namespace)
 * and the login result.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Shared namespace of the three search parameter elements; the login result uses the PUBL
     * namespace instead.
     */
    private final static String DATA_CONTRACT = "http://CIS/BIR/PUBL/2014/07/DataContract";
    /**
     * Each QName pairs that namespace with the element's exact local name; Regony9zn keeps its
     * lowercase z while the Java constant and method spell it Regony9Zn.
     */
    private final static QName _ParametryWyszukiwaniaNip_QNAME = new QName(DATA_CONTRACT, "Nip");
    private final static QName _ParametryWyszukiwaniaNipy_QNAME = new QName(DATA_CONTRACT, "Nipy");
    private final static QName _ParametryWyszukiwaniaRegony9Zn_QNAME = new QName(DATA_CONTRACT, "Regony9zn");
    private final static QName _ZalogujResponseZalogujResult_QNAME = new QName("http://CIS/BIR/PUBL/2014/07", "ZalogujResult");

    /**
     * JAXB creates the registry through this public no-argument constructor.
     */
    public ObjectFactory() {
    }

    /**
     * scope limits this declaration to Nip elements inside ParametryWyszukiwania; an element with
     * the same name elsewhere would not use it.
     */
    @XmlElementDecl(namespace = DATA_CONTRACT, name = "Nip", scope = ParametryWyszukiwania.class)
    public JAXBElement<String> createParametryWyszukiwaniaNip(String value) {
        return new JAXBElement<String>(_ParametryWyszukiwaniaNip_QNAME, String.class, ParametryWyszukiwania.class, value);
    }

    @XmlElementDecl(namespace = DATA_CONTRACT, name = "Nipy", scope = ParametryWyszukiwania.class)
    public JAXBElement<String> createParametryWyszukiwaniaNipy(String value) {
        return new JAXBElement<String>(_ParametryWyszukiwaniaNipy_QNAME, String.class, ParametryWyszukiwania.class, value);
    }

    @XmlElementDecl(namespace = DATA_CONTRACT, name = "Regony9zn", scope = ParametryWyszukiwania.class)
    public JAXBElement<String> createParametryWyszukiwaniaRegony9Zn(String value) {
        return new JAXBElement<String>(_ParametryWyszukiwaniaRegony9Zn_QNAME, String.class, ParametryWyszukiwania.class, value);
    }

    /**
     * Declares ZalogujResult only within ZalogujResponse, in the PUBL namespace rather than
     * DataContract.
     */
    @XmlElementDecl(namespace = "http://CIS/BIR/PUBL/2014/07", name = "ZalogujResult", scope = ZalogujResponse.class)
    public JAXBElement<String> createZalogujResponseZalogujResult(String value) {
        return new JAXBElement<String>(_ZalogujResponseZalogujResult_QNAME, String.class, ZalogujResponse.class, value);
    }

}
