/*
 * Acts as a JAX-WS client for the VIES checkVat SOAP service and turns its replies into the
 * application's domain objects. Constructors bind the service name to a WSDL, by default the fixed
 * remote address resolved once in the static block. Each public lookup obtains a port from
 * getCheckVatPort and passes the request through javax.xml.ws.Holder parameters. It copies the
 * holders into a response object built by ObjectFactory, then maps that onto
 * CompanyVatViesCheckDomain or CompanyVatViesSearchDomain. Apart from the static WSDL location,
 * the class keeps no state between calls.
 */
package com.zenreno.granum.object.company.vat.vies.service;

import com.zenreno.granum.object.company.vat.vies.database.CompanyVatViesCheckDomain;
import com.zenreno.granum.object.company.vat.vies.database.CompanyVatViesSearchDomain;
import com.zenreno.granum.object.company.vat.vies.service.types.CheckVatApproxResponse;
import com.zenreno.granum.object.company.vat.vies.service.types.CheckVatResponse;
import com.zenreno.granum.object.company.vat.vies.service.types.ObjectFactory;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "checkVatService", 
                  wsdlLocation = "https://ec.europa.eu/taxation_customs/vies/checkVatService.wsdl",
                  targetNamespace = "urn:ec.europa.eu:taxud:vies:services:checkVat") 
public class CheckVatService extends Service {

    /**
     * Resolved once when the class loads. It is null when the literal URL is malformed, and then
     * CHECKVATSERVICE_EXCEPTION holds the cause.
     */
    private final static URL CHECKVATSERVICE_WSDL_LOCATION;
    private final static WebServiceException CHECKVATSERVICE_EXCEPTION;
    private final static QName CHECKVATSERVICE_QNAME = new QName("urn:ec.europa.eu:taxud:vies:services:checkVat", "checkVatService");
    static {
        // The parse failure is stored rather than thrown, so the class still loads. Only
        // constructors that rely on the built-in address fail later; those given their own URL are
        // unaffected.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("https://ec.europa.eu/taxation_customs/vies/checkVatService.wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        CHECKVATSERVICE_WSDL_LOCATION = url;
        CHECKVATSERVICE_EXCEPTION = e;
    }

    /**
     * Constructors taking a URL use it as the WSDL source instead of the built-in address. Those
     * that also take a QName replace the default service name, which must then name a service in
     * that WSDL.
     */
    public CheckVatService(URL wsdlLocation) {
        super(wsdlLocation, CHECKVATSERVICE_QNAME);
    }

    public CheckVatService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, CHECKVATSERVICE_QNAME, features);
    }

    public CheckVatService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public CheckVatService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * The no-argument forms get the built-in address through __getWsdlLocation, so a malformed
     * address surfaces here as a WebServiceException.
     */
    public CheckVatService() {
        super(__getWsdlLocation(), CHECKVATSERVICE_QNAME);
    }

    public CheckVatService(WebServiceFeature... features) {
        super(__getWsdlLocation(), CHECKVATSERVICE_QNAME, features);
    }
    

    /**
     *
     * @return
     *     returns CheckVatPortType
     */
    @WebEndpoint(name = "checkVatPort")
    public CheckVatPortType getCheckVatPort() {
        // Each lookup below calls this once per request, so the class holds no port object between
        // calls.
        return super.getPort(new QName("urn:ec.europa.eu:taxud:vies:services:checkVat", "checkVatPort"), CheckVatPortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns CheckVatPortType
     */
    @WebEndpoint(name = "checkVatPort")
    public CheckVatPortType getCheckVatPort(WebServiceFeature... features) {
        return super.getPort(new QName("urn:ec.europa.eu:taxud:vies:services:checkVat", "checkVatPort"), CheckVatPortType.class, features);
    }

    // rethrows a malformed built-in WSDL URL instead of passing null on
    private static URL __getWsdlLocation() {
        if (CHECKVATSERVICE_EXCEPTION != null) {
            throw CHECKVATSERVICE_EXCEPTION;
        }
        return CHECKVATSERVICE_WSDL_LOCATION;
    }

    /**
     * Runs one checkVat call and maps the reply. Country code, VAT number and validity pass
     * through unchanged, and name and address are unwrapped with getValue. The request date is
     * converted from XMLGregorianCalendar to java.util.Date via a GregorianCalendar. Failures from
     * the port call are not caught here and reach the caller.
     */
    public CompanyVatViesCheckDomain getCheckVatByNIP(String countryCode, String vatNumber) {
        CheckVatResponse r = checkVat( countryCode,  vatNumber);
        CompanyVatViesCheckDomain b = new CompanyVatViesCheckDomain();
        b.setVatNumber(r.getVatNumber());
        b.setCountryCode(r.getCountryCode());
        // A null name or address element from the factory would throw here.
        b.setCompanyAddress(r.getAddress().getValue());
        b.setCompanyName(r.getName().getValue());
        b.setValid(r.isValid());
        b.setRequestDate(r.getRequestDate().toGregorianCalendar().getTime());

        return  b;
    }

    /**
     * cCode and vatNr carry the query out and may be overwritten by the reply. requestDate, valid,
     * name and address start unset, false or blank, and the call fills them from the reply.
     */
    private CheckVatResponse checkVat(String countryCode, String vatNumber) {

        javax.xml.ws.Holder<java.lang.String> cCode = new javax.xml.ws.Holder<java.lang.String>(countryCode);
        javax.xml.ws.Holder<java.lang.String> vatNr = new javax.xml.ws.Holder<java.lang.String>(vatNumber);
        javax.xml.ws.Holder<javax.xml.datatype.XMLGregorianCalendar> requestDate = new javax.xml.ws.Holder<javax.xml.datatype.XMLGregorianCalendar>();
        javax.xml.ws.Holder<java.lang.Boolean> valid = new javax.xml.ws.Holder<java.lang.Boolean>(false);
        javax.xml.ws.Holder<java.lang.String> name = new javax.xml.ws.Holder<java.lang.String>("");
        javax.xml.ws.Holder<java.lang.String> address = new javax.xml.ws.Holder<java.lang.String>("");
        getCheckVatPort().checkVat(cCode, vatNr, requestDate, valid, name, address);

        ObjectFactory factory = new ObjectFactory();

        CheckVatResponse response = factory.createCheckVatResponse();
        // The country code copied here is the caller's argument, not cCode.value, while the VAT
        // number comes from the reply holder; checkVatApprox takes both from the holders.
        response.setCountryCode(countryCode);
        response.setRequestDate(requestDate.value);
        response.setVatNumber(vatNr.value);
        // Name and address go through factory wrapper methods, which is why getCheckVatByNIP reads
        // them back with getValue.
        response.setName(factory.createCheckVatResponseName(name.value));
        response.setAddress(factory.createCheckVatResponseAddress(address.value));
        response.setValid(valid.value);

        return response;
    }

    /**
     * Runs checkVatApprox, which sends the requester's own country code and VAT number along with
     * the number being looked up. The domain object receives only the number, country code, name,
     * company type, full address, request date, request identifier and validity. Street, postcode,
     * city and the match fields stay on the response.
     */
    public CompanyVatViesSearchDomain getCheckVatApproxByNIP(String requesterCountryCode, String requesterVatNumber,
                                                                    String countryCode, String vatNumber) {

        CheckVatApproxResponse r = checkVatApprox(requesterCountryCode,
                                                    requesterVatNumber,
                                                    countryCode,
                                                    vatNumber);
        CompanyVatViesSearchDomain b = new CompanyVatViesSearchDomain();

        b.setVatNumber(r.getVatNumber());
        b.setCountryCode(r.getCountryCode());
        b.setCompanyName(r.getTraderName().getValue());
        b.setCompanyType(r.getTraderCompanyType().getValue());
        b.setRequestDate(r.getRequestDate().toGregorianCalendar().getTime());
        b.setRequestIdentifier(r.getRequestIdentifier());
        b.setValid(r.isValid());
        b.setCompanyAddress(r.getTraderAddress());

        return b;
    }

    /**
     * The requester values are plain strings because they are only sent. Every trader field is a
     * holder so the reply can fill it; each starts blank, with valid false and requestDate unset.
     */
    private CheckVatApproxResponse checkVatApprox(String requesterCountryCode, String requesterVatNumber,
                                                            String countryCode, String vatNumber) {

        javax.xml.ws.Holder<java.lang.String> cCode = new javax.xml.ws.Holder<java.lang.String>(countryCode);
        javax.xml.ws.Holder<java.lang.String> vatNr = new javax.xml.ws.Holder<java.lang.String>(vatNumber);
        javax.xml.ws.Holder<java.lang.String> traderName = new javax.xml.ws.Holder<java.lang.String>("");
        javax.xml.ws.Holder<java.lang.String> traderCompanyType = new javax.xml.ws.Holder<java.lang.String>("");
        javax.xml.ws.Holder<java.lang.String> traderStreet = new javax.xml.ws.Holder<java.lang.String>("");
        javax.xml.ws.Holder<java.lang.String> traderPostcode = new javax.xml.ws.Holder<java.lang.String>("");
        javax.xml.ws.Holder<java.lang.String> traderCity = new javax.xml.ws.Holder<java.lang.String>("");
        javax.xml.ws.Holder<javax.xml.datatype.XMLGregorianCalendar> requestDate = new javax.xml.ws.Holder<javax.xml.datatype.XMLGregorianCalendar>();
        javax.xml.ws.Holder<java.lang.Boolean> valid = new javax.xml.ws.Holder<java.lang.Boolean>(false);
        javax.xml.ws.Holder<java.lang.String> traderAddress = new javax.xml.ws.Holder<java.lang.String>("");
        javax.xml.ws.Holder<java.lang.String> traderNameMatch = new javax.xml.ws.Holder<java.lang.String>("");
        javax.xml.ws.Holder<java.lang.String> traderCompanyTypeMatch = new javax.xml.ws.Holder<java.lang.String>("");
        javax.xml.ws.Holder<java.lang.String> traderStreetMatch = new javax.xml.ws.Holder<java.lang.String>("");
        javax.xml.ws.Holder<java.lang.String> traderPostcodeMatch = new javax.xml.ws.Holder<java.lang.String>("");
        javax.xml.ws.Holder<java.lang.String> traderCityMatch = new javax.xml.ws.Holder<java.lang.String>("");
        javax.xml.ws.Holder<java.lang.String> requestIdentifier = new javax.xml.ws.Holder<java.lang.String>("");

        // The arguments are positional and many share the String type, so swapping two holders
        // would silently exchange their fields instead of failing to compile.
        getCheckVatPort().checkVatApprox(cCode, vatNr, traderName, traderCompanyType, traderStreet, traderPostcode,
                                            traderCity, requesterCountryCode, requesterVatNumber, requestDate, valid,
                                                traderAddress, traderNameMatch, traderCompanyTypeMatch, traderStreetMatch,
                                                    traderPostcodeMatch, traderCityMatch, requestIdentifier);

        ObjectFactory factory = new ObjectFactory();

        CheckVatApproxResponse response = factory.createCheckVatApproxResponse();
        response.setCountryCode(cCode.value);
        response.setVatNumber(vatNr.value);
        response.setTraderName(factory.createCheckVatApproxResponseTraderName(traderName.value));
        response.setTraderCompanyType(factory.createCheckVatApproxResponseTraderCompanyType(traderCompanyType.value));
        response.setTraderStreet(traderStreet.value);
        response.setTraderPostcode(traderPostcode.value);
        response.setTraderCity(traderCity.value);
        response.setRequestDate(requestDate.value);
        response.setValid(valid.value);
        response.setTraderAddress(traderAddress.value);
        response.setTraderNameMatch(traderNameMatch.value);
        response.setTraderCompanyTypeMatch(traderCompanyTypeMatch.value);
        response.setTraderStreetMatch(traderStreetMatch.value);
        response.setTraderPostcodeMatch(traderPostcodeMatch.value);
        response.setTraderCityMatch(traderCityMatch.value);
        response.setRequestIdentifier(requestIdentifier.value);

        return response;
    }

}
