/*
 * Empty JAXB root element: marshalling it yields a bare DaneKomunikat element in the package's
 * default namespace.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "DaneKomunikat")
public class DaneKomunikat {

}
