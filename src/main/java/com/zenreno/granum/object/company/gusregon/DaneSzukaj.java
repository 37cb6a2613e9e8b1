/*
 * Request wrapper for daneSzukaj that holds one structured ParametryWyszukiwania object rather
 * than plain strings.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of DaneSzukaj: the search parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pParametryWyszukiwania" })
@XmlRootElement(name = "DaneSzukaj")
public class DaneSzukaj {

    // JAXB reads and writes this field directly through FIELD access; ObjectFactory declares the
    // Nip, Nipy and Regony9zn elements scoped to its class.
    @XmlElement(name = "pParametryWyszukiwania")
    protected ParametryWyszukiwania pParametryWyszukiwania;

}
