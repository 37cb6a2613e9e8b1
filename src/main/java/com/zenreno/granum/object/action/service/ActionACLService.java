/*
 * Read-only service that returns the ACL entries of one action, looked up by the numeric actionID
 * path variable. The entries are wrapped in a generic after-read event together with the request
 * event. Save and delete always throw UnsupportedOperationException, so this service can only be
 * used for reads.
 */
package com.zenreno.granum.object.action.service;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.IObjectService;
import com.zenreno.granum.core.domain.ACLItemDomain;
import com.zenreno.granum.core.events.AfterDeleteEvent;
import com.zenreno.granum.core.events.AfterReadEvent;
import com.zenreno.granum.core.events.AfterSaveEvent;
import com.zenreno.granum.core.events.BeforeDeleteEvent;
import com.zenreno.granum.core.events.BeforeReadEvent;
import com.zenreno.granum.core.events.BeforeSaveEvent;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ActionACLService implements IObjectService<BeforeReadEvent, AfterReadEvent, BeforeSaveEvent, AfterSaveEvent, BeforeDeleteEvent, AfterDeleteEvent> {
	
	/**
	 * Data access for ACL items, injected by Spring.
	 */
	@Autowired
	IObjectDataBase<ACLItemDomain> actionACLDB;

	@Override
	public AfterReadEvent get(BeforeReadEvent beforeRead) {
		List<ACLItemDomain> aclItemList = new ArrayList<ACLItemDomain>();
		
		// There is no list or filter mode, so a request without actionID is rejected.
		if(beforeRead.getPathVariable().get("actionID")!=null){
			// Integer.valueOf throws NumberFormatException for a non-numeric actionID such as
			// "abc". All entries that getByID returns are copied into the result.
			aclItemList.addAll(actionACLDB.getByID(Integer.valueOf(beforeRead.getPathVariable().get("actionID"))));
			AfterReadEvent afterRead = new AfterReadEvent(aclItemList, beforeRead);
			return afterRead;
		} else {
			throw new RuntimeException("Parametr actionID w URL jest wymagany");
		}
	}
	
	@Override
	public AfterSaveEvent save(BeforeSaveEvent beforeSave) {
		// Saving ACL entries through this service is never allowed.
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}
	
	@Override
	public AfterDeleteEvent delete(BeforeDeleteEvent beforeDelete) {
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}
}
