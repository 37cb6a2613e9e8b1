/*
 * Answers VAT-rate lookups from the vat table, which it queries again on each call. getVatList
 * calls load every time and keeps no cache, so each lookup sees the table's current state.
 * getByID, getByVatRate and getByVatStatus each filter the loaded list in memory and return at
 * most one entry: the first match in id order. Write, paged, filter and sort-key methods throw
 * UnsupportedOperationException, and verifyIntegrity returns null.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class VatDictDB implements IObjectDataBase<VatDictDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	private List<VatDictDomain> getVatList() {		
		return load();
	}
	
	private List<VatDictDomain> load() {		
		// Casting value_vat to numeric lets it map to the BigDecimal vatRate property. The aliases
		// match the bean property names for BeanPropertyRowMapper.
		String querySql ="SELECT id as vatID, cast(value_vat as numeric) as vatRate, status as vatStatus FROM vat ORDER BY id";
		List<VatDictDomain> r = jdbcTemplate.query(querySql, new BeanPropertyRowMapper(VatDictDomain.class));
		return r;
	

	}
	
	@Override
	public List<ReturnDBSaveDomain> save(VatDictDomain domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<VatDictDomain> domain) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<VatDictDomain> domain) {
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
	public List<VatDictDomain> getByID(Integer recordID) {
		List<VatDictDomain> r = new ArrayList<VatDictDomain>();
		List<VatDictDomain> vatList = getVatList();
		for (int i = 0; i < vatList.size(); i++) {
			if (Objects.equals(vatList.get(i).getVatID(), recordID)) {
				r.add(vatList.get(i));
				break;
			}
		}
		return r;
	}

	public List<VatDictDomain> getByVatRate(BigDecimal vatRate) {
		List<VatDictDomain> r = new ArrayList<VatDictDomain>();
		List<VatDictDomain> vatList = getVatList();
		for (int i = 0; i < vatList.size(); i++) {
			// compareTo ignores scale, so a rate of 23 matches a stored 23.00, which equals would
			// reject.
			if (vatList.get(i).getVatRate().compareTo(vatRate) == 0) {
				r.add(vatList.get(i));
				break;
			}
		}
		return r;
	}

	public List<VatDictDomain> getByVatStatus(Integer vatStatus) {
		List<VatDictDomain> r = new ArrayList<VatDictDomain>();
		List<VatDictDomain> vatList = getVatList();
		for (int i = 0; i < vatList.size(); i++) {
			// Stops at the first match, so when several rates share a status, only the one with
			// the lowest id is returned.
			if (vatList.get(i).getVatStatus().equals(vatStatus)) {
				r.add(vatList.get(i));
				break;
			}
		}
		return r;
	}

	public List<VatDictDomain> getVatListAll(){
		return getVatList();
	}
	
	@Override
	public List<VatDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) {
		throw new UnsupportedOperationException(
				"Metoda getByID(List<Integer> recordID,"
				+ "\tString orderByFieldKey, String orderByDirect, Integer limit, Integer offset) w tej klasie nie jest wspierana");
	}

	@Override
	public List<VatDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		throw new UnsupportedOperationException("Metoda getByFilterAdv w tej klasie nie jest wspierana");
	}

	@Override
	public List<String> getOrderByFieldKey() {
		throw new UnsupportedOperationException("Metoda getOrderByFieldKey w tej klasie nie jest wspierana");
	}
}
