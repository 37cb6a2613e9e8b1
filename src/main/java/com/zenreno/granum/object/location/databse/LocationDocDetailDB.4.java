package com.zenreno.granum.object.location.databse;
import com.zenreno.granum.core.DataBaseUtils;
import com.zenreno.granum.core.IObjectDataBase;
import com.zenreno.granum.core.domain.IntDomain;
import com.zenreno.granum.core.domain.ReturnDBIntegrityDomain;
import com.zenreno.granum.core.domain.ReturnDBSaveDomain;
import com.zenreno.granum.core.exception.BadRequestIntegrityException;
import com.zenreno.granum.object.location.OutputExitCodeLocation;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class LocationDocDetailDB implements IObjectDataBase<LocationDocDetailDomain> {

	@Autowired
	private DataBaseUtils dataBaseUtils;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	private String queryPositions = "SELECT location_position.id,location_position.product_type_id,product_type.NAME,product_type.barcode,product_type.barcode2,product_type.instance,location_position.quantity,location_position.location_document_id,location_position.product_quantity_id,location_position.percent_complete FROM location_position LEFT JOIN product_type ON product_type.id = location_position.product_type_id ";
	private String queryInstances = "SELECT location_position_instance.location_position_id,location_position_instance.product_instance_id,product_instance.code,location_position_instance.quantity FROM location_position_instance LEFT JOIN product_instance ON product_instance.id = location_position_instance.product_instance_id ";

	/**
	 * Maps a location_position_instance row. The code column becomes the serial number.
	 */
	private class LocationDocPositionInstanceRowMapper implements RowMapper<LocationPositionInstanceDomainLocal> {

		@Override
		public LocationPositionInstanceDomainLocal mapRow(ResultSet rs, int rowNum) throws SQLException {
			LocationPositionInstanceDomainLocal locationDocPositionInstance = new LocationPositionInstanceDomainLocal();
			locationDocPositionInstance.setLocationPositionID(rs.getInt("location_position_id"));
			locationDocPositionInstance.setProductInstanceID(rs.getInt("product_instance_id"));
			locationDocPositionInstance.setSerialNr(rs.getString("code"));
			locationDocPositionInstance.setQuantity(rs.getBigDecimal("quantity"));
			// queryInstances selects neither product_type_id nor serial_nr, so reading them throws
			// an SQLException. The exception is swallowed, which leaves product type id unset and
			// the serial number taken from code.
			try {
				locationDocPositionInstance.setProductTypeID(rs.getInt("product_type_id"));
				locationDocPositionInstance.setSerialNr(rs.getString("serial_nr"));
			}
			catch (Exception e){

			}
			return locationDocPositionInstance;
		}
	}

	/**
	 * Holds a target package id in integer and a socket id in integer2. A member stays null when
	 * its lookup failed.
	 */
	private class Pair{
		private Integer integer;
		private Integer integer2;

		public Integer getInteger() {
			return integer;
		}

		public void setInteger(Integer integer) {
			this.integer = integer;
		}

		public Integer getInteger2() {
			return integer2;
		}

		public void setInteger2(Integer integer2) {
			this.integer2 = integer2;
		}
	}


	/**
	 * Checks the package barcodes in the request and can merge package content into the document
	 * positions. Every error is collected before anything is saved. It then saves the documents
	 * and runs the package quantity procedures for each document status, returning the save
	 * results followed by one entry per id those procedures return.
	 */
	public List<ReturnDBSaveDomain> saveWithPackages(List<LocationDocDetailDomain> locationDocDetailList, LocationPackageDomainLocal locationPackage, Boolean packageUpdatePosition) {
		List<ReturnDBSaveDomain> returnDBSaveList = new ArrayList<ReturnDBSaveDomain>();
		List<ReturnDBIntegrityDomain> returnDBIntegrityList = new ArrayList<ReturnDBIntegrityDomain>();
		Boolean isStoreDoc = false;
		for (int i = 0; i < locationDocDetailList.size(); i++){
			if(locationDocDetailList.get(i).getLocationDocID()!=null && locationDocDetailList.get(i).getLocationDocID()>0){
				// A document base number given in the request counts as a store document without a
				// database lookup.
				if(locationDocDetailList.get(i).getDocumentBaseNr()!=null){
					isStoreDoc = true;
				}
				else{
					// Any document in the list with a store document marks the whole batch as a
					// store document, and the loop stops at the first one. queryForObject throws a
					// DataAccessException when no row is found, which leaves the flag unchanged. A
					// row whose store_document_id is NULL returns null without an exception, so it
					// still sets the flag.
					String query = "SELECT store_document_id from location_document where id=" + locationDocDetailList.get(i).getLocationDocID();
					try {
						jdbcTemplate.queryForObject(query, Integer.class);
						isStoreDoc = true;
					}
					catch (DataAccessException e) {

					}
				}
			}

			if(isStoreDoc){
				break;
			}

		}

		// Package ids from both the package-from and socket-from sections are collected into this
		// list.
		List<Integer> packagePlaceFromListID = new ArrayList<>();
		//package move place from, check package exists
		if(locationPackage.getPackagePlaceFrom()!=null){
			for (int i = 0; i < locationPackage.getPackagePlaceFrom().size(); i++) {
				// ilike compares case-insensitively, and % or _ in the barcode act as wildcards.
				// No match, or more than one match, makes queryForObject throw, and that is
				// recorded as error5000 for this barcode.
				String query = "SELECT id from location_package where barcode ilike ?";
				Integer locationPackageID = null;
				try{
					// Found packages are collected for the location_quantity_package_del calls
					// after the save.
					locationPackageID = jdbcTemplate.queryForObject(query,Integer.class, locationPackage.getPackagePlaceFrom().get(i));
					packagePlaceFromListID.add(locationPackageID);
				}
				catch(DataAccessException e) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"locationPackageFrom", OutputExitCodeLocation.error5000(locationPackage.getPackagePlaceFrom().get(i))));
				}
				// The package content is merged into the documents only when packageUpdatePosition
				// is set. Unboxing means a null flag fails here.
				if(packageUpdatePosition && locationPackageID!=null){
					List<Integer> locationPositionID = new ArrayList<Integer>();
					// Only ids above 0 are positions already saved; negative ids were given to
					// package rows added earlier in this method.
					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								if(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()!=null && locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()>0){
									locationPositionID.add(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID());
								}
							}
						}
					}
					String locationPositionsIDs = dataBaseUtils.ListIntToStringDB(locationPositionID);
					query = queryPositions;
					query+= " WHERE location_position.id IN (" + locationPositionsIDs + ")";
					List<LocationPositionDomainLocal> positions = jdbcTemplate.query(query, new LocationDocPositionRowMapper());
					query = queryInstances;
					query+= " WHERE location_position_instance.location_position_id In (" + locationPositionsIDs + ")";
					List<LocationPositionInstanceDomainLocal> instances = jdbcTemplate.query(query, new LocationDocPositionInstanceRowMapper());
					for (int j = 0; j < positions.size(); j++){
						List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
						for (int k = 0; k < instances.size(); k++){
							// Instances are attached only to the stored position with the same id.
							// A position without instances keeps its instance list unchanged.
							if (positions.get(j).getLocationPositionID().equals(instances.get(k).getLocationPositionID())) {
								instances2.add(instances.get(k));
							}
						}
						if(!instances2.isEmpty()){
							positions.get(j).setInstance(instances2);
						}
					}
					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								for (int l = 0; l < positions.size(); l++){
									// Stored values fill only fields the request left null; values
									// the caller gave are kept. getLocationPositionID is unboxed
									// for equals, so a position without an id here fails.
									if (locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID().equals(positions.get(l).getLocationPositionID())) {
										if(locationDocDetailList.get(j).getPosition().get(k).getQuantity() == null){
											locationDocDetailList.get(j).getPosition().get(k).setQuantity(positions.get(l).getQuantity());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() == null){
											locationDocDetailList.get(j).getPosition().get(k).setProductTypeID(positions.get(l).getProductTypeID());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getInstance() == null){
											locationDocDetailList.get(j).getPosition().get(k).setInstance(positions.get(l).getInstance());
										}
									}
								}
							}
						}
					}


					//get package content

					query = "SELECT location_quantity.product_type_id as productTypeID,location_quantity.quantity,CASE WHEN product_type.instance=0 THEN false ELSE true END as isInstance,product_type.barcode as productTypeCode, product_type.barcode2 as productTypeBarcode, product_type.name as productTypeName, product_type.instance as instanceSpecimenLot FROM location_quantity LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id LEFT JOIN product_type on product_Type.id=location_quantity.product_Type_id WHERE location_quantity.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID + " AND location_quantity.id NOT IN (" +
							"select id from location_quantity_position where location_package_id=" + locationPackageID + " AND location_position_id IN (" + locationPositionsIDs + "))";

					positions = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionDomainLocal.class));
					//get instances of the package content
					Boolean flagInstance = false;
					for (int j = 0; j < positions.size(); j++) {
						// getIsInstance is unboxed here. The CASE in the query yields true for a
						// product type with a NULL instance value, including an unmatched LEFT
						// JOIN, because NULL=0 is not true.
						if (positions.get(j).getIsInstance())
							flagInstance = true;
					}
					// Instances are loaded only when at least one package row is tracked by
					// instance.
					if(flagInstance){
						query = "SELECT location_quantity_instance.product_instance_id as productInstanceID,location_quantity_instance.quantity,product_instance.product_type_id as productTypeID, product_instance.code as serialNr FROM location_quantity_instance LEFT JOIN product_instance ON location_quantity_instance.product_instance_id=product_instance.id LEFT JOIN location_quantity ON location_quantity.id=location_quantity_instance.location_quantity_id LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id WHERE location_quantity_instance.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID;
						instances = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionInstanceDomainLocal.class));
						//set instance to location quantity
						for (int j = 0; j < positions.size(); j++){
							List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
							for (int k = 0; k < instances.size(); k++){
								// Instances are grouped by product type, not by location_quantity
								// row. Two package rows with the same product type therefore each
								// take their instances from the start of the same list.
								if (positions.get(j).getProductTypeID().equals(instances.get(k).getProductTypeID())) {
									instances2.add(instances.get(k));
									// At most intValue(quantity) instances are kept for each
									// package row. For example, quantity 2.7 keeps 2. With
									// quantity 0.5 the cap is 0, which never equals the size after
									// an add, so every instance of that product type is kept.
									if(instances2.size() == positions.get(j).getQuantity().intValue())
										break;
								}
							}
							positions.get(j).setInstance(instances2);
						}

					}
					//for a store document, match the package content with the document positions by product type
					//and remove or reduce the package instances whose serial number is in the matching document position
					if(isStoreDoc){
						for (int j = 0; j < locationDocDetailList.size(); j++) {
							if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
								if(positions!=null && !positions.isEmpty()){
									for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
										for (int l = 0; l < positions.size(); l++){
											// A document position matches a package row when any
											// one of product type id, code, barcode or name is
											// equal. A package row with no instances is skipped in
											// this pass.
											if (((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) || 
													(locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) && 
													positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
												if (locationDocDetailList.get(j).getPosition().get(k).getInstance() != null && !locationDocDetailList.get(j).getPosition().get(k).getInstance().isEmpty()) {
													for (int m = 0; m < locationDocDetailList.get(j).getPosition().get(k).getInstance().size(); m++) {
														for (int n = 0; n < positions.get(l).getInstance().size(); n++) {
															// Document and package instances are matched by
															// serial number. The package instance is removed
															// when the document quantity is equal or greater,
															// and is also removed when a smaller document
															// quantity leaves less than 1. For example, package
															// 5 minus document 3 leaves 2 and the instance
															// stays; package 5 minus document 4.5 leaves 0.5 and
															// it is removed.
															if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getSerialNr().equals(positions.get(l).getInstance().get(n).getSerialNr())) {
																if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == -1) {
																	positions.get(l).getInstance().get(n).setQuantity(positions.get(l).getInstance().get(n).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity()));

																	if (positions.get(l).getInstance().get(n).getQuantity().compareTo(new BigDecimal(1)) == -1) {

																		positions.get(l).getInstance().remove(n);
																		// After remove(n) the next element has moved to
																		// index n, so stepping back keeps it from being
																		// skipped.
																		n--;
																	}
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 0) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 1) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
															}
														}
													}
												}
												else {
													// The package holds serial-tracked instances of this
													// product, but the document position names none, so
													// this is an integrity error.
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getLocationDocID(), "", OutputExitCodeLocation.error5006()));
												}
											}
										}
									}
								}
							}
						}
						//if all package instances has been cleared
						for (int l = 0; l< positions.size(); l++) {
							// Any package instance still left after matching means the document
							// does not cover the whole package.
							if (positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
								//package instances not covered by the document
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0, "", OutputExitCodeLocation.error5007()));
							}

						}
						// The quantity pass runs only while no error has been recorded. That
						// includes errors from earlier sections of this method, not only from this
						// package.
						if (returnDBIntegrityList.isEmpty()) {
							//match the package content with the document positions by product type:
							//a larger package quantity is reduced by the document quantity (and removed when below 1),
							//an equal or smaller package quantity is removed
							for(int j = 0; j< locationDocDetailList.size(); j++){
								if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
									if(positions!=null && !positions.isEmpty()) {
										for(int k = 0; k< locationDocDetailList.get(j).getPosition().size(); k++){
											for(int l = 0; l< positions.size(); l++){
												if ((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) 
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) {
													if(locationDocDetailList.get(j).getPosition().get(k).getQuantity()!=null) {
														// For example, document 3 against package 5 leaves
														// 2, and the row stays. Document 4.5 against package
														// 5 leaves 0.5, which is below 1, so the row is
														// removed. An equal or larger document quantity
														// removes the row.
														if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity()) == -1){
															//TODO magical number
															positions.get(l).setQuantity(positions.get(l).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getQuantity()));
															if(positions.get(l).getQuantity().compareTo(new BigDecimal(1)) == -1){
																positions.remove(l);
																// Stepping l back after positions.remove(l) keeps
																// the next row from being skipped.
																l--;
															}
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==0){
															positions.remove(l);
															l--;
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==1){
															positions.remove(l);
															l--;
														}
													}
													else{
														// A matching document position needs a quantity for
														// the package rows to be subtracted from it.
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID(), "", OutputExitCodeLocation.error5008()));
													}
												}
											}
										}
									}
								}
							}
						}
						// Any package row still left means the package content is not fully
						// covered by the document.
						if(!positions.isEmpty()){
							//package content not covered by the document
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"", OutputExitCodeLocation.error5009()));
						}
					}

					//all left position aded to doc and saved later
					for (int j = 0; j < locationDocDetailList.size(); j++){
						for (int k = 0; k < positions.size(); k++){
							// Rows taken from the package content get negative ids so they cannot
							// clash with saved position ids: k=0 gives -101, k=2 gives -103. The
							// same list objects are renumbered on every pass of the outer loop, so
							// they keep these ids.
							positions.get(k).setLocationPositionID((100+k+1)*(-1));//set location position id, TODO magical number
						}
						if(locationDocDetailList.get(j).getPosition()!=null){
							// The same position objects are appended to every document in the
							// list, not copies, so a change made through one document shows in all
							// of them.
							locationDocDetailList.get(j).getPosition().addAll(positions);
						}
						else{
							// The document then holds this list itself, so it shares the objects
							// with any document that gets them later through addAll.
							locationDocDetailList.get(j).setPosition(positions);
						}
					}
				}

			}
		}
		//package place from, by socket barcode
		if(locationPackage.getPackagePlaceSocFrom()!=null){
			for (int i = 0; i < locationPackage.getPackagePlaceSocFrom().size(); i++) {
				// This section repeats the package-from steps, but it finds the package by the
				// barcode of one of its sockets. A socket barcode with no package still matches no
				// row, and the error is recorded as locationPackageOut.
				String query = "SELECT location_package.id from location_package LEFT JOIN location_place_socket ON location_place_socket.location_package_id=location_package.id WHERE location_place_socket.barcode ilike ?";
				Integer locationPackageID = null;
				try{
					locationPackageID = jdbcTemplate.queryForObject(query,Integer.class, locationPackage.getPackagePlaceSocFrom().get(i));
					packagePlaceFromListID.add(locationPackageID);
				}
				catch(DataAccessException e) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"locationPackageOut", OutputExitCodeLocation.error5000(locationPackage.getPackagePlaceSocFrom().get(i))));
				}
				// This section repeats the merge and check steps of the package-from section for
				// the package found by socket.
				if(packageUpdatePosition && locationPackageID!=null) {
					List<Integer> locationPositionID = new ArrayList<Integer>();
					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								if(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()!=null && locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()>0){
									locationPositionID.add(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID());
								}
							}
						}
					}
					String locationPositionsIDs = dataBaseUtils.ListIntToStringDB(locationPositionID);
					query = queryPositions;
					query+= " WHERE location_position.id IN (" + locationPositionsIDs + ")";
					List<LocationPositionDomainLocal> positions = jdbcTemplate.query(query, new LocationDocPositionRowMapper());
					query = queryInstances;
					query+= " WHERE location_position_instance.location_position_id In (" + locationPositionsIDs + ")";
					List<LocationPositionInstanceDomainLocal> instances = jdbcTemplate.query(query, new LocationDocPositionInstanceRowMapper());
					for (int j = 0; j < positions.size(); j++){
						List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
						for (int k = 0; k < instances.size(); k++){
							if (positions.get(j).getLocationPositionID().equals(instances.get(k).getLocationPositionID())) {
								instances2.add(instances.get(k));
							}
						}
						if(!instances2.isEmpty()){
							positions.get(j).setInstance(instances2);
						}
					}

					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								for (int l = 0; l < positions.size(); l++){
									if (locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID().equals(positions.get(l).getLocationPositionID())) {
										if(locationDocDetailList.get(j).getPosition().get(k).getQuantity() == null){
											locationDocDetailList.get(j).getPosition().get(k).setQuantity(positions.get(l).getQuantity());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() == null){
											locationDocDetailList.get(j).getPosition().get(k).setProductTypeID(positions.get(l).getProductTypeID());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getInstance() == null){
											locationDocDetailList.get(j).getPosition().get(k).setInstance(positions.get(l).getInstance());
										}
									}
								}
							}
						}
					}


					//get package content

					query = "SELECT location_quantity.product_type_id as productTypeID,location_quantity.quantity,CASE WHEN product_type.instance=0 THEN false ELSE true END as isInstance,product_type.barcode as productTypeCode, product_type.barcode2 as productTypeBarcode, product_type.name as productTypeName FROM location_quantity LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id LEFT JOIN product_type on product_Type.id=location_quantity.product_Type_id WHERE location_quantity.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID + " AND location_quantity.id NOT IN (" +
							"select id from location_quantity_position where location_package_id=" + locationPackageID + " AND location_position_id IN (" + locationPositionsIDs + "))";

					positions = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionDomainLocal.class));
					//get instances of the package content
					Boolean flagInstance = false;
					for (int j = 0; j < positions.size(); j++) {
						if(positions.get(j).getIsInstance())
							flagInstance = true;
					}
					if(flagInstance){
						query = "SELECT location_quantity_instance.product_instance_id as productInstanceID,location_quantity_instance.quantity,product_instance.product_type_id as productTypeID, product_instance.code as serialNr FROM location_quantity_instance LEFT JOIN product_instance ON location_quantity_instance.product_instance_id=product_instance.id LEFT JOIN location_quantity ON location_quantity.id=location_quantity_instance.location_quantity_id LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id WHERE location_quantity_instance.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID;
						instances = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionInstanceDomainLocal.class));
						//set instance to location quantity
						for (int j = 0; j < positions.size(); j++){
							List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
							for (int k = 0; k < instances.size(); k++){
								if (positions.get(j).getProductTypeID().equals(instances.get(k).getProductTypeID())) {
									instances2.add(instances.get(k));
									// The instance cap here works the same way: intValue(quantity)
									// instances at most for each package row.
									if(instances2.size() == positions.get(j).getQuantity().intValue())
										break;
								}
							}
							positions.get(j).setInstance(instances2);
						}

					}
					//for a store document, match the package content with the document positions by product type
					//and remove or reduce the package instances whose serial number is in the matching document position
					if(isStoreDoc){
						for (int j = 0; j < locationDocDetailList.size(); j++) {
							if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
								if(positions!=null && !positions.isEmpty()){
									for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
										for (int l = 0; l < positions.size(); l++){
											if (((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) || 
													(locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) && 
													positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
												if (locationDocDetailList.get(j).getPosition().get(k).getInstance() != null && !locationDocDetailList.get(j).getPosition().get(k).getInstance().isEmpty()) {
													for (int m = 0; m < locationDocDetailList.get(j).getPosition().get(k).getInstance().size(); m++) {
														for (int n = 0; n < positions.get(l).getInstance().size(); n++) {
															// This is the same serial-number matching as the
															// package-from section, with the same removal rules.
															if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getSerialNr().equals(positions.get(l).getInstance().get(n).getSerialNr())) {
																if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == -1) {
																	positions.get(l).getInstance().get(n).setQuantity(positions.get(l).getInstance().get(n).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity()));

																	if (positions.get(l).getInstance().get(n).getQuantity().compareTo(new BigDecimal(1)) == -1) {

																		positions.get(l).getInstance().remove(n);
																		n--;
																	}
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 0) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 1) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
															}
														}
													}
												}
												else{
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getLocationDocID(), "", OutputExitCodeLocation.error5006()));
												}
											}
										}
									}
								}
							}
						}
						for (int l = 0; l< positions.size(); l++) {
							if (positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
								//package instances not covered by the document
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0, "", OutputExitCodeLocation.error5007()));
							}

						}
						// As in the package-from section, the quantity pass runs only when no
						// error has been recorded anywhere so far.
						if(returnDBIntegrityList.isEmpty()){
							//match the package content with the document positions by product type:
							//a larger package quantity is reduced by the document quantity (and removed when below 1),
							//an equal or smaller package quantity is removed
							for(int j = 0; j< locationDocDetailList.size(); j++){
								if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
									if(positions!=null && !positions.isEmpty()){
										for(int k = 0; k< locationDocDetailList.get(j).getPosition().size(); k++){
											for(int l = 0; l< positions.size(); l++){
												if ((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) 
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) {
													if(locationDocDetailList.get(j).getPosition().get(k).getQuantity()!=null) {
														if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity()) == -1){
															//TODO magical number
															positions.get(l).setQuantity(positions.get(l).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getQuantity()));
															if(positions.get(l).getQuantity().compareTo(new BigDecimal(1)) == -1){
																positions.remove(l);
																l--;
															}
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==0){
															positions.remove(l);
															l--;
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==1){
															positions.remove(l);
															l--;
														}
													}
													else{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID(), "", OutputExitCodeLocation.error5008()));
													}
												}
											}
										}
									}
								}
							}
						}
						if(!positions.isEmpty()){
							//package content not covered by the document
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"", OutputExitCodeLocation.error5009()));
						}
					}

					//all left position aded to doc and saved later
					for (int j = 0; j < locationDocDetailList.size(); j++){
						for (int k = 0; k < positions.size(); k++){
							// Rows from this package are renumbered from -101 as well, so their
							// ids can repeat those given to another package's rows earlier in this
							// method.
							positions.get(k).setLocationPositionID((100+k+1)*(-1));//set location position id, TODO magical number
						}
						if(locationDocDetailList.get(j).getPosition()!=null){
							locationDocDetailList.get(j).getPosition().addAll(positions);
						}
						else{
							locationDocDetailList.get(j).setPosition(positions);
						}
					}
				}

			}
		}
		// One pair is added per entry even when its lookups failed. The exception thrown before
		// saving stops such pairs from being used.
		List<Pair> packagePlaceToList = new ArrayList<>();
		//package place to, given as package barcode~socket barcode
		if(locationPackage.getPackagePlaceTo()!=null){
			for (int i = 0; i < locationPackage.getPackagePlaceTo().size(); i++) {
				Pair packagePlaceTo = new Pair();
				// Each entry must be package barcode~socket barcode. For example, "P1~S3" splits
				// into "P1" and "S3". Without a ~, indexOf returns -1 and substring(0, -1) throws
				// StringIndexOutOfBoundsException.
				String packageBarcode = locationPackage.getPackagePlaceTo().get(i).substring(0, locationPackage.getPackagePlaceTo().get(i).indexOf("~"));
				String query = "SELECT id from location_package where barcode ilike ?";
				try{
					Integer locationPackageID = jdbcTemplate.queryForObject(query,Integer.class, packageBarcode);
					packagePlaceTo.setInteger(locationPackageID);
				}
				catch(DataAccessException e) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"locationPackageTo", OutputExitCodeLocation.error5001(locationPackage.getPackagePlaceTo().get(i))));
				}
				// Everything after the first ~ is the socket barcode, so any further ~ stays in
				// it.
				String socketBarcode = locationPackage.getPackagePlaceTo().get(i).substring(locationPackage.getPackagePlaceTo().get(i).indexOf("~")+1);
				query = "SELECT id from location_place_socket where barcode ilike ?";
				try{
					Integer locationSocketID = jdbcTemplate.queryForObject(query,Integer.class, socketBarcode);
					packagePlaceTo.setInteger2(locationSocketID);
				}
				catch(DataAccessException e) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"locationPackageTo", OutputExitCodeLocation.error5002(locationPackage.getPackagePlaceTo().get(i))));
				}
				packagePlaceToList.add(packagePlaceTo);
			}
		}
		// Packages found here, and in the socket-out section, are used only by the give status,
		// which calls the del procedure with -1.
		List<Integer> packagePlaceOutListID = new ArrayList<>();
		//package place out, check package exists
		if(locationPackage.getPackagePlaceOut()!=null){
			for (int i = 0; i < locationPackage.getPackagePlaceOut().size(); i++) {
				String query = "SELECT id from location_package where barcode ilike ?";
				Integer locationPackageID = null;
				try{
					locationPackageID = jdbcTemplate.queryForObject(query,Integer.class, locationPackage.getPackagePlaceOut().get(i));
					packagePlaceOutListID.add(locationPackageID);
				}
				catch(DataAccessException e) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"locationPackageOut", OutputExitCodeLocation.error5000(locationPackage.getPackagePlaceOut().get(i))));
				}
				// This section repeats the merge and check steps of the package-from section for
				// the package-out package.
				if(packageUpdatePosition && locationPackageID!=null){
					List<Integer> locationPositionID = new ArrayList<Integer>();
					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								if(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()!=null && locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()>0){
									locationPositionID.add(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID());
								}
							}
						}
					}
					String locationPositionsIDs = dataBaseUtils.ListIntToStringDB(locationPositionID);
					query = queryPositions;
					query+= " WHERE location_position.id IN (" + locationPositionsIDs + ")";
					List<LocationPositionDomainLocal> positions = jdbcTemplate.query(query, new LocationDocPositionRowMapper());
					query = queryInstances;
					query+= " WHERE location_position_instance.location_position_id In (" + locationPositionsIDs + ")";
					List<LocationPositionInstanceDomainLocal> instances = jdbcTemplate.query(query, new LocationDocPositionInstanceRowMapper());
					for (int j = 0; j < positions.size(); j++){
						List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
						for (int k = 0; k < instances.size(); k++){
							if (positions.get(j).getLocationPositionID().equals(instances.get(k).getLocationPositionID())) {
								instances2.add(instances.get(k));
							}
						}
						if(!instances2.isEmpty()){
							positions.get(j).setInstance(instances2);
						}
					}
					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								for (int l = 0; l < positions.size(); l++){
									if (locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID().equals(positions.get(l).getLocationPositionID())) {
										if(locationDocDetailList.get(j).getPosition().get(k).getQuantity() == null){
											locationDocDetailList.get(j).getPosition().get(k).setQuantity(positions.get(l).getQuantity());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() == null){
											locationDocDetailList.get(j).getPosition().get(k).setProductTypeID(positions.get(l).getProductTypeID());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getInstance() == null){
											locationDocDetailList.get(j).getPosition().get(k).setInstance(positions.get(l).getInstance());
										}
									}
								}
							}
						}
					}



					//get package content

					query = "SELECT location_quantity.product_type_id as productTypeID,location_quantity.quantity,CASE WHEN product_type.instance=0 THEN false ELSE true END as isInstance,product_type.barcode as productTypeCode, product_type.barcode2 as productTypeBarcode, product_type.name as productTypeName FROM location_quantity LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id LEFT JOIN product_type on product_Type.id=location_quantity.product_Type_id WHERE location_quantity.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID + " AND location_quantity.id NOT IN (" +
							"select id from location_quantity_position where location_package_id=" + locationPackageID + " AND location_position_id IN (" + locationPositionsIDs + "))";

					positions = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionDomainLocal.class));
					//get instances of the package content
					Boolean flagInstance = false;
					for (int j = 0; j < positions.size(); j++) {
						if(positions.get(j).getIsInstance())
							flagInstance = true;
					}
					if(flagInstance){
						query = "SELECT location_quantity_instance.product_instance_id as productInstanceID,location_quantity_instance.quantity,product_instance.product_type_id as productTypeID, product_instance.code as serialNr FROM location_quantity_instance LEFT JOIN product_instance ON location_quantity_instance.product_instance_id=product_instance.id LEFT JOIN location_quantity ON location_quantity.id=location_quantity_instance.location_quantity_id LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id WHERE location_quantity_instance.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID;
						instances = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionInstanceDomainLocal.class));
						//set instance to location quantity
						for (int j = 0; j < positions.size(); j++){
							List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
							for (int k = 0; k < instances.size(); k++){
								if (positions.get(j).getProductTypeID().equals(instances.get(k).getProductTypeID())) {
									instances2.add(instances.get(k));
									// The instance cap here works the same way: intValue(quantity)
									// instances at most for each package row.
									if(instances2.size() == positions.get(j).getQuantity().intValue())
										break;
								}
							}
							positions.get(j).setInstance(instances2);
						}

					}
					//for a store document, match the package content with the document positions by product type
					//and remove or reduce the package instances whose serial number is in the matching document position
					if(isStoreDoc){
						for (int j = 0; j < locationDocDetailList.size(); j++) {
							if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
								if(positions!=null && !positions.isEmpty()){
									for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
										for (int l = 0; l < positions.size(); l++){
											if (((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) || 
													(locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) && 
													positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
												if (locationDocDetailList.get(j).getPosition().get(k).getInstance() != null && !locationDocDetailList.get(j).getPosition().get(k).getInstance().isEmpty()) {
													for (int m = 0; m < locationDocDetailList.get(j).getPosition().get(k).getInstance().size(); m++) {
														for (int n = 0; n < positions.get(l).getInstance().size(); n++) {
															if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getSerialNr().equals(positions.get(l).getInstance().get(n).getSerialNr())) {
																if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == -1) {
																	positions.get(l).getInstance().get(n).setQuantity(positions.get(l).getInstance().get(n).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity()));

																	if (positions.get(l).getInstance().get(n).getQuantity().compareTo(new BigDecimal(1)) == -1) {

																		positions.get(l).getInstance().remove(n);
																		n--;
																	}
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 0) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 1) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
															}
														}
													}
												}
												else {
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getLocationDocID(), "", OutputExitCodeLocation.error5006()));
												}
											}
										}
									}
								}
							}
						}
						//if all package instances has been cleared
						for (int l = 0; l< positions.size(); l++) {
							if (positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
								//package instances not covered by the document
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0, "", OutputExitCodeLocation.error5007()));
							}

						}
						if(returnDBIntegrityList.isEmpty()){
							//match the package content with the document positions by product type:
							//a larger package quantity is reduced by the document quantity (and removed when below 1),
							//an equal or smaller package quantity is removed
							for(int j = 0; j< locationDocDetailList.size(); j++){
								if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
									if(positions!=null && !positions.isEmpty()) {
										for(int k = 0; k< locationDocDetailList.get(j).getPosition().size(); k++){
											for(int l = 0; l< positions.size(); l++){
												if ((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) 
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) {
													if(locationDocDetailList.get(j).getPosition().get(k).getQuantity()!=null) {
														if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity()) == -1){
															//TODO magical number
															positions.get(l).setQuantity(positions.get(l).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getQuantity()));
															if(positions.get(l).getQuantity().compareTo(new BigDecimal(1)) == -1){
																positions.remove(l);
																l--;
															}
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==0){
															positions.remove(l);
															l--;
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==1){
															positions.remove(l);
															l--;
														}
													}
													else{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID(), "", OutputExitCodeLocation.error5008()));
													}
												}
											}
										}
									}
								}
							}
						}
						if(!positions.isEmpty()){
							//package content not covered by the document
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"", OutputExitCodeLocation.error5009()));
						}
					}

					//all left position aded to doc and saved later
					for (int j = 0; j < locationDocDetailList.size(); j++){
						for (int k = 0; k < positions.size(); k++){
							positions.get(k).setLocationPositionID((100+k+1)*(-1));//set location position id, TODO magical number
						}
						if(locationDocDetailList.get(j).getPosition()!=null){
							locationDocDetailList.get(j).getPosition().addAll(positions);
						}
						else{
							locationDocDetailList.get(j).setPosition(positions);
						}
					}
				}

			}
		}


		//package place out, by socket barcode
		if(locationPackage.getPackagePlaceSocOut()!=null){
			for (int i = 0; i < locationPackage.getPackagePlaceSocOut().size(); i++) {
				// This is the package-out lookup by socket barcode. The rest repeats the earlier
				// sections.
				String query = "SELECT location_package.id from location_package LEFT JOIN location_place_socket ON location_place_socket.location_package_id=location_package.id WHERE location_place_socket.barcode ilike ?";
				Integer locationPackageID = null;
				try{
					locationPackageID = jdbcTemplate.queryForObject(query,Integer.class, locationPackage.getPackagePlaceSocOut().get(i));
					packagePlaceOutListID.add(locationPackageID);
				}
				catch(DataAccessException e) {
					returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"locationPackageOut", OutputExitCodeLocation.error5000(locationPackage.getPackagePlaceSocOut().get(i))));
				}
				if(packageUpdatePosition && locationPackageID!=null) {
					List<Integer> locationPositionID = new ArrayList<Integer>();
					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								if(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()!=null && locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID()>0){
									locationPositionID.add(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID());
								}
							}
						}
					}
					String locationPositionsIDs = dataBaseUtils.ListIntToStringDB(locationPositionID);
					query = queryPositions;
					query+= " WHERE location_position.id IN (" + locationPositionsIDs + ")";
					List<LocationPositionDomainLocal> positions = jdbcTemplate.query(query, new LocationDocPositionRowMapper());
					query = queryInstances;
					query+= " WHERE location_position_instance.location_position_id In (" + locationPositionsIDs + ")";
					List<LocationPositionInstanceDomainLocal> instances = jdbcTemplate.query(query, new LocationDocPositionInstanceRowMapper());
					for (int j = 0; j < positions.size(); j++){
						List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
						for (int k = 0; k < instances.size(); k++){
							if (positions.get(j).getLocationPositionID().equals(instances.get(k).getLocationPositionID())) {
								instances2.add(instances.get(k));
							}
						}
						if(!instances2.isEmpty()){
							positions.get(j).setInstance(instances2);
						}
					}

					for (int j = 0; j < locationDocDetailList.size(); j++) {
						if(locationDocDetailList.get(j).getPosition()!=null){
							for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
								for (int l = 0; l < positions.size(); l++){
									if (locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID().equals(positions.get(l).getLocationPositionID())) {
										if(locationDocDetailList.get(j).getPosition().get(k).getQuantity() == null){
											locationDocDetailList.get(j).getPosition().get(k).setQuantity(positions.get(l).getQuantity());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() == null){
											locationDocDetailList.get(j).getPosition().get(k).setProductTypeID(positions.get(l).getProductTypeID());
										}
										if(locationDocDetailList.get(j).getPosition().get(k).getInstance() == null){
											locationDocDetailList.get(j).getPosition().get(k).setInstance(positions.get(l).getInstance());
										}
									}
								}
							}
						}
					}


					//get package content

					query = "SELECT location_quantity.product_type_id as productTypeID,location_quantity.quantity,CASE WHEN product_type.instance=0 THEN false ELSE true END as isInstance,product_type.barcode as productTypeCode, product_type.barcode2 as productTypeBarcode, product_type.name as productTypeName FROM location_quantity LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id LEFT JOIN product_type on product_Type.id=location_quantity.product_Type_id WHERE location_quantity.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID + " AND location_quantity.id NOT IN (" +
							"select id from location_quantity_position where location_package_id=" + locationPackageID + " AND location_position_id IN (" + locationPositionsIDs + "))";

					positions = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionDomainLocal.class));
					//get instances of the package content
					Boolean flagInstance = false;
					for (int j = 0; j < positions.size(); j++) {
						if(positions.get(j).getIsInstance())
							flagInstance = true;
					}
					if(flagInstance){
						query = "SELECT location_quantity_instance.product_instance_id as productInstanceID,location_quantity_instance.quantity,product_instance.product_type_id as productTypeID, product_instance.code as serialNr FROM location_quantity_instance LEFT JOIN product_instance ON location_quantity_instance.product_instance_id=product_instance.id LEFT JOIN location_quantity ON location_quantity.id=location_quantity_instance.location_quantity_id LEFT JOIN location_place_socket ON location_place_socket.id=location_quantity.location_place_socket_id WHERE location_quantity_instance.quantity>0 AND location_place_socket.location_package_id=" + locationPackageID;
						instances = jdbcTemplate.query(query, new BeanPropertyRowMapper(LocationPositionInstanceDomainLocal.class));
						//set instance to location quantity
						for (int j = 0; j < positions.size(); j++){
							List<LocationPositionInstanceDomainLocal> instances2 = new ArrayList<>();
							for (int k = 0; k < instances.size(); k++){
								if (positions.get(j).getProductTypeID().equals(instances.get(k).getProductTypeID())) {
									instances2.add(instances.get(k));
									if(instances2.size() == positions.get(j).getQuantity().intValue())
										break;
								}
							}
							// Here an empty instance list is not set, so a package row without
							// matching instances keeps its earlier value.
							if(!instances2.isEmpty()) {
								positions.get(j).setInstance(instances2);
							}
						}

					}
					//for a store document, match the package content with the document positions by product type
					//and remove or reduce the package instances whose serial number is in the matching document position
					if(isStoreDoc){
						for (int j = 0; j < locationDocDetailList.size(); j++) {
							if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
								if(positions!=null && !positions.isEmpty()){
									for (int k = 0; k < locationDocDetailList.get(j).getPosition().size(); k++){
										for (int l = 0; l < positions.size(); l++){
											if (((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
													|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) || 
													(locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) && 
													positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
												if (locationDocDetailList.get(j).getPosition().get(k).getInstance() != null && !locationDocDetailList.get(j).getPosition().get(k).getInstance().isEmpty()) {
													for (int m = 0; m < locationDocDetailList.get(j).getPosition().get(k).getInstance().size(); m++) {
														for (int n = 0; n < positions.get(l).getInstance().size(); n++) {
															if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getSerialNr().equals(positions.get(l).getInstance().get(n).getSerialNr())) {
																if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == -1) {
																	positions.get(l).getInstance().get(n).setQuantity(positions.get(l).getInstance().get(n).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity()));

																	if (positions.get(l).getInstance().get(n).getQuantity().compareTo(new BigDecimal(1)) == -1) {

																		positions.get(l).getInstance().remove(n);
																		n--;
																	}
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 0) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
																else if (locationDocDetailList.get(j).getPosition().get(k).getInstance().get(m).getQuantity().compareTo(positions.get(l).getInstance().get(n).getQuantity()) == 1) {

																	positions.get(l).getInstance().remove(n);
																	n--;
																}
															}
														}
													}
												}
												else {
													returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getLocationDocID(), "", OutputExitCodeLocation.error5006()));
												}
											}
										}
									}
								}
							}
						}
						for (int l = 0; l< positions.size(); l++) {
							if (positions.get(l).getInstance() != null && !positions.get(l).getInstance().isEmpty()) {
								//package instances not covered by the document
								returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0, "", OutputExitCodeLocation.error5007()));
							}

						}
						if(returnDBIntegrityList.isEmpty()){
							//match the package content with the document positions by product type:
							//a larger package quantity is reduced by the document quantity (and removed when below 1),
							//an equal or smaller package quantity is removed
							for(int j = 0; j< locationDocDetailList.size(); j++){
								if(locationDocDetailList.get(j).getPosition()!=null && !locationDocDetailList.get(j).getPosition().isEmpty()){
									if(positions!=null && !positions.isEmpty()) {
										for(int k = 0; k< locationDocDetailList.get(j).getPosition().size(); k++){
											for(int l = 0; l< positions.size(); l++){
												if ((locationDocDetailList.get(j).getPosition().get(k).getProductTypeID() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeID().equals(positions.get(l).getProductTypeID()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode() != null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeCode().equals(positions.get(l).getProductTypeCode()))
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeBarcode().equals(positions.get(l).getProductTypeBarcode())) 
														|| (locationDocDetailList.get(j).getPosition().get(k).getProductTypeName() !=null && locationDocDetailList.get(j).getPosition().get(k).getProductTypeName().equals(positions.get(l).getProductTypeName()))) {
													if(locationDocDetailList.get(j).getPosition().get(k).getQuantity()!=null) {
														if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity()) == -1){
															//TODO magical number
															positions.get(l).setQuantity(positions.get(l).getQuantity().subtract(locationDocDetailList.get(j).getPosition().get(k).getQuantity()));
															if(positions.get(l).getQuantity().compareTo(new BigDecimal(1)) == -1){
																positions.remove(l);
																l--;
															}
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==0){
															positions.remove(l);
															l--;
														}
														else if(locationDocDetailList.get(j).getPosition().get(k).getQuantity().compareTo(positions.get(l).getQuantity())==1){
															positions.remove(l);
															l--;
														}
													}
													else{
														returnDBIntegrityList.add(new ReturnDBIntegrityDomain(locationDocDetailList.get(j).getPosition().get(k).getLocationPositionID(), "", OutputExitCodeLocation.error5008()));
													}
												}
											}
										}
									}
								}
							}
						}
						if(!positions.isEmpty()){
							//package content not covered by the document
							returnDBIntegrityList.add(new ReturnDBIntegrityDomain(0,"", OutputExitCodeLocation.error5009()));
						}
					}

					//all left position aded to doc and saved later
					for (int j = 0; j < locationDocDetailList.size(); j++){
						for (int k = 0; k < positions.size(); k++){
							positions.get(k).setLocationPositionID((100+k+1)*(-1));//set location position id, TODO magical number
						}
						if(locationDocDetailList.get(j).getPosition()!=null){
							locationDocDetailList.get(j).getPosition().addAll(positions);
						}
						else{
							locationDocDetailList.get(j).setPosition(positions);
						}
					}
				}

			}
		}

		// Every lookup and matching error from all four package sections is collected first and
		// thrown here in one exception, so nothing is saved and no package procedure runs unless
		// every check passed.
		if(!returnDBIntegrityList.isEmpty()){
			throw new BadRequestIntegrityException(returnDBIntegrityList);
		}

		// The package rows appended above are saved with the documents, so they must be in the
		// list before this call.
		returnDBSaveList = save(locationDocDetailList);

		List<Integer> locationPositionIDReceiveList = new ArrayList<>();
		List<Integer> locationPositionIDGiveList = new ArrayList<>();
		List<Integer> locationPositionIDMoveList = new ArrayList<>();
		// The status of the document type chooses the list for each document: 1 is give, 2 is
		// receive and 0 is move. Any other status adds nothing.
		for (int i = 0; i < locationDocDetailList.size(); i++){
			Integer locationDocTypeStatus = null;
			// The status comes from the request when it is given there. Otherwise it is read by
			// type id, or through the document when no type is given. queryForObject throws when
			// no row is found.
			if(locationDocDetailList.get(i).getLocationDocType() != null){
				if(locationDocDetailList.get(i).getLocationDocType().getStatus()!=null){
					locationDocTypeStatus = locationDocDetailList.get(i).getLocationDocType().getStatus();
				}
				else if (locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID() != null) {
					String query = "SELECT status from location_document_type where id=" + locationDocDetailList.get(i).getLocationDocType().getLocationDocumentTypeID();
					locationDocTypeStatus = jdbcTemplate.queryForObject(query, Integer.class);
				}
			}
			else{
				String query = "SELECT status from location_document_type LEFT JOIN location_document on location_document.location_document_type_id=location_document_type.id WHERE location_document.id=" + locationDocDetailList.get(i).getLocationDocID();
				locationDocTypeStatus = jdbcTemplate.queryForObject(query, Integer.class);
			}
			if(locationDocTypeStatus!=null){
				if (locationDocTypeStatus.equals(1)) {//give
					if(locationDocDetailList.get(i).getPosition() != null){
						for (int j = 0; j< locationDocDetailList.get(i).getPosition().size(); j++) {
							// Position ids are taken from the request after the save, so the ids
							// added here are the ones those objects hold at this point.
							locationPositionIDGiveList.add(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID());
						}
					}
					// The lists build up across documents, so the stored positions are read only
					// while nothing has been collected for this status yet.
					if(locationPositionIDGiveList.isEmpty()){
						String query = "SELECT id as intval from location_position where location_document_id=" + locationDocDetailList.get(i).getLocationDocID();
						List<IntDomain> locPosID = dataBaseUtils.getIntDomain(query);
						for (int j = 0; j< locPosID.size(); j++){
							locationPositionIDGiveList.add(locPosID.get(j).getIntVal());
						}
					}
				}
				else if (locationDocTypeStatus.equals(2)) {//receive
					if(locationDocDetailList.get(i).getPosition() != null){
						for (int j = 0; j< locationDocDetailList.get(i).getPosition().size(); j++) {
							locationPositionIDReceiveList.add(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID());
						}
					}
					if(locationPositionIDReceiveList.isEmpty()){
						String query = "SELECT id as intval from location_position where location_document_id=" + locationDocDetailList.get(i).getLocationDocID();
						List<IntDomain> locPosID = dataBaseUtils.getIntDomain(query);
						for (int j = 0; j< locPosID.size(); j++){
							locationPositionIDReceiveList.add(locPosID.get(j).getIntVal());
						}
					}
				}
				else if (locationDocTypeStatus.equals(0)) {//move
					if(locationDocDetailList.get(i).getPosition() != null){
						for (int j = 0; j< locationDocDetailList.get(i).getPosition().size(); j++) {
							locationPositionIDMoveList.add(locationDocDetailList.get(i).getPosition().get(j).getLocationPositionID());
						}
					}
					if(locationPositionIDMoveList.isEmpty()){
						String query = "SELECT id as intval from location_position where location_document_id=" + locationDocDetailList.get(i).getLocationDocID();
						List<IntDomain> locPosID = dataBaseUtils.getIntDomain(query);
						for (int j = 0; j< locPosID.size(); j++){
							locationPositionIDMoveList.add(locPosID.get(j).getIntVal());
						}
					}
				}
			}
		}
		String locationPositionIDsReceive = null;
		String locationPositionIDsGive = null;
		String locationPositionIDsMove = null;
		// Each status list is turned into a string only when it has ids. An empty list means its
		// procedures are not called.
		if(!locationPositionIDReceiveList.isEmpty()){
			locationPositionIDsReceive = dataBaseUtils.ListIntToStringDBWithout(locationPositionIDReceiveList);

		}
		if(!locationPositionIDGiveList.isEmpty()){
			locationPositionIDsGive = dataBaseUtils.ListIntToStringDBWithout(locationPositionIDGiveList);

		}
		if(!locationPositionIDMoveList.isEmpty()){
			locationPositionIDsMove = dataBaseUtils.ListIntToStringDBWithout(locationPositionIDMoveList);

		}
		List<Integer> returnDBSavePackageIDs = new ArrayList<>();
		if(locationPositionIDsReceive!=null){
			for (int i = 0; i < packagePlaceFromListID.size(); i++) {
				// Receive takes the positions out of every source package and adds them to every
				// target package and socket.
				String query = "SELECT * from location_quantity_package_del('" + locationPositionIDsReceive + "'," +packagePlaceFromListID.get(i)+",0)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
			for (int i = 0; i < packagePlaceToList.size(); i++){
				String query = "SELECT * from location_quantity_package_add('" + locationPositionIDsReceive + "'," +packagePlaceToList.get(i).getInteger() + ","+packagePlaceToList.get(i).getInteger2()+",0)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
		}
		if(locationPositionIDsGive!=null){
			for (int i = 0; i < packagePlaceFromListID.size(); i++) {
				String query = "SELECT * from location_quantity_package_del('" + locationPositionIDsGive + "'," +packagePlaceFromListID.get(i)+",0)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
			for (int i = 0; i < packagePlaceToList.size(); i++){
				String query = "SELECT * from location_quantity_package_add('" + locationPositionIDsGive + "'," +packagePlaceToList.get(i).getInteger() + ","+packagePlaceToList.get(i).getInteger2()+",0)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
			// Only give also takes positions out of the package-out packages, with -1 as the last
			// argument where the other calls pass 0.
			for (int i = 0; i < packagePlaceOutListID.size(); i++) {
				String query = "SELECT * from location_quantity_package_del('" + locationPositionIDsGive + "'," +packagePlaceOutListID.get(i)+",-1)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
		}
		// Move calls the same del and add procedures as receive, for the move position ids.
		if(locationPositionIDsMove!=null){
			for (int i = 0; i < packagePlaceFromListID.size(); i++) {
				String query = "SELECT * from location_quantity_package_del('" + locationPositionIDsMove + "'," +packagePlaceFromListID.get(i)+",0)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
			for (int i = 0; i < packagePlaceToList.size(); i++){
				String query = "SELECT * from location_quantity_package_add('" + locationPositionIDsMove + "'," +packagePlaceToList.get(i).getInteger() + ","+packagePlaceToList.get(i).getInteger2()+",0)";
				returnDBSavePackageIDs.addAll(jdbcTemplate.queryForList(query, Integer.class));
			}
		}

		// Every id returned by a package procedure becomes a LocationPackageDetail entry. It has
		// no id from before the save, so recordIDBeforeSave is 0.
		for (int i = 0; i < returnDBSavePackageIDs.size(); i++){
			ReturnDBSaveDomain returnDBSave = new ReturnDBSaveDomain();
			returnDBSave.object = "LocationPackageDetail";
			returnDBSave.recordIDBeforeSave = 0;
			returnDBSave.recordIDAfterSave = returnDBSavePackageIDs.get(i);
			returnDBSaveList.add(returnDBSave);
		}
		return returnDBSaveList;
	}
}
