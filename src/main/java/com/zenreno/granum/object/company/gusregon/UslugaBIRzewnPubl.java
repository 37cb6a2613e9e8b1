/*
 * Looks up registry records by NIP or REGON through a SOAP service and turns the XML replies into
 * CompanyDetailDomain records. A search (getByNIP, getByRegon, or getByRegonNIP over both) first
 * runs connectSession, which loads the user key, logs in and keeps the sid. It then calls
 * daneSzukaj, sorts the hits by Typ into P and F REGON lists, and fetches a full report per REGON
 * through getByRegonPrawna or getByRegonFizyczna. Whenever the service answers with KomunikatKod
 * "1", a call goes on only if the caller's captcha passes sprawdzCaptcha, and then the same
 * request is sent again; getCaptcha supplies the image. Every returned record has passed through
 * setDefault and carries a negative company ID, and the instance is session-scoped, so the key and
 * sid it caches belong to one HTTP session.
 */
package com.zenreno.granum.object.company.gusregon;

import com.zenreno.granum.core.ErrorUtils;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.object.company.OutputExitCodeCompany;
import com.zenreno.granum.object.company.database.CompanyAddressBasicDomainLocal;
import com.zenreno.granum.object.company.database.CompanyDetailDomain;
import com.zenreno.granum.object.dict.CompanyCredibilityDictDomain;
import com.zenreno.granum.object.dict.CompanyFunctionDictDomain;
import com.zenreno.granum.object.dict.CompanySourceDictDomain;
import com.zenreno.granum.object.dict.WorkerDictDomain;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.jws.HandlerChain;
import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Session scope with a class-based proxy gives each HTTP session its own instance, so the cached
 * user key and sid are not shared between sessions. Spring builds the bean through the no-argument
 * constructor, so a malformed WSDL URL shows up as the stored WebServiceException when the bean is
 * created.
 */
@Component
@Scope(value = "session", proxyMode = ScopedProxyMode.TARGET_CLASS)
@WebServiceClient(name = "UslugaBIRzewnPubl",
        targetNamespace = "http://tempuri.org/",
        wsdlLocation = "https://wyszukiwarkaregontest.stat.gov.pl/wsBIR/wsdl/UslugaBIRzewnPubl.xsd")
@HandlerChain(file = "gusregon_soap.xml")
public class UslugaBIRzewnPubl
        extends Service {

    /**
     * Logger for the parse errors that the lookup methods catch; ErrorUtils turns the stack trace
     * into text before it is logged.
     */
    private final Log log = LogFactory.getLog(getClass());
    /**
     * Loaded lazily from the first global_setting row by connectSession and then kept for the life
     * of the session; null means it has not been read yet.
     */
    private String gusRegonUserKey;
    private String gusRegonUserKeyTest;

    /**
     * Filled by Spring from the berberis.log.request.body property; within this class it is read
     * only by the getter below.
     */
    @Value("${berberis.log.request.body}")
    private String berberisLogRequestBody;

    public String getBerberisLogRequestBody() {
        return berberisLogRequestBody;
    }

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private CurrentWorkerService currentWorker;

    /**
     * Set once by the static block; stays null when the URL could not be parsed, and in that case
     * USLUGABIRZEWNPUBL_EXCEPTION holds the cause.
     */
    private final static URL USLUGABIRZEWNPUBL_WSDL_LOCATION;

    /**
     * Non-null only when the WSDL URL failed to parse; __getWsdlLocation rethrows this same
     * instance on every no-argument construction.
     */
    private final static WebServiceException USLUGABIRZEWNPUBL_EXCEPTION;

    /**
     * Service name passed to the Service superclass; it has to match the service declared in the
     * WSDL for the JAX-WS runtime to bind it.
     */
    private final static QName USLUGABIRZEWNPUBL_QNAME = new QName("http://tempuri.org/",
            "UslugaBIRzewnPubl");

    /**
     * Session id returned by zaloguj; null until connectSession first logs in, and replaced
     * whenever the service reports StatusSesji "0".
     */
    private String sid;

    /**
     * Exposes the current sid, which is still null before any lookup or getCaptcha has gone
     * through connectSession.
     */
    public String getSid() {
        return sid;
    }

    static {
        // Records the outcome of parsing the WSDL URL instead of throwing from the static
        // initializer, so a bad URL fails each construction with a WebServiceException rather than
        // failing class loading.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("https://wyszukiwarkaregontest.stat.gov.pl/wsBIR/wsdl/UslugaBIRzewnPubl.xsd");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        USLUGABIRZEWNPUBL_WSDL_LOCATION = url;
        USLUGABIRZEWNPUBL_EXCEPTION = e;
    }

    /**
     * __getWsdlLocation runs inside the super call, so a stored URL error stops construction
     * before the Service superclass is initialised.
     */
    public UslugaBIRzewnPubl ( ){
        super(__getWsdlLocation(), USLUGABIRZEWNPUBL_QNAME);
    }

    /**
     * Lets a caller supply another WSDL location and service name; getE3 still replaces the
     * endpoint address on every port it returns.
     */
    public UslugaBIRzewnPubl ( URL wsdlLocation, QName serviceName){
        super(wsdlLocation, serviceName);
    }

    /**
     *
     * @return
     *     returns IUslugaBIRzewnPubl
     */
    @WebEndpoint(name = "e3")
    public IUslugaBIRzewnPubl getE3() {
        // testowa is false here, so the branch below always runs and the port's endpoint address
        // is set to the fixed service address, whatever address the WSDL declares. The lookup
        // methods call getE3 again for each request instead of holding one port.
        Boolean testowa = false;
        IUslugaBIRzewnPubl p = super.getPort(new QName("http://tempuri.org/","e3"), IUslugaBIRzewnPubl.class);
        if (!testowa) {
            BindingProvider bp = (BindingProvider) p;
            bp.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, "https://wyszukiwarkaregon.stat.gov.pl/wsBIR/UslugaBIRzewnPubl.svc");
        }
        return p;
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns IUslugaBIRzewnPubl
     */
    @WebEndpoint(name = "e3")
    public IUslugaBIRzewnPubl getE3(WebServiceFeature... features) {
        // Works like getE3() but passes the given WebServiceFeature values on to getPort; the
        // endpoint address is replaced in the same way.
        Boolean testowa = false;
        IUslugaBIRzewnPubl p =  super.getPort(new QName("http://tempuri.org/","e3"), IUslugaBIRzewnPubl.class, features);
        if (!testowa) {
            BindingProvider bp = (BindingProvider) p;
            bp.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, "https://wyszukiwarkaregon.stat.gov.pl/wsBIR/UslugaBIRzewnPubl.svc");
        }
        return p;
    }

    /**
     * Returns the URL prepared by the static block, or rethrows the stored exception when that URL
     * could not be parsed; it is static because it is evaluated inside the constructor's super
     * call.
     */
    private static URL __getWsdlLocation() {
        if (USLUGABIRZEWNPUBL_EXCEPTION != null) {
            throw USLUGABIRZEWNPUBL_EXCEPTION;
        }
        return USLUGABIRZEWNPUBL_WSDL_LOCATION;
    }

    /**
     * Searches by one or more NIPs and returns full records for every hit of type P or F: it logs
     * in, strips non-digits, joins the numbers, runs daneSzukaj with the captcha retry, collects
     * REGONs by Typ and fetches details per type. Hits of any other type are dropped. An empty
     * list still logs in and returns an empty list, while a null list throws NullPointerException.
     */
    public List<CompanyDetailDomain> getByNIP(List<String> nip, String captcha) {
        List<CompanyDetailDomain> companyDetailList = new ArrayList<CompanyDetailDomain>();
        // Runs before the size check, so the session is set up even when the list is empty.
        connectSession();
        if(nip.size()>0) {
            List<String> firmaRegonList = new ArrayList<String>();
            List<String> fizycznaRegonList = new ArrayList<String>();

            // ObjectFactory wraps the joined numbers in the JAXBElement that
            // ParametryWyszukiwania.setNip expects.
            ObjectFactory objectFactory = new ObjectFactory();
            // onlyNumbers rewrites the caller's list in place, so after this call the list that
            // was passed in holds the digit-only values.
            nip = onlyNumbers(nip);
            String nipy="";

            // Every number is prefixed with a comma, so ["111-111-11-11", "2222222222"] becomes
            // ",1111111111,2222222222", with a leading comma.
            for(int i=0;i<nip.size();i++){
                nipy = nipy.concat(",").concat(nip.get(i));
            }
            JAXBElement<String> jaxbNip = objectFactory.createParametryWyszukiwaniaNipy(nipy);
            ParametryWyszukiwania parametryWyszukiwania = new ParametryWyszukiwania();
            parametryWyszukiwania.setNip(jaxbNip);

            String comapnyGUSString = getE3().daneSzukaj(parametryWyszukiwania);

            // KomunikatKod is requested right after daneSzukaj and before any other service call,
            // so it is read for this search.
            String komunikatKod = getE3().getValue("KomunikatKod");

            // KomunikatKod "1" is handled as a captcha demand. A null captcha, or one that
            // sprawdzCaptcha rejects, ends the call with error 5125, and a passing captcha leads
            // to the identical search being sent again. Any other code keeps the first reply.
            if (komunikatKod.equals("1")) {
                if (captcha == null) {
                    List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
                    outputExitInfoList.add(OutputExitCodeCompany.error5125());
                    throw new BadRequestException(outputExitInfoList);
                }

                Boolean captchaOK = getE3().sprawdzCaptcha(captcha);
                if (!captchaOK) {
                    List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
                    outputExitInfoList.add(OutputExitCodeCompany.error5125());
                    throw new BadRequestException(outputExitInfoList);
                }
                comapnyGUSString = getE3().daneSzukaj(parametryWyszukiwania);
            }

            // Only the Regon and Typ children of each dane element are read, and a repeated tag
            // overwrites the earlier value. A parse failure is logged, not rethrown, so the REGONs
            // collected before it are still looked up and the method returns normally.
            try {
                Document companyGUS = loadXML(comapnyGUSString);
                NodeList daneList = companyGUS.getElementsByTagName("dane");
                for (int i = 0; i < daneList.getLength(); i++) {
                    NodeList firma = daneList.item(i).getChildNodes();

                    String firmaRegon = "";
                    String firmaTyp = "";
                    for (int ii = 0; ii < firma.getLength(); ii++) {
                        if (firma.item(ii).getNodeName().equals("Regon")) {
                            firmaRegon = firma.item(ii).getTextContent();
                        }
                        if (firma.item(ii).getNodeName().equals("Typ")) {
                            firmaTyp = firma.item(ii).getTextContent();
                        }
                    }
                    // Typ is compared without regard to case, so "p" and "P" both go to the P
                    // list; a record with an empty Regon is skipped for either type.
                    if (!firmaRegon.equals("") && firmaTyp.equalsIgnoreCase("P")) {
                        firmaRegonList.add(firmaRegon);
                    }
                    if (!firmaRegon.equals("") && firmaTyp.equalsIgnoreCase("F")) {
                        fizycznaRegonList.add(firmaRegon);
                    }
                }
            } catch (Exception e) {
                log.error(ErrorUtils.StackTraceToString(e));
            }
            // P records are added before F records, and that order is what the renumbering below
            // follows.
            if(firmaRegonList.size()>0) {
                companyDetailList.addAll(getByRegonPrawna(firmaRegonList, captcha));
            }
            if(fizycznaRegonList.size()>0) {
                companyDetailList.addAll(getByRegonFizyczna(fizycznaRegonList, captcha));
            }
        }
        // Renumbers the combined list from -1 downwards and replaces the IDs set by the detail
        // calls; with two P hits and one F hit the IDs become -1 and -2 for the P records and -3
        // for the F record.
        for(int i=0;i<companyDetailList.size();i++){
            companyDetailList.get(i).setCompanyID((i+1)*-1);
        }
        return setDefault(companyDetailList);
    }

    /**
     * Returns the captcha image as a stream over the decoded Base64 bytes, and an empty string
     * from pobierzCaptcha ends the call with error 5127. It connects the session first, like the
     * lookups, so a session whose StatusSesji is "0" is renewed before the image is requested.
     */
    public InputStream getCaptcha() {
        connectSession();

        String captchaBase64 = getE3().pobierzCaptcha();
        if (captchaBase64.equals("")) {
            List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
            outputExitInfoList.add(OutputExitCodeCompany.error5127());
            throw new BadRequestException(outputExitInfoList);
        }

        // parseBase64Binary turns the text into raw bytes, for example "QUJD" decodes to the three
        // bytes of "ABC", and the whole image is held in memory.
        byte[] captcha = DatatypeConverter.parseBase64Binary(captchaBase64);
        return new ByteArrayInputStream(captcha);
    }

    /**
     * Ensures a user key and a live sid. It loads the key once, logs in when no sid is held, then
     * checks StatusSesji. A status of "0" triggers one fresh zaloguj, and if the status is still
     * "0" the call fails with error 5128. The search methods, the list forms of the REGON lookups
     * and getCaptcha call it first, while the single-REGON lookups do not.
     */
    private void connectSession(){
        if(gusRegonUserKey == null) {
            // queryForObject needs exactly one row, and LIMIT 1 keeps several rows from failing
            // it. An empty global_setting table throws EmptyResultDataAccessException.
            gusRegonUserKey = jdbcTemplate.queryForObject("SELECT gus_regon_user_key  FROM global_setting LIMIT 1", String.class);
        }

        if(sid==null) {
            sid = getE3().zaloguj(gusRegonUserKey);
        }
        // StatusSesji is checked even right after a login, so a sid kept from an earlier request
        // of the session is verified on every call.
        String statusSesji = getE3().getValue("StatusSesji");
        if(statusSesji.equals("0")){
            sid = getE3().zaloguj(gusRegonUserKey);
            statusSesji = getE3().getValue("StatusSesji");
            if(statusSesji.equals("0")){
                List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
                outputExitInfoList.add(OutputExitCodeCompany.error5128());
                throw new BadRequestException(outputExitInfoList);
            }
        }
    }

    /**
     * Parses a reply string into a DOM document. Every caller in this class wraps the call in a
     * catch that logs the exception instead of passing it on, so an unparsable reply yields fewer
     * or no records, not an error.
     */
    private static Document loadXML(String xml) throws Exception {
        DocumentBuilderFactory fctr = DocumentBuilderFactory.newInstance();
        // blokada DTD i encji zewnętrznych
        fctr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        fctr.setExpandEntityReferences(false);
        DocumentBuilder bldr = fctr.newDocumentBuilder();
        // The reply is already a Java String, so it is read through a StringReader and no byte
        // decoding takes place.
        InputSource insrc = new InputSource(new StringReader(xml));
        return bldr.parse(insrc);
    }


    /**
     * Follows the same flow as getByNIP, but the digit-only REGONs are sent as the Regony9Zn
     * search parameter. Hits are then split by Typ, fetched through the P and F detail lookups,
     * and renumbered from -1.
     */
    public List<CompanyDetailDomain> getByRegon(List<String> regon, String captcha) {
        List<CompanyDetailDomain> companyDetailList = new ArrayList<CompanyDetailDomain>();
        connectSession();
        if(regon.size()>0) {
            List<String> firmaRegonList = new ArrayList<String>();
            List<String> fizycznaRegonList = new ArrayList<String>();

            ObjectFactory objectFactory = new ObjectFactory();
            regon = onlyNumbers(regon);
            String regony="";

            // Joined like the NIPs, so ["12345678-9"] becomes ",123456789".
            for(int i=0;i<regon.size();i++){
                regony = regony.concat(",").concat(regon.get(i));
            }
            JAXBElement<String> jaxbRegon = objectFactory.createParametryWyszukiwaniaRegony9Zn(regony);
            ParametryWyszukiwania parametryWyszukiwania = new ParametryWyszukiwania();
            parametryWyszukiwania.setRegony9Zn(jaxbRegon);

            String comapnyGUSString = getE3().daneSzukaj(parametryWyszukiwania);

            String komunikatKod = getE3().getValue("KomunikatKod");

            // Same captcha rule as in getByNIP: the Regony9Zn search is repeated only after the
            // captcha passes.
            if (komunikatKod.equals("1")) {
                if (captcha == null) {
                    List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
                    outputExitInfoList.add(OutputExitCodeCompany.error5125());
                    throw new BadRequestException(outputExitInfoList);
                }

                Boolean captchaOK = getE3().sprawdzCaptcha(captcha);
                if (!captchaOK) {
                    List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
                    outputExitInfoList.add(OutputExitCodeCompany.error5125());
                    throw new BadRequestException(outputExitInfoList);
                }
                comapnyGUSString = getE3().daneSzukaj(parametryWyszukiwania);
            }

            // Parsing mirrors getByNIP; on failure the error is logged and the REGONs gathered so
            // far are still fetched.
            try {
                Document companyGUS = loadXML(comapnyGUSString);
                NodeList daneList = companyGUS.getElementsByTagName("dane");
                for (int i = 0; i < daneList.getLength(); i++) {
                    NodeList firma = daneList.item(i).getChildNodes();

                    String firmaRegon = "";
                    String firmaTyp = "";
                    for (int ii = 0; ii < firma.getLength(); ii++) {
                        if (firma.item(ii).getNodeName().equals("Regon")) {
                            firmaRegon = firma.item(ii).getTextContent();
                        }
                        if (firma.item(ii).getNodeName().equals("Typ")) {
                            firmaTyp = firma.item(ii).getTextContent();
                        }
                    }
                    if (!firmaRegon.equals("") && firmaTyp.equalsIgnoreCase("P")) {
                        firmaRegonList.add(firmaRegon);
                    }
                    if (!firmaRegon.equals("") && firmaTyp.equalsIgnoreCase("F")) {
                        fizycznaRegonList.add(firmaRegon);
                    }
                }
            } catch (Exception e) {
                log.error(ErrorUtils.StackTraceToString(e));
            }
            if(firmaRegonList.size()>0) {
                companyDetailList.addAll(getByRegonPrawna(firmaRegonList, captcha));
            }
            if(fizycznaRegonList.size()>0) {
                companyDetailList.addAll(getByRegonFizyczna(fizycznaRegonList, captcha));
            }
        }
        // IDs from the detail calls are replaced again here, so callers see -1, -2 and so on, with
        // P records first and F records after them.
        for(int i=0;i<companyDetailList.size();i++){
            companyDetailList.get(i).setCompanyID((i+1)*-1);
        }
        return setDefault(companyDetailList);
    }

   //funkcja pomocnicza dla listy regonów
    public List<CompanyDetailDomain> getByRegonFizyczna(List<String> regon, String captcha) {
        // Logs in, then fetches each REGON in turn with the single-REGON lookup and concatenates
        // the results, so one REGON can add several records. The IDs become -1_000_001, -1_000_002
        // and so on across the whole list, replacing the -5_000_000 range set by each single call.
        // setDefault is not run again because each single call has already run it.
        List<CompanyDetailDomain> companyDetailList = new ArrayList<CompanyDetailDomain>();
        // Connecting here covers the loop, since the single-REGON lookup does not connect on its
        // own.
        connectSession();

        for (int i = 0; i < regon.size(); i++) {
            companyDetailList.addAll(getByRegonFizyczna(regon.get(i), captcha));
        }
        for(int i=0;i<companyDetailList.size();i++){
            companyDetailList.get(i).setCompanyID((i+1)*-1-1_000_000);
        }
        return companyDetailList;
    }

    /**
     * Builds records for one REGON from two full reports: PublDaneRaportDzialalnoscFizycznejCeidg
     * gives name, address and contacts per dane element, and PublDaneRaportFizycznaOsoba
     * contributes only fiz_nip. Each report gets its own captcha check and retry. It does not call
     * connectSession and relies on its caller for the login.
     */
    public List<CompanyDetailDomain> getByRegonFizyczna(String regon, String captcha) {
        List<CompanyDetailDomain> companyDetailList = new ArrayList<CompanyDetailDomain>();
        //regon usuwanie znaków innych niż cyfry
        regon = regon.replaceAll("[^\\d]", "");

        String companyGUSString = getE3().danePobierzPelnyRaport(regon, "PublDaneRaportDzialalnoscFizycznejCeidg");

        String komunikatKod = getE3().getValue("KomunikatKod");

        // The same captcha string is checked again for each report and for each REGON of a list
        // lookup.
        if (komunikatKod.equals("1")) {
            if (captcha == null) {
                List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
                outputExitInfoList.add(OutputExitCodeCompany.error5125());
                throw new BadRequestException(outputExitInfoList);
            }

            Boolean captchaOK = getE3().sprawdzCaptcha(captcha);
            if (!captchaOK) {
                List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
                outputExitInfoList.add(OutputExitCodeCompany.error5125());
                throw new BadRequestException(outputExitInfoList);
            }
            companyGUSString = getE3().danePobierzPelnyRaport(regon, "PublDaneRaportDzialalnoscFizycznejCeidg");
        }

        // The second report is fetched even when the first one has no dane elements; its
        // KomunikatKod is checked under the same captcha rule.
        String companyGUSStringDaneRaportFizycznaOsoba = getE3().danePobierzPelnyRaport(regon, "PublDaneRaportFizycznaOsoba");

        komunikatKod = getE3().getValue("KomunikatKod");

        if (komunikatKod.equals("1")) {
            if (captcha == null) {
                List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
                outputExitInfoList.add(OutputExitCodeCompany.error5125());
                throw new BadRequestException(outputExitInfoList);
            }

            Boolean captchaOK = getE3().sprawdzCaptcha(captcha);
            if (!captchaOK) {
                List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
                outputExitInfoList.add(OutputExitCodeCompany.error5125());
                throw new BadRequestException(outputExitInfoList);
            }
            companyGUSStringDaneRaportFizycznaOsoba = getE3().danePobierzPelnyRaport(regon, "PublDaneRaportFizycznaOsoba");
        }

        // Both replies are parsed before any record is built, so if either fails to parse, this
        // REGON yields no record and the error is only logged.
        try {
            Document companyGUS = loadXML(companyGUSString);
            // Zapytanie bez listy powiązań
            NodeList daneList = companyGUS.getElementsByTagName("dane");

            // dla fiz_nip
            Document companyGUSDaneRaportFizycznaOsoba = loadXML(companyGUSStringDaneRaportFizycznaOsoba);
            NodeList daneListDaneRaportFizycznaOsoba =  companyGUSDaneRaportFizycznaOsoba.getElementsByTagName("dane");

            // One record is built per dane element of the first report; the second report
            // contributes nothing but the NIP.
            for (int i = 0; i < daneList.getLength(); i++) {
                NodeList firma = daneList.item(i).getChildNodes();

                String fizRegon="";
                String fizNazwa="";
                String fizNazwaSkrocona="";
                String fizAdSiedzKrajNazwa="";
                String fizAdSiedzWojewodztwoNazwa="";
                String fizAdSiedzMiejscowoscNazwa="";
                String fizAdSiedzMiejscowoscPocztyNazwa="";
                String fizAdSiedzKodPocztowy="";
                String fizAdSiedzUlicaNazwa="";
                String fizAdSiedzNumerNieruchomosci="";
                String fizAdSiedzNumerLokalu="";
                String fizNumerTelefonu="";
                String fizNumerWewnetrznyTelefonu="";
                String fizNumerFaksu="";
                String fizAdresEmail="";
                String fizAdresStronyinternetowej="";
                String fizAdresEmail2="";
                // Filled by the scan just below, which runs before the fields are read because the
                // short name uses fizNIP. The scan covers every dane element of the second report
                // and keeps the last fiz_nip found, so each record of this REGON gets that same
                // NIP, or an empty one when none is present.
                String fizNIP="";

                        // Szukanie w ramach drugiego węzła XML
                for (int daneRaportFizycznaOsoba_i = 0; daneRaportFizycznaOsoba_i < daneListDaneRaportFizycznaOsoba.getLength(); daneRaportFizycznaOsoba_i++) {
                    NodeList fizycznaOsoba = daneListDaneRaportFizycznaOsoba.item(daneRaportFizycznaOsoba_i).getChildNodes();
                    for (int daneRaportFizycznaOsoba_ii = 0; daneRaportFizycznaOsoba_ii < fizycznaOsoba.getLength(); daneRaportFizycznaOsoba_ii++) {
                        if (fizycznaOsoba.item(daneRaportFizycznaOsoba_ii).getNodeName().equals("fiz_nip")) {
                            fizNIP = fizycznaOsoba.item(daneRaportFizycznaOsoba_ii).getTextContent();
                        }
                    }
                }

                // One pass over the children of the dane element: each known tag sets its
                // variable, a repeated tag overwrites the earlier value, and unknown tags are
                // ignored.
                for (int ii = 0; ii < firma.getLength(); ii++) {
                    if (firma.item(ii).getNodeName().equals("fiz_regon9")) {
                        fizRegon = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_nazwa")) {
                        fizNazwa = firma.item(ii).getTextContent();
                    }
                    // The short name is the name, capped at 36 characters, then ":" and the NIP.
                    // For example, "ABC SPOLKA" (10 characters) with NIP 1234567890 gives
                    // "ABC SPOLKA:1234567890". If fiz_nazwaSkrocona is empty, fiz_nazwa is
                    // used, so fiz_nazwa must come before it in the element order.
                    if (firma.item(ii).getNodeName().equals("fiz_nazwaSkrocona")) {
                        if(!firma.item(ii).getTextContent().equals("")) {
                            Integer firmaDlugosc;
                            if (firma.item(ii).getTextContent().length() > 36) {
                                firmaDlugosc = 36;
                            } else {
                                firmaDlugosc = firma.item(ii).getTextContent().length();
                            }
                            fizNazwaSkrocona = (firma.item(ii).getTextContent()).substring(0, firmaDlugosc).concat(":").concat(fizNIP);
                        }else{
                            Integer fizDlugosc;
                            if (fizNazwa.length() > 36) {
                                fizDlugosc = 36;
                            } else {
                                fizDlugosc = fizNazwa.length();
                            }
                             fizNazwaSkrocona = fizNazwa.substring(0, fizDlugosc).concat(":").concat(fizNIP);
                        }
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_adSiedzKraj_Nazwa")) {
                        fizAdSiedzKrajNazwa = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_adSiedzWojewodztwo_Nazwa")) {
                        fizAdSiedzWojewodztwoNazwa = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_adSiedzMiejscowosc_Nazwa")) {
                        fizAdSiedzMiejscowoscNazwa = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_adSiedzKodPocztowy")) {
                        fizAdSiedzKodPocztowy = firma.item(ii).getTextContent();
                        // fixPostCode inserts the dash into a five-character code, so "00950"
                        // becomes "00-950"; this value is used for both addresses below.
                        fizAdSiedzKodPocztowy = fixPostCode(fizAdSiedzKodPocztowy);
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_adSiedzMiejscowoscPoczty_Nazwa")) {
                        fizAdSiedzMiejscowoscPocztyNazwa = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_adSiedzUlica_Nazwa")) {
                        fizAdSiedzUlicaNazwa = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_adSiedzNumerNieruchomosci")) {
                        fizAdSiedzNumerNieruchomosci = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_adSiedzNumerLokalu")) {
                        fizAdSiedzNumerLokalu = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_numerTelefonu")) {
                        fizNumerTelefonu = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_numerFaksu")) {
                        fizNumerFaksu = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_adresEmail")) {
                        fizAdresEmail = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_adresEmail2")) {
                        fizAdresEmail2 = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("fiz_adresStronyinternetowej")) {
                        fizAdresStronyinternetowej = firma.item(ii).getTextContent();
                    }
                }

                // Przypisanie wartości
                CompanyDetailDomain companyDetail = new CompanyDetailDomain();
                // getByRegonPrawna sets the same IsCompany value of -1, so records from the two
                // report types are not told apart by this field.
                companyDetail.setIsCompany(-1);
                companyDetail.setName(fizNazwa);
                companyDetail.setNip(fizNIP);
                companyDetail.setRegon(fizRegon);
                companyDetail.setShortName(fizNazwaSkrocona);


                CompanyAddressBasicDomainLocal baseAddress = new CompanyAddressBasicDomainLocal();
                // An empty country name falls back to "Polska". A missing fiz_adSiedzKraj_Nazwa
                // element ends up here too, since the variable starts empty.
                if(fizAdSiedzKrajNazwa.equals("")) {
                    baseAddress.setCountryName("Polska");
                }else{
                    baseAddress.setCountryName(fizAdSiedzKrajNazwa);
                }
                baseAddress.setTownName(fizAdSiedzMiejscowoscNazwa);
                baseAddress.setRegionName(fizAdSiedzWojewodztwoNazwa);
                baseAddress.setPostOfficeName(fizAdSiedzMiejscowoscPocztyNazwa);
                baseAddress.setPostcode(fizAdSiedzKodPocztowy);

                baseAddress.setStreetName(fizAdSiedzUlicaNazwa);
                // Building and flat numbers are joined with a slash, so "12" and "4" give "12/4";
                // with no flat number the building number is used alone.
                if (fizAdSiedzNumerLokalu.equalsIgnoreCase("")) {
                    baseAddress.setStreetNr(fizAdSiedzNumerNieruchomosci);
                }else{
                    baseAddress.setStreetNr(fizAdSiedzNumerNieruchomosci.concat("/").concat(fizAdSiedzNumerLokalu));
                }
                companyDetail.setBaseAddress(baseAddress);

                // This report path reads no separate correspondence fields, so the post address is
                // a second object filled from the same seat values as the base address.
                CompanyAddressBasicDomainLocal postAddress = new CompanyAddressBasicDomainLocal();
                if(fizAdSiedzKrajNazwa.equals("")) {
                    postAddress.setCountryName("Polska");
                }else{
                    postAddress.setCountryName(fizAdSiedzKrajNazwa);
                }
                postAddress.setTownName(fizAdSiedzMiejscowoscNazwa);
                postAddress.setRegionName(fizAdSiedzWojewodztwoNazwa);
                postAddress.setPostOfficeName(fizAdSiedzMiejscowoscPocztyNazwa);
                postAddress.setPostcode(fizAdSiedzKodPocztowy);

                postAddress.setStreetName(fizAdSiedzUlicaNazwa);
                if (fizAdSiedzNumerLokalu.equalsIgnoreCase("")) {
                    postAddress.setStreetNr(fizAdSiedzNumerNieruchomosci);
                }else{
                    postAddress.setStreetNr(fizAdSiedzNumerNieruchomosci.concat("/").concat(fizAdSiedzNumerLokalu));
                }
                companyDetail.setPostAddress(postAddress);

                companyDetail.setPhone(fizNumerTelefonu);
                // A second e-mail is appended after a comma and a space, so both addresses end up
                // in the one email field.
                if(fizAdresEmail2.equals("")){
                    companyDetail.setEmail(fizAdresEmail);
                }else{
                    companyDetail.setEmail(fizAdresEmail.concat(", ").concat(fizAdresEmail2));
                }
                companyDetail.setFax(fizNumerFaksu);

                companyDetail.setHttp(fizAdresStronyinternetowej);
                companyDetailList.add(companyDetail);
            }
        } catch (Exception e) {
            log.error(ErrorUtils.StackTraceToString(e));
        }
        // IDs here run -5_000_001, -5_000_002 and so on. The list form and the search methods
        // overwrite them, so this range only reaches callers who use the single-REGON method
        // directly.
        for(int i=0;i<companyDetailList.size();i++){
            companyDetailList.get(i).setCompanyID((i+1)*-1-5_000_000);
        }
        // setDefault runs per REGON here, so a list lookup queries the three dictionaries once for
        // each REGON and once more in the search method.
        return setDefault(companyDetailList);
    }

    /**
     * Logs in and concatenates the single-REGON results for type P in input order, then numbers
     * them -1_000_001 downwards across the whole list; an empty list gives an empty result after
     * the login.
     */
    public List<CompanyDetailDomain> getByRegonPrawna(List<String> regon, String captcha) {
        List<CompanyDetailDomain> companyDetailList = new ArrayList<CompanyDetailDomain>();
        connectSession();

        for (int i = 0; i < regon.size(); i++) {
            companyDetailList.addAll(getByRegonPrawna(regon.get(i), captcha));
        }
        for(int i=0;i<companyDetailList.size();i++){
            companyDetailList.get(i).setCompanyID((i+1)*-1-1_000_000);
        }
        return companyDetailList;
    }

    /**
     * Reshapes only input of exactly five characters, so "00950" becomes "00-950", while "00-950",
     * an empty string or any other length is returned unchanged.
     */
    private String fixPostCode(String postCode){
        String tmpPostCode = postCode;
        if(postCode.length()==5){
            tmpPostCode = postCode.substring(0,2).concat("-");
            tmpPostCode = tmpPostCode.concat(postCode.substring(2, 5));
        }
        return tmpPostCode;
    }

    /**
     * Builds records for one REGON from the PublDaneRaportPrawna report, with the same captcha
     * retry as the other lookups and without logging in itself. Each dane element yields one
     * record with a seat address and a correspondence address, and the REGON is taken from
     * praw_regon14. A parse failure is logged and leaves the list empty.
     */
    public List<CompanyDetailDomain> getByRegonPrawna(String regon, String captcha) {
        List<CompanyDetailDomain> companyDetailList = new ArrayList<CompanyDetailDomain>();
        //regon usuwanie znaków innych niż cyfry
        regon = regon.replaceAll("[^\\d]", "");

        String companyGUSString = getE3().danePobierzPelnyRaport(regon, "PublDaneRaportPrawna");

        String komunikatKod = getE3().getValue("KomunikatKod");

        if (komunikatKod.equals("1")) {
            if (captcha == null) {
                List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
                outputExitInfoList.add(OutputExitCodeCompany.error5125());
                throw new BadRequestException(outputExitInfoList);
            }

            Boolean captchaOK = getE3().sprawdzCaptcha(captcha);
            if (!captchaOK) {
                List<OutputExitInfoDomain> outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
                outputExitInfoList.add(OutputExitCodeCompany.error5125());
                throw new BadRequestException(outputExitInfoList);
            }
            companyGUSString = getE3().danePobierzPelnyRaport(regon, "PublDaneRaportPrawna");
        }
        try {
            Document companyGUS = loadXML(companyGUSString);
            // Zapytanie bez listy powiązań
            NodeList daneList = companyGUS.getElementsByTagName("dane");

         for (int i = 0; i < daneList.getLength(); i++) {
                NodeList firma = daneList.item(i).getChildNodes();

                String firmaRegon="";
                String firmaNIP="";
                String firmaNazwa="";
                String firmaSkrot="";
                String firmaSiedzibaKraj="";
                String firmaSiedzibaWojewodztwo="";
                String firmaSiedzibaMiejscowosc="";
                String firmaSiedzibaKodPocztowy="";
                String firmaSiedzibaPoczta="";
                String firmaSiedzibaUlica="";
                String firmaSiedzibaNumerNieruchomosci="";
                String firmaSiedzibaNumerLokalu="";
                String firmaKorKraj="";
                String firmaKorWojewodztwo="";
                String firmaKorMiejscowosc="";
                String firmaKorKodPocztowy="";
                String firmaKorPoczta="";
                String firmaKorUlica="";
                String firmaKorNumerNieruchomosci="";
                String firmaKorNumerLokalu="";
                String firmaTelefon="";
                String firmaFax="";
                String firmaEmail="";
                String firmaWWW="";

                for (int ii = 0; ii < firma.getLength(); ii++) {
                    if (firma.item(ii).getNodeName().equals("praw_regon14")) {
                        firmaRegon = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_nip")) {
                        firmaNIP = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_nazwa")) {
                        firmaNazwa = firma.item(ii).getTextContent();
                    }
                    // The short name uses firmaNIP and firmaNazwa as read so far, so praw_nip and
                    // praw_nazwa must come before praw_nazwaSkrocona in the element order, or
                    // those parts stay empty. For example, a 40-character name is cut to its first
                    // 36 characters before ":" and the NIP.
                    if (firma.item(ii).getNodeName().equals("praw_nazwaSkrocona")) {
                        if(!firma.item(ii).getTextContent().equals("")) {
                            Integer firmaDlugosc;
                            if (firma.item(ii).getTextContent().length() > 36) {
                                firmaDlugosc = 36;
                            } else {
                                firmaDlugosc = firma.item(ii).getTextContent().length();
                            }
                            // Same rule as for natural persons: at most 36 characters of the name,
                            // then ":" and the NIP.
                            firmaSkrot = (firma.item(ii).getTextContent()).substring(0, firmaDlugosc).concat(":").concat(firmaNIP);
                        }else{
                            Integer firmaDlugosc;
                            if (firmaNazwa.length() > 36) {
                                firmaDlugosc = 36;
                            } else {
                                firmaDlugosc = firmaNazwa.length();
                            }
                            firmaSkrot = firmaNazwa.substring(0, firmaDlugosc).concat(":").concat(firmaNIP);
                        }
                    }
                    //Szukanie siedziby
                    if (firma.item(ii).getNodeName().equals("praw_adSiedzKraj_Nazwa")) {
                        firmaSiedzibaKraj = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adSiedzWojewodztwo_Nazwa")) {
                        firmaSiedzibaWojewodztwo = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adSiedzMiejscowosc_Nazwa")) {
                        firmaSiedzibaMiejscowosc = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adSiedzKodPocztowy")) {
                        firmaSiedzibaKodPocztowy = firma.item(ii).getTextContent();
                        firmaSiedzibaKodPocztowy = fixPostCode(firmaSiedzibaKodPocztowy);
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adSiedzMiejscowoscPoczty_Nazwa")) {
                        firmaSiedzibaPoczta = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adSiedzUlica_Nazwa")) {
                        firmaSiedzibaUlica = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adSiedzNumerNieruchomosci")) {
                        firmaSiedzibaNumerNieruchomosci = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adSiedzNumerLokalu")) {
                        firmaSiedzibaNumerLokalu = firma.item(ii).getTextContent();
                    }
                    //Szukanie korespondencji
                    if (firma.item(ii).getNodeName().equals("praw_adKorKraj_Nazwa")) {
                        firmaKorKraj = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adKorWojewodztwo_Nazwa")) {
                        firmaKorWojewodztwo = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adKorMiejscowosc_Nazwa")) {
                        firmaKorMiejscowosc = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adKorKodPocztowy")) {
                        firmaKorKodPocztowy = firma.item(ii).getTextContent();
                        firmaKorKodPocztowy = fixPostCode(firmaKorKodPocztowy);
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adKorMiejscowoscPoczty_Nazwa")) {
                        firmaKorPoczta = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adKorUlica_Nazwa")) {
                        firmaKorUlica = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adKorNumerNieruchomosci")) {
                        firmaKorNumerNieruchomosci = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adKorNumerLokalu")) {
                        firmaKorNumerLokalu = firma.item(ii).getTextContent();
                    }
                    //Szukaj danych kontaktowych
                    if (firma.item(ii).getNodeName().equals("praw_numerTelefonu")) {
                        firmaTelefon = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_numerFaksu")) {
                        firmaFax = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adresEmail")) {
                        firmaEmail = firma.item(ii).getTextContent();
                    }
                    if (firma.item(ii).getNodeName().equals("praw_adresStronyinternetowej")) {
                        firmaWWW = firma.item(ii).getTextContent();
                    }
                }

                // When the correspondence country is empty, all eight correspondence fields are
                // copied from the seat, overwriting any that were filled. Otherwise the
                // correspondence fields are used as read, including any blanks.
                if (firmaKorKraj.equals("")) {
                    firmaKorKraj = firmaSiedzibaKraj;
                    firmaKorWojewodztwo = firmaSiedzibaWojewodztwo ;
                    firmaKorMiejscowosc = firmaSiedzibaMiejscowosc;
                    firmaKorKodPocztowy = firmaSiedzibaKodPocztowy;
                    firmaKorPoczta = firmaSiedzibaPoczta;
                    firmaKorUlica = firmaSiedzibaUlica;
                    firmaKorNumerNieruchomosci = firmaSiedzibaNumerNieruchomosci;
                    firmaKorNumerLokalu = firmaSiedzibaNumerLokalu;
                }

                // Przypisanie wartości
                CompanyDetailDomain companyDetail = new CompanyDetailDomain();
                companyDetail.setIsCompany(-1);
                companyDetail.setName(firmaNazwa);
                companyDetail.setNip(firmaNIP);
                companyDetail.setRegon(firmaRegon);
                companyDetail.setShortName(firmaSkrot);

                CompanyAddressBasicDomainLocal baseAddress = new CompanyAddressBasicDomainLocal();

                // As on the F path, an empty seat country is stored as "Polska".
                if(firmaSiedzibaKraj.equals("")) {
                    baseAddress.setCountryName("Polska");
                }else{
                    baseAddress.setCountryName(firmaSiedzibaKraj);
                }
                baseAddress.setTownName(firmaSiedzibaMiejscowosc);
                baseAddress.setRegionName(firmaSiedzibaWojewodztwo);
                baseAddress.setPostOfficeName(firmaSiedzibaPoczta);
                baseAddress.setPostcode(firmaSiedzibaKodPocztowy);

                baseAddress.setStreetName(firmaSiedzibaUlica);
                if (firmaSiedzibaNumerLokalu.equalsIgnoreCase("")) {
                    baseAddress.setStreetNr(firmaSiedzibaNumerNieruchomosci);
                }else{
                    baseAddress.setStreetNr(firmaSiedzibaNumerNieruchomosci.concat("/").concat(firmaSiedzibaNumerLokalu));
                }
                companyDetail.setBaseAddress(baseAddress);

                CompanyAddressBasicDomainLocal postAddress = new CompanyAddressBasicDomainLocal();
                // After the fallback above, an empty correspondence country can only come from an
                // empty seat country, and it too is stored as "Polska".
                if(firmaKorKraj.equals("")) {
                    postAddress.setCountryName("Polska");
                }else{
                    postAddress.setCountryName(firmaKorKraj);
                }
                postAddress.setTownName(firmaKorMiejscowosc);
                postAddress.setRegionName(firmaKorWojewodztwo);
                postAddress.setPostOfficeName(firmaKorPoczta);
                postAddress.setPostcode(firmaKorKodPocztowy);

                postAddress.setStreetName(firmaKorUlica);
                if (firmaKorNumerLokalu.equalsIgnoreCase("")) {
                    postAddress.setStreetNr(firmaKorNumerNieruchomosci);
                }else{
                    postAddress.setStreetNr(firmaKorNumerNieruchomosci.concat("/").concat(firmaKorNumerLokalu));
                }
                companyDetail.setPostAddress(postAddress);

                companyDetail.setPhone(firmaTelefon);
                // Unlike the F path, only praw_adresEmail is read, so no second address is
                // appended here.
                companyDetail.setEmail(firmaEmail);
                companyDetail.setFax(firmaFax);
                companyDetail.setHttp(firmaWWW);
                companyDetailList.add(companyDetail);
            }
        } catch (Exception e) {
            log.error(ErrorUtils.StackTraceToString(e));
        }
        // IDs here run -1_000_001, -1_000_002 and so on; the list form renumbers across all REGONs
        // in the same range.
        for(int i=0;i<companyDetailList.size();i++){
            companyDetailList.get(i).setCompanyID((i+1)*-1-1_000_000);
        }
        return setDefault(companyDetailList);
    }

    /**
     * Fills every null field a record may still have: text fields become empty strings, lists
     * become empty ArrayLists, and function, source and credibility take the first active row of
     * their dictionary tables, while the keeper is built from the current worker. The three
     * dictionary queries run on every call, even for an empty list. If a dictionary has no row
     * with status 1 and a record needs that default, get(0) throws IndexOutOfBoundsException.
     */
    private List<CompanyDetailDomain> setDefault(List<CompanyDetailDomain> companyDetailList) {
        // The aliases give the column names that BeanPropertyRowMapper matches to the ID
        // properties of each dictionary object.
        String sql = "SELECT id AS companyFunctionID, name, status FROM company_function WHERE status=1";
        List<CompanyFunctionDictDomain> companyFunctionDictDomainList = jdbcTemplate.query(sql, new BeanPropertyRowMapper(CompanyFunctionDictDomain.class));
        sql = "SELECT id AS companySourceID, name, status FROM source WHERE status=1";
        List<CompanySourceDictDomain> companySourceDictDomainList = jdbcTemplate.query(sql, new BeanPropertyRowMapper(CompanySourceDictDomain.class));
        sql = "SELECT id AS companyCredibilityID, name, status FROM company_credibility WHERE status=1";
        List<CompanyCredibilityDictDomain> companyCredibilityDictDomainList = jdbcTemplate.query(sql, new BeanPropertyRowMapper(CompanyCredibilityDictDomain.class));
        for (int i = 0; i < companyDetailList.size(); i++) {
            if(companyDetailList.get(i).getName()==null){
                companyDetailList.get(i).setName("");
            }
            if(companyDetailList.get(i).getShortName()==null){
                companyDetailList.get(i).setShortName("");
            }
            if(companyDetailList.get(i).getNip()==null){
                companyDetailList.get(i).setNip("");
            }
            if(companyDetailList.get(i).getRegon()==null){
                companyDetailList.get(i).setRegon("");
            }
            if(companyDetailList.get(i).getPhone()==null){
                companyDetailList.get(i).setPhone("");
            }
            if(companyDetailList.get(i).getMobilePhone()==null){
                companyDetailList.get(i).setMobilePhone("");
            }
            if(companyDetailList.get(i).getEmail()==null){
                companyDetailList.get(i).setEmail("");
            }
            if(companyDetailList.get(i).getFax()==null){
                companyDetailList.get(i).setFax("");
            }
            if(companyDetailList.get(i).getSkype()==null){
                companyDetailList.get(i).setSkype("");
            }
            if(companyDetailList.get(i).getHttp()==null){
                companyDetailList.get(i).setHttp("");
            }
            // The queries have no ORDER BY, so the default taken here is whichever active row the
            // database returns first.
            if(companyDetailList.get(i).getFunction()==null){
                companyDetailList.get(i).setFunction(companyFunctionDictDomainList.get(0));
            }
            if(companyDetailList.get(i).getSource()==null){
                companyDetailList.get(i).setSource(companySourceDictDomainList.get(0));
            }
            // The keeper defaults to the worker of the current session, copied field by field into
            // a new WorkerDictDomain for each record.
            if(companyDetailList.get(i).getKeeper()==null){
                WorkerDictDomain cw = new WorkerDictDomain();
                cw.setWorkerID(currentWorker.getWorkerID());
                cw.setLogin(currentWorker.getLogin());
                cw.setFirstName(currentWorker.getFirstName());
                cw.setLastName(currentWorker.getLastName());
                companyDetailList.get(i).setKeeper(cw);
            }
            if(companyDetailList.get(i).getCredibility()==null){
                companyDetailList.get(i).setCredibility(companyCredibilityDictDomainList.get(0));
            }
            if(companyDetailList.get(i).getBaseAddress()==null){
                companyDetailList.get(i).setBaseAddress(new CompanyAddressBasicDomainLocal());
                companyDetailList.get(i).getPostAddress().setPostBoxNr("");
            }
            if(companyDetailList.get(i).getPostAddress()==null){
                companyDetailList.get(i).setPostAddress(new CompanyAddressBasicDomainLocal());
            }
            // Neither record builder in this class sets a post-box number, so any null there is
            // replaced with an empty string on both addresses.
            if(companyDetailList.get(i).getPostAddress().getPostBoxNr()==null){
                companyDetailList.get(i).getPostAddress().setPostBoxNr("");
            }
            if(companyDetailList.get(i).getBaseAddress().getPostBoxNr()==null){
                companyDetailList.get(i).getBaseAddress().setPostBoxNr("");
            }
            // Each record gets its own new empty list, so no list is shared between records.
            if(companyDetailList.get(i).getDiscount()==null){
                companyDetailList.get(i).setDiscount(new ArrayList<>());
            }
            if(companyDetailList.get(i).getAttribute()==null){
                companyDetailList.get(i).setAttribute(new ArrayList<>());
            }
            if(companyDetailList.get(i).getNote() == null){
                companyDetailList.get(i).setNote("");
            }
        }
        return companyDetailList;
    }

    /**
     * Removes every non-digit character from each element in place and returns the same list, so
     * "PL 123-45-67" becomes "1234567". The list must support set, and a null element throws
     * NullPointerException.
     */
    private List<String> onlyNumbers(List<String> ls) {
        for (int i = 0; i < ls.size(); i++) {
            ls.set(i, ls.get(i).replaceAll("[^\\d]", ""));
        }
        return ls;
    }

    /**
     * Runs the REGON search and then the NIP search, skipping either argument that is null, and
     * appends the results in that order with the same captcha for both. The IDs are not redone
     * here, so each part keeps the numbering from its own call, both starting at -1.
     */
    public List<CompanyDetailDomain> getByRegonNIP(List<String> regon, List<String> nip, String captcha) {
        List<CompanyDetailDomain> companyDetailList = new ArrayList<CompanyDetailDomain>();
        if(regon!=null) {
            companyDetailList.addAll(getByRegon(regon, captcha));
        }
        if(nip!=null){
            companyDetailList.addAll(getByNIP(nip, captcha));
        }
        return companyDetailList;
    }
}
