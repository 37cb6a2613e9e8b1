/*
 * Unchecked exception for requests rejected by database integrity checks. Its list constructor
 * turns each ReturnDBIntegrityDomain into an OutputExitInfoDomain, keeping the input order.
 * GlobalExceptionHandler answers with that list when it is non-null and with getMessage()
 * otherwise. The other constructors leave the list null unless the setter fills it.
 */
package com.zenreno.granum.core.exception;

import com.zenreno.granum.core.domain.OutputExitInfoDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;

import java.util.ArrayList;
import java.util.List;

public class BadRequestIntegrityException extends RuntimeException{

	private static final long serialVersionUID = -5968048507373061316L;

	private List<OutputExitInfoDomain> outputExitInfoList;
	
	public List<OutputExitInfoDomain> getOutputExitInfoList() {
		return outputExitInfoList;
	}

	public void setOutputExitInfoList(List<OutputExitInfoDomain> outputExitInfoList) {
		this.outputExitInfoList = outputExitInfoList;
	}

	public BadRequestIntegrityException() {
		super();
	}

	public BadRequestIntegrityException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public BadRequestIntegrityException(String message, Throwable cause) {
		super(message, cause);
	}

	public BadRequestIntegrityException(String message) {
		super(message);
	}
	
	/**
	 * The message is the input list's toString(). An empty input still yields an empty, non-null
	 * list, which the handler sends in place of the message.
	 */
	public BadRequestIntegrityException(List<ReturnDBIntegrityDomain> returnDBIntegrityList) {
		super(returnDBIntegrityList.toString());
		if(outputExitInfoList == null)
			outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
		
		// Copies summary, detail, solution, code, parameter, object ID and field name of each
		// item. An item whose object ID is null throws NullPointerException from toString(), so
		// construction stops there.
		for(int i = 0; i < returnDBIntegrityList.size(); i++) {
			outputExitInfoList.add(
				new OutputExitInfoDomain(
					returnDBIntegrityList.get(i).getSummary(), 
					returnDBIntegrityList.get(i).getDetail(), 
					returnDBIntegrityList.get(i).getSolution(), 
					returnDBIntegrityList.get(i).getCode(), 
					returnDBIntegrityList.get(i).getParameter(),
					returnDBIntegrityList.get(i).getObjectID().toString(),
					returnDBIntegrityList.get(i).getFieldName()
				)
			);
		}
			
	}
	
	public BadRequestIntegrityException(Throwable cause) {
		super(cause);
	}
}
