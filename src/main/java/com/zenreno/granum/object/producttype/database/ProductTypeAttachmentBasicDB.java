/*
 * Reads attachment records of product types from product_type_attachment. getSpecified returns
 * metadata only, through JdbcTemplate and the row mapper. getByInputStreamID and getByInputStream
 * first confirm that matching rows exist; the first also checks the product type against the ACL
 * filter. Both then open their own JDBC connection from the datasource properties, treat the
 * attachment column as a PostgreSQL large object OID, and copy each object's bytes into an
 * in-memory stream inside one transaction. The remaining interface methods return null.
 */
package com.zenreno.granum.object.producttype.database;

import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.acl.ACLDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.domain.ValueDomain;
import com.zenreno.granum.core.exception.ForbiddenException;
import com.zenreno.granum.core.exception.NotFoundException;
import com.zenreno.granum.core.filteradv.FilterAdvPart;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.postgresql.PGConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ProductTypeAttachmentBasicDB implements IObjectDataBase<ProductTypeAttachmentBasicDomainLocal>{

	/**
	 * Supplies the SQL fragment that filters product types visible to the current worker;
	 * getByInputStreamID joins it into its permission check.
	 */
	@Autowired
	private ACLDomain ACLDomain;
	
//	JDBC POSTGRES
	@Value("${spring.datasource.url}")
	private String url;
	@Value("${spring.datasource.username}")
	private String userName;
	@Value("${spring.datasource.password}")
	private String password;
//	JDBC POSTGRES end
	
	@Autowired
    private JdbcTemplate jdbcTemplate;
	@Autowired
	private DataBaseUtils dataBaseUtils;
	
	/**
	 * Column order matters: the stream methods read columns by position 1 to 5 (id,
	 * product_type_id, name, note, attachment). Callers append their own WHERE clause.
	 */
	String queryTemplate = "SELECT id,product_type_id,name,note,attachment from product_type_attachment ";

		
		/**
		 * Maps metadata only and never touches the attachment column, so rows mapped here carry no
		 * stream. A null name or note becomes an empty string.
		 */
		private class ProductTypeAttachmentBasicRowMapper implements RowMapper <ProductTypeAttachmentBasicDomainLocal>{
	        @Override
	        public ProductTypeAttachmentBasicDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
	        	ProductTypeAttachmentBasicDomainLocal productTypeAttachment = new ProductTypeAttachmentBasicDomainLocal();
	        	productTypeAttachment.setProductTypeAttachmentID(rs.getInt("id"));
	        	productTypeAttachment.setProductTypeID(rs.getInt("product_type_id"));
	        	productTypeAttachment.setName(rs.getString("name"));
	        	// wasNull refers to the getString call just before it, so each check must stay
	        	// directly after its read.
	        	if(rs.wasNull()){productTypeAttachment.setName("");}
	        	productTypeAttachment.setNote(rs.getString("note"));
	        	if(rs.wasNull()){productTypeAttachment.setNote("");}
		       	return productTypeAttachment;
	        }       
		}
		
		
		

		/**
		 * The IDs are joined into the SQL text. A null ID yields "= null", which matches no row,
		 * so the result is an empty list.
		 */
		public List<ProductTypeAttachmentBasicDomainLocal> getSpecified(Integer productTypeID, Integer attachmentID){

			String query=queryTemplate+" WHERE product_type_id= "+productTypeID+" AND id= "+attachmentID;
			
			List<ProductTypeAttachmentBasicDomainLocal> productTypeAttachmentList= jdbcTemplate.query(query, new ProductTypeAttachmentBasicRowMapper());
			return productTypeAttachmentList;
		}
		

		/**
		 * Returns null, as do all the interface methods down to getOrderByFieldKey.
		 */
		@Override
		public List<ReturnDBSaveDomain> save(ProductTypeAttachmentBasicDomainLocal domain) {
//			NOT USED
			return null;
		}

		@Override
		public List<ReturnDBSaveDomain> save(List<ProductTypeAttachmentBasicDomainLocal> domain) {
//		NOT USED
				return null;
		}

		@Override
		public List<ReturnDBIntegrityDomain> verifyIntegrity(List<ProductTypeAttachmentBasicDomainLocal> domain) {
			//		NOT USED
			return null;
		}

		@Override
		public List<ReturnDBSaveDomain> deleteByID(Integer recordID) {
			//		NOT USED
			return null;
		}
		
		@Override
		public List<ReturnDBSaveDomain> deleteByID(List<Integer> recordID) {
			//		NOT USED
			return null;
		}

		@Override
		public List<ProductTypeAttachmentBasicDomainLocal> getByID(Integer recordID) {
			//		NOT USED
			return null;
		}
		
		@Override
		public List<ProductTypeAttachmentBasicDomainLocal> getByID(List<Integer> recordID, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset){
			//		NOT USED
			return null;
		}

		@Override
		public List<ProductTypeAttachmentBasicDomainLocal> getByFilterAdv(List<FilterAdvPart> filterAdvPart, String orderByFieldKey, String orderByDirect, Integer limit, Integer offset) {
			//		NOT USED
			return null;
		}

		@Override
		public List<String> getOrderByFieldKey() {
//			NOT USED
			return null;
		}
		

		
		
		//		JDBC POSTGRES
		public List<ProductTypeAttachmentBasicDomainLocal> getByInputStreamID(Integer productTypeID, Integer attachmentID) throws SQLException, ClassNotFoundException
		{	
//			CHECK IF WORKER CAN READ THIS RECORD
			try {
				// queryForObject throws a DataAccessException when the ACL join leaves no row, so
				// a product type the worker may not see, or one that does not exist, is reported
				// as Forbidden rather than Not Found.
				Integer checkACL = jdbcTemplate.queryForObject(
					  	 "SELECT pt.id from product_Type as pt "+ACLDomain.CustomFilterRecord_ProductStorePT()+" as acl_pt on acl_pt.product_Type_id=pt.id "
					  	+ " WHERE pt.id= "+productTypeID
					  	, Integer.class);
			} catch (DataAccessException ex) {
				throw new ForbiddenException("Nie masz uprawnień do podglądu towaru");
			}
//			finally check ends
			
//			check if ID avalibe
			if(verifyParameters(productTypeID, attachmentID)==false)
			{
				 // The Error only serves as the cause attached to the NotFoundException.
				 Error error = new Error("Not Found");
				throw new NotFoundException("Nie znaleziono zasobu o product_type_attachment.ID: "+attachmentID+" i product_type_attachment.product_type_id"+productTypeID , error);
			}
//			end of check if ID avalibe
			
			//		JDBC POSTGRES
			List<ProductTypeAttachmentBasicDomainLocal> productTypeAttachmentBasicList = new ArrayList<>();
			ByteArrayInputStream inputStr = null;
			// Loads the PostgreSQL driver class so that DriverManager can resolve the URL.
			Class.forName("org.postgresql.Driver");
			Connection conn = null;
		    // Opened before the try block: if connecting fails, the SQLException propagates and
		    // there is nothing to roll back or close.
		    conn = DriverManager.getConnection(
		    url.trim(), userName.trim(), password.trim());
		    try {
		    // PostgreSQL large objects can only be read inside a transaction, so autocommit is
		    // turned off before the object is opened.
		    conn.setAutoCommit(false);
		    
		    
		    
		    // This cast works only because DriverManager returns the PostgreSQL driver's own
		    // connection, not a pooled wrapper.
		    LargeObjectManager lobj = ((org.postgresql.PGConnection)conn).getLargeObjectAPI();
//			pobiera maksymalnie jeden obiekt
			String query = queryTemplate + " WHERE id = ? AND product_type_id = ? ";
			// Binds the IDs as parameters; the ID pair selects at most one row.
			PreparedStatement ps = conn.prepareStatement(query);
			ps.setInt(1, attachmentID);
			ps.setInt(2, productTypeID);
			ResultSet rs = ps.executeQuery();	
			
			if (rs != null) {
				while(rs.next()) 
				{
					ProductTypeAttachmentBasicDomainLocal productTypeAttachmentBasic =new ProductTypeAttachmentBasicDomainLocal();
					productTypeAttachmentBasic.setProductTypeAttachmentID(rs.getInt(1));
					productTypeAttachmentBasic.setProductTypeID(rs.getInt(2));
					productTypeAttachmentBasic.setName(rs.getString(3));
					productTypeAttachmentBasic.setNote(rs.getString(4));
					// The attachment column stores the OID of a large object, not the file bytes
					// themselves.
					int oid = rs.getInt(5);
					LargeObject obj = lobj.open(oid, LargeObjectManager.READ);
				
					// The whole object is loaded into memory: a 2 MB attachment allocates a 2 MB
					// array, which then backs the stream.
					byte buf[] =new byte[obj.size()];
					obj.read(buf, 0, obj.size());
					inputStr = new ByteArrayInputStream(buf);
					obj.close();
					
					// Each row gets its own ByteArrayInputStream; the shared inputStr variable is
					// only reassigned for each row.
					productTypeAttachmentBasic.setInputStream(inputStr);
					productTypeAttachmentBasicList.add(productTypeAttachmentBasic);
				}
				rs.close();
			}
			ps.close();
			// Commit ends the transaction that was opened for the large object reads, then the
			// connection is released.
			conn.commit();
			conn.close();
		    } catch (SQLException | RuntimeException | Error e) {
		    	// Failures in rollback and close are swallowed so that the original exception is
		    	// the one rethrown.
		    	try { conn.rollback(); } catch (SQLException ignored) { }
		    	try { conn.close(); } catch (SQLException ignored) { }
		    	throw e;
		    }
		// This can still be empty if the row disappeared between verifyParameters and the read.
		return productTypeAttachmentBasicList;
		}
		
		/**
		 * Returns only the attachments flagged main_photo = -1. The existence check accepts a
		 * product type that has any attachment, so a type without a flagged attachment yields an
		 * empty list rather than Not Found. Unlike getByInputStreamID, this method runs no ACL
		 * check.
		 */
		public List<ProductTypeAttachmentBasicDomainLocal> getByInputStream(Integer productTypeID) throws SQLException, ClassNotFoundException
		{	
//			check if ID avalibe
			if(verifyParameters1(productTypeID)==false)
			{
				Error e=new Error("Not Found");
				throw new NotFoundException("Nie znaleziono product_type_attachment.product_type_id = "+productTypeID,e);
			}
			
//			end of check if ID avalibe
			
			//		JDBC POSTGRES
			List<ProductTypeAttachmentBasicDomainLocal> productTypeAttachmentBasicList = new ArrayList<>();
			ByteArrayInputStream inputStr = null;
			Class.forName("org.postgresql.Driver");
			Connection conn = null;
		    conn = DriverManager.getConnection(
		    url.trim(), userName.trim(), password.trim());
		    try {
		    conn.setAutoCommit(false);
		    
		    LargeObjectManager lobj = ((org.postgresql.PGConnection)conn).getLargeObjectAPI();
//		    main_photo=-1 wybiera załączniki oznaczone jako główne zdjęcie
		    
			String query = queryTemplate + " WHERE product_type_id = ?  AND main_photo =-1" ;
			// Same read loop as getByInputStreamID, but it may return several rows when more than
			// one attachment is flagged.
			PreparedStatement ps = conn.prepareStatement(query);
			ps.setInt(1, productTypeID);
			ResultSet rs = ps.executeQuery();	
			
			if (rs != null) {
				while(rs.next()) 
				{
					ProductTypeAttachmentBasicDomainLocal productTypeAttachmentBasic =new ProductTypeAttachmentBasicDomainLocal();
					productTypeAttachmentBasic.setProductTypeAttachmentID(rs.getInt(1));
					productTypeAttachmentBasic.setProductTypeID(rs.getInt(2));
					productTypeAttachmentBasic.setName(rs.getString(3));
					productTypeAttachmentBasic.setNote(rs.getString(4));
					int oid = rs.getInt(5);
					LargeObject obj = lobj.open(oid, LargeObjectManager.READ);
				
					byte buf[] =new byte[obj.size()];
					obj.read(buf, 0, obj.size());
					inputStr = new ByteArrayInputStream(buf);
					obj.close();
					
					productTypeAttachmentBasic.setInputStream(inputStr);
					productTypeAttachmentBasicList.add(productTypeAttachmentBasic);
				}
				rs.close();
			}
			ps.close();
			conn.commit();
			conn.close();
		    } catch (SQLException | RuntimeException | Error e) {
		    	try { conn.rollback(); } catch (SQLException ignored) { }
		    	try { conn.close(); } catch (SQLException ignored) { }
		    	throw e;
		    }
		return productTypeAttachmentBasicList;
		}
		//		JDBC POSTGRES END
		
//		check if productTypeID is avalible
		private boolean verifyParameters1(Integer productTypeID)
		{
			// Returns true when the lookup returns a row whose value equals productTypeID; a null
			// ID returns false without querying.
			Boolean bool=false;
			List<ValueDomain> attachIDList=new ArrayList<>();
			String queryActionID = "select id as valueID, product_type_id as value  from product_type_attachment where product_type_id =? ";
			
			if(productTypeID!=null)
			{
				attachIDList=dataBaseUtils.getValueDomain(queryActionID, new Object[]{productTypeID});
				if(!attachIDList.isEmpty())
				{
					
					for(int i=0; i<attachIDList.size(); i++)
					{
						if((productTypeID.equals(attachIDList.get(i).getValue())))
						{
							bool=true;
							return bool;
						}
					}
				}
				
				return bool;
			
			}
			return false;
		}
		
		/**
		 * Returns true only when a returned row matches both the product type ID and the
		 * attachment ID. A null productTypeID returns false without querying.
		 */
		private boolean verifyParameters(Integer productTypeID, Integer attachmentID)
		{
			Boolean bool=false;
			List<ValueDomain> attachIDList=new ArrayList<>();
			String queryActionID = "select id as valueID, product_type_id as value  from product_type_attachment where product_type_id =? and id=? ";
			
			if(productTypeID!=null)
			{
				attachIDList=dataBaseUtils.getValueDomain(queryActionID, new Object[]{productTypeID, attachmentID});
				if(!attachIDList.isEmpty())
				{
					
					for(int i=0; i<attachIDList.size(); i++)
					{
						if(productTypeID.equals(attachIDList.get(i).getValue()) && attachmentID.equals(attachIDList.get(i).getValueID()))
						{
							bool=true;
							return bool;
						}
					}
				}
				
				return bool;
			
			}
			return false;
		}
//		check if productTypeID is avalible end

}
