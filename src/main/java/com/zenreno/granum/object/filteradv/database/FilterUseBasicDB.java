/*
 * Reads filter uses from the database through JdbcTemplate, joining each use to its filter
 * definition and, when set, its worker. The lookup by definition name returns the current worker's
 * own uses plus those with no worker, and maps each row onto a FilterUseBasicDomain by column
 * alias.
 */
package com.zenreno.granum.object.filteradv.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class FilterUseBasicDB implements IObjectDataBase<FilterUseBasicDomain>{

	/**
	 * The left join keeps uses with no worker, whose login becomes an empty string; the trailing
	 * space lets callers append further AND clauses directly.
	 */
	private String queryTemplate="SELECT fu.id AS filteruseid, fd.internal_name AS filterDefinitionInternalName, fu.name AS name, CAST(COALESCE(w.login,'') AS varchar(250)) AS workerLogin "
			+ "FROM filter_definition AS fd, filter_use AS fu LEFT JOIN  worker AS w ON (fu.worker_id=w.id) "
			+ "WHERE  fd.id=fu.filter_definition_id  ";
	

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private DataBaseUtils dataBaseUtils;
	
	@Autowired
	private CurrentWorkerService currentWorker;

	@Override
	public List<ReturnDBSaveDomain> save(FilterUseBasicDomain domain) {
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<FilterUseBasicDomain> domain) {
		return null;
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<FilterUseBasicDomain> domain) {
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		return null;
	}

	@Override
	public List<FilterUseBasicDomain> getByID(Integer recordID) {
		return null;
	}

	@Override
	public List<FilterUseBasicDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) {
		return null;
	}

	public List<FilterUseBasicDomain> getByFilterDefinitionInternalName(String filterDefinitionInternalName){
		// The worker id comes from CurrentWorkerService; rows with a null worker_id are shared and
		// always included.
		String query=queryTemplate+" AND ((fu.worker_id="+currentWorker.getWorkerID()+") OR (fu.worker_id is null)) ";
		List<Object> params=new ArrayList<Object>();
		// A null name adds no condition and leaves params empty, so every visible use is returned;
		// otherwise the name is bound as the single parameter.
		if(filterDefinitionInternalName!=null){
			// ilike matches case-insensitively, so a name such as Orders also matches orders, and
			// % or _ in the name act as wildcards.
			query=query+" AND fd.internal_name ilike ?";
			params.add(filterDefinitionInternalName);
		}
		// BeanPropertyRowMapper matches aliases such as filteruseid to properties such as
		// filterUseID ignoring case; a query with no rows yields an empty list.
		List<FilterUseBasicDomain> filterUseBasicList=jdbcTemplate.query(query,new BeanPropertyRowMapper<FilterUseBasicDomain>(FilterUseBasicDomain.class),params.toArray());
		return filterUseBasicList;
	}
	
	
	
	@Override
	public List<FilterUseBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		return null;
	}

	@Override
	public List<String> getOrderByFieldKey() {
		return null;
	}

}
