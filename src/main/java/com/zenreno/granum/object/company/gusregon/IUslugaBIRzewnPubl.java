/*
 * Java port for the registry SOAP service, mapped with JAX-WS annotations. Each method names its
 * operation, SOAP action and result element, plus the request and response wrapper classes the
 * runtime fills to build and read the messages. zaloguj returns a session id, but no other method
 * here takes it as a parameter, so passing it back is left to code outside this interface.
 * daneSzukaj and danePobierzPelnyRaport return their XML as plain String text that the caller must
 * parse itself. Element names and namespaces in these annotations must match the service's
 * contract exactly.
 */
package com.zenreno.granum.object.company.gusregon;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Port of the registry service (SOAP 1.2). Zaloguj, DaneSzukaj and DanePobierzPelnyRaport belong
 * to the PUBL contract; GetValue, PobierzCaptcha and SprawdzCaptcha to the base IUslugaBIR
 * contract, so their elements are in the base namespace.
 */
@WebService(name = "IUslugaBIRzewnPubl", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
@XmlSeeAlso({
    // Listing ObjectFactory here adds its element declarations to the JAXB context built for this
    // port. That is how the Nip, Nipy and Regony9zn elements inside ParametryWyszukiwania, and the
    // ZalogujResult element, get their namespaces when messages are written and read.
    ObjectFactory.class
})
public interface IUslugaBIRzewnPubl {

    /**
     * @return the session id, or an empty string when the key is refused
     */
    @WebMethod(operationName = "Zaloguj", action = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/Zaloguj")
    @WebResult(name = "ZalogujResult", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
    @RequestWrapper(localName = "Zaloguj", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.zenreno.granum.object.company.gusregon.Zaloguj")
    @ResponseWrapper(localName = "ZalogujResponse", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.zenreno.granum.object.company.gusregon.ZalogujResponse")
    public String zaloguj(
        @WebParam(name = "pKluczUzytkownika", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
        String pKluczUzytkownika);

    /**
     * @return the XML text of the found entities ("root/dane"), or an empty string
     */
    @WebMethod(operationName = "DaneSzukaj", action = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/DaneSzukaj")
    @WebResult(name = "DaneSzukajResult", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
    @RequestWrapper(localName = "DaneSzukaj", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.zenreno.granum.object.company.gusregon.DaneSzukaj")
    @ResponseWrapper(localName = "DaneSzukajResponse", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.zenreno.granum.object.company.gusregon.DaneSzukajResponse")
    public String daneSzukaj(
        @WebParam(name = "pParametryWyszukiwania", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
        ParametryWyszukiwania pParametryWyszukiwania);

    /**
     * @return the XML text of the named full report for one REGON
     */
    @WebMethod(operationName = "DanePobierzPelnyRaport", action = "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/DanePobierzPelnyRaport")
    @WebResult(name = "DanePobierzPelnyRaportResult", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
    @RequestWrapper(localName = "DanePobierzPelnyRaport", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.zenreno.granum.object.company.gusregon.DanePobierzPelnyRaport")
    @ResponseWrapper(localName = "DanePobierzPelnyRaportResponse", targetNamespace = "http://CIS/BIR/PUBL/2014/07", className = "com.zenreno.granum.object.company.gusregon.DanePobierzPelnyRaportResponse")
    public String danePobierzPelnyRaport(
        @WebParam(name = "pRegon", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
        String pRegon,
        @WebParam(name = "pNazwaRaportu", targetNamespace = "http://CIS/BIR/PUBL/2014/07")
        String pNazwaRaportu);

    /**
     * @return the value of a session parameter such as StatusSesji or KomunikatKod
     */
    @WebMethod(operationName = "GetValue", action = "http://CIS/BIR/2014/07/IUslugaBIR/GetValue")
    @WebResult(name = "GetValueResult", targetNamespace = "http://CIS/BIR/2014/07")
    @RequestWrapper(localName = "GetValue", targetNamespace = "http://CIS/BIR/2014/07", className = "com.zenreno.granum.object.company.gusregon.GetValue")
    @ResponseWrapper(localName = "GetValueResponse", targetNamespace = "http://CIS/BIR/2014/07", className = "com.zenreno.granum.object.company.gusregon.GetValueResponse")
    public String getValue(
        @WebParam(name = "pNazwaParametru", targetNamespace = "http://CIS/BIR/2014/07")
        String pNazwaParametru);

    /**
     * @return the captcha image as base64 text, or an empty string
     */
    @WebMethod(operationName = "PobierzCaptcha", action = "http://CIS/BIR/2014/07/IUslugaBIR/PobierzCaptcha")
    @WebResult(name = "PobierzCaptchaResult", targetNamespace = "http://CIS/BIR/2014/07")
    @RequestWrapper(localName = "PobierzCaptcha", targetNamespace = "http://CIS/BIR/2014/07", className = "com.zenreno.granum.object.company.gusregon.PobierzCaptcha")
    @ResponseWrapper(localName = "PobierzCaptchaResponse", targetNamespace = "http://CIS/BIR/2014/07", className = "com.zenreno.granum.object.company.gusregon.PobierzCaptchaResponse")
    public String pobierzCaptcha();

    // Sends the pCaptcha text in the base namespace and returns the SprawdzCaptchaResult value.
    // The return type is the boxed Boolean, so callers should test for null before unboxing it to
    // boolean. Its action string, like those of getValue and pobierzCaptcha, uses the base
    // contract path rather than the PUBL one.
    @WebMethod(operationName = "SprawdzCaptcha", action = "http://CIS/BIR/2014/07/IUslugaBIR/SprawdzCaptcha")
    @WebResult(name = "SprawdzCaptchaResult", targetNamespace = "http://CIS/BIR/2014/07")
    @RequestWrapper(localName = "SprawdzCaptcha", targetNamespace = "http://CIS/BIR/2014/07", className = "com.zenreno.granum.object.company.gusregon.SprawdzCaptcha")
    @ResponseWrapper(localName = "SprawdzCaptchaResponse", targetNamespace = "http://CIS/BIR/2014/07", className = "com.zenreno.granum.object.company.gusregon.SprawdzCaptchaResponse")
    public Boolean sprawdzCaptcha(
        @WebParam(name = "pCaptcha", targetNamespace = "http://CIS/BIR/2014/07")
        String pCaptcha);

}
