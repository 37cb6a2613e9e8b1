/**
 * Binds every JAXB-mapped type in this package to the VIES checkVat types namespace, with elements
 * written namespace-qualified.
 */
@XmlSchema(namespace = "urn:ec.europa.eu:taxud:vies:services:checkVat:types", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zenreno.granum.object.company.vat.vies.service.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
