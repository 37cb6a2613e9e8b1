/*
 * Generic persistence contract for one domain type. It covers saving single objects or lists,
 * integrity checks on a list, deleting by one or many IDs, and reading by ID, by an ID list or by
 * advanced filter parts with ordering and limit/offset paging. It also lists the keys accepted for
 * ordering. Save and delete report their outcome as lists of `ReturnDBSaveDomain`.
 */
package com.zenreno.granum.core;

import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

import java.util.List;

public interface IObjectDataBase<Domain> {


    public List<ReturnDBSaveDomain> save(Domain domain);
    
	/**
	 * Zapisuje do bazy listę obiektów.
	 * 
	 * @param vatSettingIDList lista obiektów do zapisania do bazy
	 */
	public List<ReturnDBSaveDomain> save(List<Domain> vatSettingIDList );
	
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<Domain> vatSettingIDList );
    
    public List<ReturnDBSaveDomain> deleteByID(Integer ID);

	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID);

	/**
	 * @param ID ID rekordu
	 */
    public List<Domain> getByID(Integer ID);

    public List<Domain> getByID(List<Integer> idList, String orderBy, String orderDirection,
		    Integer limit, Integer offset);

	public List<Domain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderBy,
			String orderDirection, Integer limit, Integer offset);

	public List<String> getOrderByFieldKey();


}
