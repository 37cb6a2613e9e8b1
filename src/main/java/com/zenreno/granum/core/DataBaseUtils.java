/*
 * JDBC helpers for Spring repositories: next sequence values, date and ID-list text for SQL, and
 * caller-supplied SQL mapped onto small domain holders. Each query method pairs a `jdbcTemplate`
 * query with a private row mapper that reads fixed column labels. Callers' SQL must therefore
 * alias its columns as `NextVal`, `strVal`, `valueID` and `value`, or `intval`.
 */
package com.zenreno.granum.core;

import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.IntStrDomain;
import com.zenreno.granum.core.domain.NextValIDDomain;
import com.zenreno.granum.core.domain.StringDomain;
import com.zenreno.granum.core.domain.ValueDomain;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class DataBaseUtils {

	@Autowired
	JdbcTemplate jdbcTemplate;
	
	public DataBaseUtils(){
	
	}
	
	private class NextValIDRowMapper implements RowMapper<NextValIDDomain>{  
	    public NextValIDDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {     
	    	NextValIDDomain nextVal = new NextValIDDomain();	    	
	    	nextVal.setNextVal(rs.getInt("NextVal"));	    	
	    	return nextVal;  
	    }  
	}
	
	public NextValIDDomain getNextValID(String tableName) {
		List<NextValIDDomain> nextValIDList = new ArrayList<NextValIDDomain>();		
		// The sequence name is the table name plus `_id_key`, e.g. "orders" calls
		// `nextval('orders_id_key')`. The single result row is taken with `get(0)`.
		nextValIDList = jdbcTemplate.query("select nextval from cast(nextval('"+tableName+"_id_key') as integer)  ",  new NextValIDRowMapper());
		return nextValIDList.get(0);	
	}

	/**
	 * Same as `getNextValID`, but the sequence suffix is `_id_seq`, e.g. `orders_id_seq`.
	 */
	public NextValIDDomain getNextValIDSeq(String tableName) {
		List<NextValIDDomain> nextValIDList = new ArrayList<NextValIDDomain>();
		nextValIDList = jdbcTemplate.query("select nextval from cast(nextval('"+tableName+"_id_seq') as integer)  ",  new NextValIDRowMapper());
		return nextValIDList.get(0);
	}

	/**
	 * Null gives null. Otherwise the value is formatted with a 24-hour clock in the JVM default
	 * time zone.
	 */
	public String DateFormatDB(Date value){
		if (value!=null){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String format = formatter.format(value);
			return format;
		}
		return null;
	}
	
	/**
	 * The leading -1 makes the result never empty. Null entries are skipped, e.g. [3, null, 7]
	 * gives "-1,3,7" and an empty list gives "-1".
	 */
	public String ListIntToStringDB(List<Integer> recordID) {
		String str="-1";
		StringBuilder sb = new StringBuilder();
		sb.append(str);
		for (int i=0;i<recordID.size();i++){
			if(recordID.get(i)!=null){
				sb.append(",").append(recordID.get(i).toString());
			}
		}
		return sb.toString();
	}
	/**
	 * The flag puts a comma only before the second and later non-null values, e.g. [3, null, 7]
	 * gives "3,7". An empty or all-null list gives "".
	 */
	public String ListIntToStringDBWithout(List<Integer> recordID) {
		StringBuilder sb = new StringBuilder();
		Boolean flag = false;
		for (int i=0;i<recordID.size();i++){
			if(recordID.get(i)!=null){
				if (flag){
					sb.append(",").append(recordID.get(i).toString());
				}else {
					sb.append(recordID.get(i).toString());
					flag=true;
				}
			}
		}
		return sb.toString();
	}
	
	private class StringDomainRowMapper implements RowMapper<StringDomain>{  
	    public StringDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {     
	    	StringDomain stringDomain = new StringDomain();	    	
	    	stringDomain.setStrVal(rs.getString("strVal"));	    	
	    	return stringDomain;  
	    }  
	}
	
	/**
	 * Both columns are read with `getInt`, so SQL NULL becomes 0.
	 */
	private class ValueDomainRowMapper implements RowMapper<ValueDomain>{  
	    public ValueDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {     
	    	ValueDomain valueDomain = new ValueDomain();	    	
	    	valueDomain.setValueID(rs.getInt("valueID"));	 
	    	valueDomain.setValue(rs.getInt("value"));
	    	return valueDomain;  
	    }  
	}
	
	private class IntDomainRowMapper implements RowMapper<IntDomain>{  
	    public IntDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {     
	    	IntDomain intDomain = new IntDomain();	    	
	    	intDomain.setIntVal(rs.getInt("intval"));	    	
	    	return intDomain;  
	    }  
	}
	
	private class IntStrDomainRowMapper implements RowMapper<IntStrDomain>{  
	    public IntStrDomain mapRow(ResultSet rs, int rowNumber) throws SQLException {     
	    	IntStrDomain intStrDomain = new IntStrDomain();	    	
	    	intStrDomain.setIntVal(rs.getInt("intval"));	    	
	    	intStrDomain.setStrVal(rs.getString("strVal"));	    	
	    	return intStrDomain;  
	    }  
	}
	
	public List<IntStrDomain> getIntStrDomain( String sqlTemp) {
		List<IntStrDomain> intStrDomainList = new ArrayList<IntStrDomain>();		
		intStrDomainList = jdbcTemplate.query(sqlTemp, new IntStrDomainRowMapper());
		return intStrDomainList;
	}
	
	/**
	 * The one-argument overloads pass null for `param`, so their SQL must contain no `?`
	 * placeholders.
	 */
	public List<IntDomain> getIntDomain( String sqlTemp, Object[] param) {
		List<IntDomain> intDomainList = new ArrayList<IntDomain>();		
		intDomainList = jdbcTemplate.query(sqlTemp, param, new IntDomainRowMapper());		
		return intDomainList;
	}
	
	public List<IntDomain> getIntDomain( String sqlTemp) {
		return getIntDomain(sqlTemp, null);
	}
	
	public List<ValueDomain> getValueDomain( String sqlTemp, Object[] param) {
		List<ValueDomain> valueDomainList = new ArrayList<ValueDomain>();		
		valueDomainList = jdbcTemplate.query(sqlTemp, param, new ValueDomainRowMapper());		
		return valueDomainList;
	}
	
	public List<ValueDomain> getValueDomain( String sqlTemp) {
		return getValueDomain(sqlTemp, null);
	}
	
	public List<StringDomain> getStringDomain( String sqlTemp) {
		List<StringDomain> stringDomainList = new ArrayList<StringDomain>();		
		stringDomainList = jdbcTemplate.query(sqlTemp, new StringDomainRowMapper());		
		return stringDomainList;
	}
}
