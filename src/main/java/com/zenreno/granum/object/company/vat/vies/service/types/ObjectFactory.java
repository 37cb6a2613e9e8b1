/*
 * JAXB registry for the VIES types package. It builds the two response wrappers and the four
 * JAXBElement values that wrap nillable String elements. Each @XmlElementDecl is scoped to one
 * response class, so its local name binds only to that class's field. JAXB reaches this class
 * through @XmlSeeAlso on the port interface.
 */
package com.zenreno.granum.object.company.vat.vies.service.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Creates the reply objects of the VIES check and their nillable elements.
 */
@XmlRegistry
public class ObjectFactory {

    private final static String TYPES = "urn:ec.europa.eu:taxud:vies:services:checkVat:types";
    /**
     * One QName per nillable element, built once and reused for every JAXBElement created.
     */
    private final static QName _CheckVatResponseName_QNAME = new QName(TYPES, "name");
    private final static QName _CheckVatResponseAddress_QNAME = new QName(TYPES, "address");
    private final static QName _CheckVatApproxResponseTraderName_QNAME = new QName(TYPES, "traderName");
    private final static QName _CheckVatApproxResponseTraderCompanyType_QNAME = new QName(TYPES, "traderCompanyType");

    /**
     * Public no-argument constructor, so JAXB can instantiate the registry.
     */
    public ObjectFactory() {
    }

    public CheckVatResponse createCheckVatResponse() {
        return new CheckVatResponse();
    }

    public CheckVatApproxResponse createCheckVatApproxResponse() {
        return new CheckVatApproxResponse();
    }

    @XmlElementDecl(namespace = TYPES, name = "name", scope = CheckVatResponse.class)
    public JAXBElement<String> createCheckVatResponseName(String value) {
        // The third argument sets the scope to CheckVatResponse, matching the declaration's scope.
        // A null value gives an element that marshals as nil.
        return new JAXBElement<String>(_CheckVatResponseName_QNAME, String.class, CheckVatResponse.class, value);
    }

    @XmlElementDecl(namespace = TYPES, name = "address", scope = CheckVatResponse.class)
    public JAXBElement<String> createCheckVatResponseAddress(String value) {
        return new JAXBElement<String>(_CheckVatResponseAddress_QNAME, String.class, CheckVatResponse.class, value);
    }

    @XmlElementDecl(namespace = TYPES, name = "traderName", scope = CheckVatApproxResponse.class)
    public JAXBElement<String> createCheckVatApproxResponseTraderName(String value) {
        // Scoped to CheckVatApproxResponse like the declaration above it; a null value marshals as
        // nil.
        return new JAXBElement<String>(_CheckVatApproxResponseTraderName_QNAME, String.class, CheckVatApproxResponse.class, value);
    }

    @XmlElementDecl(namespace = TYPES, name = "traderCompanyType", scope = CheckVatApproxResponse.class)
    public JAXBElement<String> createCheckVatApproxResponseTraderCompanyType(String value) {
        return new JAXBElement<String>(_CheckVatApproxResponseTraderCompanyType_QNAME, String.class, CheckVatApproxResponse.class, value);
    }

}
