/*
 * Acts as a JAX-WS handler for SOAP traffic. On each outbound message it copies the session id
 * from the UslugaBIRzewnPubl bean into an HTTP sid header, then adds WS-Addressing Action and To
 * headers to the envelope. Inbound messages and faults are not modified. Both directions can be
 * dumped to the log, switched by a setting on the same bean. Both handle methods return true, so
 * processing continues.
 */
package com.zenreno.granum.object.company.gusregon;

import com.zenreno.granum.core.ApplicationContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.stereotype.Service;

@Service
@Configurable
public class SOAPRegonHandler implements SOAPHandler<SOAPMessageContext> {

    private final Log log = LogFactory.getLog(getClass());

    @Override
    public void close(MessageContext context) {
    }

    @Override
    public boolean handleFault(SOAPMessageContext context) {
        logToSystemOut(context);
        return true;
    }

    @Override
    public boolean handleMessage(SOAPMessageContext context) {

        // The bean is looked up from the application context on every message rather than
        // injected, so its current sid is read at send time.
        UslugaBIRzewnPubl uslugaBIRzewnPubl = ApplicationContextHolder.getContext().getBean(UslugaBIRzewnPubl.class);

        Boolean isRequest = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
        if (isRequest) {

            // When the bean has no sid, no sid header is sent, but the Action and To headers below
            // are still added.
            if (uslugaBIRzewnPubl.getSid() != null) {
                @SuppressWarnings({ "unchecked" })
                Map<String, List<String>> headers = (Map<String, List<String>>) context.get(MessageContext.HTTP_REQUEST_HEADERS);
                if (null == headers) {
                    headers = new HashMap<>();
                }
                // put replaces any sid value already in the map, so exactly one sid value is sent.
                headers.put("sid", Collections.singletonList(uslugaBIRzewnPubl.getSid()));
                context.put(MessageContext.HTTP_REQUEST_HEADERS, headers);
            }


            try {
                SOAPMessage soapMsg = context.getMessage();
                SOAPEnvelope soapEnv = soapMsg.getSOAPPart().getEnvelope();
                SOAPHeader soapHeader = soapEnv.getHeader();

                // A message built without a SOAP header gets one, so the addressing elements below
                // have a parent.
                if (soapHeader == null) {
                    soapHeader = soapEnv.addHeader();
                }

                // One Action element is added per body child. Its text is a base path chosen below
                // plus that child's local name.
                for (int i = 0; i < soapEnv.getBody().getChildNodes().getLength(); i++) {
                    // Five operation names match case-insensitively and use the IUslugaBIRzewnPubl
                    // base. For example, a child named DaneSzukaj yields an Action ending in
                    // IUslugaBIRzewnPubl/DaneSzukaj.
                    if (soapEnv.getBody().getChildNodes().item(i).getLocalName().equalsIgnoreCase("Zaloguj") || soapEnv.getBody().getChildNodes().item(i).getLocalName().equalsIgnoreCase("Wyloguj") || soapEnv.getBody().getChildNodes().item(i).getLocalName().equalsIgnoreCase("DaneSzukaj") || soapEnv.getBody().getChildNodes().item(i).getLocalName().equalsIgnoreCase("DanePobierzPelnyRaport") || soapEnv.getBody().getChildNodes().item(i).getLocalName().equalsIgnoreCase("DaneKomunikat")) {
                        SOAPElement wsaAction = soapHeader.addChildElement("Action", "wsa", "http://www.w3.org/2005/08/addressing");
                        wsaAction.addTextNode("http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/" + soapEnv.getBody().getChildNodes().item(i).getLocalName());
                    } else {
                        // Any other operation, such as PobierzCaptcha, takes the IUslugaBIR base,
                        // giving an Action ending in IUslugaBIR/PobierzCaptcha.
                        SOAPElement wsaAction = soapHeader.addChildElement("Action", "wsa", "http://www.w3.org/2005/08/addressing");
                        wsaAction.addTextNode("http://CIS/BIR/2014/07/IUslugaBIR/" + soapEnv.getBody().getChildNodes().item(i).getLocalName());
                    }
                }

                SOAPElement wsaTo = soapHeader.addChildElement("To", "wsa", "http://www.w3.org/2005/08/addressing");
                wsaTo.addTextNode("https://wyszukiwarkaregontest.stat.gov.pl/wsBIR/UslugaBIRzewnPubl.svc");
                // saveChanges writes the edited envelope back into the message, so the added
                // headers become part of what is sent.
                soapMsg.saveChanges();

            } catch (SOAPException e) {
                // A failure while building headers is only logged, and the request still goes out.
                log.info("Exception in handler: " + e);
            }
        }

        // Logging runs after the edits, so an outbound dump shows the added addressing headers.
        // The sid travels as an HTTP header and is not part of the dump.
        logToSystemOut(context);

        return true;
    }

    @Override
    public Set<QName> getHeaders() {
        // Declaring the WS-Addressing Action header tells JAX-WS that this handler understands it,
        // so a mustUnderstand Action header is not rejected as unprocessed.
        QName bindings = new QName("http://www.w3.org/2005/08/addressing", "Action");
        HashSet<QName> headers = new HashSet<>();
        headers.add(bindings);
        return headers;
    }

    /**
     * Despite its name, this writes through the commons-logging logger at info level.
     */
    private void logToSystemOut(SOAPMessageContext smc) {
        UslugaBIRzewnPubl uslugaBIRzewnPubl = ApplicationContextHolder.getContext().getBean(UslugaBIRzewnPubl.class);
        // Dumping is on only when the bean's setting trims to ON in any letter case, for example "
        // on ".
        if (uslugaBIRzewnPubl.getBerberisLogRequestBody().trim().equalsIgnoreCase("ON")) {
            Boolean outboundProperty = (Boolean) smc.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
            String messageDirection = "";

            if (outboundProperty) {
                messageDirection = "\nOutbound message:";
            } else {
                messageDirection = "\nInbound message:";
            }

            SOAPMessage message = smc.getMessage();
            try {
                OutputStream messageBody = new ByteArrayOutputStream();
                // The whole message is serialized into memory first, and toString decodes it with
                // the platform default charset.
                message.writeTo(messageBody);
                log.info(messageDirection + "\n" + messageBody.toString());
            } catch (Exception e) {
                log.info("Exception in handler: " + e);
            }
        }
    }

}
