/*
 * Fetches a printable report file from a remote report server and returns it as an in-memory
 * stream together with its file name. getReporBuilderPrint is the shared path: it copies the
 * request parameters, drops the paging and ordering keys, checks docType and reportItemID against
 * the report definitions for that docType, builds an encoded query string and calls the server. It
 * authenticates with Basic credentials made of the current login and a freshly requested token.
 * The docType 17, docType 24 and invoice variants first run an ACL select check on one record, add
 * its ID as actionID to the caller's parameter map and then delegate. The invoice variant first
 * derives docType from the invoice's type through invoiceIDToDocType.
 */
package com.zenreno.granum.object.reportbuilder.database;

import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.authentication.TokenAuthentication;
import com.zenreno.granum.core.config.GranumWinConfig;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.GranumWinException;
import com.zenreno.granum.core.exception.InternalServerException;
import com.zenreno.granum.object.reportbuilder.OutputExitCodeReportBuilder;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.codec.Base64;
import org.springframework.stereotype.Repository;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Repository
public class ReportBuilderPrintDB {
	
	/**
	 * Used only by invoiceIDToDocType, to warn when an invoice type has no docType mapping.
	 */
	private final Log log = LogFactory.getLog(getClass());
	
	@Autowired
	GranumWinConfig granumWinConfig;
	
	@Autowired
	private CurrentWorkerService currentWorker;
	
	@Autowired
	private ACLDomain aclDomain;
	
	@Autowired
	TokenAuthentication tokenAuthentication;
	
	/**
	 * Supplies the report definitions of a docType, against which reportItemID is checked.
	 */
	@Autowired
	RaportBuilderBasicDB raportBuilderDictDB;
	
	/**
	 * Used only by invoiceIDToDocType, to read the invoice type.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/* zwraca plik stream do wydruku
	 * 
	 * @param docType - typ dokumentu
	 * @param reportItemID - identyfikator raportu. do wybrania o jaki raport chodzi z listy dostępnych np. lista dostępnych raportów
	 * @param paramsURL - parametry
	 * 
	 * @return ReportBuilderPrintDomain
	 * 
	 * */
	public ReportBuilderPrintDomain getReporBuilderPrint(Integer docType, Integer reportItemID, MultiValueMap<String, String> paramsURL) {
		//podstawowo LIMIT=1;ORDERBY=sszssz;PAGE=4;OFFSET=1;ORDERBYDIRECT=desc ale to w zaleznosci co prosi user
		GranumWinConfig.GranumWinAddressDomain gwa = granumWinConfig.granumWinAddress();

		// The method works on a copy, so removing the paging keys and setting docType and
		// reportItemID does not change the keys of the caller's map.
		MultiValueMap<String, String> localParamsURL = new LinkedMultiValueMap<String, String>();
		
		localParamsURL.putAll(paramsURL);
		
		//usuniecie parametrow ktore nie sa uzywane do selekcji rekordow
		localParamsURL.remove("LIMIT");
	    localParamsURL.remove("ORDERBY");
	    localParamsURL.remove("PAGE");
	    localParamsURL.remove("OFFSET");
	    localParamsURL.remove("ORDERBYDIRECT");
	    
	    // A missing docType is rejected before any lookup, so an invoice whose type maps to no
	    // docType ends here as a bad request.
	    if(docType==null) {
	    	throw new BadRequestException(OutputExitCodeReportBuilder.error5002());
	    }
		
		if(docType!=null) {
			// set replaces any docType the caller passed, so the server receives the value that is
			// checked below.
			localParamsURL.set("docType", Integer.toString(docType));	
		}
		
		if(reportItemID!=null) {
			localParamsURL.set("reportItemID", Integer.toString(reportItemID));	
		}
		
		// When reportItemID is given, it must be one of the items defined for this docType;
		// without it the check is skipped.
		if(reportItemID!=null) {
			List<ReportBuilderBasicDomain> reportBuilder = raportBuilderDictDB.getByDocType(docType);
			Boolean reportItemIDOK=false;
			for(int i=0;i<reportBuilder.size();i++) {
				if(reportBuilder.get(i).getReportItemID().equals(reportItemID)) {
					reportItemIDOK=true;
					break;
				}
			}
			
			if(!reportItemIDOK) {
				// The error lists every valid ID, each followed by ", ": items 3 and 5 give "3, 5,
				// ", and an empty definition list gives "".
				String goodReportItemID="";
				for(int i=0;i<reportBuilder.size();i++) {
					goodReportItemID=goodReportItemID+reportBuilder.get(i).getReportItemID()+", ";
				}
				throw new BadRequestException(OutputExitCodeReportBuilder.error5001(docType, reportItemID, goodReportItemID));
			}
		}
		
		String granumWinURI = gwa.getURI();

		ReportBuilderPrintDomain reportBuilderPrintDomain = new ReportBuilderPrintDomain();
		
		// Only the first value of each key is sent, in the copy's key order, and each pair is
		// followed by "&"; with an empty paramsURL, docType 17 and reportItemID 3, this yields
		// "?docType=17&reportItemID=3&".
		Iterator<String> it = localParamsURL.keySet().iterator();
		String queryString="";		
		while(it.hasNext())
		{
			String theKey = it.next();	
			
			// URLEncoder applies form encoding, so a space becomes "+", and "&" or "=" inside a
			// key or value become "%26" or "%3D", which keeps the pairs apart.
			queryString=queryString.concat(encodeQueryComponent(theKey).concat("=".concat(encodeQueryComponent(localParamsURL.getFirst(theKey))))).concat("&");			
		}

		if(null==queryString)queryString="";
		else queryString="?".concat(queryString);
		
		//wnioskuje o token berberis
		String berberisToken = tokenAuthentication.getToken(currentWorker.getLogin(),60);

		RestTemplate restTemplate = new RestTemplate();

		//utwarzamy nagłówek z par. autoryzacyjnymi
		HttpHeaders headers = new HttpHeaders();
		// The header is "Basic " plus the Base64 of "login:token" built from UTF-8 bytes, so the
		// server sees the current worker's login with the token just requested.
		headers.set("Authorization", "Basic " + new String(Base64.encode((currentWorker.getLogin() + ":" + berberisToken).getBytes(Charset.forName("UTF-8")))));
		HttpEntity<String> entity = new HttpEntity<String>(headers);

		// With this handler no status counts as an error, so 4xx and 5xx responses reach the
		// status check below instead of being thrown by RestTemplate.
		restTemplate.setErrorHandler(new ReportBuilderPrintRestErrorHandler());
		ResponseEntity<byte[]> responseEntity = null;
		
		// Any failure inside this block, including a malformed URI from URI.create or an
		// unreachable server, becomes an InternalServerException naming the base URI.
		try {
			//wyslanie zapytania metoda GET do serwera Berberis
			//pobranie odpowiedzi do responseEntity gdzie mamy kod oraz zawartosc pliku
		  
			responseEntity = restTemplate.exchange(URI.create(granumWinURI+"/berberis/api/reportbuilder/print".concat(queryString)), HttpMethod.GET, entity, byte[].class);			
		} catch (Exception e) {
			throw new InternalServerException(OutputExitCodeReportBuilder.error5000(granumWinURI));
		}
		
		
		// Only 200 OK yields a file; any other status, including other 2xx codes, is raised as a
		// GranumWinException carrying that status and the body decoded with the platform charset.
		if(responseEntity.getStatusCode()==HttpStatus.OK) {
			String contentDisposition = responseEntity.getHeaders().getFirst("Content-Disposition");
			
			// Example: attachment; filename="raport.pdf" splits into two parts; the second, once
			// trimmed, starts with FILENAME= ignoring case, element 1 of splitting it on "=" is
			// "raport.pdf" with its quotes, and the quote removal below leaves raport.pdf. If
			// several parts match, the last one wins; a part written filename*= does not match.
			String[] contentDispositionArray = contentDisposition.split(";");
			String fileName="";
			for(int i=0;i<contentDispositionArray.length;i++){
				if(contentDispositionArray[i].trim().toUpperCase().startsWith("FILENAME=")){
					fileName = contentDispositionArray[i].trim().split("=")[1];
				}
			}
			
			//usunajcie cudzysłowia
			fileName = fileName.replaceAll("\"", "");
			
			if(fileName==null)fileName="";
			// A name made only of whitespace becomes empty, so callers get either a name or "".
			if(fileName.trim().isEmpty())fileName="";
	
			// The whole file is already held in memory as the response body; the stream only wraps
			// that array.
			ByteArrayInputStream bis = new ByteArrayInputStream(responseEntity.getBody());
			reportBuilderPrintDomain.setReportStream(bis);
			reportBuilderPrintDomain.setReportName(fileName);
		}
		else {
			throw new GranumWinException(responseEntity.getStatusCode(),new String(responseEntity.getBody()));
		}	
		
		return reportBuilderPrintDomain;
	}
	
	private static String encodeQueryComponent(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/* zwraca plik stream do wydruku
	 * 
	 * @param actionID - zdarzenie
	 * @param reportItemID - identyfikator raportu. do wybrania o jaki raport chodzi z listy dostępnych np. lista dostępnych raportów
	 * @param paramsURL - parametry
	 * 
	 * @return ReportBuilderPrintDomain
	 * 
	 * */
	public ReportBuilderPrintDomain getReporBuilderPrintDocType17(Integer actionID, Integer reportItemID, MultiValueMap<String, String> paramsURL) {
		Integer docType = new Integer(17);
	
		// The ACL domain is set to action records before select rights on this one ID are checked;
		// a refusal stops the print with a ForbiddenException.
		aclDomain.SetLoadDefault("action");
		List<Integer> recordIDList = new ArrayList<Integer>();
		recordIDList.add(actionID);
				
		Boolean aclBoolean = aclDomain.CheckSelect(recordIDList);
		if(!aclBoolean) {
			throw new ForbiddenException("Nie masz uprawnień do podglądu zdarzenia");
		}
		
		// This writes into the caller's own map before getReporBuilderPrint copies it, so actionID
		// is both sent to the server and left in the caller's map.
		paramsURL.set("actionID", Integer.toString(actionID));	
		
		ReportBuilderPrintDomain reportBuilderPrintDomain = getReporBuilderPrint(docType, reportItemID, paramsURL);
		
		return reportBuilderPrintDomain;
	}
	
	/* zwraca plik stream do wydruku
	 * 
	 * @param orderSaleID - zamówienie
	 * @param reportItemID - identyfikator raportu. do wybrania o jaki raport chodzi z listy dostępnych np. lista dostępnych raportów
	 * @param paramsURL - parametry
	 * 
	 * @return ReportBuilderPrintDomain
	 * 
	 * */
	public ReportBuilderPrintDomain getReporBuilderPrintDocType24(Integer orderSaleID, Integer reportItemID, MultiValueMap<String, String> paramsURL) {
		Integer docType = new Integer(24);
	
		// Same flow as the docType 17 variant: the ACL check runs under "action", and the order ID
		// is sent under the actionID key.
		aclDomain.SetLoadDefault("action");
		List<Integer> recordIDList = new ArrayList<Integer>();
		recordIDList.add(orderSaleID);
				
		Boolean aclBoolean = aclDomain.CheckSelect(recordIDList);
		if(!aclBoolean) {
			throw new ForbiddenException("Nie masz uprawnień do podglądu zamówienia sprzedażowego");
		}
		
		paramsURL.set("actionID", Integer.toString(orderSaleID));	
		
		ReportBuilderPrintDomain reportBuilderPrintDomain = getReporBuilderPrint(docType, reportItemID, paramsURL);
		
		return reportBuilderPrintDomain;
		}
		
	/*
	 * 
	 * @param invoiceID - id faktury 
	 * 
	 * @return docType - typ dokumentu lub null gdy nie znaleziono
	 */
	public Integer invoiceIDToDocType(Integer invoiceID) {
		// Stays null unless one of the branches below matches; the branches are independent but
		// test distinct values, so at most one assigns.
		Integer docType=null;
		
		String sql = "SELECT invoice_type_id FROM invoice WHERE id = ?";
		// queryForObject expects exactly one row, so an unknown invoiceID throws a Spring
		// data-access exception rather than returning null.
		Integer invoiceTypeID = jdbcTemplate.queryForObject(sql, new Object[] { invoiceID }, Integer.class);
	
		//mapowanie invoice_type_id na typ dokumentu raportu
		if(invoiceTypeID == 1) {
			docType = 1;
		}
		if(invoiceTypeID == 2) {
			docType = 6;
		}
		if(invoiceTypeID == 6) {
			docType = 2;
		}
		if(invoiceTypeID == 7) {
			docType = 7;
		}
		if(invoiceTypeID == 8) {
			docType = 9;
		}
		if(invoiceTypeID == 9) {
			docType = 10;
		}
		if(invoiceTypeID == 10) {
			docType = 1; 
		}
		if(invoiceTypeID == 11) {
			docType = 20;
		}
		if(invoiceTypeID == 12) {
			docType = 25;
		}
		if(invoiceTypeID == 13) {
			docType = 26;
		}
		if(invoiceTypeID == 14) {
			docType = 27;
		}
		if(invoiceTypeID == 15) {
			docType = 2;
		}
		if(invoiceTypeID == 16) {
			docType = 7;
		}
		if(invoiceTypeID == 17) {
			docType = 10;
		}
		if(invoiceTypeID == 18) {
			docType = 25;
		}
		if(invoiceTypeID == 19) {
			docType = 26;
		}
		if(invoiceTypeID == 20) {
			docType = 25;
		}
		if(invoiceTypeID == 21) {
			docType = 26;
		}
		if(invoiceTypeID == 22) {
			docType = 27;
		}
		if(invoiceTypeID == 23) {
			docType = 28;
		}
		if(invoiceTypeID == 24) {
			docType = 6;
		}
		
		// A null result is only logged here; getReporBuilderPrint rejects it later as a bad
		// request.
		if(docType == null) {
			log.warn("Nie udało się znaleźć docType dla invoice.id="+invoiceID);
		}
		
		return docType;
	}

	/* zwraca plik stream do wydruku
	 * 
	 * @param invoiceID - faktura
	 * @param reportItemID - identyfikator raportu. do wybrania o jaki raport chodzi z listy dostępnych np. lista dostępnych raportów
	 * @param paramsURL - parametry
	 * 
	 * @return ReportBuilderPrintDomain
	 * 
	 * */
	public ReportBuilderPrintDomain getReporBuilderPrintDocTypeInvoice(Integer invoiceID, Integer reportItemID, MultiValueMap<String, String> paramsURL) {
		// docType is resolved before the ACL check, so a nonexistent invoice fails in the query
		// before any rights are checked.
		Integer docType = invoiceIDToDocType(invoiceID);
	
		aclDomain.SetLoadDefault("action");
		List<Integer> recordIDList = new ArrayList<Integer>();
		recordIDList.add(invoiceID);
				
		Boolean aclBoolean = aclDomain.CheckSelect(recordIDList);
		if(!aclBoolean) {
			throw new ForbiddenException("Nie masz uprawnień do podglądu zdarzenia");
		}
		
		// As in the other variants, the ID is sent under the actionID key and is also left in the
		// caller's map.
		paramsURL.set("actionID", Integer.toString(invoiceID));	
		
		ReportBuilderPrintDomain reportBuilderPrintDomain = getReporBuilderPrint(docType, reportItemID, paramsURL);
		
		return reportBuilderPrintDomain;
	}
}
