/*
 * Serves the action_status dictionary from a list held in memory. The list is read from the
 * database on first use and never reloaded. getToDoStatusList checks the field and, when it is
 * null, calls the synchronized setToDoStatusList, which fills it through load. getByID,
 * getByStatus and getToDoStatusAll then search or return that same list without querying again.
 * Because nothing clears the field, rows changed in action_status after the first load stay unseen
 * for the life of this bean.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ToDoStatusDictDB implements IObjectDataBase<ToDoStatusDictDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	/**
	 * Shared cache, null until the first lookup. The list returned by getToDoStatusAll is this
	 * same object, so callers must not modify it.
	 */
	private List<ToDoStatusDictDomain> toDoStatusList;

	/**
	 * Checks again under the lock, so threads that call for the first time at the same moment run
	 * load only once. A thread that finds the list already filled pauses 100 ms before returning.
	 */
	private synchronized void setToDoStatusList() {
		if (toDoStatusList == null) {
			toDoStatusList = load();
		} else {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private List<ToDoStatusDictDomain> getToDoStatusList() {
		if (toDoStatusList == null) {
			setToDoStatusList();
		}
		return toDoStatusList;
	}
	
	private List<ToDoStatusDictDomain> load() {		
		
		
		String querySql ="SELECT id as toDoStatusID, name as name, status as status FROM action_status ORDER BY name";

		List<ToDoStatusDictDomain> r = jdbcTemplate.query(querySql, new BeanPropertyRowMapper(ToDoStatusDictDomain.class));
		return r;
	}
	
	@Override
	public List<ReturnDBSaveDomain> save(ToDoStatusDictDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<ToDoStatusDictDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ToDoStatusDictDomain> domain) {
		// Returns null, not a list, so callers must check for null.
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}
	
	@Override
	public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
		throw new UnsupportedOperationException("Metoda delete w tej klasie nie jest wspierana");
	}
	
	@Override
	public List<ToDoStatusDictDomain> getByID(Integer recordID) {
		List<ToDoStatusDictDomain> r = new ArrayList<ToDoStatusDictDomain>();
		List<ToDoStatusDictDomain> statusList = getToDoStatusList();
		// Stops at the first match, so the result holds zero or one entry. Objects.equals also
		// matches a null recordID against an entry whose id is null.
		for (int i = 0; i < statusList.size(); i++) {
			if (Objects.equals(statusList.get(i).getToDoStatusID(), recordID)) {
				r.add(statusList.get(i));
				break;
			}
		}
		return r;
	}
	
	@Override
	public List<ToDoStatusDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) {
		throw new UnsupportedOperationException(
				"Metoda getByID(List<Integer> recordID,"
				+ "\tString orderByFieldKey, String orderByDirect, Integer limit, Integer offset) w tej klasie nie jest wspierana");
	}

	/**
	 * Collects every entry with this status, keeping the name order from load. An unmatched status
	 * gives an empty list.
	 */
	public List<ToDoStatusDictDomain> getByStatus(Integer status) {
		List<ToDoStatusDictDomain> r = new ArrayList<ToDoStatusDictDomain>();
		List<ToDoStatusDictDomain> statusList = getToDoStatusList();
		for (int i = 0; i < statusList.size(); i++) {
			if (Objects.equals(statusList.get(i).getStatus(), status)) {
				r.add(statusList.get(i));
				
			}
		}
		return r;
	}
	
	public List<ToDoStatusDictDomain> getToDoStatusAll(){
		return getToDoStatusList();
	}

	@Override
	public List<ToDoStatusDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
	}

	@Override
	public List<String> getOrderByFieldKey() {
		throw new UnsupportedOperationException("Metoda getOrderByFieldKey w tej klasie nie jest wspierana");
	}
}
