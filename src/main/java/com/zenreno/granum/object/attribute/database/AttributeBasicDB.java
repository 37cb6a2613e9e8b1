/*
 * Reads and writes attribute rows that tie a master record (an action, company, department, client
 * or action group) to an attribute_dictionary entry and a free-text value, through Spring's
 * JdbcTemplate. Each of the five base SELECT strings joins one link table to attribute_dictionary
 * and attribute_type and aliases its columns to the same names, so the single row mapper reads all
 * of them. The per-table save methods insert when the attribute id is negative, taking a fresh id
 * from the shared id helper and first resolving the dictionary id, and otherwise update the
 * existing row by id. Sorting in the action queries passes through a fixed key-to-column map, so
 * callers pass keys rather than column names.
 */
package com.zenreno.granum.object.attribute.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;
import com.zenreno.granum.object.attribute.domain.AttributeBasicDomain;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Registered as a Spring repository bean; the JdbcTemplate and DataBaseUtils fields are injected
 * after construction, so they are still null inside the constructor and are only used by the
 * instance methods.
 */
@Repository
public class AttributeBasicDB implements IObjectDataBase<AttributeBasicDomain>{
	
	/**
	 * Maps the sort keys callers may pass to fully qualified columns of queryStr; the constructor
	 * replaces this initial empty map with a filled one.
	 */
	private HashMap<String, String> orderByField=new HashMap<String , String>();

	public AttributeBasicDB()
	{
		// Every value names a column of attribute_action or attribute_type, so these keys only
		// make sense for queries built on queryStr, which are getByID and getByFilterAdv.
		orderByField=new  HashMap<String , String>();
		orderByField.put("attributeTypeID","attribute_type.id");
        orderByField.put("actionID", "attribute_action.action_id");
        orderByField.put("name","attribute_type.name");
        orderByField.put("attributeID","attribute_action.id");
        orderByField.put("value", "attribute_action.value");
        orderByField.put("fieldType","attribute_type.field_type");
	}
	
	/**
	 * Runs every SELECT, INSERT and UPDATE here; each call is a separate statement, so an insert
	 * and its preceding dictionary lookup are not grouped by anything in this class.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Supplies the next id for a table on insert, turns id lists into the text placed inside IN
	 * lists, and loads integer lists for verifyIntegrity.
	 */
	@Autowired
    private DataBaseUtils dataBaseUtils;
	
	/**
	 * Base read for action attributes, with no WHERE clause so callers append one. The LEFT JOINs
	 * keep an attribute_action row even when its dictionary or type row is missing; those columns
	 * then come back as SQL NULL.
	 */
	private String queryStr="" +
          " SELECT "+
            "attribute_action.id as attributeID,"+
            "attribute_action.action_id as master_object_id, "+
            " attribute_type.name," +
            "attribute_type.id as attributeTypeID, " +
            " attribute_action.value as value,"+
            " attribute_type.field_type as fieldType "+
            "from attribute_action LEFT JOIN attribute_dictionary ON attribute_dictionary.id =attribute_action.attribute_dictionary_id "+
            "LEFT JOIN attribute_type ON attribute_type.id=attribute_dictionary.attribute_type_id ";
	
	/**
	 * Same shape as queryStr for department attributes; department_id is aliased to
	 * master_object_id so the shared row mapper reads it unchanged.
	 */
	private String queryStrDepartment="" +
	          " SELECT "+
	            "attribute_department.id as attributeID,"+
	            "attribute_department.department_id as master_object_id, "+
	            " attribute_type.name," +
	            "attribute_type.id as attributeTypeID, " +
	            " attribute_department.value as value,"+
	            " attribute_type.field_type as fieldType "+
	            "from attribute_department LEFT JOIN attribute_dictionary ON attribute_dictionary.id =attribute_department.attribute_dictionary_id "+
	            "LEFT JOIN attribute_type ON attribute_type.id=attribute_dictionary.attribute_type_id ";
	
	
	/**
	 * Client variant of the shared query shape, with client_id as the master column.
	 */
	private String queryStrClient="" +
	          " SELECT "+
	            "attribute_client.id as attributeID,"+
	            "attribute_client.client_id as master_object_id, "+
	            " attribute_type.name," +
	            "attribute_type.id as attributeTypeID, " +
	            " attribute_client.value as value,"+
	            " attribute_type.field_type as fieldType "+
	            "from attribute_client LEFT JOIN attribute_dictionary ON attribute_dictionary.id =attribute_client.attribute_dictionary_id "+
	            "LEFT JOIN attribute_type ON attribute_type.id=attribute_dictionary.attribute_type_id ";

	/**
	 * Company variant; its dictionary link column must stay in step with the column name that
	 * saveAttributeCompany inserts and updates.
	 */
	private String queryStrCompany=" SELECT " +
									        "attribute_company.id as attributeID," +
									        "attribute_company.company_id as master_object_id, " +
									        " attribute_type.name," +
									        "attribute_type.id as attributeTypeID, " +
									        " attribute_company.value as value," +
									        " attribute_type.field_type as fieldType " +
									"from attribute_company " +
									"LEFT JOIN attribute_dictionary ON attribute_dictionary.id =attribute_company.arrtibute_dictionary_id " +
									"LEFT JOIN attribute_type ON attribute_type.id=attribute_dictionary.attribute_type_id " + "";

	/**
	 * Action group variant using the alias aag; the column order differs from the others, which
	 * does not matter because the row mapper reads by alias, not by position.
	 */
	private String queryStrActionGroup = "SELECT " +
			"aag.action_group_id AS master_object_id," +
			" aag.id AS attributeID," +
			" aag.value," +
			" attribute_type.name," +
			" attribute_type.field_type AS fieldType," +
			" attribute_type.id AS attributeTypeID " +
			"FROM attribute_action_group AS aag " +
			"LEFT JOIN attribute_dictionary ON aag.attribute_dictionary_id = attribute_dictionary.id " +
			"LEFT JOIN attribute_type ON attribute_dictionary.attribute_type_id = attribute_type.id ";


	/**
	 * Converts one row of any of the five base queries into a domain object by reading the shared
	 * aliases. ResultSet.getInt returns 0 for SQL NULL, so a row whose dictionary or type is
	 * missing yields attributeTypeID 0 and fieldType 0 and a null name.
	 */
	private class AttributeBasicRowMapper implements RowMapper<AttributeBasicDomain> {
        @Override
        public AttributeBasicDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {
        	AttributeBasicDomain attributeBasic= new AttributeBasicDomain();
              attributeBasic.setAttributeTypeID(rs.getInt("attributeTypeID"));
              attributeBasic.setMasterObjectID(rs.getInt("master_object_id"));
              attributeBasic.setName(rs.getString("name"));
              attributeBasic.setAttributeID(rs.getInt("attributeID"));
              attributeBasic.setValue(rs.getString("value"));
              attributeBasic.setFieldType(rs.getInt("fieldType"));
            return attributeBasic;
        }
    }
	
	/**
	 * Returns a new empty list without touching the database; writing is done by the per-table
	 * saveAttributeX methods, which callers pick by the master table.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(AttributeBasicDomain attributeBasic) {
		
		List<ReturnDBSaveDomain> returnDBSaveList= new ArrayList<ReturnDBSaveDomain>();
		
		return returnDBSaveList;
	}

	/**
	 * Inserts or updates one attribute_action row, choosing by the sign of the attribute id, and
	 * returns a one-element list pairing the id before and after the save. Example: id -3 is
	 * inserted under the next sequence id, say 57, giving before -3 and after 57; id 12 is updated
	 * in place, giving before 12 and after 12.
	 */
	public List<ReturnDBSaveDomain> saveAttributeAction(AttributeBasicDomain attributeBasic) {
		List<ReturnDBSaveDomain> returnDBSaveList= new ArrayList<ReturnDBSaveDomain>();
		
		ReturnDBSaveDomain returnDBSave= new ReturnDBSaveDomain();
		returnDBSave.object="AttributeBasic";
		// Captured before the branch because the insert path overwrites the domain object's id.
		returnDBSave.recordIDBeforeSave=attributeBasic.getAttributeID();
		
		
		
		// A negative id marks an attribute not stored yet; zero and positive ids go to the update
		// path.
		if (attributeBasic.getAttributeID()<0){
			// Taken before the dictionary lookup and insert; the same number becomes the new row's
			// id and the id written back to the caller's object.
			NextValIDDomain nextValID=dataBaseUtils.getNextValID("attribute_action");
	            
			Boolean bool=false; 
			String insertQuery=""; 
		
			// Only the column list; the VALUES clause is appended by whichever lookup branch
			// succeeds. If both the type id and the name are null, neither branch appends it and
			// the statement is sent with the column list alone.
			insertQuery="INSERT INTO attribute_action (  id, action_id, attribute_dictionary_id, value) ";
			
			// The type id path resolves the dictionary row by type. When that type's field_type is
			// 0, the dictionary row's name must also match the value case-insensitively via ilike;
			// for other field types every dictionary row of the type matches. Example: type 7 with
			// field_type 0 and value "red" picks the row with attribute_type_id 7 and name ilike
			// 'red'.
			if (attributeBasic.getAttributeTypeID()!=null)
				{
				String query="SELECT id from attribute_dictionary where "+
			    "CASE WHEN (SELECT field_type from attribute_type where id="+attributeBasic.getAttributeTypeID()+")=0 "+
			    "THEN attribute_type_id="+attributeBasic.getAttributeTypeID()+" AND name ilike ? "+
			    "ELSE attribute_type_id ="+attributeBasic.getAttributeTypeID()+" "+
			    "END";
				// queryForObject requires exactly one row, so zero matches, or several dictionary
				// rows for a type whose field_type is not 0, raise a DataAccessException that
				// becomes a BadRequestException. The resolved id is written into VALUES directly,
				// leaving three placeholders: new id, master id, value.
				try {Integer check=jdbcTemplate.queryForObject(query, java.lang.Integer.class, attributeBasic.getValue());
				insertQuery=insertQuery+" VALUES(?, ?, "+check.toString()+", ?)";
				}
				catch (DataAccessException e){throw new BadRequestException("IndexNr="+attributeBasic.getAttributeID()+", Niepoprawny identyfikator atrybutu attributeTypeID="+attributeBasic.getAttributeTypeID()+" lub wartość atrybutu value="+attributeBasic.getValue());}
				}
			else
			{
				// With no type id, the type is found by name instead, in three separate
				// subqueries, all matched with ilike.
				if (attributeBasic.getName()!=null)
				{
					String query="SELECT id from attribute_dictionary where "+
						    "CASE WHEN (SELECT field_type from attribute_type where name ilike ?)=0 "+
						    "THEN "+
						    "attribute_type_id=(SELECT id from attribute_type where name ilike ?)"+
						    "AND NAME ilike ? "+
						    "ELSE attribute_type_id=(SELECT id from attribute_type where name ilike ?) "+
						    "END";
					// Arguments follow the placeholder order in the query: name for the field_type
					// test, name for the THEN type match, value for the dictionary name, name for
					// the ELSE type match.
					try {Integer check=jdbcTemplate.queryForObject(query, java.lang.Integer.class, attributeBasic.getName(), attributeBasic.getName(), attributeBasic.getValue(), attributeBasic.getName());
					insertQuery=insertQuery+" VALUES(?, ?, "+check.toString()+", ?)";
					}
					catch (DataAccessException e){throw new BadRequestException("IndexNr="+attributeBasic.getAttributeID()+", Niepoprawna nazwa atrybutu - attributeName : "+attributeBasic.getName()+" lub wartość atrybutu - value : "+attributeBasic.getValue());}
					
				}
			}
		
		// Bound in the order of the VALUES placeholders; the explicit SQL types let a null master
		// id or value bind with a known type.
		Object[] params = new Object[] {nextValID.getNextVal(),attributeBasic.getMasterObjectID(),attributeBasic.getValue()};
		int types[] = new int[] { Types.INTEGER, Types.INTEGER, Types.VARCHAR };
		
		     
		 jdbcTemplate.update(insertQuery, params, types);
		
		
		// Written back into the caller's object so that, after the call, it carries the stored id
		// instead of the negative one.
		attributeBasic.setAttributeID(nextValID.getNextVal());
		
		returnDBSave.recordIDAfterSave=attributeBasic.getAttributeID();
		returnDBSaveList.add(returnDBSave);
		
		}
		else {
			
			// Update path: the row is addressed by its existing id and only the dictionary link
			// and the value can change.
			String updateQuery="UPDATE attribute_action ";
			
			Object[] params=null;
			int types[]=null;
			
			if (attributeBasic.getAttributeTypeID()!=null)
			{
				// With a type id, the dictionary link is moved to the first dictionary row of that
				// type (limit 1). When the type's field_type is 0, the row must also match the value
				// by name, as on insert. If no row matches, the subquery yields NULL.
				updateQuery=updateQuery+"set attribute_dictionary_id= (Select id from attribute_dictionary where attribute_type_id= ? AND CASE WHEN (SELECT field_type from attribute_type where id= ?)=0 THEN name ilike ? ELSE true END limit 1) , value = ?  where attribute_action.id= ?";
				
				// The type id is bound twice (outer type match and the field_type subquery) and
				// the value twice (dictionary name test and the new value). Example: type 7, value
				// "red", id 12 gives parameters 7, 7, "red", "red", 12.
				params = new Object[] {attributeBasic.getAttributeTypeID(),attributeBasic.getAttributeTypeID(),attributeBasic.getValue(),attributeBasic.getValue(),attributeBasic.getAttributeID()};
				types = new int[] { Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER };
				
				
			}
			else
			{
				// Without a type id only the value is rewritten and the existing dictionary link
				// is kept.
				updateQuery=updateQuery+"set value = ?  where attribute_action.id = ? ";
				
				params = new Object[] {attributeBasic.getValue(),attributeBasic.getAttributeID()};
				
				types = new int[] {Types.VARCHAR, Types.INTEGER};
			}
			
			 // On this path recordIDAfterSave equals recordIDBeforeSave whether or not a row with
			 // that id exists.
			 jdbcTemplate.update(updateQuery, params, types);
			
			returnDBSave.recordIDAfterSave = attributeBasic.getAttributeID();
			returnDBSaveList.add(returnDBSave);
		}
		
		return returnDBSaveList;
	}

	/**
	 * Same insert-or-update flow as saveAttributeAction, against attribute_company with company_id
	 * as the master column and the company table's own dictionary link column.
	 */
	public List<ReturnDBSaveDomain> saveAttributeCompany(AttributeBasicDomain attributeBasic) {
		List<ReturnDBSaveDomain> returnDBSaveList= new ArrayList<ReturnDBSaveDomain>();
		
		ReturnDBSaveDomain returnDBSave= new ReturnDBSaveDomain();
		returnDBSave.object="AttributeBasic";
		returnDBSave.recordIDBeforeSave=attributeBasic.getAttributeID();
		
		
		
		if (attributeBasic.getAttributeID()<0){
			// The id comes from the company table's own sequence, so ids are not shared with the
			// other attribute tables.
			NextValIDDomain nextValID=dataBaseUtils.getNextValID("attribute_company");
	            
			Boolean bool=false; 
			String insertQuery=""; 
		
			insertQuery="INSERT INTO attribute_company (  id, company_id, arrtibute_dictionary_id, value) ";
			
			if (attributeBasic.getAttributeTypeID()!=null)
				{
				// Same dictionary resolution as for actions: for a type whose field_type is 0 the
				// value must match a dictionary name, otherwise the type alone must identify
				// exactly one dictionary row.
				String query="SELECT id from attribute_dictionary where "+
			    "CASE WHEN (SELECT field_type from attribute_type where id="+attributeBasic.getAttributeTypeID()+")=0 "+
			    "THEN attribute_type_id="+attributeBasic.getAttributeTypeID()+" AND name ilike ? "+
			    "ELSE attribute_type_id ="+attributeBasic.getAttributeTypeID()+" "+
			    "END";
				try {Integer check=jdbcTemplate.queryForObject(query, java.lang.Integer.class, attributeBasic.getValue());
				insertQuery=insertQuery+" VALUES(?, ?, "+check.toString()+", ?)";
				}
				catch (DataAccessException e){throw new BadRequestException("IndexNr="+attributeBasic.getAttributeID()+", Niepoprawny identyfikator atrybutu attributeTypeID="+attributeBasic.getAttributeTypeID()+" lub wartość atrybutu value="+attributeBasic.getValue());}
				}
			else
			{
				if (attributeBasic.getName()!=null)
				{
					// Lookup by type name, case-insensitive; several types matching the name make
					// the scalar subqueries fail, which surfaces as the BadRequestException below.
					String query="SELECT id from attribute_dictionary where "+
						    "CASE WHEN (SELECT field_type from attribute_type where name ilike ?)=0 "+
						    "THEN "+
						    "attribute_type_id=(SELECT id from attribute_type where name ilike ?)"+
						    "AND NAME ilike ? "+
						    "ELSE attribute_type_id=(SELECT id from attribute_type where name ilike ?) "+
						    "END";
					try {Integer check=jdbcTemplate.queryForObject(query, java.lang.Integer.class, attributeBasic.getName(), attributeBasic.getName(), attributeBasic.getValue(), attributeBasic.getName());
					insertQuery=insertQuery+" VALUES(?, ?, "+check.toString()+", ?)";
					}
					catch (DataAccessException e){throw new BadRequestException("IndexNr="+attributeBasic.getAttributeID()+", Niepoprawna nazwa atrybutu - attributeName : "+attributeBasic.getName()+" lub wartość atrybutu - value : "+attributeBasic.getValue());}
					
				}
			}
		
		// Parameters follow the placeholders left in VALUES: new id, company id, value.
		Object[] params = new Object[] {nextValID.getNextVal(),attributeBasic.getMasterObjectID(),attributeBasic.getValue()};
		int types[] = new int[] { Types.INTEGER, Types.INTEGER, Types.VARCHAR };
		
		     
		 jdbcTemplate.update(insertQuery, params, types);
		
		
		attributeBasic.setAttributeID(nextValID.getNextVal());
		
		returnDBSave.recordIDAfterSave=attributeBasic.getAttributeID();
		returnDBSaveList.add(returnDBSave);
		
		}
		else {
			
			String updateQuery="UPDATE attribute_company ";
			
			Object[] params=null;
			int types[]=null;
			
			if (attributeBasic.getAttributeTypeID()!=null)
			{
				// The subquery takes the first dictionary row by limit 1 and yields NULL when none
				// matches, so the update itself does not fail on a missing match.
				updateQuery=updateQuery+"set arrtibute_dictionary_id = (Select id from attribute_dictionary where attribute_type_id= ? AND CASE WHEN (SELECT field_type from attribute_type where id= ?)=0 THEN name ilike ? ELSE true END limit 1) , value = ? where attribute_company.id= ?";
				
				params = new Object[] {attributeBasic.getAttributeTypeID(),attributeBasic.getAttributeTypeID(),attributeBasic.getValue(),attributeBasic.getValue(),attributeBasic.getAttributeID()};
				
				types = new int[] { Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER };
				
			}
			else
			{
				// Keeps the current dictionary link and replaces only the value.
				updateQuery=updateQuery+"set value = ?  where attribute_company.id = ? ";
				
				params = new Object[] {attributeBasic.getValue(),attributeBasic.getAttributeID()};
				
				types = new int[] { Types.VARCHAR, Types.INTEGER};
			}
			
			 jdbcTemplate.update(updateQuery, params, types);
			
			returnDBSave.recordIDAfterSave = attributeBasic.getAttributeID();
			returnDBSaveList.add(returnDBSave);
		}
		
		return returnDBSaveList;
	}
	
	/**
	 * Department version of the insert-or-update flow, writing attribute_department with
	 * department_id as the master column.
	 */
	public List<ReturnDBSaveDomain> saveAttributeDepartment(AttributeBasicDomain attributeBasic) {
		List<ReturnDBSaveDomain> returnDBSaveList= new ArrayList<ReturnDBSaveDomain>();
		
		ReturnDBSaveDomain returnDBSave= new ReturnDBSaveDomain();
		returnDBSave.object="AttributeBasic";
		returnDBSave.recordIDBeforeSave=attributeBasic.getAttributeID();
		
		
		
		if (attributeBasic.getAttributeID()<0){
			// Sequence lookup for attribute_department; must precede the insert because its value
			// is bound as the row id.
			NextValIDDomain nextValID=dataBaseUtils.getNextValID("attribute_department");
	            
			Boolean bool=false; 
			String insertQuery=""; 
		
			insertQuery="INSERT INTO attribute_department (  id, department_id, attribute_dictionary_id, value) ";
			
			if (attributeBasic.getAttributeTypeID()!=null)
				{
				// Type id path; the type id is concatenated into the text while the value is bound
				// through the single placeholder.
				String query="SELECT id from attribute_dictionary where "+
			    "CASE WHEN (SELECT field_type from attribute_type where id="+attributeBasic.getAttributeTypeID()+")=0 "+
			    "THEN attribute_type_id="+attributeBasic.getAttributeTypeID()+" AND name ilike ? "+
			    "ELSE attribute_type_id ="+attributeBasic.getAttributeTypeID()+" "+
			    "END";
				try {Integer check=jdbcTemplate.queryForObject(query, java.lang.Integer.class, attributeBasic.getValue());
				insertQuery=insertQuery+" VALUES(?, ?, "+check.toString()+", ?)";
				}
				catch (DataAccessException e){throw new BadRequestException("IndexNr="+attributeBasic.getAttributeID()+", Niepoprawny identyfikator atrybutu attributeTypeID="+attributeBasic.getAttributeTypeID()+" lub wartość atrybutu value="+attributeBasic.getValue());}
				}
			else
			{
				if (attributeBasic.getName()!=null)
				{
					// Name path; four placeholders bound as name, name, value, name.
					String query="SELECT id from attribute_dictionary where "+
						    "CASE WHEN (SELECT field_type from attribute_type where name ilike ?)=0 "+
						    "THEN "+
						    "attribute_type_id=(SELECT id from attribute_type where name ilike ?)"+
						    "AND NAME ilike ? "+
						    "ELSE attribute_type_id=(SELECT id from attribute_type where name ilike ?) "+
						    "END";
					try {Integer check=jdbcTemplate.queryForObject(query, java.lang.Integer.class, attributeBasic.getName(), attributeBasic.getName(), attributeBasic.getValue(), attributeBasic.getName());
					insertQuery=insertQuery+" VALUES(?, ?, "+check.toString()+", ?)";
					}
					catch (DataAccessException e){throw new BadRequestException("IndexNr="+attributeBasic.getAttributeID()+", Niepoprawna nazwa atrybutu - attributeName : "+attributeBasic.getName()+" lub wartość atrybutu - value : "+attributeBasic.getValue());}
					
				}
			}
		
		// Master id here is the department id taken from getMasterObjectID.
		Object[] params = new Object[] {nextValID.getNextVal(),attributeBasic.getMasterObjectID(),attributeBasic.getValue()};
		int types[] = new int[] { Types.INTEGER, Types.INTEGER, Types.VARCHAR };
		
		     
		 jdbcTemplate.update(insertQuery, params, types);
		
		
		attributeBasic.setAttributeID(nextValID.getNextVal());
		
		returnDBSave.recordIDAfterSave=attributeBasic.getAttributeID();
		returnDBSaveList.add(returnDBSave);
		
		}
		else {
			
			String updateQuery="UPDATE attribute_department ";
			
			Object[] params=null;
			int types[]=null;
			
			if (attributeBasic.getAttributeTypeID()!=null)
			{
				// Same five-parameter update as the other tables: type id twice, value twice, then
				// the row id.
				updateQuery=updateQuery+"set attribute_dictionary_id= (Select id from attribute_dictionary where attribute_type_id= ? AND CASE WHEN (SELECT field_type from attribute_type where id= ?)=0 THEN name ilike ? ELSE true END limit 1) , value = ?  where attribute_department.id= ?";
				
				params = new Object[] {attributeBasic.getAttributeTypeID(),attributeBasic.getAttributeTypeID(),attributeBasic.getValue(),attributeBasic.getValue(),attributeBasic.getAttributeID()};
				types = new int[] { Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER };
				
				
			}
			else
			{
				// Value-only update when no type id is supplied.
				updateQuery=updateQuery+"set value = ?  where attribute_department.id = ? ";
				
				params = new Object[] {attributeBasic.getValue(),attributeBasic.getAttributeID()};
				
				types = new int[] {Types.VARCHAR, Types.INTEGER};
			}
			
			 jdbcTemplate.update(updateQuery, params, types);
			
			returnDBSave.recordIDAfterSave = attributeBasic.getAttributeID();
			returnDBSaveList.add(returnDBSave);
		}
		
		return returnDBSaveList;
	}

	/**
	 * Client version of the insert-or-update flow, writing attribute_client with client_id as the
	 * master column.
	 */
	public List<ReturnDBSaveDomain> saveAttributeClient(AttributeBasicDomain attributeBasic) {
		List<ReturnDBSaveDomain> returnDBSaveList= new ArrayList<ReturnDBSaveDomain>();
		
		ReturnDBSaveDomain returnDBSave= new ReturnDBSaveDomain();
		returnDBSave.object="AttributeBasic";
		returnDBSave.recordIDBeforeSave=attributeBasic.getAttributeID();
		
		
		
		if (attributeBasic.getAttributeID()<0){
			// Next id for attribute_client, later returned as recordIDAfterSave.
			NextValIDDomain nextValID=dataBaseUtils.getNextValID("attribute_client");
	            
			Boolean bool=false; 
			String insertQuery=""; 
		
			insertQuery="INSERT INTO attribute_client (  id, client_id, attribute_dictionary_id, value) ";
			
			if (attributeBasic.getAttributeTypeID()!=null)
				{
				// For a type whose field_type is 0 the value selects the dictionary row by name;
				// for other types the type must have exactly one dictionary row.
				String query="SELECT id from attribute_dictionary where "+
			    "CASE WHEN (SELECT field_type from attribute_type where id="+attributeBasic.getAttributeTypeID()+")=0 "+
			    "THEN attribute_type_id="+attributeBasic.getAttributeTypeID()+" AND name ilike ? "+
			    "ELSE attribute_type_id ="+attributeBasic.getAttributeTypeID()+" "+
			    "END";
				try {Integer check=jdbcTemplate.queryForObject(query, java.lang.Integer.class, attributeBasic.getValue());
				insertQuery=insertQuery+" VALUES(?, ?, "+check.toString()+", ?)";
				}
				catch (DataAccessException e){throw new BadRequestException("IndexNr="+attributeBasic.getAttributeID()+", Niepoprawny identyfikator atrybutu attributeTypeID="+attributeBasic.getAttributeTypeID()+" lub wartość atrybutu value="+attributeBasic.getValue());}
				}
			else
			{
				if (attributeBasic.getName()!=null)
				{
					// Type resolved by name with ilike, so "Color" and "color" find the same type.
					String query="SELECT id from attribute_dictionary where "+
						    "CASE WHEN (SELECT field_type from attribute_type where name ilike ?)=0 "+
						    "THEN "+
						    "attribute_type_id=(SELECT id from attribute_type where name ilike ?)"+
						    "AND NAME ilike ? "+
						    "ELSE attribute_type_id=(SELECT id from attribute_type where name ilike ?) "+
						    "END";
					try {Integer check=jdbcTemplate.queryForObject(query, java.lang.Integer.class, attributeBasic.getName(), attributeBasic.getName(), attributeBasic.getValue(), attributeBasic.getName());
					insertQuery=insertQuery+" VALUES(?, ?, "+check.toString()+", ?)";
					}
					catch (DataAccessException e){throw new BadRequestException("IndexNr="+attributeBasic.getAttributeID()+", Niepoprawna nazwa atrybutu - attributeName : "+attributeBasic.getName()+" lub wartość atrybutu - value : "+attributeBasic.getValue());}
					
				}
			}
		
		// Bound as id, client id, value, in that order.
		Object[] params = new Object[] {nextValID.getNextVal(),attributeBasic.getMasterObjectID(),attributeBasic.getValue()};
		int types[] = new int[] { Types.INTEGER, Types.INTEGER, Types.VARCHAR };
		
		     
		 jdbcTemplate.update(insertQuery, params, types);
		
		
		attributeBasic.setAttributeID(nextValID.getNextVal());
		
		returnDBSave.recordIDAfterSave=attributeBasic.getAttributeID();
		returnDBSaveList.add(returnDBSave);
		
		}
		else {
			
			String updateQuery="UPDATE attribute_client ";
			
			Object[] params=null;
			int types[]=null;
			
			if (attributeBasic.getAttributeTypeID()!=null)
			{
				// Re-resolves the dictionary link from the type and value before writing both, so
				// a changed value also moves the link for a type whose field_type is 0.
				updateQuery=updateQuery+"set attribute_dictionary_id= (Select id from attribute_dictionary where attribute_type_id= ? AND CASE WHEN (SELECT field_type from attribute_type where id= ?)=0 THEN name ilike ? ELSE true END limit 1) , value = ?  where attribute_client.id= ?";
				
				params = new Object[] {attributeBasic.getAttributeTypeID(),attributeBasic.getAttributeTypeID(),attributeBasic.getValue(),attributeBasic.getValue(),attributeBasic.getAttributeID()};
				types = new int[] { Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER };
				
				
			}
			else
			{
				// Value-only update, used whenever the type id is null.
				updateQuery=updateQuery+"set value = ?  where attribute_client.id = ? ";
				
				params = new Object[] {attributeBasic.getValue(),attributeBasic.getAttributeID()};
				
				types = new int[] {Types.VARCHAR, Types.INTEGER};
			}
			
			 jdbcTemplate.update(updateQuery, params, types);
			
			returnDBSave.recordIDAfterSave = attributeBasic.getAttributeID();
			returnDBSaveList.add(returnDBSave);
		}
		
		return returnDBSaveList;
	}

	/**
	 * Action group version of the insert-or-update flow; the update WHERE clause uses the bare id
	 * column, which is unambiguous because only attribute_action_group appears in the statement.
	 */
	public List<ReturnDBSaveDomain> saveAttributeActionGroup(AttributeBasicDomain attributeBasic) {
		List<ReturnDBSaveDomain> returnDBSaveList= new ArrayList<ReturnDBSaveDomain>();
		ReturnDBSaveDomain returnDBSave= new ReturnDBSaveDomain();
		returnDBSave.object="AttributeBasic";
		returnDBSave.recordIDBeforeSave=attributeBasic.getAttributeID();

		if (attributeBasic.getAttributeID()<0){
			// Next id for attribute_action_group.
			NextValIDDomain nextValID=dataBaseUtils.getNextValID("attribute_action_group");
	            
			String insertQuery="INSERT INTO attribute_action_group ( id, action_group_id, attribute_dictionary_id, value) ";
			
			if (attributeBasic.getAttributeTypeID()!=null)
				{
				// Dictionary resolution as in the other save methods; a lookup failure stops the
				// save before any row is written.
				String query="SELECT id from attribute_dictionary where "+
			    "CASE WHEN (SELECT field_type from attribute_type where id="+attributeBasic.getAttributeTypeID()+")=0 "+
			    "THEN attribute_type_id="+attributeBasic.getAttributeTypeID()+" AND name ilike ? "+
			    "ELSE attribute_type_id ="+attributeBasic.getAttributeTypeID()+" "+
			    "END";
				try {Integer check=jdbcTemplate.queryForObject(query, java.lang.Integer.class, attributeBasic.getValue());
				insertQuery=insertQuery+" VALUES(?, ?, "+check.toString()+", ?)";
				}
				catch (DataAccessException e){throw new BadRequestException("IndexNr="+attributeBasic.getAttributeID()+", Niepoprawny identyfikator atrybutu attributeTypeID="+attributeBasic.getAttributeTypeID()+" lub wartość atrybutu value="+attributeBasic.getValue());}
				}
			else
			{
				if (attributeBasic.getName()!=null)
				{
					// Name-based lookup used only when the type id is null.
					String query="SELECT id from attribute_dictionary where "+
						    "CASE WHEN (SELECT field_type from attribute_type where name ilike ?)=0 "+
						    "THEN "+
						    "attribute_type_id=(SELECT id from attribute_type where name ilike ?)"+
						    "AND NAME ilike ? "+
						    "ELSE attribute_type_id=(SELECT id from attribute_type where name ilike ?) "+
						    "END";
					try {Integer check=jdbcTemplate.queryForObject(query, java.lang.Integer.class, attributeBasic.getName(), attributeBasic.getName(), attributeBasic.getValue(), attributeBasic.getName());
					insertQuery=insertQuery+" VALUES(?, ?, "+check.toString()+", ?)";
					}
					catch (DataAccessException e){throw new BadRequestException("IndexNr="+attributeBasic.getAttributeID()+", Niepoprawna nazwa atrybutu - attributeName : "+attributeBasic.getName()+" lub wartość atrybutu - value : "+attributeBasic.getValue());}
					
				}
			}
		
		// Same three-value binding as the other inserts, with the action group id as the master
		// id.
		Object[] params = new Object[] {nextValID.getNextVal(),attributeBasic.getMasterObjectID(),attributeBasic.getValue()};
		int types[] = new int[] { Types.INTEGER, Types.INTEGER, Types.VARCHAR };

		jdbcTemplate.update(insertQuery, params, types);
			
		
		attributeBasic.setAttributeID(nextValID.getNextVal());
		
		returnDBSave.recordIDAfterSave=attributeBasic.getAttributeID();
		returnDBSaveList.add(returnDBSave);
		
		}
		else {
			String updateQuery="UPDATE attribute_action_group ";

			Object[] params=null;
			int types[]=null;

			if (attributeBasic.getAttributeTypeID()!=null)
			{
				// Type id and value each bound twice, then the row id.
				updateQuery=updateQuery+"set attribute_dictionary_id= (Select id from attribute_dictionary where attribute_type_id= ? AND CASE WHEN (SELECT field_type from attribute_type where id= ?)=0 THEN name ilike ? ELSE true END limit 1) , value = ?  where id = ?";

				params = new Object[] {attributeBasic.getAttributeTypeID(),attributeBasic.getAttributeTypeID(),attributeBasic.getValue(),attributeBasic.getValue(),attributeBasic.getAttributeID()};
				types = new int[] { Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER };
			}
			else
			{
				// Value-only update.
				updateQuery=updateQuery+"set value = ?  where id = ? ";

				params = new Object[] {attributeBasic.getValue(),attributeBasic.getAttributeID()};
				types = new int[] {Types.VARCHAR, Types.INTEGER};
			}

			jdbcTemplate.update(updateQuery, params, types);
			
			returnDBSave.recordIDAfterSave = attributeBasic.getAttributeID();
			returnDBSaveList.add(returnDBSave);
		}

		return returnDBSaveList;
	}
	
	/**
	 * Verifies the whole list before saving any element, so an integrity failure throws before
	 * anything is written. An empty list skips verification and the loop, returning an empty list.
	 */
	@Override
	public List<ReturnDBSaveDomain> save(List<AttributeBasicDomain> attributeBasic) {
		
		List<ReturnDBSaveDomain> returnDBSaveList= new ArrayList<ReturnDBSaveDomain>();
		
		if (attributeBasic.size()>0){
			
			List<ReturnDBIntegrityDomain> returnDBIntegrityList= new ArrayList<ReturnDBIntegrityDomain>();
			
			// Every element is checked against the action table, whatever master table it belongs
			// to.
			returnDBIntegrityList.addAll(verifyIntegrity(attributeBasic));
			
			// Any single failing element rejects the whole list; the message carries every
			// collected integrity entry.
			if (!returnDBIntegrityList.isEmpty()) 
			throw new BadRequestException("Objekt jest błędny nie przeszedł weryfikacji. "+returnDBIntegrityList.toString());
		}
		
		// Elements are saved in list order and their result lists are concatenated in that order.
		for (int i=0;i<attributeBasic.size();i++){
			returnDBSaveList.addAll(save(attributeBasic.get(i)));

		}
			
		
		return returnDBSaveList;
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
	public List<AttributeBasicDomain> getByID(Integer recordID) {
		
		return null;
	}

	/**
	 * Funkcja zwracająca atrybuty dla listy ID atrybutów
	 */
	@Override
	public List<AttributeBasicDomain> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect,Integer limit,Integer offset) {
		// The helper's text is placed verbatim between the parentheses of the IN list.
		String selectID=dataBaseUtils.ListIntToStringDB(recordID);
		
		// Filters on the attribute row id itself, not on the master id.
		String query=queryStr+" where attribute_action.id in( "+selectID+" ) ";
		
		//SORT
		if (orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
			// Unknown keys are rejected with a message listing the allowed keys, so only mapped
			// column names ever reach ORDER BY.
			String obValue=orderByField.get(orderByFieldKey);
			if (obValue==null)
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString());
			
			String orderByD="";
			
			// Any direction other than DESC, in any case, becomes ASC: "desc" gives DESC and "up"
			// gives ASC. When a key is given, orderByDirect must not be null, since
			// equalsIgnoreCase is called on it.
			if (orderByDirect.equalsIgnoreCase("DESC")) orderByD="DESC";
			else orderByD="ASC";
			
			query=query+" ORDER BY "+obValue +" "+orderByD+" ";
		}
		
		//LIMIT
		if (!limit.equals(-1)) query=query+" LIMIT "+limit+" OFFSET "+offset;
		
		
		// Each row goes through the shared mapper, so rows with missing joins come back with 0 for
		// the type id and field type.
		List<AttributeBasicDomain> attributeBasicList=jdbcTemplate.query(query,new AttributeBasicRowMapper());
		
		return attributeBasicList;
	}

	@Override
	public List<AttributeBasicDomain> getByFilterAdv(List<FilterAdvPart> filterAdvPart,String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
		
		// Starts from the unfiltered base query and applies the same sort and paging steps as
		// getByID.
		String query=queryStr;
		
		//SORT
		if (orderByFieldKey!=null && !orderByFieldKey.isEmpty()){
			// Same key validation as getByID, against the same map.
			String obValue=orderByField.get(orderByFieldKey);
			if (obValue==null)
				throw new BadRequestException("Niepoprawny warunek sortowania. Dopuszczone warunki: "+getOrderByFieldKey().toString());
			
			String orderByD="";
			
			// Same DESC-or-ASC rule as getByID.
			if (orderByDirect.equalsIgnoreCase("DESC")) orderByD="DESC";
			else orderByD="ASC";
			
			query=query+" ORDER BY "+obValue +" "+orderByD+" ";
		}
		
		//LIMIT
		if (!limit.equals(-1)) query=query+" LIMIT "+limit+" OFFSET "+offset;
		
		// Without paging this returns every attribute_action row.
		List<AttributeBasicDomain> attributeBasicList=jdbcTemplate.query(query,new AttributeBasicRowMapper());
		
		return attributeBasicList;
	}

	public List<AttributeBasicDomain> getByActionID(List<Integer> actionID) {
		
		// Same list-to-IN conversion as getByID.
		String selectID=dataBaseUtils.ListIntToStringDB(actionID);
		
		// Filters on the master column, so one action id can return several attribute rows.
		String query=queryStr+" where attribute_action.action_id in( "+selectID+" ) ";
		
		List<AttributeBasicDomain> attributeBasicList = jdbcTemplate.query(query,new AttributeBasicRowMapper());
		
		return attributeBasicList;
	}

	public List<AttributeBasicDomain> getByCompanyID(List<Integer> companyID) {

		// Company ids go through the same helper into the IN list.
		String selectID=dataBaseUtils.ListIntToStringDB(companyID);

		// Uses the company query, whose master_object_id alias holds the company id.
		String query=queryStrCompany+" where attribute_company.company_id in( "+selectID+" ) ";

		List<AttributeBasicDomain> attributeBasicList = jdbcTemplate.query(query,new AttributeBasicRowMapper());

		return attributeBasicList;
	}

	/**
	 * @param actionGroupID ID grupy akcji
	 */
	public List<AttributeBasicDomain> getByActionGroupID(Integer actionGroupID) {

		// Wraps the single id in a one-element list so both overloads share the list query.
		List<Integer> selectID = new ArrayList<Integer>();
		selectID.add(actionGroupID);
		return getByActionGroupID(selectID);
	}

	/**
	 * @param actionGroupID Lista ID grup akcji
	 */
	public List<AttributeBasicDomain> getByActionGroupID(List<Integer> actionGroupID) {
		
		String selectID=dataBaseUtils.ListIntToStringDB(actionGroupID);
		// The base query uses the alias aag, so the filter must reference aag rather than the
		// table name.
		String query = queryStrActionGroup + " WHERE aag.action_group_id IN (" +selectID + ")";
		
		List<AttributeBasicDomain> attributeBasicList = jdbcTemplate.query(query,new AttributeBasicRowMapper());
		
		return attributeBasicList;
	}
	
	public List<AttributeBasicDomain> getByClientID(List<Integer> clientID) {
		
		// Client ids converted the same way as the other lookups.
		String selectID=dataBaseUtils.ListIntToStringDB(clientID);
		
		// Client query with the client id as the master column.
		String query=queryStrClient+" where attribute_client.client_id in( "+selectID+" ) ";
		
		List<AttributeBasicDomain> attributeBasicList = jdbcTemplate.query(query,new AttributeBasicRowMapper());
		
		return attributeBasicList;
	}
	
	public List<AttributeBasicDomain> getByDepartmentID(List<Integer> departmentID) {
		
		// Department ids converted the same way.
		String selectID=dataBaseUtils.ListIntToStringDB(departmentID);
		
		// Filters attribute_department rows by department.
		String query=queryStrDepartment+" where attribute_department.department_id in( "+selectID+" ) ";
		
		List<AttributeBasicDomain> attributeBasicList = jdbcTemplate.query(query,new AttributeBasicRowMapper());
		
		return attributeBasicList;
	}

	public List<AttributeBasicDomain> getByProductID(Integer productID)
	{
		return null;
	}
	
	public List<AttributeBasicDomain> getByProductInstanceID(Integer productInstanceID){
		return null;
		
	}
	
	public List<AttributeBasicDomain> getByProductInstanceHistoryID(Integer productInstanceHistoryID)
	{
		return null;
		
	}

	public List<AttributeBasicDomain> getByProjectID(Integer projectID)
	{
		return null;
		
	}

	
	
	
	
	
	
	@Override
	public List<String> getOrderByFieldKey() {
		
		// Returns a fresh list of the map's keys; HashMap gives no fixed order, so the order in
		// error messages can vary.
		return new ArrayList<String>(orderByField.keySet());
	}



	@Override
	public List<ReturnDBIntegrityDomain> verifyIntegrity(List<AttributeBasicDomain> attributeBasicList) {
		// Collects one entry per element whose master id is not an existing action id; an empty
		// result means the list passed.
		List<ReturnDBIntegrityDomain> returnDBIntegrityList= new ArrayList<ReturnDBIntegrityDomain>();
		
		//Sprawdzenie ActionID
		
		String queryActionID="Select id as intval from action";
		String queryAttributeID="Select id as intval from action";
		
		List<IntDomain> actionIDList= new ArrayList<IntDomain>();
		// All action ids are loaded once and reused for every element, so each element costs a
		// linear scan of that list.
		actionIDList=dataBaseUtils.getIntDomain(queryActionID);
		for (int i=0;i<attributeBasicList.size();i++){
			
			Boolean bool=false;
			
			for (int j=0; j<actionIDList.size();j++){
				// equals is called on the master id, so an element with a null master id throws
				// instead of producing an entry. Example: actions 1, 2 and 5 with elements of
				// master ids 2 and 9 give one entry, for the element with 9.
				if (attributeBasicList.get(i).getMasterObjectID().equals(actionIDList.get(j).getIntVal())){
					bool=true;
					break;
				}
					
			}
			if (!bool){
				ReturnDBIntegrityDomain returnDBIntegrity=new ReturnDBIntegrityDomain();
				// The object id is the constant 1 for every entry, so entries do not identify
				// which element failed.
				returnDBIntegrity.setObjectID(1);
				returnDBIntegrity.setErrorMsg("Błąd w AttributeBasicDomain. ID z poza zakresu");
				returnDBIntegrity.setFieldName("ActionID");
				// The suggested solution lists every known action id, which grows with the size of
				// the action table.
				returnDBIntegrity.setSolution("Action id: "+actionIDList.toString());
				returnDBIntegrityList.add(returnDBIntegrity);
			}
		}
		
		return returnDBIntegrityList;
	}

	

}
