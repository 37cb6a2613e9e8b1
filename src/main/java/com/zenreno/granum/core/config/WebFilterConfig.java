/*
 * Wraps every request so its body can be read more than once, and buffers the response in memory
 * so that it can be inspected before anything reaches the client. doFilter optionally logs the
 * call and its body, then runs the before-start user events for API paths. Those events may
 * replace the request body and parameters. It then runs the rest of the chain into the buffer and
 * runs the after-commit events for API responses with JSON content. Finally it copies either the
 * buffered bytes or an event-supplied body to the real response, and logs the status and elapsed
 * time.
 */
package com.zenreno.granum.core.config;

import com.zenreno.granum.core.MultiReadHttpServletRequest;
import com.zenreno.granum.core.userevents.UserEventsReturnDomain;
import com.zenreno.granum.core.userevents.UserEventsService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.catalina.util.ParameterMap;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Registered both as a Spring bean, which gets userEventsService and the three switches injected,
 * and as a servlet filter for every URL.
 */
@Component
@WebFilter(urlPatterns = "/*", description="Web Filter")
public class WebFilterConfig implements Filter {
	
	
	@Autowired
	private UserEventsService userEventsService;
	
	private final Log log = LogFactory.getLog(getClass());
	
	/**
	 * Each of these switches is compared trimmed and case-insensitively to "ON", so " on " enables
	 * it and any other value disables it.
	 */
	@Value("${berberis.log.request}")
	String berberisLogRequest; 
	
	@Value("${berberis.log.request.body}")
	String berberisLogRequestBody;
	
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
		
	/**
	 * Kept by init so destroy can reach the servlet context; destroy depends on init having run
	 * first.
	 */
	private FilterConfig config =null;
	
	
	public void init(FilterConfig config) throws ServletException {
	    this.config=config;
	    config.getServletContext().log("Initializing Web Filter");
	}
	
	
	
	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws ServletException, IOException {		
	    // Created before the chain runs so that every byte written downstream lands in memory and
	    // can still be replaced after the user events.
	    ResponseWrapper responseWrapper=new ResponseWrapper((HttpServletResponse)res);
	    MultiReadHttpServletRequest multiReadRequest = new MultiReadHttpServletRequest((HttpServletRequest) req);
	    
	    long startRequest = System.currentTimeMillis();
	    String logContent = "";
	    
	    // The request line is built only when logging is on, and the same logContent is extended
	    // with the status and duration at the end.
	    if (berberisLogRequest.trim().equalsIgnoreCase("ON")) {
	    	multiReadRequest.getParameterNames();
		    //Ładowanie do logu informacji o wywołaniu
		    logContent = "metoda "+multiReadRequest.getMethod().toString()+ " z adresu:" + multiReadRequest.getRemoteAddr().toString() + ",  zapytanie: "+multiReadRequest.getServletPath();
		    if(multiReadRequest.getQueryString()!=null){
		    	logContent += "?" + multiReadRequest.getQueryString().replace("%7E","~");	    	
		    }
		    if (berberisLogRequestBody.trim().equalsIgnoreCase("ON")) {
		    	String requestValueBody = "";
		    	// Any servlet path containing "/login" has its body masked and is never read here.
		    	if (multiReadRequest.getServletPath().contains("/login")) {
		    		requestValueBody = "----Secure----";	
		    	} else {
		    		requestValueBody =  IOUtils.toString(multiReadRequest.getReader());
		    	}
		    	String bodyLabel = "Body: ";
		    	// Truncation needs all three conditions: at least 50 characters, "----" somewhere
		    	// in the first 50, and at least 300 characters. For example, a 1000-character body
		    	// that starts with a "----" boundary is logged as its first 300 characters, while
		    	// a 1000-character JSON body is logged whole. The 14-character mask is never
		    	// truncated.
		    	if (requestValueBody.length() >= 50) {
		    		String startsValueBody = requestValueBody.substring(0,50);
		    		if ((startsValueBody.contains("----")) && (requestValueBody.length() >=300)) {
		    			requestValueBody = requestValueBody.substring(0,300);
		    			bodyLabel = "Body (pierwsze 300 znaków):";	
		    		}
		    	}
		    	if (!requestValueBody.equals("")) logContent += "\n"+bodyLabel+"\n"+requestValueBody;
		    }
		    log.info("Wywołano: "+logContent);
	    }
	    
	    UserEventsReturnDomain userEventsReturn = null;
	    Boolean ctOK = false;
	    // Only paths under /berberis/api/ take part in user events. A runUserEvent parameter with
	    // any value, even an empty one, sets the flag passed to the service.
	    if (multiReadRequest.getServletPath().startsWith("/berberis/api/")){
    	    long startUserEvents = System.currentTimeMillis();
	    	Boolean paramRunUserEvent = false;
	    	if (multiReadRequest.getParameterMap().get("runUserEvent")!=null) paramRunUserEvent=true;
	    	if (userEventsService.existsUserEventsBeforeStartTransaction(multiReadRequest.getMethod(), multiReadRequest.getServletPath(),paramRunUserEvent)) {
             	// At this point the chain has not run, so the buffer holds nothing written by the
             	// shown code and the response status is whatever the container set initially.
             	String responseContent = new String(responseWrapper.getDataStream());

	    		userEventsReturn = userEventsService.runUserEventsBeforeStartTransaction(multiReadRequest.getMethod(), multiReadRequest.getServletPath(),
	    				multiReadRequest.getParameterMap(), null,
	    				IOUtils.toString(multiReadRequest.getReader()),responseContent, ((HttpServletResponse)res).getStatus());
	    	}
	    	if (userEventsReturn != null) {
	    		// An event body is handed to the wrapped request so the controller later reads it
	    		// in place of the client's body.
	    		if (userEventsReturn.getBody()!=null) multiReadRequest.write(userEventsReturn.getBody().getBytes(StandardCharsets.UTF_8));
	    		if (userEventsReturn.getParams()!=null) {
	    			// The cast requires getParameterMap to return Tomcat's ParameterMap; any other
	    			// map type throws ClassCastException. The map is unlocked, emptied and
	    			// refilled from the event's lists, and then its earlier lock state is
	    			// restored.
	    			ParameterMap pm = (ParameterMap)multiReadRequest.getParameterMap();
	    			Boolean pmIsLocked = pm.isLocked();
	    			if (pm.isLocked()) pm.setLocked(false);
	    			pm.clear();
	    			for (Map.Entry<String, List<String>> entry : userEventsReturn.getParams().entrySet()) {
	    				pm.put(entry.getKey(), entry.getValue().toArray(new String[entry.getValue().size()]));
	    			}
	    			pm.setLocked(pmIsLocked);
	    		}
	    	}
	    	if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) log.info("Czas przetwarzania wszystkich zdarzeń użytkownika (User Events) typu BeforeStartTransaction wynosi: " + (System.currentTimeMillis() - startUserEvents) + " ms");

	    }	    
	    // Downstream code writes into responseWrapper, not into res, so nothing has reached the
	    // client yet.
	    chain.doFilter(multiReadRequest, responseWrapper);
	    // Clears the before-start result so that the output step below reacts only to the
	    // after-commit events.
	    userEventsReturn = null;
	    ctOK = false;
	    
	    // HttpServletResponseWrapper passes setContentType through to res, so the content type set
	    // downstream is visible here. "application/json;charset=UTF-8" also counts as JSON.
	    if ((res.getContentType() != null)&&(res.getContentType().contains("application/json"))) {
	    	ctOK = true;
	    } 
	    
	    if ((multiReadRequest.getServletPath().startsWith("/berberis/api/")) && (ctOK)) { 
    	    long startUserEvents = System.currentTimeMillis();
         	
	    	Boolean paramRunUserEvent = false;
	    	if (multiReadRequest.getParameterMap().get("runUserEvent")!=null) paramRunUserEvent=true;
	    	if (userEventsService.existsUserEventsAfterCommit(multiReadRequest.getMethod(), multiReadRequest.getServletPath(),paramRunUserEvent)) {
	    		String responseContent = new String(responseWrapper.getDataStream(), StandardCharsets.UTF_8);
	    		userEventsReturn = userEventsService.runUserEventsAfterCommit(multiReadRequest.getMethod(), multiReadRequest.getServletPath(),
	    				multiReadRequest.getParameterMap(), null,
	    				IOUtils.toString(multiReadRequest.getReader()),responseContent, ((HttpServletResponse)res).getStatus());
	    	}
	    	if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) log.info("Czas przetwarzania wszystkich zdarzeń użytkownika (User Events) typu AfterCommit wynosi: " + (System.currentTimeMillis() - startUserEvents) + " ms");
	    }
	    
		// An event body replaces the buffered response entirely; otherwise the buffer is copied
		// through. If getOutputStream throws IllegalStateException, for example because getWriter
		// was already used on res, nothing is written.
		if (userEventsReturn != null) {
			if (userEventsReturn.getBody()!=null) {
				res.getOutputStream().write(userEventsReturn.getBody().getBytes(StandardCharsets.UTF_8));
			} else {
				try {
					res.getOutputStream().write(responseWrapper.getDataStream());
				} catch (java.lang.IllegalStateException e) {	
				}
			}
		    // After-commit parameters are applied to the request after the response has been
		    // written.
		    if (userEventsReturn.getParams()!=null) {
		    	ParameterMap pm = (ParameterMap)multiReadRequest.getParameterMap();
		    	Boolean pmIsLocked = pm.isLocked();
		    	pm.setLocked(false);
		    	pm.clear();
				for (Map.Entry<String, List<String>> entry : userEventsReturn.getParams().entrySet()) {
					pm.put(entry.getKey(),entry.getValue().toArray(new String[entry.getValue().size()]));
				}
				pm.setLocked(pmIsLocked);
		    }
		} else {
			try {
				res.getOutputStream().write(responseWrapper.getDataStream());
			} catch (java.lang.IllegalStateException e) {
				
			}
		}
	    
	    
	    if (berberisLogRequest.trim().equalsIgnoreCase("ON")) {
		    //Ładowanie do logu informacji o wyjściu
		    logContent +=  ",  Kod wyjścia: " + ((HttpServletResponse)res).getStatus() +
		    		",  Czas trwania zapytania: "+(System.currentTimeMillis() - startRequest)+" ms";
		    	
		    log.info("Zakoczono: "+ logContent);
	    }
	    
	}

	@Override
	public void destroy() {
	    config.getServletContext().log("Destroying Web Filter");
	}

	/**
	 * Captures everything written through getOutputStream or getWriter into memory instead of the client;
	 * getDataStream returns a copy of what has been written so far.
	 */
	public class ResponseWrapper extends HttpServletResponseWrapper{
	    ByteArrayOutputStream output;
	    FilterServletOutputStream filterOutput;
	    PrintWriter writer;
	    public ResponseWrapper(HttpServletResponse response){
	        super(response);
	        this.output=new ByteArrayOutputStream();
	    }
	    public ServletOutputStream getOutputStream() throws IOException{
	        if(filterOutput==null){
	            filterOutput=
	            new FilterServletOutputStream(output);
	        }
	        return filterOutput;
	    }
	    public PrintWriter getWriter() throws IOException{
	        if(writer==null){
	            // The writer encodes with the response's character encoding at the moment
	            // getWriter is first called.
	            writer=new PrintWriter(new OutputStreamWriter(output, getCharacterEncoding()));
	        }
	        return writer;
	    }
	    public byte[] getDataStream(){
	        // PrintWriter holds characters in its own buffer, so it is flushed first; without
	        // this, text written through getWriter could be missing from the copy.
	        if(writer!=null) writer.flush();
	        return output.toByteArray();
	    }
	}

	/**
	 * Passes each write straight through a DataOutputStream into the wrapper's in-memory buffer.
	 */
	public class FilterServletOutputStream extends ServletOutputStream{

	    DataOutputStream output;
	    
	    public FilterServletOutputStream(OutputStream output){
	        this.output=new DataOutputStream(output);
	    }

	    public void write(int arg0) throws IOException {
	        output.write(arg0);
	    }
	    
	    public void write(byte[] arg0,int arg1,int arg2) throws IOException {
	        output.write(arg0,arg1,arg2);
	    }

	    public void write(byte[] arg0) throws IOException {
	    	output.write(arg0);
	    }

	}
}
