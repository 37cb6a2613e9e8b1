package com.zenreno.granum.core.exception;

import com.zenreno.granum.core.domain.OutputExitInfoDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * Unchecked exception for a server-side failure that can carry structured exit infos; when the
 * list is null, the global handler answers with the plain message instead.
 */
public class InternalServerException extends RuntimeException{

	private static final long serialVersionUID = -5968048507373061316L;

	/**
	 * Null when built from a message alone; the getter returns this list itself, not a copy.
	 */
	private List<OutputExitInfoDomain> outputExitInfoList;

	
	public List<OutputExitInfoDomain> getOutputExitInfoList() {
		return outputExitInfoList;
	}

	/**
	 * Leaves the info list null, so the handler answers with the plain message.
	 */
	public InternalServerException(String message) {
		super(message);
	}

	/**
	 * Wraps a single info in a new mutable list; the message is the info's toString, so a null
	 * argument fails here with NullPointerException.
	 */
	public InternalServerException(OutputExitInfoDomain outputExitInfo) {
		super(outputExitInfo.toString());
		outputExitInfoList = new ArrayList<OutputExitInfoDomain>();
		outputExitInfoList.add(outputExitInfo);
	}

}
