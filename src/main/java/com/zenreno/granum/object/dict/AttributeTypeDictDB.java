/*
 * Reads the attribute types of one owning kind from attribute_type and attaches the selectable
 * values from attribute_dictionary to those whose field_type is 0. getSpecified turns a kind name
 * into a numeric status through the statuses map and runs the sorted, paged type query. It then
 * collects the returned IDs, and LoadAttributeTypeDictionary loads all dictionary rows for them in
 * one query and hands each type its own rows. Both SQL strings carry comment markers that are
 * replaced with values by plain text substitution before running.
 */
package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class AttributeTypeDictDB implements IObjectDataBase<AttributeTypeDictDomain> {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private DataBaseUtils dataBaseUtils;

	String queryStr = "SELECT id,field_type,status,name FROm attribute_type where status=/*status*/ ";
	String queryDict = "SELECT id,name,attribute_type_id from attribute_dictionary where attribute_type_id IN (/*ids*/) ";

	/**
	 * Sort keys map to real column names here, e.g. attributeTypeName sorts by name and
	 * attributeTypeFieldType by field_type.
	 */
	private HashMap<String, String> orderByField = new HashMap<>();
	/**
	 * Maps each owning kind name to the numeric status stored in attribute_type, e.g. company is 1
	 * and employee is 10; getSpecified accepts only these exact lowercase keys.
	 */
	private HashMap<String, Integer> statuses = new HashMap<>();

	public AttributeTypeDictDB() {
		orderByField = new HashMap<>();
		orderByField.put("attributeTypeID", "id");
		orderByField.put("attributeTypeName", "name");
		orderByField.put("attributeTypeFieldType", "field_type");
		statuses = new HashMap<>();
		statuses.put("action", 0);
		statuses.put("company", 1);
		statuses.put("producttype", 2);
		statuses.put("service", 3);
		statuses.put("actiongroup", 4);
		statuses.put("instance", 5);
		statuses.put("department", 6);
		statuses.put("instancehistory", 7);
		statuses.put("project", 8);
		statuses.put("invoice", 9);
		statuses.put("employee", 10);
	}

	private class AttributeTypeDictRowMapper implements RowMapper<AttributeTypeDictDomain> {

		@Override
		public AttributeTypeDictDomain mapRow(ResultSet rs, int rowNum) throws SQLException {

			AttributeTypeDictDomain attributeTypeDict = new AttributeTypeDictDomain();

			// getInt gives 0 for a SQL NULL, so a null field_type is later treated as a dictionary
			// field.
			attributeTypeDict.setAttributeTypeID(rs.getInt("id"));
			attributeTypeDict.setFieldType(rs.getInt("field_type"));
			attributeTypeDict.setStatus(rs.getInt("status"));
			attributeTypeDict.setName(rs.getString("name"));

			return attributeTypeDict;
		}
	}

	private class AttributeTypeDictionaryDictRowMapper implements RowMapper<AttributeTypeDictionaryDictDomain> {

		@Override
		public AttributeTypeDictionaryDictDomain mapRow(ResultSet rs, int rowNum) throws SQLException {

			AttributeTypeDictionaryDictDomain attributeTypeDictionaryDict = new AttributeTypeDictionaryDictDomain();

			attributeTypeDictionaryDict.setAttributeDictionaryID(rs.getInt("id"));
			attributeTypeDictionaryDict.setName(rs.getString("name"));
			attributeTypeDictionaryDict.setAttributeTypeID(rs.getInt("attribute_type_id"));

			return attributeTypeDictionaryDict;
		}
	}

	/**
	 * status must be a key of statuses; any other value, or null, makes get return null and
	 * toString throw NullPointerException. For company the condition becomes status=1. An unknown
	 * sort key throws BadRequestException, orderByDirect must be non-null when a key is given, and
	 * a limit of -1 disables paging.
	 */
	public List<AttributeTypeDictDomain> getSpecified(String status, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) {// zwraca wszystkie slowniki o podanym statusie bez pola dla slownikow
											// innych niż select
		String query = queryStr;
		String value = this.statuses.get(status).toString();
		query = query.replace("/*status*/", value);

		if ((orderByFieldKey != null) && !orderByFieldKey.isEmpty()) {
			String obValue = orderByField.get(orderByFieldKey);
			if (obValue == null) {
				throw new BadRequestException(
						"Niepoprawny warunek sortowania. Dopuszczone warunki: " + getOrderByFieldKey().toString());
			}
			String orderByD = "";
			if (orderByDirect.equalsIgnoreCase("DESC")) {
				orderByD = "DESC";
			} else {
				orderByD = "ASC";
			}
			query = query + " ORDER BY " + obValue + " " + orderByD + " ";
		} else {
			query = query + " ORDER BY name";
		}

		if (limit != -1) {
			query = query + " LIMIT " + limit + " OFFSET " + offset;
		}

		List<AttributeTypeDictDomain> attributeTypeDictList = jdbcTemplate.query(query,
				new AttributeTypeDictRowMapper());

		// IDs come from the page actually returned, so dictionaries are loaded only for the types
		// on this page.
		List<Integer> listAttributeTypeID = new ArrayList<>();

		for (int i = 0; i < attributeTypeDictList.size(); i++) {
			listAttributeTypeID.add(attributeTypeDictList.get(i).getAttributeTypeID());
		}

		LoadAttributeTypeDictionary(attributeTypeDictList, listAttributeTypeID);

		return attributeTypeDictList;
	}

	/**
	 * One query fetches all dictionary rows for the given IDs. Each type with field_type 0 then
	 * gets a new list of the rows whose attribute_type_id equals its ID, and other types keep no
	 * dictionary. For types 4 (field type 0) and 5 (field type 1), with rows for both, only type 4
	 * receives a list, holding its own rows. The nested loop costs types times dictionary rows.
	 */
	private void LoadAttributeTypeDictionary(List<AttributeTypeDictDomain> attributeTypeDictList,
			List<Integer> listAttributeTypeID) {
		String query = queryDict;
		String selectID = dataBaseUtils.ListIntToStringDB(listAttributeTypeID);
		query = query.replace("/*ids*/", selectID);

		List<AttributeTypeDictionaryDictDomain> attributeTypeDictionaryList = jdbcTemplate.query(query,
				new AttributeTypeDictionaryDictRowMapper());

		for (int i = 0; i < attributeTypeDictList.size(); i++) {
			List<AttributeTypeDictionaryDictDomain> attributeTypeDictionaryList2 = new ArrayList<>();
			// equals needs a non-null fieldType; the row mapper always sets one, since getInt
			// returns a primitive.
			if(attributeTypeDictList.get(i).getFieldType().equals(0)) {
				for(int j=0;j<attributeTypeDictionaryList.size();j++) {
					if(attributeTypeDictionaryList.get(j).getAttributeTypeID().equals(attributeTypeDictList.get(i).getAttributeTypeID())) {
						attributeTypeDictionaryList2.add(attributeTypeDictionaryList.get(j));
					}
				}
				// A field-type-0 type with no dictionary rows still gets an empty list, not null.
				attributeTypeDictList.get(i).setDictionary(attributeTypeDictionaryList2);
			}	
		}
	}

	@Override
	public List<ReturnDBSaveDomain> save(AttributeTypeDictDomain domain) {
		return null;
	}

	@Override
	public List<ReturnDBSaveDomain> save(List<AttributeTypeDictDomain> domain) {
		return null;
	}
	
	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<AttributeTypeDictDomain> domain) {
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
	public List<AttributeTypeDictDomain> getByID(Integer recordID) {
		return null;
	}

	@Override
	public List<AttributeTypeDictDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,
			Integer limit, Integer offset) {
		return null;
	}

	@Override
	public List<AttributeTypeDictDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey,
			String orderByDirect, Integer limit, Integer offset) {
		throw new UnsupportedOperationException("Metoda save w tej klasie nie jest wspierana");
	}

	@Override
	public List<String> getOrderByFieldKey() {
		return new ArrayList<>(orderByField.keySet());
	}

}
