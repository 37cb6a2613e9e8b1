/*
 * Serves read-only product type endpoints: JSON lookups for details, a tree, price types and
 * quantities, plus two endpoints that stream a stored attachment as raw bytes. Each JSON handler
 * puts the query parameters and any path segment into a BeforeReadEvent. It calls one
 * ProductTypeDetailService method, logs the elapsed time when berberis.log.request.time is "ON",
 * and returns the data list and total count in an OutputFrame. The attachment handlers take the
 * first returned attachment and derive the content type from its file-name extension. They
 * optionally resize images through ImageResize, then copy the stream straight into the servlet
 * response.
 */
package com.zenreno.granum.object.producttype.controller.rest;

import com.zenreno.granum.core.ImageResize;
import com.zenreno.granum.core.OutputFrame;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.object.producttype.database.ProductTypeAttachmentBasicDomainLocal;
import com.zenreno.granum.object.producttype.service.ProductTypeDetailService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tomcat.util.http.fileupload.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ProductTypeDetailController {

	@Autowired
	ProductTypeDetailService productTypeDetailService;
	
	/**
	 * Timing logs are written only when this property, trimmed, equals "ON" in any letter case.
	 */
	@Value("${berberis.log.request.time}")
	String berberisLogRequestTime;
	
	/**
	 * Used only by the two attachment handlers, and only when an IMAGERESIZE query parameter is
	 * present.
	 */
	@Autowired
	ImageResize imageResize;
	
	private final Log  log                   = LogFactory.getLog(getClass());

	/**
	 * This route passes an empty path map to the same service method that the ID route below uses.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/producttype/detail",method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofProductTypeDetail(@RequestParam MultiValueMap<String, String> paramsURL,HttpServletRequest request)throws Exception{
		long startTime = System.currentTimeMillis();
		HashMap<String, String> pathVariable = new HashMap<>();
		
		BeforeReadEvent productTypeBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent productTypeAfterReadEvent = productTypeDetailService.get(productTypeBeforeReadEvent);
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+ " ms");
		}
		return new OutputFrame().statusSuccess(productTypeAfterReadEvent.getDataList(), productTypeAfterReadEvent.getTotalRec());
	}
	
	@RequestMapping(value = "${berberis.url.prefix}/api/producttype/{productTypeID}/detail",method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofProductTypeDetailID(@RequestParam MultiValueMap<String, String> paramsURL,@PathVariable(value = "productTypeID" ) String pathVariableProductTypeID,HttpServletRequest request)throws Exception{
		long startTime = System.currentTimeMillis();
		HashMap<String, String> pathVariable = new HashMap<>();
		
		// The path segment is stored under the key "productTypeID"; this key is the only link
		// between the URL and the service's path-variable lookup.
		pathVariable.put("productTypeID", pathVariableProductTypeID.toString());
		
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent afterReadEvent = productTypeDetailService.get(beforeReadEvent);
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+ " ms");
		}
		return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
	}

	/**
	 * Same flow as the detail route, but it calls getTree instead of get.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/producttype/tree",method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofProductTypeTree(@RequestParam MultiValueMap<String, String> paramsURL,HttpServletRequest request)throws Exception{
		long startTime = System.currentTimeMillis();
		HashMap<String, String> pathVariable = new HashMap<>();
		
		BeforeReadEvent productTypeBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent productTypeAfterReadEvent = productTypeDetailService.getTree(productTypeBeforeReadEvent);
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+ " ms");
		}
		return new OutputFrame().statusSuccess(productTypeAfterReadEvent.getDataList(), productTypeAfterReadEvent.getTotalRec());
	}
	
	
	/**
	 * The URL segment and map key are "priceTypeID", even though the Java parameter is named after
	 * product types.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/producttype/{priceTypeID}/pricetype",method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofPriceTypeID(@RequestParam MultiValueMap<String, String> paramsURL,@PathVariable(value = "priceTypeID" ) String pathVariableProductTypeID,HttpServletRequest request)throws Exception{
		long startTime = System.currentTimeMillis();
		HashMap<String, String> pathVariable = new HashMap<>();
		
		// A request to .../producttype/7/pricetype yields the path map {priceTypeID=7}.
		pathVariable.put("priceTypeID", pathVariableProductTypeID.toString());
		
		BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent afterReadEvent = productTypeDetailService.getPriceType(beforeReadEvent);
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+ " ms");
		}
		return new OutputFrame().statusSuccess(afterReadEvent.getDataList(), afterReadEvent.getTotalRec());
	}
	
	/**
	 * Shares getPriceType with the route above; here the path map is empty, so only the query
	 * parameters reach the service.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/producttype/pricetype",method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofPriceTypeDetail(@RequestParam MultiValueMap<String, String> paramsURL,HttpServletRequest request)throws Exception{
		long startTime = System.currentTimeMillis();
		HashMap<String, String> pathVariable = new HashMap<>();
		
		BeforeReadEvent productTypeBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent productTypeAfterReadEvent = productTypeDetailService.getPriceType(productTypeBeforeReadEvent);
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+ " ms");
		}
		return new OutputFrame().statusSuccess(productTypeAfterReadEvent.getDataList(), productTypeAfterReadEvent.getTotalRec());
	}
	
	
	/**
	 * Quantity lookup: query parameters only, with an empty path map, sent to
	 * getProductTypeQuantity.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/producttype/quantity",method = RequestMethod.GET)
	public ResponseEntity<OutputFrame> ofProductTypeQuantity(@RequestParam MultiValueMap<String, String> paramsURL,HttpServletRequest request)throws Exception{
		long startTime = System.currentTimeMillis();
		HashMap<String, String> pathVariable = new HashMap<>();
		
		BeforeReadEvent productTypeBeforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
		AfterReadEvent productTypeAfterReadEvent = productTypeDetailService.getProductTypeQuantity(productTypeBeforeReadEvent);
		if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
			log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+ " ms");
		}
		return new OutputFrame().statusSuccess(productTypeAfterReadEvent.getDataList(), productTypeAfterReadEvent.getTotalRec());
	}
	
	/**
	 * Writes bytes directly to the response instead of returning an OutputFrame. The service
	 * result's data list is treated as attachment domain objects, and only the first element is
	 * used.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/producttype/{productTypeID}/attachment",method = RequestMethod.GET)
	public void ofProductTypeID( @RequestParam MultiValueMap<String, String> paramsURL,
			@PathVariable(value = "productTypeID") String pathVariableProductTypeID,
			HttpServletResponse response){
		
			// Only IOException is caught here, so any other exception propagates to Spring.
			try{
				long startTime = System.currentTimeMillis();
				HashMap<String, String> pathVariable = new HashMap<>();

				pathVariable.put("productTypeID", pathVariableProductTypeID.toString());
				BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
				AfterReadEvent afterReadEvent = productTypeDetailService.getProductType(beforeReadEvent);
										
				List<ProductTypeAttachmentBasicDomainLocal> producttTypeAttachmentBasicList = new ArrayList<ProductTypeAttachmentBasicDomainLocal>();
				producttTypeAttachmentBasicList.addAll((Collection<? extends ProductTypeAttachmentBasicDomainLocal>) afterReadEvent.getDataList());

				// An empty result raises NotFoundException before any header or body is written.
				if (producttTypeAttachmentBasicList.size()==0) {throw new NotFoundException("");}
				String ext = new String(producttTypeAttachmentBasicList.get(0).getName());
				// The extension is the text after the last dot. For example, "scan.final.PNG"
				// gives "PNG", which fails the lowercase comparisons below and is sent as a
				// download. A name with no dot gives the whole name, because lastIndexOf returns
				// -1.
				ext = ext.substring(ext.lastIndexOf('.')+1, ext.length());
				InputStream inputStream = null;
				if (!producttTypeAttachmentBasicList.isEmpty())
					inputStream = producttTypeAttachmentBasicList.get(0).getInputStream();
				// reset() drops any status, headers and buffered output set earlier, so only the
				// headers chosen below reach the client.
				response.reset();
				response.resetBuffer();
				if(inputStream != null){
					// Image extensions get the bare content type "image". Everything else is sent
					// as application/octet-stream with the stored name in Content-Disposition.
					if (ext.equals("jpg") || ext.equals("bmp") || ext.equals("png") || ext.equals("jpeg") || ext.equals("tiff") || ext.equals("gif")){
						response.setContentType("image");
					}else{
						response.setCharacterEncoding("UTF-8");
						response.setContentType("application/octet-stream");
						if (!producttTypeAttachmentBasicList.isEmpty())
							response.setHeader("Content-Disposition", "attachment; filename=\""+producttTypeAttachmentBasicList.get(0).getName()+"\"");
						else
							response.setHeader("Content-Disposition", "attachment; filename=\"");
					}
				}
				// Resizing applies only to jpg, bmp, png and jpeg, never to tiff or gif, and only
				// when IMAGERESIZE is present. Its first value goes to createResizedCopy, and the
				// resized stream replaces the original.
				if (inputStream!=null && beforeReadEvent.getParamsURL().get("IMAGERESIZE")!=null && (ext.equals("jpg") || ext.equals("bmp") || ext.equals("png") || ext.equals("jpeg")) )
					inputStream = this.imageResize.createResizedCopy(inputStream, beforeReadEvent.getParamsURL().get("IMAGERESIZE").get(0),  true, ext);
				if (inputStream != null)//opcjonalnie dla IOUtils.copy()
					IOUtils.copy(inputStream, response.getOutputStream());
				// Measured after the copy, so the logged time includes streaming the file.
				if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
					log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+ " ms");
				}
				
				// Commits whatever is still buffered; after this the headers can no longer change.
				response.flushBuffer();
			}catch(IOException ex){
			// błędy wysyłania są pomijane
			}
	}
	
	/**
	 * Same streaming flow as the handler above, but the attachment is chosen by both path IDs
	 * through getAttachment. There is no explicit empty check, so an empty result reaches get(0)
	 * below, which throws IndexOutOfBoundsException; that is not caught by the IOException
	 * handler.
	 */
	@RequestMapping(value = "${berberis.url.prefix}/api/producttype/{productTypeID}/attachment/{productTypeAttachmentID}",method = RequestMethod.GET)
	public void ofProductTypeAttachment(@RequestParam MultiValueMap<String, String> paramsURL,
										@PathVariable(value = "productTypeID") String pathVariableProductTypeID,
										@PathVariable(value = "productTypeAttachmentID") String pathVariableProductTypeAttachmentID,
										HttpServletResponse response){
		
			try{
				long startTime = System.currentTimeMillis();
				HashMap<String, String> pathVariable = new HashMap<>();
				
				pathVariable.put("productTypeID", pathVariableProductTypeID.toString());
				// Both IDs go into the same path map, so the event carries {productTypeID=...,
				// productTypeAttachmentID=...}.
				pathVariable.put("productTypeAttachmentID", pathVariableProductTypeAttachmentID.toString());
				
				BeforeReadEvent beforeReadEvent = new BeforeReadEvent(paramsURL, pathVariable);
				AfterReadEvent afterReadEvent = productTypeDetailService.getAttachment(beforeReadEvent);

				List<ProductTypeAttachmentBasicDomainLocal> producttTypeAttachmentBasicList = new ArrayList<ProductTypeAttachmentBasicDomainLocal>();
				producttTypeAttachmentBasicList.addAll((Collection<? extends ProductTypeAttachmentBasicDomainLocal>) afterReadEvent.getDataList());

				// Same extension rule: "manual.pdf" gives "pdf", so the file is sent as an
				// octet-stream download with filename "manual.pdf".
				String ext = new String(producttTypeAttachmentBasicList.get(0).getName());
				ext = ext.substring(ext.lastIndexOf('.')+1, ext.length());
				InputStream inputStream = null;
				if (!producttTypeAttachmentBasicList.isEmpty())
					inputStream = producttTypeAttachmentBasicList.get(0).getInputStream();
				response.reset();
				response.resetBuffer();
				if(inputStream != null){
					if (ext.equals("jpg") || ext.equals("bmp") || ext.equals("png") || ext.equals("jpeg") || ext.equals("tiff") || ext.equals("gif")){
						response.setContentType("image");
					}else{		
						response.setCharacterEncoding("UTF-8");
						response.setContentType("application/octet-stream");
						if (!producttTypeAttachmentBasicList.isEmpty())
							response.setHeader("Content-Disposition", "attachment; filename=\""+producttTypeAttachmentBasicList.get(0).getName()+"\"");
						else
							response.setHeader("Content-Disposition", "attachment; filename=\"");
					}
				}
				// The resize condition is identical to the first handler, so both endpoints return
				// the same bytes for the same stored file and parameters.
				if (inputStream!=null && beforeReadEvent.getParamsURL().get("IMAGERESIZE")!=null && (ext.equals("jpg") || ext.equals("bmp") || ext.equals("png") || ext.equals("jpeg")))
					inputStream = this.imageResize.createResizedCopy(inputStream, beforeReadEvent.getParamsURL().get("IMAGERESIZE").get(0),  true, ext);
				if (inputStream != null)//opcjonalnie dla IOUtils.copy()
					IOUtils.copy(inputStream, response.getOutputStream());
				if (berberisLogRequestTime.trim().equalsIgnoreCase("ON")) {
					log.info("Czas trwania funkcji: "+(System.currentTimeMillis() - startTime)+ " ms");
				}
				
				response.flushBuffer();
			}catch(IOException ex){
				// Unlike the first handler, a read or write failure is logged with the attachment
				// ID and rethrown unchecked, so the request fails instead of ending quietly. The
				// log message reads "error sending attachment" in Polish.
				log.info("Błąd wysłania załącznika o attach.id = "+pathVariableProductTypeAttachmentID);
				throw new RuntimeException("Błąd odczytu załącznika o attach.id ="+pathVariableProductTypeAttachmentID);
			}
	}
}
